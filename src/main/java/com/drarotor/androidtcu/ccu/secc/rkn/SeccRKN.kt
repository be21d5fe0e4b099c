/*
 * Connects one serial-attached controller to `SeccInterface`. `init` opens the port at 115200 baud
 * and builds a `MessageSender` and an `Updater` on top of it. Received bytes take one of two
 * paths. While an update runs (`inUpdate`), every chunk goes to the `Updater`'s frame parser.
 * Otherwise, when logging is enabled, text lines are collected and written to the file logger.
 * `update` sets `inUpdate`, and the `Updater`'s completion callback clears it. `init` must run
 * first, because until then the port-dependent calls do nothing or return false or 0.
 */
package com.drarotor.androidtcu.ccu.secc.rkn

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ccu.logger.LoggerUtil
import com.drarotor.androidtcu.ccu.secc.LogLevel
import com.drarotor.androidtcu.ccu.secc.SeccInterface
import com.drarotor.androidtcu.ccu.secc.SeccLogSerialPort
import java.util.concurrent.CompletableFuture

class SeccRKN(val connectorIdx: Int, val serialPort: String, val statusData: StatusData) :
    SeccInterface {

    private var enableLog = false
    private var seccSerialPort: SeccLogSerialPort? = null
    private var messageSender: MessageSender? = null
    private val seccLogger = LoggerUtil()
    private var logStrigBuilder = StringBuilder()
    private var updater: Updater? = null
    /**
     * While true, every received chunk goes to the updater and none is logged; it is set in
     * `update` and cleared by the `onComplete` callback.
     */
    private var inUpdate = false
    override fun init() {
        try {
            seccLogger.init(connectorIdx, "secc", ".log", true)
            seccSerialPort = object : SeccLogSerialPort(serialPort, 115200) {
                override fun onReceived(bytes: ByteArray) {
                    if (inUpdate) {
                        updater?.messageProcess(bytes)
                        return
                    }
                    // Chunks starting with 0x5a are treated as protocol frames and are kept out of
                    // the text log.
                    if (bytes[0].toInt() != 0x5a && enableLog) {
                        try {
                            for (i in bytes.indices) {
                                // Only printable ASCII from 32 to 126 is kept, and a line feed
                                // (10) flushes the line. Other bytes, such as carriage return, are
                                // dropped, and a partial line stays in the builder across chunks.
                                if (bytes[i] >= 32 && bytes[i] < 127) {
                                    logStrigBuilder.append(bytes[i].toChar())
                                } else if (bytes[i] == 10.toByte()) {
                                    logStrigBuilder.append('\n')
                                    seccLogger.log(logStrigBuilder.toString())
                                    logStrigBuilder.clear()
                                }
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
            }
            seccSerialPort!!.open()
            messageSender = MessageSender(seccSerialPort!!)
            updater = Updater(messageSender!!)
            // The callback runs from `whenComplete`, so `inUpdate` clears after success, failure
            // or an exception in the transfer.
            updater!!.setOnComplete {
                inUpdate=false
            }
        } catch (e: Exception) {
            Log.logger.error("SeccRKN init error ",e)
        }
    }

    override fun enableLog(enable: Boolean) {
        enableLog = enable
    }

    override fun startLogger() {
        if (enableLog) seccLogger.loggerBuild()
    }

    override fun stopLogger() {
        seccLogger.stop()
    }

    override fun close() {
        seccSerialPort?.serialPort?.close()
    }

    override fun setLogLevel(level: LogLevel) {
        seccSerialPort?.let {
            try {
                // `DEBUG` maps to device level 5, and every other level maps to 1.
                val debugLevel = if (level == LogLevel.DEBUG) 5 else 1
                seccSerialPort?.write("dbglevel ${debugLevel}\n")
            } catch (e: Exception) {
                Log.logger.error("SeccRKN setLogLevel error: ${e}")
            }
        }
    }

    override fun getVersion(): String {
        return "";
    }

    override fun update(filePath: String): CompletableFuture<Boolean> {
        // Without an updater (`init` failed or not yet run), this returns an already completed
        // false and leaves `inUpdate` unchanged.
        return updater?.let {
            inUpdate=true
            it.sendFile(filePath)
        } ?: run {
            CompletableFuture.completedFuture(false)
        }
    }
    override fun getUpdatePercent():Int{
        return updater?.let {
            // This `return` exits `getUpdatePercent` directly with the updater's value; without an
            // updater the result is 0.
            return it.percent
        }?:run {
            0
        }
    }

    override fun restart() {
        seccSerialPort?.let {
            seccSerialPort?.let {
                try {
                    // Sends the text command "reset\n" on the same port used for logging and
                    // updates.
                    seccSerialPort?.write("reset\n")
                } catch (e: Exception) {
                    Log.logger.error("SeccRKN reset error: ${e}")
                }
            }
        }
    }

}
