/*
 * Serves one connector's secc over a shared CAN socket. init registers a callback that drops
 * frames meant for other connectors and reassembles multi-frame payloads. Each payload is routed
 * by channel type, device type and arg to the log file, version parsing or the updater. init must
 * run before frames arrive. The updater's completion handler clears readVersionComplete so the
 * version is read again after an update.
 */
package com.drarotor.androidtcu.ccu.secc.pms

import android.annotation.SuppressLint

import com.drarotor.androidtcu.ccu.logger.LoggerUtil
import com.drarotor.androidtcu.ccu.message.backend.socketcan.TcuSocketCan
import com.drarotor.androidtcu.ccu.secc.LogLevel
import com.drarotor.androidtcu.ccu.secc.SeccInterface
import com.drarotor.androidtcu.utils.canbus.CanFrame

import java.util.concurrent.CompletableFuture

class SeccPMS(private val seccSocketCan: TcuSocketCan, private val connectorIdx: Int) :
    SeccInterface {
    private var enableLog = false
    private var readVersionComplete = false
    private val canMultPkgTransfer = PmsCanMultPkgTransfer()
    private val seccLogger = LoggerUtil()
    private var version = ""
    private val messageSender: MessageSender = MessageSender(seccSocketCan, connectorIdx)
    private val updater: Updater = Updater(messageSender)

    override fun init() {
        seccSocketCan.callBackRegister { msg ->
            recvMessageProcess(msg)
        }
        // After an update finishes, the stored version may be stale, so the next log packet
        // triggers a fresh version request.
        updater.setOnComplete { this.readVersionComplete = false }
        seccLogger.init(connectorIdx, "secc", ".log", true)
    }

    override fun enableLog(enable: Boolean) {
        this.enableLog = enable
    }

    override fun startLogger() {
        if (enableLog) {
            seccLogger.loggerBuild()
        }
    }

    override fun stopLogger() {
        seccLogger.stop()
    }

    override fun update(filePath: String): CompletableFuture<Boolean> {
        return updater.sendFile(filePath)
    }

    override fun getUpdatePercent(): Int {
        return updater.percent
    }

    @SuppressLint("DefaultLocale")
    fun recvMessageProcess(msg: CanFrame) {
        val messageId = msg.id.toInt()
        val midLow = (messageId) and 0xf
        val mid2 = (messageId shr 16) and 0xff
        // The low nibble of the CAN id is the one-based connector number, so connectorIdx 0
        // accepts only ids ending in 1. Bits 16 to 23 select the frame kind.
        if (midLow - 1 != connectorIdx) return

        // Only frames of kind 0xE0 are reassembled, and a null result from deocde is ignored.
        if (mid2 == 0xe0) {
            try {
                var obj = canMultPkgTransfer.deocde(msg)
                if (obj != null) {
                    if (enableLog && canMultPkgTransfer.channelType == 0 && canMultPkgTransfer.deviceType == 3 && canMultPkgTransfer.arg == 2) {
                        val log = String(obj)
                        seccLogger.log(log)
                        // Each log packet asks for the version again until a reply has been
                        // parsed, so a lost reply is retried.
                        if (!readVersionComplete) {
                            messageSender.readVersion()
                        }
                    } else if (canMultPkgTransfer.channelType == 0 && canMultPkgTransfer.deviceType == 0 && canMultPkgTransfer.arg == 5) {
                        // The first two bytes form a little-endian parameter number. Parameter 39
                        // carries the version: for example, byte 5 = 0x12 and byte 4 = 7 give
                        // "1.2.7".
                        val number = obj[0].toInt() or (obj[1].toInt() shl 8)
                        if (number == 39) {
                            version = String.format(
                                "%d.%d.%d",
                                (obj[5].toInt() shr 4) and 0xf,
                                obj[5].toInt() and 0xf,
                                obj[4].toInt() and 0xff
                            )
                            Log.logger.info("secc $connectorIdx version $version")
                            readVersionComplete = true
                        }
                    } else if (canMultPkgTransfer.channelType == 0 && canMultPkgTransfer.deviceType == 0 && canMultPkgTransfer.arg == 9) {
                        updater.messageProcess(obj)
                    }
                }
            } catch (ex: Exception) {
                // A payload that fails to parse is logged and dropped, so the exception never
                // reaches the socket callback.
                Log.logger.error("recvMessageProcess error $connectorIdx", ex)
            }
        }
    }

    override fun getVersion(): String {
        return version
    }

    override fun restart() {
    }

    override fun setLogLevel(level: LogLevel) {
    }
}
