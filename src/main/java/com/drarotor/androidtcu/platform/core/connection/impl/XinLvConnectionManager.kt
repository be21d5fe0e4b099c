/*
 * Keeps one TCP link to the XinLv platform and mirrors its state into the shared ServerInfo flags
 * and XInLvFrameProcessor.connectionState. connect initializes CommandFactory and then calls
 * connectTcp, which builds the Netty client from the stored address and port. The client's
 * listener passes received bytes to XInLvFrameProcessor.processFrame. On each status change it
 * updates the online flags, outage counters and saved events, and starts login once connected.
 * Outgoing data goes from sendCommand to sendMsg, which sends only while serverStatus is true and,
 * before login, lets only the login command through.
 */
package com.drarotor.androidtcu.platform.core.connection.impl

import android.content.Context

import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.core.connection.IConnectionManager
import com.drarotor.androidtcu.platform.xinlv.common.XinLvSequenceNumberManager
import com.drarotor.androidtcu.platform.xinlv.mesg.XInLvFrameProcessor
import com.drarotor.androidtcu.platform.xinlv.task.ConnectionState
import com.drarotor.androidtcu.platform.xinlv.task.XinlvNetworkTask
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
 * 新绿新能源
 */
class XinLvConnectionManager: IConnectionManager {

    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Null until connectTcp runs and again after disconnect; every use goes through ?., so calls
     * made while it is null do nothing.
     */
    var mNettyTcpClient: NettyTcpClient? = null

    // 上次离线时刻（毫秒时间戳）
    var offlineDurationTemp: Long = 0L


    fun connectTcp() {
        mNettyTcpClient = NettyTcpClient.Builder()
            .setHost(MmkvUtils.getCCAddress())    // 设置服务端地址
            .setTcpPort(MmkvUtils.getCCPort()) // 设置服务端端口号
            .setMaxReconnectTimes(99999) // 设置最大重连次数
            .setReconnectIntervalTime(5000L) // 设置重连间隔时间。单位：毫秒
            .setHeartBeatInterval(3) // 设置心跳间隔时间。单位：秒
            .setIndex(0)   // 设置客户端标识
            .setMaxPacketLong(65535)   // 设置数据包最大长度
            .build()
        mNettyTcpClient?.connect()   // 连接服务器
        // Login state is cleared on each new connection attempt, so sendMsg holds back everything
        // but the login command until serverLoginStatus becomes true again.
        ServerInfo.serverLoginStatus = false
        // 设置监听器
        mNettyTcpClient?.setListener(object : NettyClientListener<ByteArray?> {
            override fun onMessageResponseClient(msg: ByteArray?, index: Int) {
                //读到消息
                msg?.let { XInLvFrameProcessor.processFrame(it) }
            }

            override fun onClientStatusConnectChanged(statusCode: Int, index: Int, msg: String) {
                // Status code 1 is the only value treated as connected; every other code takes the
                // failure branch.
                if (statusCode == 1) {
                    logger.info("新绿新能源平台连接成功")
                    // The flag, the offline duration and the saved event change only on an
                    // offline-to-online transition, so repeated connected callbacks add no
                    // duplicate events.
                    if(!ServerInfo.serverStatus){
                        ServerInfo.serverStatus = true
                        ServerInfo.serverOfflineDuration = 0L
                        EventInfoUtils.saveEvent(false, 4005, 0, 2, 1)
                    }
                    XInLvFrameProcessor.connectionState.value = ConnectionState.Connected
                    // Called after serverStatus is set true, so the guard inside loginXinLv passes
                    // unless already logged in.
                    loginXinLv()
                } else {
                    //连接失败
                    if (ServerInfo.serverStatus) {  // 上次在线状态为true （即上次处于连接状态）
                        ServerInfo.serverStatus = false
                        ServerInfo.serverOfflineCnt += 1
                        EventInfoUtils.saveEvent(true, 4005, 0, 2, 1)
                        EventBus.getDefault().postSticky(SignalEvent(false))
                    } else {  // 上次在就线状态为false （即上次处于断连状态）
                        // Worked case: the link drops at t=0 (online branch, stamp 0). A retry
                        // failing at 5000 records 1000, because the duration was zeroed on the
                        // last connect. One failing at 10000 adds 10000-5000, giving 6000.
                        if (ServerInfo.serverOfflineDuration == 0L) {
                            ServerInfo.serverOfflineDuration = 1000L  // 第一次连接失败时离线时长记为最小单位（1秒）
                        } else {
                            ServerInfo.serverOfflineDuration += System.currentTimeMillis() - offlineDurationTemp
                        }
                    }
                    ServerInfo.serverLoginStatus = false
                    XInLvFrameProcessor.connectionState.value = ConnectionState.Disconnected
                    // The stamp is renewed on every failure, so each later failure adds only the
                    // time since the previous one.
                    offlineDurationTemp = System.currentTimeMillis()
                    // Resets the XinLv sequence counter on every failure so the next session does
                    // not continue the old numbering.
                    XinLvSequenceNumberManager.resetSequenceNumber()
                    logger.info("新绿新能源平台连接失败")
                }
            }
        })
    }

    /**
     * sendData is a hex string converted to bytes before sending. Nothing is sent while
     * serverStatus is false. While not logged in, any command other than the platform's login
     * command triggers loginXinLv and is dropped, not queued.
     */
    fun sendMsg(command:String , sendData:String){
        if (ServerInfo.serverStatus) {  // 连接服务端成功才能发送消息
            if (!ServerInfo.serverLoginStatus && command != CommandFactory.getStrategy(ProtocolType.getPlatformType()).getCommand(BusinessType.LOGIN_REQUEST)) {
                loginXinLv()
            } else {
                mNettyTcpClient?.sendMsgToServer(BlueUtils.hexString2Bytes(sendData)
                ) { flag ->
                    if (!flag) {
                        // A failed send is only logged; the message is not retried.
                        logger.error("send string error")
                    }
                }
            }
        }
    }
    fun loginXinLv() {
        // Sends nothing while offline or already logged in.
        if (ServerInfo.serverStatus && !ServerInfo.serverLoginStatus ) {
            XInLvFrameProcessor.connectionState.value = ConnectionState.LoggingIn
            XinlvNetworkTask.Login(BusinessType.LOGIN_REQUEST, Int.MAX_VALUE).let { XInLvFrameProcessor.sendTask(it) }
        }
    }
    /**
     * 连接平台
     */
    override fun connect(context: Context) {
        // Runs before the client starts, since sendMsg and sendCommand look up strategies through
        // CommandFactory.
        CommandFactory.init()
        connectTcp()


    }

    /**
     * 断开平台
     */
    override fun disconnect() {
        // Flags are cleared first so sendMsg and sendCommand stop sending at once. The client is
        // then nulled, so only a new connectTcp brings the link back.
        ServerInfo.serverStatus = false
        ServerInfo.serverLoginStatus = false
        mNettyTcpClient?.disconnect()
        XInLvFrameProcessor.connectionState.value = ConnectionState.Disconnected
        mNettyTcpClient = null
    }
    override fun checkDisconnect() {
        // Delegates to the client's disconnectRe and leaves the ServerInfo flags to the status
        // callback.
        mNettyTcpClient?.disconnectRe()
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
        // Logging and sending happen only while serverStatus is true, and type is not used.
        // Heartbeat and time-setting commands are sent without a log line.
        if (ServerInfo.serverStatus) {
            if(CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(command) != BusinessType.HEARTBEAT_REQUEST
                &&CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(command) != BusinessType.TIME_SETTING_REQUEST
            ) {
                logger.info("消息发送到新绿新能源平台=========="+CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(command).businessName+"========"+message)
            }
            sendMsg(command , message)
        }
        // Reports the link state, not delivery: this is true also when sendMsg dropped the message
        // to start login.
        return ServerInfo.serverStatus
    }

    override fun changeHost(hostData: JestSwitchResponse) {
    }
}
