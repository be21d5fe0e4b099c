/*
 * Android bound service that owns the TCP link to the server. Binding returns MyBinder, whose init
 * either starts the Netty client and its HJLCCTCPClient wrapper or, in offline mode, only marks
 * the server offline. EventBus send events reach the wrapper on the main thread, but only while
 * ServerInfo.serverStatus is true or the event code is 106. Netty status callbacks are debounced
 * to one per second. A success may then trigger send106, while a failure clears the status, counts
 * the drop and adds to ServerInfo's offline time.
 */
package com.drarotor.androidtcu.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.drarotor.androidtcu.bean.event.SendByteMsgEvent
import com.drarotor.androidtcu.bean.event.SendMsgEvent
import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.net.client.HJLCCTCPClient
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.send106
import com.littlegreens.netty.client.NettyTcpClient
import com.littlegreens.netty.client.listener.NettyClientListener
import java.time.format.DateTimeFormatter
import kotlin.math.max
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CommService : Service() {

    /**
     * Created only by initHJLCC, so it stays null until the binder's init runs; the send handlers
     * and onDestroy reach it through safe calls.
     */
    private var mNettyTcpClient: NettyTcpClient? = null

    companion object {
        /**
         * A status callback that arrives less than this long after the last accepted one is
         * dropped: with one accepted at 10 000 ms, a callback at 10 600 is ignored and one at 11
         * 000 is handled.
         */
        const val MIN_STATUS_CHANGE_INTERVAL_MS = 1000L
    }

    /**
     * Wrapper built around mNettyTcpClient that parses incoming frames and performs the actual
     * sends.
     */
    var hjlccClient: HJLCCTCPClient? = null

    private val toServerDF = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
    /**
     * Reset to 0 on each success; while failures repeat, it grows by the gap between them,
     * alongside ServerInfo.serverOfflineDuration.
     */
    private var offlineStartTime: Long = 0
    /**
     * Time of the last connect attempt or failure callback; the next still-offline failure adds
     * currentTime minus this value to the offline totals.
     */
    private var offlineDurationTemp = 0L
    private val mBinder = MyBinder()
    private val logger: Logger = LoggerFactory.getLogger("CommService")

    // 上次状态变化的时间
    private var lastStatusChangeTime = 0L



    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        // Registration makes the @Subscribe send handlers live; onDestroy undoes it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mNettyTcpClient?.disconnect()
        hjlccClient?.disconnect()
    }



    /**
     * 发送信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendMsgEvent(event: SendMsgEvent) {
        // Code 106 passes even while ServerInfo.serverStatus is false; every other code is
        // silently dropped until the status is true.
        if (ServerInfo.serverStatus || event.code == 106) {
            // Code 1204 is still sent, just not logged.
            if (event.code != 1204) {
                logger.debug("==========send" + event.code + "========" + event.msg)
            }
            hjlccClient?.sendCMD(event.msg)
        }
    }

    /**
     * 二进制发送信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendByteMsgEvent(event: SendByteMsgEvent) {
        // 检查连接状态
        val isActive = mNettyTcpClient?.channel?.isActive ?: false
        // An inactive channel is only logged; the send below still runs if the gate passes.
        if (!isActive) {
            logger.error("mNettyTcpClient.isActive: ${mNettyTcpClient?.channel?.isActive}")
        }
        if (ServerInfo.serverStatus || event.code == 106) {
            logger.debug("==========send" + event.code + "========")
            hjlccClient?.sendByteCMD(event.data)
        }
    }

    inner class MyBinder : Binder() {
        /**
         * Until this runs no client exists, so the null-safe calls in the send handlers do
         * nothing.
         */
        fun init() {
            //初始化业务逻辑
            if (!PlatformTypeTag.isOFFLineMode) {
                initHJLCC()
            } else {
                // Offline mode never creates a client; the sticky false signal also reaches
                // subscribers that register later.
                ServerInfo.serverStatus = false
                EventBus.getDefault().postSticky(SignalEvent(false))
            }
        }

        fun initHJLCC() {
            // Starts the offline clock at the connect attempt, so the first failure is measured
            // from here.
            offlineDurationTemp = System.currentTimeMillis()
            // Reconnects every 30 s up to 99999 times with heartbeat interval 5 and frames up to
            // 65535 bytes; index 0 is what the listener callbacks receive.
            mNettyTcpClient = NettyTcpClient.Builder()
                .setHost(MmkvUtils.getCCAddress())
                .setTcpPort(MmkvUtils.getCCPort())
                .setMaxReconnectTimes(99999).setReconnectIntervalTime(30_000).setHeartBeatInterval(5)
                .setIndex(0)
                .setMaxPacketLong(65535)
                .build()
            logger.info("服务器开始连接")
            // Marked offline before connecting, so the send gates block ordinary traffic until a
            // success is handled.
            ServerInfo.serverStatus = false
            EventBus.getDefault()
                .postSticky(SignalEvent(false))
            mNettyTcpClient?.connect()
            hjlccClient = HJLCCTCPClient(mNettyTcpClient)

            mNettyTcpClient?.setListener(object : NettyClientListener<ByteArray> {
                override fun onMessageResponseClient(msg: ByteArray?, index: Int) {
                    // Incoming bytes are handed to the wrapper as a hex string.
                    val msgString = BlueUtils.bytesToHexString(msg)
                    hjlccClient?.doWithServerMsg(msgString)
                }

                override fun onClientStatusConnectChanged(statusCode: Int, index: Int, msg: String) {
                    logger.info("服务器连接状态 statusCode==" + statusCode)
                    if (msg.isNotEmpty()) {
                        logger.info(msg)
                    }

                    val currentTime = System.currentTimeMillis()

                    // 检查是否在短时间内收到重复状态变化
                    if (currentTime - lastStatusChangeTime < MIN_STATUS_CHANGE_INTERVAL_MS) {
                        logger.debug("Ignored frequent status change: $statusCode")
                        return
                    }
                    // Only accepted callbacks move the stamp, so callbacks at 0, 600 and 1200 ms
                    // are handled at 0 and 1200.
                    lastStatusChangeTime = currentTime

                    try {
                        // Status code 1 means success; any other code is treated as a failure.
                        when (statusCode) {
                            1 -> handleConnectionSuccess()
                            else -> handleConnectionFailure(currentTime)
                        }
                    } catch (e: Exception) {
                        // Exceptions from the handlers are logged instead of propagating into the
                        // client's callback.
                        logger.error("Error handling status change: ${e.message}")
                    }
                }
            })
        }

        fun handleConnectionSuccess() {
            // Clears the offline bookkeeping: the offline-event flag and this service's offline
            // time.
            ServerInfo.offlineEventSent = false
            offlineStartTime = 0

            // The 106 initialization is sent only while marked offline; this method never sets
            // serverStatus itself.
            if (!ServerInfo.serverStatus) {
                logger.info("Server connected successfully")
                // 初始化指令
                send106()
            } else {
                logger.debug("Server already connected, skipping")
            }
        }

        fun handleConnectionFailure(currentTime: Long) {

            // Cancels the wrapper's shared job on every failure, before the status is checked.
            HJLCCTCPClient.job?.cancel()

            try {
                // The first failure after being online flips the status, counts one drop, saves
                // event 4005 and posts a sticky false signal; later failures only add time.
                if (ServerInfo.serverStatus) {
                    ServerInfo.serverStatus = false
                    ServerInfo.serverOfflineCnt++
                    //记录一条服务器离线事件日志
                    EventInfoUtils.saveEvent(true, 4005, 0, 2, 1)
                    //发布服务器离线的消息
                    EventBus.getDefault()
                        .postSticky(SignalEvent(false))
                    logger.info("Server disconnected")
                } else {
                    // With offlineDurationTemp at 50 000 and a failure at 80 000, 30 000 ms is
                    // added to both totals; max(0, …) stops a backward clock step from
                    // subtracting.
                    offlineStartTime += max(0, (currentTime - offlineDurationTemp))
                    ServerInfo.serverOfflineDuration += max(0, (currentTime - offlineDurationTemp))

                    logger.debug("Server remains disconnected, offline duration: ${ServerInfo.serverOfflineDuration}ms ")
                }
                // The stamp moves on both branches, so each later failure adds only the gap since
                // this one and no interval is counted twice.
                offlineDurationTemp = currentTime
            } catch (e: Exception) {
                logger.debug("Server remains disconnected, 重连服务器出错")
            }


        }
    }
}
