/*
 * Keeps one Netty TCP link to the host and port read from MmkvUtils and routes its traffic through
 * YkcFrameProcessor: each incoming byte frame goes to processFrame, and outgoing hex strings pass
 * from sendCommand to sendMsg and then to the client. Link state lives in the shared ServerInfo
 * flags serverStatus and serverLoginStatus and in YkcFrameProcessor.connectionState. The status
 * listener sets these, and the send methods read them to decide whether to send, to log in first
 * or to drop the message. connect must run before any send, since it initialises CommandFactory,
 * whose strategy lookups the send path uses, and it creates the client. Each report that the link
 * is up calls loginYkc.
 */
package com.drarotor.androidtcu.platform.core.connection.impl

import android.content.Context

import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.core.connection.IConnectionManager
import com.drarotor.androidtcu.platform.ykc.common.SequenceNumberManager
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.ConnectionState
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.littlegreens.netty.client.NettyTcpClient
import com.littlegreens.netty.client.listener.NettyClientListener

import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

import unnamed.JestSwitchResponse

class YkcConnectionManager : IConnectionManager {
    private val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    /**
     * Null before connectTcp and after disconnect; every use goes through a safe call, so sends
     * and checks do nothing while it is null.
     */
    var mNettyTcpClient: NettyTcpClient? = null
    /**
     * Millisecond timestamp of the last link start or last reported failure; failure callbacks add
     * the time since then to ServerInfo.serverOfflineDuration.
     */
    private var offlineDurationTemp: Long = 0

    fun connectTcp() {
        offlineDurationTemp = System.currentTimeMillis()

        mNettyTcpClient = NettyTcpClient
            .Builder()
            .setHost(MmkvUtils.getCCAddress()) // 服务器地址
            .setTcpPort(MmkvUtils.getCCPort()) // 服务器端口
            .setMaxReconnectTimes(99999) // 最大重连次数
            .setReconnectIntervalTime(30000) // 重连间隔时间
            .setHeartBeatInterval(5) // 设置心跳间隔时间
            .setIndex(0) // 客户端标记（可以通过index标记终端用于返回显示数据）
            .setMaxPacketLong(65535) // 设置接受数据的大小
            .build()

        //连接服务器
        mNettyTcpClient?.connect()

        // A fresh link starts unlogged, so sendMsg holds back every command except the login
        // request until serverLoginStatus turns true again.
        ServerInfo.serverLoginStatus = false
        mNettyTcpClient?.setListener(object : NettyClientListener<ByteArray> {
            // Null payloads are dropped; each non-null frame is handed whole to YkcFrameProcessor.
            override fun onMessageResponseClient(msg: ByteArray?, index: Int) {
                msg?.let {
                    YkcFrameProcessor.processFrame(it)
                }
            }

            // Status code 1 is the only success case; any other code takes the failure branch.
            override fun onClientStatusConnectChanged(statusCode: Int, index: Int, msg: String) {
                if (msg.length > 0) {
                    logger.info(msg)
                }
                // 1: 连接成功
                if (statusCode == 1) {
                    // The connect itself is counted as a received heartbeat in YkcFrameProcessor.
                    YkcFrameProcessor.onHeartbeatReceived()
                    logger.info("云快充平台连接成功")
                    // The recovery event is saved only on the offline-to-online change, so
                    // repeated success callbacks record no duplicates.
                    if (!ServerInfo.serverStatus) {
                        ServerInfo.serverStatus = true
                        EventInfoUtils.saveEvent(
                            happen = false,
                            4005,
                            connectorIdx = 0,
                            2,
                            1
                        )
                    }

                    // Set to Connected first; loginYkc then moves it to LoggingIn, because
                    // serverStatus is now true and login is still false.
                    YkcFrameProcessor.connectionState.value = ConnectionState.Connected
                    loginYkc()
                } else {
                    // Only the first failure after being online counts as a drop: it increments
                    // serverOfflineCnt, saves the event with happen = true and posts a sticky
                    // SignalEvent(false). Later failures while still offline add the time since
                    // offlineDurationTemp to serverOfflineDuration instead, so retries 30000 ms
                    // apart each add about 30000 ms.
                    if (ServerInfo.serverStatus) {
                        ServerInfo.serverStatus = false
                        ServerInfo.serverOfflineCnt = ServerInfo.serverOfflineCnt + 1
                        EventInfoUtils.saveEvent(
                            happen = true,
                            4005,
                            connectorIdx = 0,
                            2,
                            1
                        )
                        EventBus.getDefault().postSticky(SignalEvent(false))
                    } else {
                        ServerInfo.serverOfflineDuration = ServerInfo.serverOfflineDuration + (System.currentTimeMillis() - offlineDurationTemp)
                    }
                    ServerInfo.serverLoginStatus = false
                    YkcFrameProcessor.connectionState.value = ConnectionState.Disconnected
                    // Restarting the clock here makes each later failure add only the span since
                    // the previous one.
                    offlineDurationTemp = System.currentTimeMillis()
                    // Sequence numbers start over for the next link.
                    SequenceNumberManager.resetSequenceNumber()
                    logger.info("云快充平台连接失败")
                }
            }
        })
    }

    /**
     * 通过以下代码发送一条消息至服务端
     */
    fun sendMsg(command: String, sendData: String) {
        // Nothing is sent while offline. While online but not logged in, only the login request
        // command goes out; any other command triggers loginYkc and is discarded, not queued.
        if (ServerInfo.serverStatus) {
            if (!ServerInfo.serverLoginStatus) {
                if (command != CommandFactory.getStrategy(ProtocolType.getPlatformType()).getCommand(BusinessType.LOGIN_REQUEST)) {
                    loginYkc()
                    return
                }
            }
            // sendData is a hex string turned into raw bytes; a failed send is only logged and the
            // caller is not told.
            mNettyTcpClient?.sendMsgToServer(
                BlueUtils.hexString2Bytes(sendData)
            ) { isSendSuccess ->
                if (!isSendSuccess) logger.error("send string error")
            }
        }
    }

    /**
     * Queues a login task only when online and not yet logged in, so calls made after login do
     * nothing.
     */
    fun loginYkc() {
        if (ServerInfo.serverStatus) {
            if (!ServerInfo.serverLoginStatus) {
                // 更新连接状态
                YkcFrameProcessor.connectionState.value = ConnectionState.LoggingIn
                YkcFrameProcessor.sendTask(NetworkTask.Login(BusinessType.LOGIN_REQUEST, Int.MAX_VALUE))
            }
        }
    }

    /**
     * CommandFactory is set up before the link opens, so the strategy lookups in sendMsg and
     * sendCommand work once callbacks start.
     */
    override fun connect(context: Context) {
        CommandFactory.init()
        connectTcp()
    }

    /**
     * The flags are cleared first so the send methods stop at once; the client is then closed and
     * dropped, so only a new connectTcp brings the link back.
     */
    override fun disconnect() {
        ServerInfo.serverStatus = false
        ServerInfo.serverLoginStatus = false
        mNettyTcpClient?.disconnect()
        YkcFrameProcessor.connectionState.value = ConnectionState.Disconnected
        mNettyTcpClient = null
    }

    /**
     * Hands off to the client's disconnectRe; does nothing when no client exists.
     */
    override fun checkDisconnect() {
        mNettyTcpClient?.disconnectRe()
    }

    override fun isConnected(): Boolean {
        return ServerInfo.serverStatus
    }

    /**
     * Heartbeat commands are not logged; every other command logs its business name and payload.
     * The result is serverStatus read after the attempt, so true means the link was up, not that
     * the bytes went out or that login was done.
     */
    override fun sendCommand(command: String, message: String, type: Int): Boolean {
        if (ServerInfo.serverStatus) {
            if (CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(
                    command
                ) != BusinessType.HEARTBEAT_REQUEST) {
                logger.info("消息发送到云快充平台==========${CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(command).businessName}========$message")
            }
            sendMsg(command,message)
        }
        return ServerInfo.serverStatus
    }

    /**
     * Left empty: hostData is ignored, and the host still comes from MmkvUtils when connectTcp
     * builds the client.
     */
    override fun changeHost(hostData: JestSwitchResponse) {
    }

}
