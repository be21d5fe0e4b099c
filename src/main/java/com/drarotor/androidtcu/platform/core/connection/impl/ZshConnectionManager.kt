/*
 * Runs the platform's TCP session over a Netty client built from the host and port in MmkvUtils,
 * and passes each received frame to ZshFrameProcessor. Sends enter through sendCommand, which logs
 * them and calls sendMsg; sendMsg converts the hex payload to bytes. Both methods gate on the
 * shared ServerInfo flags, which the connection listener keeps up to date together with
 * ZshFrameProcessor.connectionState. connect has to come first, because it initialises
 * CommandFactory and creates the client. Every report that the link is up leads to loginZsh, and
 * every failure resets login and the sequence numbers shared through SequenceNumberManager.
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
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameProcessor
import com.drarotor.androidtcu.platform.zsh.task.ConnectionState
import com.drarotor.androidtcu.platform.zsh.task.ZshNetworkTask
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

class ZshConnectionManager : IConnectionManager {
    private val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    /**
     * Null until connectTcp runs and again after disconnect; safe calls turn every use into a
     * no-op then.
     */
    private var mNettyTcpClient: NettyTcpClient? = null
    /**
     * Start of the current offline span in milliseconds, reset at each link start and each
     * failure.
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

        // Login is cleared for the new link; until it turns true, sendMsg lets only the login
        // request through.
        ServerInfo.serverLoginStatus = false
        mNettyTcpClient?.setListener(object : NettyClientListener<ByteArray> {
            // Frames arrive as byte arrays; null ones are skipped.
            override fun onMessageResponseClient(msg: ByteArray?, index: Int) {
                msg?.let {
                    ZshFrameProcessor.processFrame(it)
                }
            }

            // Only status code 1 counts as connected; all other codes are handled as a loss of the
            // link.
            override fun onClientStatusConnectChanged(statusCode: Int, index: Int, msg: String) {
                if (msg.length > 0) {
                    logger.info(msg)
                }
                // 1: 连接成功
                if (statusCode == 1) {
                    logger.info("中石化平台连接成功")
                    // Saving the event only when serverStatus flips from false avoids a duplicate
                    // record on repeated success callbacks.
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
                    // Connected is set before loginZsh, which then sets LoggingIn, since
                    // serverStatus was just made true.
                    ZshFrameProcessor.connectionState.value = ConnectionState.Connected
                    loginZsh()
                } else {
                    // The first failure after being online raises serverOfflineCnt, saves the
                    // event with happen = true and posts a sticky SignalEvent(false). Each later
                    // failure while still offline adds now minus offlineDurationTemp to
                    // serverOfflineDuration; two failed retries 30000 ms apart add about 30000 ms.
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
                    ZshFrameProcessor.connectionState.value = ConnectionState.Disconnected
                    // Moving the start mark forward keeps the next failure from counting this span
                    // twice.
                    offlineDurationTemp = System.currentTimeMillis()
                    // The sequence counter comes from the ykc package and is reset for this
                    // platform too.
                    SequenceNumberManager.resetSequenceNumber()
                    logger.info("中石化平台连接失败")
                }
            }
        })
    }

    /**
     * 通过以下代码发送一条消息至服务端
     */
    fun sendMsg(command: String, sendData: String) {
        // Offline sends are dropped. Online but unlogged, a non-login command starts loginZsh and
        // is thrown away, while the login request itself goes through.
        if (ServerInfo.serverStatus) {
            if (!ServerInfo.serverLoginStatus) {
                if (command != CommandFactory.getStrategy(ProtocolType.getPlatformType()).getCommand(BusinessType.LOGIN_REQUEST)) {
                    loginZsh()
                    return
                }
            }
            // The hex payload becomes raw bytes; a failed write is only logged, and the caller
            // gets no result.
            mNettyTcpClient?.sendMsgToServer(
                BlueUtils.hexString2Bytes(sendData)
            ) { isSendSuccess ->
                if (!isSendSuccess) logger.error("send string error")
            }
        }
    }

    /**
     * Sends a login task only while online and not logged in; otherwise it does nothing.
     */
    fun loginZsh() {
        if (ServerInfo.serverStatus) {
            if (!ServerInfo.serverLoginStatus) {
                // 更新连接状态
                ZshFrameProcessor.connectionState.value = ConnectionState.LoggingIn
                ZshFrameProcessor.sendTask(ZshNetworkTask.Login(BusinessType.LOGIN_REQUEST, Int.MAX_VALUE))
            }
        }
    }

    /**
     * CommandFactory must be ready before callbacks and sends begin, so it is set up before the
     * link is built.
     */
    override fun connect(context: Context) {
        CommandFactory.init()
        connectTcp()
    }

    /**
     * The flags are cleared before the client is closed, so the send paths stop at once; dropping
     * the reference means only connectTcp can bring the link back.
     */
    override fun disconnect() {
        ServerInfo.serverStatus = false
        ServerInfo.serverLoginStatus = false
        mNettyTcpClient?.disconnect()
        ZshFrameProcessor.connectionState.value = ConnectionState.Disconnected
        mNettyTcpClient = null
    }

    /**
     * Closes the link and then sets isNeedReconnect on the same client, leaving the flags and the
     * reference as they are.
     */
    override fun checkDisconnect() {
        mNettyTcpClient?.disconnect()
        mNettyTcpClient?.isNeedReconnect = true
    }

    override fun isConnected(): Boolean {
        return ServerInfo.serverStatus
    }

    /**
     * The returned flag is serverStatus after the attempt: true means the link was up, not that
     * the message was sent. Heartbeat commands are sent without a log line.
     */
    override fun sendCommand(command: String, message: String, type: Int): Boolean {
        if (ServerInfo.serverStatus) {
            if (CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(
                    command
                ) != BusinessType.HEARTBEAT_REQUEST) {
                logger.info("消息发送到中石化平台==========${CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(command).businessName}========$message")
            }
            sendMsg(command,message)
        }
        return ServerInfo.serverStatus
    }

    /**
     * hostData is ignored; the host always comes from MmkvUtils.
     */
    override fun changeHost(hostData: JestSwitchResponse) {
    }
}
