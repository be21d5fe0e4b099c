/*
 * Decodes frames from the Wxn platform server into message beans and runs a coroutine task queue
 * for outgoing messages, gated by connection state. Incoming bytes go into WxnFrameBuffer, and
 * parsed frames come back out. Each frame is unpacked with MagicByte into the bean class matched
 * by its BusinessType, and the bean's processorResponseData handles it with the shared
 * messageBodyBuilder. A login response starts a one-second timer that posts CheckDisConnectEvent
 * once no heartbeat response has been seen for over 60 seconds. Outgoing messages go through
 * taskQueue or straight through sendTask, and both paths end in a PushMsgEvent posted on EventBus.
 */
package com.drarotor.androidtcu.platform.wxn.mesg

import com.github.misterchangray.core.MagicByte
import com.drarotor.androidtcu.platform.common.event.CheckDisConnectEvent
import com.drarotor.androidtcu.platform.common.event.PushMsgEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.wxn.mesg.bean.CardAuthResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.ChargeBillResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.LogQueryCommand
import com.drarotor.androidtcu.platform.wxn.mesg.bean.PasswordAuthResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.PlatformConfigChargePile
import com.drarotor.androidtcu.platform.wxn.mesg.bean.PlatformQueryChargeInfo
import com.drarotor.androidtcu.platform.wxn.mesg.bean.PowerAdjustCommand
import com.drarotor.androidtcu.platform.wxn.mesg.bean.RegisterResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.StartChargeCommand
import com.drarotor.androidtcu.platform.wxn.mesg.bean.StopChargeCommand
import com.drarotor.androidtcu.platform.wxn.mesg.bean.TimeSyncResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.UpdateChargePriceModel
import com.drarotor.androidtcu.platform.wxn.mesg.bean.UpgradeCommand
import com.drarotor.androidtcu.platform.wxn.mesg.bean.VinAuthResponse
import com.drarotor.androidtcu.platform.wxn.task.WxnNetworkTask
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.FrameProcessor
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ChargingPileConfigRequest
import com.drarotor.androidtcu.platform.ykc.task.ConnectionState
import com.drarotor.androidtcu.service.ServerInfo
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.fixedRateTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A singleton object, so the frame buffer use, the heartbeat timer and the task queue are shared
 * by every caller.
 */
object WxnFrameProcessor : FrameProcessor() {
    val messageBodyBuilder = WxnMessageBodyBuilder()
    private val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    
    // Heartbeat reply monitoring (60s timeout)
    private var heartbeatTimer: Timer? = null
    /**
     * Written by processFrame and read on the timer thread, so it is volatile to keep the timer's
     * reads current.
     */
    @Volatile
    private var lastHeartbeatTime: Long = 0
    /**
     * Milliseconds, compared against the time elapsed since lastHeartbeatTime.
     */
    private val HEARTBEAT_TIMEOUT = 60000L

    override fun processFrame(msg: ByteArray?) {
        try {
            if (msg == null) {
                logger.info("皖小能平台服务端过来的消息为空")
                return
            }
            // The chunk is appended to the shared buffer first, and frames are then taken from the
            // buffer rather than from msg directly.
            WxnFrameBuffer.addData(msg)

            var frameList = WxnFrameBuffer.parseFrames()
            // With two or more frames in one batch, BILLING_MODEL_SETTING_RESPONSE frames are
            // dropped; for example, [heartbeat, billing setting] becomes [heartbeat]. A lone frame
            // of that type is kept and reaches the else branch below.
            if (frameList.size > 1) {
                frameList = frameList.filter { it.frameType != BusinessType.BILLING_MODEL_SETTING_RESPONSE }
            }

            // Each frame has its own try, so an exception while unpacking or handling one frame is
            // logged and the loop moves on to the next frame.
            frameList.forEach { dataFrame: WxnDataFrame ->
                try {
                // Built from the whole incoming chunk msg, so every frame from one call logs the
                // same bytes.
                val hexString = DataFormatUtils.bytesToHexString(msg)
                // Heartbeat responses are not logged. They only refresh lastHeartbeatTime, then
                // fall through to the else branch of the when.
                if (dataFrame.frameType != BusinessType.HEARTBEAT_RESPONSE) {
                    logger.info("皖小能平台服务端过来的消息回调==${dataFrame.frameType.businessName}==${hexString}")
                } else {
                    onHeartbeatReceived()
                }
                // Stays null for unmatched frame types, so nothing further happens for them.
                var baseMagic: BaseMagic? = null
                when (dataFrame.frameType) {
                    BusinessType.LOGIN_RESPONSE -> {
                        baseMagic = parserFrameBody(dataFrame, RegisterResponse::class.java)
                        // Start monitoring heartbeat replies once the login response arrives.
                        startHeartbeatTimeoutCheck()
                    }

                    BusinessType.TIME_SETTING_RESPONSE -> {
                        baseMagic = parserFrameBody(dataFrame, TimeSyncResponse::class.java)
                    }

                    BusinessType.BILLING_MODEL_RESPONSE -> {
                        baseMagic = parserFrameBody(dataFrame, UpdateChargePriceModel::class.java)
                    }

                    BusinessType.CHARGING_PILE_CONFIG_RESPONSE -> {
                        baseMagic = parserFrameBody(dataFrame, PlatformConfigChargePile::class.java)
                    }

                    BusinessType.REMOTE_START_CHARGING_REQUEST -> {
                        baseMagic = parserFrameBody(dataFrame, StartChargeCommand::class.java)
                    }

                    BusinessType.REMOTE_STOP_CHARGING_REQUEST -> {
                        baseMagic = parserFrameBody(dataFrame, StopChargeCommand::class.java)
                    }

                    BusinessType.TRANSACTION_RECORD_RESPONSE -> {
                        baseMagic = parserFrameBody(dataFrame, ChargeBillResponse::class.java)
                    }

                    BusinessType.PROACTIVE_START_CHARGING_RESPONSE -> {
                        baseMagic = parserFrameBody(dataFrame, com.drarotor.androidtcu.platform.wxn.mesg.bean.VinAuthResponse::class.java)
                    }

                    BusinessType.CARD_START_CHARGING_RESPONSE -> {
                        baseMagic = parserFrameBody(dataFrame, com.drarotor.androidtcu.platform.wxn.mesg.bean.CardAuthResponse::class.java)
                    }

                    BusinessType.CHARGING_PILE_CONFIG_REQUEST -> {
                        baseMagic = parserFrameBody(dataFrame, ChargingPileConfigRequest::class.java)
                    }

                    BusinessType.POWER_ADJUST_REQUEST -> {
                        baseMagic = parserFrameBody(dataFrame, PowerAdjustCommand::class.java)
                    }

                    BusinessType.DEV_UPDATE_REQUEST -> {
                        baseMagic = parserFrameBody(dataFrame, UpgradeCommand::class.java)
                    }

                    BusinessType.PLATFORM_QUERY_CHARGE_INFO_REQUEST -> {
                        baseMagic = parserFrameBody(dataFrame, com.drarotor.androidtcu.platform.wxn.mesg.bean.PlatformQueryChargeInfo::class.java)
                    }
                    BusinessType.PASSWORD_AUTH_RESPONSE -> {
                        baseMagic = parserFrameBody(dataFrame, PasswordAuthResponse::class.java)
                    }

                    BusinessType.LOG_QUERY_REQUEST -> {
                        baseMagic = parserFrameBody(dataFrame, LogQueryCommand::class.java)
                    }

                    else -> {
                        println("Unhandled or unknown frame type")
                    }
                }
                // The bean gets the shared builder and the raw frame to form any reply.
                if (baseMagic != null) {
                    baseMagic.processorResponseData(messageBodyBuilder, dataFrame)
                }
                } catch (e: Exception) {
                    logger.error("解析出现异常=${e.message}")
                }
            }
        } catch (e: Exception) {
            // An exception outside a single frame's handling (buffering or parsing) ends this
            // call; only its message is logged.
            logger.error("解析出现异常=${e.message}")
        }
    }

    /**
     * This timestamp is the only value the timeout timer compares against.
     */
    private fun onHeartbeatReceived() {
        lastHeartbeatTime = System.currentTimeMillis()
    }

    /**
     * Each login response restarts monitoring: the old timer is cancelled so only one runs, and
     * the baseline is reset so the 60 s counts from the login.
     */
    private fun startHeartbeatTimeoutCheck() {
        heartbeatTimer?.cancel()
        lastHeartbeatTime = System.currentTimeMillis()
        // The timer is non-daemon; its first check comes after 1 s and then repeats every second.
        // Example: login at 0 with no heartbeat; at 61 s the elapsed 61000 exceeds 60000 and the
        // event is posted. It is posted again each second while serverStatus stays true and no
        // heartbeat arrives.
        heartbeatTimer = fixedRateTimer("heartbeat-check", false, 1000L, 1000L) {
            if (System.currentTimeMillis() - lastHeartbeatTime > HEARTBEAT_TIMEOUT && ServerInfo.serverStatus) {
                logger.error("===== 心跳超时(60s未收到101心跳回复)，主动断开重连 =====")
                EventBus.getDefault().post(CheckDisConnectEvent(true))
            }
        }
    }

    /**
     * Any failure from MagicByte propagates to the per-frame catch in processFrame.
     */
    override fun <T> parserFrameBody(frame: DataFrame, clazz: Class<T>): T {
        return MagicByte.pack(frame.messageBody, clazz)
    }

    /*
     *  Connection state and task queue management.
     */
    val connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    /**
     * A read-only view of connectionState for observers.
     */
    val state: StateFlow<ConnectionState> = connectionState
    /**
     * Capacity 100: send suspends while 100 tasks are waiting.
     */
    private val taskQueue = Channel<WxnNetworkTask>(100)
    private val isProcessing = AtomicBoolean(false)
    /**
     * SupervisorJob keeps one failing coroutine from cancelling the scope or the other coroutines
     * in it.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Each call launches another consumer. Tasks are taken from the channel in order and processed
     * one at a time per consumer.
     */
    fun startTaskProcessor() {
        scope.launch {
            for (task in taskQueue) {
                logger.info("皖小能平台服务==正在执行 Task${task.frameType.businessName}")
                processTask(task)
            }
        }
    }

    /**
     * 任务调度，根据连接状态分发
     */
    private suspend fun processTask(task: WxnNetworkTask) {
        // The state is read when a task is taken, not when it was queued.
        when (connectionState.value) {
            is ConnectionState.LoggedIn -> executeTask(task)

            is ConnectionState.LoggingIn -> handleLogin(task)

            is ConnectionState.Connected -> handleUnauthenticatedTask(task)

            else -> queueTaskWithReconnect(task)
        }
    }

    /**
     * Example: in Connected, a BusinessCommand sets LoggingIn and queues a Login, then the command
     * behind it. The Login is sent when taken, and the command cycles through handleLogin until
     * the state changes.
     */
    private suspend fun handleUnauthenticatedTask(task: WxnNetworkTask) {
        logger.info("皖小能平台服务==handleUnauthenticatedTask Task${task}")

        // A Login task arriving in Connected is re-queued without changing the state.
        if (task !is WxnNetworkTask.Login) {
            connectionState.value = ConnectionState.LoggingIn
            // Queue a login task before the original task
            taskQueue.send(WxnNetworkTask.Login(BusinessType.LOGIN_REQUEST, Int.MAX_VALUE))
        }
        taskQueue.send(task)
    }

    /**
     * Only BusinessCommand carries bytes to send; any other task taken in LoggedIn is logged and
     * dropped.
     */
    private fun executeTask(task: WxnNetworkTask) {
        if (task is WxnNetworkTask.BusinessCommand) {
            sendCommand(task)
        } else {
            logger.error("皖小能平台服务==未知任务${task.frameType}")
        }
    }

    /**
     * Nothing in this object sets LoggedIn. connectionState is public, so the move out of
     * LoggingIn has to come from code outside this object.
     */
    private suspend fun handleLogin(task: WxnNetworkTask) {
        if (task is WxnNetworkTask.Login) {
            logger.info("皖小能平台服务==正在登录")
            try {
                // The login body is built fresh by messageBodyBuilder; nothing is read from the
                // Login task.
                sendMessageToServer(
                    BusinessType.LOGIN_REQUEST,
                    messageBodyBuilder.login(16, 2, 4)
                )
            } catch (e: Exception) {
                // The Error state makes later tasks go to queueTaskWithReconnect, which drops
                // them.
                connectionState.value = ConnectionState.Error(e)
                scheduleReconnect()
            }
        } else {
            // 不是注册或者登录的消息
            if (task.frameType == BusinessType.HEARTBEAT_REQUEST
                || task.frameType == BusinessType.REAL_TIME_DATA_REQUEST
            ) {
                // Heartbeat and real-time data tasks taken during login are dropped instead of
                // retried.
                return
            }
            //登录中 将原来的消息重新入队
            delay(500L)
            logger.info("皖小能平台服务==重新入队原始任务 Task${task.frameType.businessName}")
            // Other tasks return to the back of the queue after 500 ms, so a task keeps circling
            // until the state leaves LoggingIn.
            taskQueue.send(task)
        }
    }

    /**
     * Runs in its own coroutine, separate from the startTaskProcessor consumers. It takes and
     * routes tasks until the queue is found empty at a loop check.
     */
    private fun resumePendingTasks() {
        scope.launch {
            while (!taskQueue.isEmpty) {
                taskQueue.receiveCatching().getOrNull()?.let {
                    processTask(it)
                }
            }
        }
    }

    /**
     * A failure while posting is passed to handleNetworkError, which sets the Error state.
     */
    private fun sendCommand(task: WxnNetworkTask.BusinessCommand) {
        try {
            sendMessageToServer(task.frameType, task.byteArray)
        } catch (e: Exception) {
            handleNetworkError(e)
        }
    }

    private fun handleNetworkError(e: Exception) {
        logger.error("皖小能平台服务==指令发送出错")
        connectionState.value = ConnectionState.Error(e)
        scheduleReconnect()
    }

    private fun scheduleReconnect(delay: Long = 5000L) {
        logger.info("皖小能平台服务==执行重连操作")
        scope.launch {
            delay(delay)
        }
    }

    /**
     * Tasks are dropped in Error or Disconnected. Any other state that reaches this method
     * re-queues the task at once, with no delay.
     */
    private suspend fun queueTaskWithReconnect(task: WxnNetworkTask) {
        logger.error("皖小能平台服务==服务器出错断开连接 Task${task.frameType.businessName}")
        when (connectionState.value) {
            is ConnectionState.Error -> Unit
            ConnectionState.Disconnected -> Unit
            else -> taskQueue.send(task)
        }
    }

    /**
     * 直接发送任务：服务器未连接或未登录时不执行（登录任务除外）
     */
    fun sendTask(task: WxnNetworkTask) {
        // Bypasses taskQueue and connectionState and relies on the ServerInfo flags instead.
        // Exceptions are logged and not rethrown.
        try {
            if (!ServerInfo.serverStatus) {
                logger.error("皖小能平台服务==服务器未连接 不执行 Task${task.frameType.businessName}")
                return
            }

            // A login needs only serverStatus; every other task also needs serverLoginStatus.
            if (task.frameType == BusinessType.LOGIN_REQUEST) {
                sendMessageToServer(
                    BusinessType.LOGIN_REQUEST,
                    messageBodyBuilder.login(16, 2, 4)
                )
                return
            }

            if (!ServerInfo.serverLoginStatus) {
                logger.error("皖小能平台服务==未登录 不执行 Task${task.frameType.businessName}")
                return
            }

            // Tasks that are not BusinessCommand are ignored here without a log.
            if (task is WxnNetworkTask.BusinessCommand) {
                sendCommand(task)
            }
        } catch (e: Exception) {
            logger.error("发送消息输错=${e.message}")
        }
    }

    /**
     * Sending here means posting the frame type and hex-encoded body as a PushMsgEvent; EventBus
     * subscribers to that event receive it.
     */
    private fun sendMessageToServer(frame: BusinessType, msg: ByteArray) {
        EventBus.getDefault().post(PushMsgEvent(frame, DataFormatUtils.bytesToHexString(msg)))
    }
}
