/*
 * Keeps one TCP link to the YKC2 platform, updating the shared ServerInfo flags and
 * Ykc2FrameProcessor.connectionState as the link comes and goes. connect initializes
 * CommandFactory and calls connectTcp, which builds the Netty client with a 30 s reconnect
 * interval and a 5 s heartbeat. Received bytes go to Ykc2FrameProcessor.processFrame. Status
 * callbacks count outages, accumulate offline time from the moment connecting began, and start
 * login once connected. sendCommand always hands the message to sendMsg, which sends only while
 * online and, before login, only the login command.
 */
package com.drarotor.androidtcu.platform.core.connection.impl

import android.content.Context

import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.core.connection.IConnectionManager
import com.drarotor.androidtcu.platform.ykc.common.SequenceNumberManager
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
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

/**
 *  云快充2平台连接管理
 */
class Ykc2ConnectionManager:IConnectionManager {
    val logger: Logger = LoggerFactory.getLogger("platform5")

    /**
     * Null until connectTcp runs and after disconnect; all uses go through ?., so calls while it
     * is null do nothing.
     */
    var mNettyTcpClient: NettyTcpClient? = null

    // 上次离线时刻（毫秒时间戳）
    var offlineDurationTemp: Long = 0L


    fun connectTcp() {
        //以连接开始时刻作为离线计时起点
        offlineDurationTemp = System.currentTimeMillis()
        mNettyTcpClient = NettyTcpClient.Builder()
            .setHost(MmkvUtils.getCCAddress())    // 设置服务端地址
            .setTcpPort(MmkvUtils.getCCPort()) // 设置服务端端口号
            .setMaxReconnectTimes(99999) // 设置最大重连次数
            .setReconnectIntervalTime(30000L) // 设置重连间隔时间。单位：毫秒
           .setHeartBeatInterval(5) // 设置心跳间隔时间。单位：秒
            .setIndex(0)   // 设置客户端标识
            .setMaxPacketLong(65535)   // 设置数据包最大长度
            .build()
        mNettyTcpClient?.connect()   // 连接服务器
        // Cleared on each new attempt so only the login command passes sendMsg until
        // serverLoginStatus is true again.
        ServerInfo.serverLoginStatus = false
        // 设置监听器
        mNettyTcpClient?.setListener(object : NettyClientListener<ByteArray?> {
            override fun onMessageResponseClient(msg: ByteArray?, index: Int) {
                //读到消息
                msg?.let { Ykc2FrameProcessor.processFrame(it) }
            }

            override fun onClientStatusConnectChanged(statusCode: Int, index: Int, mesg: String) {
                // Status code 1 is the only value treated as connected.
                if (statusCode == 1 ) {
                    logger.info("云快充2平台连接成功")
                    if(!ServerInfo.serverStatus){
                        // Only an offline-to-online transition sets the flag and saves the event.
                        // serverOfflineDuration is not reset here, so it keeps accumulating across
                        // outages.
                        ServerInfo.serverStatus = true
                        EventInfoUtils.saveEvent(false, 4005, 0, 2, 1)
                    }
                    Ykc2FrameProcessor.connectionState.value = ConnectionState.Connected
                    // Runs after serverStatus is true, so loginYkc's guard passes unless already
                    // logged in.
                    loginYkc()
                } else {
                    //连接失败
                    if (ServerInfo.serverStatus) {  // 上次在线状态为true （即上次处于连接状态）
                        // First failure after being online: counts an outage, saves the event with
                        // true and posts a sticky SignalEvent(false), but adds no duration.
                        ServerInfo.serverStatus = false
                        ServerInfo.serverOfflineCnt += 1
                        EventInfoUtils.saveEvent(true, 4005, 0, 2, 1)
                        EventBus.getDefault().postSticky(SignalEvent(false))
                    } else {  // 上次在就线状态为false （即上次处于断连状态）
                        // Worked case: connectTcp stamps t=0 and the first attempt fails offline
                        // at 30000, adding 30000. The next failure at 60000 adds 60000-30000,
                        // giving 60000 in total.
                        ServerInfo.serverOfflineDuration += System.currentTimeMillis() - offlineDurationTemp
                    }
                    ServerInfo.serverLoginStatus = false
                    Ykc2FrameProcessor.connectionState.value = ConnectionState.Disconnected
                    // Renewed on every failure so each later failure adds only the time since the
                    // previous one.
                    offlineDurationTemp = System.currentTimeMillis()
                    // The YKC sequence counter restarts for the next session.
                    SequenceNumberManager.resetSequenceNumber()
                    logger.info("云快充2平台连接失败")
                }
            }
        })
    }

    /**
     * sendData is a hex string converted to bytes. Nothing is sent while serverStatus is false.
     */
    fun sendMsg(command:String , sendData:String){
        if (ServerInfo.serverStatus) {  // 连接服务端成功才能发送消息
            // The login command is looked up with PROTOCOL_YKC2 directly, whatever
            // ProtocolType.getPlatformType() holds.
            if (!ServerInfo.serverLoginStatus && command != CommandFactory.getStrategy(ProtocolType.PROTOCOL_YKC2).getCommand(BusinessType.LOGIN_REQUEST)) {
                // The triggering message is dropped, not queued, while login is started.
                loginYkc()
            } else {
                mNettyTcpClient?.sendMsgToServer(BlueUtils.hexString2Bytes(sendData)
                ) { flag ->
                    if (!flag) {
                        // A failed send is only logged and not retried.
                        logger.error("send string error")
                    }
                }
            }
        }
    }
    fun loginYkc() {
        // Sends nothing while offline or already logged in.
        if (ServerInfo.serverStatus && !ServerInfo.serverLoginStatus ) {

            Ykc2FrameProcessor.connectionState.value = ConnectionState.LoggingIn
            NetworkTask.Login(BusinessType.LOGIN_REQUEST, Int.MAX_VALUE).let { Ykc2FrameProcessor.sendTask(it) }
        }
    }
    /**
     * 连接平台
     */
    override fun connect(context: Context) {
        // Initialized before the client starts because sendMsg and sendCommand look up strategies
        // through CommandFactory.
        CommandFactory.init()
        connectTcp()


    }

    /**
     * 断开平台
     */
    override fun disconnect() {
        // Flags are cleared before closing so sends stop at once. The client is nulled, so only
        // connectTcp restores the link.
        ServerInfo.serverStatus = false
        ServerInfo.serverLoginStatus = false
        mNettyTcpClient?.disconnect()
        Ykc2FrameProcessor.connectionState.value = ConnectionState.Disconnected
        mNettyTcpClient = null
    }
    override fun checkDisconnect() {
        // Unlike disconnect, this keeps the client reference and leaves the ServerInfo flags to
        // the status callback.
        mNettyTcpClient?.disconnect()
        //检测链路断开 需要直接连接
        mNettyTcpClient?.isNeedReconnect = true
    }
    /**
     * 平台状态
     * @return true 平台连接成功  false 平台断开
     */
    override fun isConnected(): Boolean = ServerInfo.serverStatus

    /**
     *
     * @param command 平台发送的消息指令
     * 解析后的消息标识，用于分辨消息的类型
     * @param message
     * 解析后的消息内容
     * @param type
     * 类型
     * @return 平台连接状态
     */
    override fun sendCommand(command: String, message: String, type: Int): Boolean {
        if (ServerInfo.serverStatus) {
            // Only the log line depends on serverStatus here; heartbeat commands are never logged.
            if(CommandFactory.getStrategy(ProtocolType.PROTOCOL_YKC2).fromCommand(command) != BusinessType.HEARTBEAT_REQUEST) {
                logger.info("消息发送到云快充2平台=========="+CommandFactory.getStrategy(ProtocolType.PROTOCOL_YKC2).fromCommand(command).businessName+"========"+message)

            }
        }
        // Called whether online or not; sendMsg checks serverStatus itself, so nothing goes out
        // while offline. type is not used.
        sendMsg(command , message)
        // Reports the link state, not delivery: this is true also when sendMsg dropped the message
        // to start login.
        return ServerInfo.serverStatus
    }

    override fun changeHost(hostData: JestSwitchResponse) {
    }

}
