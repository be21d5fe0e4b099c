/*
 * Keeps the TCP link to the server whose host and port are stored in MmkvUtils. connectTcp builds
 * a NettyTcpClient and wraps it in HJLCCTCPClient. Every received frame goes to that client as a
 * hex string. Status callbacks are debounced, then split into a success path (send106 while
 * ServerInfo shows offline) and a failure path (ServerInfo flags, offline counters, sticky
 * SignalEvent). Sending command 106 starts a companion-held one-second timer that calls send106
 * again once the login timeout passes; onLoginReceived and disconnect cancel it.
 */
package com.drarotor.androidtcu.platform.core.connection.impl

import android.content.Context

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.net.client.HJLCCTCPClient
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.core.connection.IConnectionManager
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.ConnectionState
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.AppUtils
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.send106
import com.littlegreens.netty.client.NettyTcpClient
import com.littlegreens.netty.client.listener.NettyClientListener

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Timer

import kotlin.concurrent.timer
import kotlin.math.max

import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

import unnamed.JestSwitchResponse

/**
 * 连接管理器实现
 */
class CcydConnectionManager : IConnectionManager {

    private var hjlccClient: HJLCCTCPClient? = null
    /**
     * Replaced on each connectTcp call and nulled by disconnect, after which every ?. call on it
     * does nothing.
     */
    private var mNettyTcpClient: NettyTcpClient? = null
    private val toServerDF: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
    private val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    // 防抖相关变量
    private var lastStatusChangeTime = 0L

    // 用于统计服务器离线时长
    private var offlineDurationTemp: Long = 0

    override fun connect(context: Context) {
        // In offline mode no socket is opened; only the offline state and a sticky
        // SignalEvent(false) are published.
        if (!PlatformTypeTag.isOFFLineMode) {
            CommandFactory.init()
            connectTcp()
        } else {
            ServerInfo.serverStatus = false
            EventBus.getDefault().postSticky(SignalEvent(false))
        }
    }

    fun connectTcp() {
        offlineDurationTemp = System.currentTimeMillis()
        mNettyTcpClient = NettyTcpClient.Builder()
            .setHost(MmkvUtils.getCCAddress())?.setTcpPort(
                MmkvUtils.getCCPort()
            ) //设置服务端端口号
            ?.setMaxReconnectTimes(99999)?.setReconnectIntervalTime(30 * 1000)
            ?.setHeartBeatInterval(5)?.setIndex(0)?.setMaxPacketLong(65535)?.build()


        logger.info("服务器开始连接")
        // Marks the server offline before connecting, so sticky subscribers see offline until the
        // success path and ServerInfo report otherwise.
        ServerInfo.serverStatus=false
        EventBus.getDefault().postSticky(SignalEvent(false))
        mNettyTcpClient?.connect()

        hjlccClient = HJLCCTCPClient(mNettyTcpClient)

        mNettyTcpClient?.setListener(object : NettyClientListener<ByteArray?> {
            override fun onMessageResponseClient(msg: ByteArray?, index: Int) {
                // HJLCCTCPClient receives the frame as a hex string, not as raw bytes.
                val s = BlueUtils.bytesToHexString(msg)
                hjlccClient?.doWithServerMsg(s)
            }

            override fun onClientStatusConnectChanged(statusCode: Int, index: Int, msg: String) {
                if (msg.isNotEmpty()) {
                    logger.info(msg)
                }
                logger.info("服务器连接状态 statusCode==$statusCode")

                // 防抖检查：忽略短时间内的频繁状态变化
                val currentTime = System.currentTimeMillis()
                // Changes less than 1000 ms after the last accepted one are dropped, not queued.
                // For example, accepted at 10 000 ms: 10 600 is ignored, 11 000 is handled
                // (difference 1000 is not below 1000).
                if (currentTime - lastStatusChangeTime < MIN_STATUS_CHANGE_INTERVAL_MS) {
                    logger.debug("Ignored frequent status change: $statusCode")
                    return
                }
                lastStatusChangeTime = currentTime

                toServerDF.format(LocalDateTime.now())
                var connected = false

                val reconnectFlag = statusCode
                // Only statusCode 1 counts as connected; any other code takes the failure path.
                if (reconnectFlag == 1) {
                    connected = true
                }

                // Handler exceptions are logged and swallowed so the Netty callback thread never
                // sees them.
                try {
                    if (connected) {
                        handleConnectionSuccess()
                    } else {
                        handleConnectionFailure(currentTime)
                    }
                } catch (e: Exception) {
                    logger.error("Error handling status change: ${e.message}")
                }
            }
        })
    }

    /**
     * 处理连接成功情况
     */
    fun handleConnectionSuccess() {
        // Calls send106 only on the offline-to-online transition; this method does not set
        // serverStatus itself.
        if (!ServerInfo.serverStatus) {
            logger.info("Server connected successfully")
            send106()
        } else {
            logger.debug("Server already connected, skipping")
        }
    }

    /**
     * 处理连接失败情况
     */
    fun handleConnectionFailure(currentTime: Long) {
        // Cancels the static job on HJLCCTCPClient before touching ServerInfo.
        HJLCCTCPClient.job?.cancel()
        try {
            // On the first failure after being online, the offline count and event 4005 are
            // recorded once; later failures only add to the offline duration.
            if (ServerInfo.serverStatus) {
                ServerInfo.serverStatus = false
                ServerInfo.serverOfflineCnt++
                EventInfoUtils.saveEvent(true, 4005, 0, 2, 1)

                EventBus.getDefault().postSticky(SignalEvent(false))
                logger.info("Server disconnected")
            } else {
                // Time since the last mark is added, e.g. mark 5 000 and failure 35 000 add 30 000
                // ms; max keeps a clock step backwards from subtracting.
                ServerInfo.serverOfflineDuration += max(0L, (currentTime - offlineDurationTemp))
                logger.debug("Server remains disconnected, offline duration: ${ServerInfo.serverOfflineDuration}ms ${AppUtils.getAppCpuMemoryInfo(MyApplication.app)}")
            }
            // Resets the mark so the next failure counts only the new interval.
            offlineDurationTemp = currentTime

        } catch (e: Exception) {
            logger.debug("Server remains disconnected, 重连服务器出错")
        }
    }

    /**
     * Clears both ServerInfo flags, tears down both clients and the login timer, then drops the
     * references.
     */
    override fun disconnect() {
        ServerInfo.serverStatus = false
        ServerInfo.serverLoginStatus = false
        mNettyTcpClient?.disconnect()
        hjlccClient?.disconnect()
        loginTimer?.cancel()
        //信息实体类连接状态修改
        YkcFrameProcessor.connectionState.value = ConnectionState.Disconnected
        hjlccClient = null
        mNettyTcpClient = null
    }

    override fun checkDisconnect() {
        mNettyTcpClient?.disconnect()
        // Sets the reconnect flag after the disconnect call, on the same client instance.
        mNettyTcpClient?.isNeedReconnect = true
    }

    override fun changeHost(hostData: JestSwitchResponse) {
    }

    override fun isConnected(): Boolean {
        return ServerInfo.serverStatus
    }

    override fun sendCommand(command: String, message: String, type: Int): Boolean {
        // Type 0 sends the text, type 1 sends its bytes (Kotlin's toByteArray defaults to UTF-8);
        // other types send nothing.
        when (type) {
            0 -> hjlccClient?.sendCMD(message)
            1 -> hjlccClient?.sendByteCMD(message.toByteArray())
        }

        if (command == "106") {
            startLoginTimeoutCheck()
        }

        // Returns the current connection flag, not whether this send succeeded.
        return ServerInfo.serverStatus
    }

    /**
     * loginTimer lives in the companion, so all instances share one timer and onLoginReceived can
     * cancel it without an instance.
     */
    companion object {
        const val MIN_STATUS_CHANGE_INTERVAL_MS = 1000L // 最小状态变化间隔：1秒
        const val UPLOAD_RECORD_DELAY_MS = 200L
        private val LOGIN_TIMEOUT = 60 * 1000L

        // 用户登陆定时器
        private var loginTimer: Timer? = null
        private var lastLoginTime: Long = 0

        fun onLoginReceived() {
            loginTimer?.cancel()
        }
    }

    fun startLoginTimeoutCheck() {
        // Cancelling first means at most one login-check timer runs at a time.
        loginTimer?.cancel()
        lastLoginTime = System.currentTimeMillis()

        // A non-daemon timer thread that ticks every 1000 ms after a 1000 ms delay.
        loginTimer = timer(name = "login-check", daemon = false, initialDelay = 1000, period = 1000) {
            // Started at t=0, ticks up to 60 000 ms do nothing; the first later tick with
            // serverStatus true calls send106.
            if (System.currentTimeMillis() - lastLoginTime > LOGIN_TIMEOUT) {
                if (ServerInfo.serverStatus) {
                    logger.error("===== 登录超时再次登录")
                    if (ServerInfo.serverStatus) {
                        send106()
                    }
                }
            }
        }
    }
}
