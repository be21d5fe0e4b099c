/*
 * Keeps one Netty TCP client connected to the platform at the host and port stored in MmkvUtils,
 * and feeds every received frame to WxnFrameProcessor. Connection-status callbacks update the
 * shared ServerInfo flags, the offline count and duration, the processor's connection state flow
 * and the event log, and each successful connect starts a login. Outgoing commands are hex strings
 * written only while connected. Apart from the login command, they are also written only once
 * ServerInfo.serverLoginStatus is true; otherwise a login is requested instead. connect must run
 * first, because it initialises the CommandFactory that sending relies on.
 */
package com.drarotor.androidtcu.platform.core.connection.impl

import android.content.Context
import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.core.connection.IConnectionManager
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameProcessor
import com.drarotor.androidtcu.platform.wxn.task.WxnNetworkTask
import com.drarotor.androidtcu.platform.ykc.common.SequenceNumberManager
import com.drarotor.androidtcu.platform.ykc.task.ConnectionState
import com.drarotor.androidtcu.platform.zsh.common.CryptoTool
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.littlegreens.netty.client.NettyTcpClient
import com.littlegreens.netty.client.listener.NettyClientListener
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory
import unnamed.JestSwitchResponse

class WxnConnectionManager: IConnectionManager {

    private val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    private var mNettyTcpClient: NettyTcpClient?=null

    override fun connect(context: Context) {
        // CommandFactory.init runs before connecting because sendCommand and sendMsg look up
        // strategies from it.
        CommandFactory.init()
        connectTcp()
    }
    //连接云平台
    private fun connectTcp() {
        mNettyTcpClient = NettyTcpClient.Builder()
            .setHost(MmkvUtils.getCCAddress()) //设置服务端地址
            .setTcpPort(MmkvUtils.getCCPort()) //设置服务端端口号
            .setMaxReconnectTimes(99999)
            .setReconnectIntervalTime(5 * 1000)
            .setHeartBeatInterval(3)
            .setIndex(0) //设置客户端标识
            .setMaxPacketLong(65535)
            .build()
        mNettyTcpClient?.connect() //连接服务器
        // Every new connection starts logged out, so the first non-login send triggers a login.
        ServerInfo.serverLoginStatus = false
        mNettyTcpClient?.setListener(object : NettyClientListener<ByteArray?> {
            override fun onMessageResponseClient(msg: ByteArray?, index: Int) {
                msg?.let {
                    WxnFrameProcessor.processFrame(msg)
                }
            }

            // Only statusCode 1 counts as connected; every other code is handled as a disconnect.
            override fun onClientStatusConnectChanged(statusCode: Int, index: Int, msg: String ) {
                if (statusCode == 1) {
                    logger.info("皖小能能源平台连接成功")

                    // The flag change, duration reset and saved event happen only when the
                    // previous state was offline. The state flow update and the login run on every
                    // connect.
                    if (!ServerInfo.serverStatus) {
                        ServerInfo.serverStatus = true
                        ServerInfo.serverOfflineDuration = 0L//服务器下线时间
                        EventInfoUtils.saveEvent(false,
                            4005, 0, 2, 1)
                    }
                    WxnFrameProcessor.connectionState.value = ConnectionState.Connected
                    loginXinLv()
                } else {
                    // The first failure after being online marks the server offline, counts one
                    // drop, records the matching event with true and posts a sticky
                    // SignalEvent(false).
                    if (ServerInfo.serverStatus) {
                        ServerInfo.serverStatus = false
                        ServerInfo.serverOfflineCnt = ServerInfo.serverOfflineCnt + 1//服务器下线次数
                        EventInfoUtils.saveEvent(true,
                            4005, 0, 2, 1)
                        EventBus.getDefault().postSticky(SignalEvent(false))
                    } else {
                        // Repeated failures while already offline accumulate downtime. After a
                        // drop at t=0, a failure at t=5000 sets the duration to 1000, and one at
                        // t=10000 adds 10000-5000, giving 6000.
                        if(ServerInfo.serverOfflineDuration == 0L){
                            ServerInfo.serverOfflineDuration = 1000
                        }else{
                            ServerInfo.serverOfflineDuration = ServerInfo.serverOfflineDuration + (System.currentTimeMillis() - offlineDurationTemp)
                        }
                    }
                    ServerInfo.serverLoginStatus = false
                    WxnFrameProcessor.connectionState.value = ConnectionState.Disconnected
                    // Stamps this failure so that the next one can add the elapsed time.
                    offlineDurationTemp = System.currentTimeMillis()
                    // Sequence numbers restart after each disconnect.
                    SequenceNumberManager.resetSequenceNumber()
                    logger.info("皖小能能源平台连接失败")
                }
            }
        })
    }

    override fun disconnect() {
        // Clears the flags without recording an event or posting SignalEvent. It also drops the
        // client, so later sends and checkDisconnect do nothing until connect builds a new one.
        ServerInfo.serverStatus = false
        ServerInfo.serverLoginStatus = false
        mNettyTcpClient?.disconnect()
        WxnFrameProcessor.connectionState.value = ConnectionState.Disconnected
        mNettyTcpClient = null
    }

    override fun checkDisconnect() {
        // Does nothing when no client exists.
        mNettyTcpClient?.disconnectRe()
    }

    override fun isConnected(): Boolean {
        // Reflects the TCP connection flag, not whether login has completed.
        return ServerInfo.serverStatus
    }

    override fun sendCommand(command: String, message: String, type: Int): Boolean {
        // Heartbeat and time-setting requests are still sent but are not logged.
        if (ServerInfo.serverStatus) {
            if(CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(command) != BusinessType.HEARTBEAT_REQUEST &&
                CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(command) != BusinessType.TIME_SETTING_REQUEST){
                logger.info("消息发送到皖小能新能源平台=========="+CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(command).businessName+"========${message}")
            }

            sendMsg(command, message)
        }
        // True only means the connection flag was set. The message may have been dropped by
        // sendMsg to trigger a login, and a failed write is only logged.
        return ServerInfo.serverStatus
    }

    override fun changeHost(hostData: JestSwitchResponse) {

    }

    /**
     * Holds the time of the most recent disconnect callback, used for the next downtime increment.
     */
    private var offlineDurationTemp = 0L //服务器下线时长开始的时刻

    private fun sendMsg(command: String, sendData: String) {
        if (ServerInfo.serverStatus) {
            // A non-login command sent before login is not written; a login is requested instead
            // and the command is dropped.
            if(!ServerInfo.serverLoginStatus && command != CommandFactory.getStrategy(ProtocolType.getPlatformType()).getCommand(
                    BusinessType.LOGIN_REQUEST)){
                loginXinLv()
            }else{
                // sendData is hex text and is decoded to raw bytes before sending.
                val info: ByteArray = BlueUtils.hexString2Bytes(sendData)
                mNettyTcpClient?.sendMsgToServer(info) { isSuccess: Boolean ->
                    if (!isSuccess) {
                        //发送失败后的回调处理
                        logger.error("send string error")
                    }
                }
            }
        }
    }

    private fun loginXinLv(){
        // serverLoginStatus is not set here, so each call made while it is false queues another
        // Login task. Every non-login sendMsg made in that state is such a call.
        if (ServerInfo.serverStatus) {
            if(!ServerInfo.serverLoginStatus){
                WxnFrameProcessor.connectionState.value = ConnectionState.LoggingIn
                //加载国密公钥
                CryptoTool.sm2Key = CryptoTool.sm2KeyCom
                WxnFrameProcessor.sendTask(WxnNetworkTask.Login(
                    BusinessType.LOGIN_REQUEST,Int.MAX_VALUE
                ))
            }
        }
    }
}
