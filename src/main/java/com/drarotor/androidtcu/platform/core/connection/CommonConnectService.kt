/*
 * Android service that owns the device's platform connections. A bound client calls
 * ServiceBinder.init, which creates and connects the manager for the configured platform, and also
 * a second manager for the QS protocol if a QS configuration file loads. After that the service
 * reacts to EventBus events on the main thread: it turns send requests into sendCommand calls on
 * the matching manager and forwards reconnect, host-switch and disconnect-check requests.
 * Registration with EventBus happens in onCreate and is undone in onDestroy, which also
 * disconnects both managers.
 */
package com.drarotor.androidtcu.platform.core.connection

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.drarotor.androidtcu.bean.event.SendByteMsgEvent
import com.drarotor.androidtcu.bean.event.SendMsgEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.JsonFileUtils
import com.drarotor.androidtcu.platform.common.event.CheckDisConnectEvent
import com.drarotor.androidtcu.platform.common.event.PushMsgEvent
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.core.connection.impl.Ykc2ConnectionManager
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.evs.event.DeviceRegisterEvent
import com.drarotor.androidtcu.platform.qs.QsMessagePushManager
import com.drarotor.androidtcu.platform.ykc.event.RsaKeyUpdateEvent
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.setAutoTimeZone
import com.drarotor.androidtcu.utils.setDateTimeIsNet

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

import unnamed.JestSwitchResponse

class CommonConnectService : Service() {

    private val mBinder = ServiceBinder()
    /**
     * Set to true by setupConnection and not reset anywhere in this class.
     */
    var isRunning = false

    /**
     * Manager for the platform chosen by ProtocolType.getPlatformType, while
     * commonConnectionManager below carries only QS traffic. Both stay null until setupConnection
     * runs, so events that arrive earlier pass through the safe calls without effect.
     */
    private var connectionManager: IConnectionManager? = null
    private var commonConnectionManager: IConnectionManager? = null

    private val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    override fun onCreate() {
        super.onCreate()
        logger.info("CommonConnectService=onCreate")
        EventBus.getDefault().register(this)
        MessagePushManager.init()

        // On the Ailuo platform this passes 1 to setDateTimeIsNet and 0 to setAutoTimeZone; every
        // other platform only passes 0 to setDateTimeIsNet.
        if (PlatformTypeTag.isAiluoPlatform)
        {
            setDateTimeIsNet(1)
            setAutoTimeZone(0)
        } else {
            setDateTimeIsNet(0)
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    fun setupConnection() {
        isRunning = true
        // The null check lets setupConnection run again without creating or connecting a second
        // main manager.
        if (connectionManager == null)
        {
            connectionManager = ConnectionFactory.createConnection(ProtocolType.getPlatformType())
            connectionManager?.connect(applicationContext)
        }

        //获取是否有QS平台相关配置信息
        JsonFileUtils.readQsJsonFromFileAsync(MmkvUtils.getDeviceNumber()) { isSuccess ->
            if (isSuccess) {
                PlatformTypeTag.QS_CAN_CONNECTED = true
                QsMessagePushManager.init()
                if (commonConnectionManager == null) {
                    commonConnectionManager = ConnectionFactory.createConnection(ProtocolType.PROTOCOL_QS)
                    commonConnectionManager?.connect(applicationContext)
                }
            } else {
                logger.info("platform333=未获取到清算平台配置信息")
            }
        }
    }

    inner class ServiceBinder : Binder() {
        fun init() {
            logger.info("CommonConnectService=ServiceBinder")
            setupConnection()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        connectionManager?.disconnect()
        commonConnectionManager?.disconnect()
        logger.info("CommonConnectService服务被销毁")
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deviceRegisterEvent(event: DeviceRegisterEvent) {
        // Only a successful registration reinitialises CommandFactory and reconnects the existing
        // main manager. If setupConnection has not run yet, nothing connects.
        if (event.isRegister)
        {
            //获取到终端信息重新初始化命令控制台
            CommandFactory.init()
            connectionManager?.connect(applicationContext)
        }
    }

    /**
     * 更新了key
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rsaKeyUpdateEvent(event: RsaKeyUpdateEvent) {
        logger.info("云快充-更新key 重新登录")
        // Only a Ykc2 manager is cycled with disconnect and then connect; other platforms ignore
        // the key update.
        if (connectionManager is Ykc2ConnectionManager) {
            connectionManager?.disconnect()
            connectionManager?.connect(applicationContext)
        }
    }

    /**
     * 检查连接是否断开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkDisconnect(event: CheckDisConnectEvent) {
        connectionManager?.checkDisconnect()
    }

    //切换服务地址
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jstSwitchEvent(event: JestSwitchResponse) {
        MessagePushManager.realAck("link")
        connectionManager?.changeHost(event)
    }

    //eb通信-网络发送消息event
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun evsPushMsgEvent(event: PushMsgEvent) {
        // QS messages go to the QS manager only when IS_QS_CONNECTED is set, and all others need
        // serverStatus or IS_AILUO_CONNECTED. Messages that fail the check are dropped without
        // logging. getCommand throws for a business type the strategy lacks, as ZshCommandStrategy
        // does.
        if (event.protocolType.type == ProtocolType.PROTOCOL_QS.type) {
            if (PlatformTypeTag.IS_QS_CONNECTED) {
                val command = CommandFactory.getStrategy(ProtocolType.PROTOCOL_QS).getCommand(event.businessType)
                commonConnectionManager?.sendCommand(command, event.msg, event.businessType.type)
            }
        } else {
            if (ServerInfo.serverStatus || PlatformTypeTag.IS_AILUO_CONNECTED) {
                val command = CommandFactory.getStrategy(ProtocolType.getPlatformType()).getCommand(event.businessType)
                connectionManager?.sendCommand(command, event.msg, event.businessType.type)
            }
        }
    }

    //eb通信-网络发送消息event
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendMsgEvent(event: SendMsgEvent) {
        // Code 106 is sent even when serverStatus is false, and code 1204 is sent but not logged.
        if (ServerInfo.serverStatus || event.code == 106) {
            if (event.code != 1204) {
                logger.debug("==========send${event.code}========${event.msg}")
            }
            connectionManager?.sendCommand(event.code.toString(), event.msg)
        }
    }

    //eb通信-网络发送数据帧event
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendByteMsgEvent(event: SendByteMsgEvent) {
        if (ServerInfo.serverStatus || event.code == 106) {
            logger.debug("==========send${event.code}========")
            connectionManager?.sendCommand(event.code.toString(), event.data.toString(), type = 1)
        }
    }

}
