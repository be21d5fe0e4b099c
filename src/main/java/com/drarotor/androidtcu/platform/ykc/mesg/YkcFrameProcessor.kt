/*
 * Takes raw bytes from the platform server, buffers them, splits them into frames, decodes each
 * frame body into a bean chosen by frame type and lets that bean act on it with the shared message
 * builder. A login response starts a once-a-second check that posts a disconnect event when no
 * heartbeat reply has come for over 60 s while the server is marked connected. Outgoing work takes
 * one of two paths. The first is a bounded coroutine channel whose handling depends on
 * `connectionState`, and it puts a login ahead of other tasks when the link is only connected. The
 * second is `sendTask`, which checks the `ServerInfo` flags directly. Both paths end in
 * `sendMessageToServer`, which posts the frame as a hex string on EventBus.
 */
package com.drarotor.androidtcu.platform.ykc.mesg

import com.github.misterchangray.core.MagicByte
import com.drarotor.androidtcu.platform.common.event.CheckDisConnectEvent
import com.drarotor.androidtcu.platform.common.event.PushMsgEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.FrameProcessor
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelResponseEx
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelValideResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ChargingPileConfigRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.DisBillingModelResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.LoginResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.OfflineCardCleanRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.OfflineCardQueryRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.OfflineCardSyncRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ProactiveChargingBCStartResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ProactiveChargingStartResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCode5ARequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCode60Request
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCode64Request
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCodeF0Request
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RealTimeChargeDataDischargeResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RealTimeChargeDataResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteAccountBalanceUpdate
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteBCStartChargingRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteRebootRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteStartChargingRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteStartDisChargingRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteStartDisChargingRequestEx
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteStopChargingCommand
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteUpdateRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TimeSettingRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TransactionRecordConfirmation
import com.drarotor.androidtcu.platform.ykc.task.ConnectionState
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.concurrent.fixedRateTimer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/**
 * A singleton, so the heartbeat timestamp, timer, connection state and task queue are shared by
 * every caller in the process.
 */
object YkcFrameProcessor : FrameProcessor() {
    private val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    /**
     * Passed to every decoded bean's `processorResponseData` and also used to build the login
     * body.
     */
    val messageBodyBuilder: MessageBodyBuilder = MessageBodyBuilder()
    /**
     * Volatile because it is written on the frame-processing thread and read on the timer's own
     * thread.
     */
    @Volatile
    private var lastHeartbeatTime = 0L
    /**
     * In milliseconds, so 60 s. The check uses strict greater-than, so a gap of exactly 60,000 ms
     * is not yet a timeout.
     */
    private const val HEARTBEAT_TIMEOUT = 60_000L
    /**
     * Kept so that each new login can cancel the previous timer before starting another.
     */
    private var heartbeatTimer: Timer? = null

    override fun processFrame(msg: ByteArray?) {
        try {
            if (msg == null) {
                logger.info("云快充平台服务端过来的消息为空")
                return
            }
            // 1. 添加到缓冲区
            FrameBuffer.addData(msg)
            // 2. 提取完整帧
            val frames: List<YkcDataFrame> = FrameBuffer.parseFrames()
            // More than one frame in a single read is logged as an error, but every frame is still
            // handled.
            if(frames.size>1){
                logger.error("云快充平台服务端过来的消息有粘包==${DataFormatUtils.bytesToHexString(msg)}")
            }
            // 3. 逐一处理
            for (frame in frames) {
                // A per-frame try block means a frame that fails to decode or handle does not stop
                // the frames after it.
                try {
                val hexString = DataFormatUtils.bytesToHexString(msg)
                // Heartbeat replies are not logged; they only refresh the timestamp that the
                // timeout check reads.
                if(frame.frameType!= BusinessType.HEARTBEAT_RESPONSE){
                    logger.info("云快充平台服务端过来的消息回调==${frame.frameType.businessName}==$hexString")
                }else {
                    onHeartbeatReceived()
                }
                // Picks the bean class by frame type. Unlisted types yield null, so nothing
                // further happens for them.
                val frameResponse: BaseMagic? = when (frame.frameType) {
                    BusinessType.LOGIN_RESPONSE -> {
                        // The timer starts in `also`, after decoding, so a login body that throws
                        // while decoding leaves the timeout check unstarted.
                        parserFrameBody(frame, LoginResponse::class.java).also {
                            // 开启心跳超时检测任务
                            startHeartbeatTimeoutCheck()
                        }
                    }
                    BusinessType.TIME_SETTING_RESPONSE -> parserFrameBody(frame, TimeSettingRequest::class.java)
                    BusinessType.BILLING_MODEL_VALIDATE_RESPONSE -> parserFrameBody(frame, BillingModelValideResponse::class.java)
                    // Both frame types decode into the same bean layout.
                    BusinessType.BILLING_MODEL_SETTING_RESPONSE, BusinessType.BILLING_MODEL_RESPONSE -> parserFrameBody(frame, BillingModelResponse::class.java)
                    BusinessType.DIS_BILLING_MODEL_RESPONSE -> parserFrameBody(frame, DisBillingModelResponse::class.java)
                    BusinessType.BILLING_MODEL_SETTING_RESPONSE85,BusinessType.BILLING_MODEL_RESPONSE0B -> parserFrameBody(frame, BillingModelResponseEx::class.java)
                    BusinessType.REAL_TIME_DATA_RESPONSE -> {
                        // `all` returns true on an empty list, so with no guns the discharge
                        // layout is used. With two guns where only one is discharging, the charge
                        // layout is chosen.
                        val allDisCharge = ChargeDataManager.getGunInfoList().all { gunInfo -> gunInfo.discharge }
                        if(allDisCharge){
                            parserFrameBody(frame, RealTimeChargeDataDischargeResponse::class.java)
                        }else{
                            parserFrameBody(frame, RealTimeChargeDataResponse::class.java)
                        }
                    }
                    BusinessType.QRCode_5A_RESPONSE -> parserFrameBody(frame, QRCode5ARequest::class.java)
                    BusinessType.QRCode_64_REQUEST -> parserFrameBody(frame, QRCode64Request::class.java)
                    BusinessType.QRCode_F0_REQUEST -> parserFrameBody(frame, QRCodeF0Request::class.java)
                    BusinessType.QRCode_60_REQUEST -> parserFrameBody(frame, QRCode60Request::class.java)
                    BusinessType.REMOTE_START_CHARGING_REQUEST -> parserFrameBody(frame, RemoteStartChargingRequest::class.java)
                    BusinessType.REMOTE_BCSTART_CHARGING_REQUEST -> parserFrameBody(frame, RemoteBCStartChargingRequest::class.java)
                    BusinessType.REMOTE_START_DISCHARGING_REQUEST -> parserFrameBody(frame, RemoteStartDisChargingRequest::class.java)
                    BusinessType.REMOTE_START_DISCHARGING_REQUEST75 -> parserFrameBody(frame, RemoteStartDisChargingRequestEx::class.java)
                    BusinessType.REMOTE_STOP_CHARGING_REQUEST -> parserFrameBody(frame, RemoteStopChargingCommand::class.java)
                    BusinessType.REMOTE_ACCOUNT_BALANCE_REQUEST -> parserFrameBody(frame, RemoteAccountBalanceUpdate::class.java)
                    BusinessType.TRANSACTION_RECORD_RESPONSE,BusinessType.TRANSACTION_DISRECORD_RESPONSE -> parserFrameBody(frame, TransactionRecordConfirmation::class.java)
                    BusinessType.PROACTIVE_START_CHARGING_RESPONSE -> parserFrameBody(frame, ProactiveChargingStartResponse::class.java)
                    BusinessType.PROACTIVE_BCSTART_CHARGING_RESPONSE -> parserFrameBody(frame, ProactiveChargingBCStartResponse::class.java)
                    BusinessType.CHARGING_PILE_CONFIG_REQUEST -> parserFrameBody(frame, ChargingPileConfigRequest::class.java)
                    BusinessType.OFFLINE_CARD_SYNC_REQUEST -> parserFrameBody(frame, OfflineCardSyncRequest::class.java)
                    BusinessType.OFFLINE_CARD_CLEAN_REQUEST -> parserFrameBody(frame, OfflineCardCleanRequest::class.java)
                    BusinessType.OFFLINE_CARD_QUERY_REQUEST -> parserFrameBody(frame, OfflineCardQueryRequest::class.java)
                    BusinessType.DEV_UPDATE_REQUEST -> parserFrameBody(frame, RemoteUpdateRequest::class.java)
                    BusinessType.REMOTE_RESTART_REQUEST -> parserFrameBody(frame, RemoteRebootRequest::class.java)
                    else -> {
                        println("Unhandled or unknown frame type")
                        null
                    }
                }
                // Only the `else` branch produces null here, so unknown frames get no handling
                // call.
                if (null != frameResponse) {
                    frameResponse.processorResponseData(messageBodyBuilder, frame)
                }
                } catch (e: Exception) {
                    logger.error("解析出现异常=${e.message}")
                }
            }
        } catch (e: Exception) {
            logger.error("解析出现异常=${e.message}")
        }
    }

    /**
     * Called for every heartbeat response frame; the timeout timer compares the current time
     * against this value.
     */
    fun onHeartbeatReceived() {
        lastHeartbeatTime = System.currentTimeMillis()
    }

    // 启动心跳超时检测定时器（每秒检测一次，60s未收到心跳判定断线）
    fun startHeartbeatTimeoutCheck() {
        // Cancelling first keeps repeated logins from stacking several checking timers.
        heartbeatTimer?.cancel()
        // The timestamp is reset so the new timer does not compare against a stale value. For
        // example, with the initial 0, `now - 0` would exceed 60,000 at once.
        lastHeartbeatTime = System.currentTimeMillis()
        heartbeatTimer = fixedRateTimer(name = "heartbeat-check", initialDelay = 1000, period = 1000) {
            val now = System.currentTimeMillis()
            // The condition is rechecked every second. Once it holds, the event is posted again
            // each tick until a heartbeat arrives or `serverStatus` turns false.
            if (now - lastHeartbeatTime > HEARTBEAT_TIMEOUT && ServerInfo.serverStatus) {
                // 通过EventBus通知主动断开重连
                logger.error("===== 心跳超时(60s未收到101心跳回复)，主动断开重连 =====")
                org.greenrobot.eventbus.EventBus.getDefault().post(CheckDisConnectEvent(true))
            }
        }
    }

    /**
     * MagicByte maps the frame's message body bytes onto the fields of `clazz`.
     */
    override fun <T> parserFrameBody(frame: DataFrame, clazz: Class<T>): T {
        return MagicByte.pack(frame.messageBody, clazz)
    }

    /**
     * Starts as Disconnected and is publicly writable; `state` is a read-only view of the same
     * flow.
     */
    val connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    val state: StateFlow<ConnectionState> = connectionState
    /**
     * Holds up to 100 tasks, and `send` suspends while it is full.
     */
    private val taskQueue = Channel<NetworkTask>(100)
    private val isProcessing = AtomicBoolean(false)
    /**
     * A SupervisorJob keeps one failed coroutine from cancelling the others in this scope; the
     * work runs on the IO dispatcher.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Consumes tasks until the channel is closed. Each call starts another consumer on the same
     * channel.
     */
    fun startTaskProcessor() {
        scope.launch {
            for (task in taskQueue) {
                logger.info("云快充平台服务==正在执行 Task${task.frameType.businessName}")
                processTask(task)
            }
        }
    }

    /**
     * LoggingIn, LoggedIn and Connected each have their own handler. Every other state goes to
     * `queueTaskWithReconnect`.
     */
    suspend fun processTask(task: NetworkTask) {
        when (connectionState.value) {
            is ConnectionState.LoggingIn -> handleLogin(task)
            is ConnectionState.LoggedIn -> executeTask(task)
            is ConnectionState.Connected -> {
                handleUnauthenticatedTask(task)
            }
            else -> queueTaskWithReconnect(task)
        }
    }

    suspend fun handleUnauthenticatedTask(task: NetworkTask) {
        logger.info("云快充平台服务==handleUnauthenticatedTask Task${task}")
        // For a non-login task, the state becomes LoggingIn and a login task is queued ahead of
        // the original.
        if (task !is NetworkTask.Login) {
            // 插入登录任务到队列
            connectionState.value = ConnectionState.LoggingIn
            val loginTask = NetworkTask.Login(
                BusinessType.LOGIN_REQUEST,
                Int.MAX_VALUE
            )
            // The sends run in a separate coroutine. The caller is usually the queue's consumer,
            // so sending in-line to a full queue would suspend the very coroutine that drains it.
            scope.launch {
                taskQueue.send(loginTask)
                taskQueue.send(task)
            }
        } else {
            // A login task arriving while only connected is sent straight away rather than queued.
            connectionState.value = ConnectionState.LoggingIn
            handleLogin(task)
        }
    }

    fun executeTask(task: NetworkTask) {
        if (task is NetworkTask.BusinessCommand) {
            sendCommand(task)
        } else {
            logger.error("云快充平台服务==未知任务${task.frameType}")
        }
    }

    /**
     * A login task sends the login body; a failure sets Error and calls `scheduleReconnect`.
     */
    suspend fun handleLogin(task: NetworkTask) {
        if (task is NetworkTask.Login) {
            logger.info("云快充平台服务==正在登录")
            try {
                sendMessageToServer(
                    BusinessType.LOGIN_REQUEST,
                    messageBodyBuilder.login(0x10, 0x02, 0x04)
                )
            } catch (e: Exception) {
                connectionState.value =ConnectionState.Error(e)
                // 触发重连逻辑
                scheduleReconnect()
            }
        } else {
            // While logging in, heartbeat and real-time-data requests are dropped. Other tasks
            // wait 500 ms and go back to the queue tail, so they keep cycling for as long as the
            // state stays LoggingIn.
            if (task.frameType != BusinessType.HEARTBEAT_REQUEST && task.frameType != BusinessType.REAL_TIME_DATA_REQUEST) {
                delay(500)
                logger.info("云快充平台服务==重新入队原始任务 Task${task.frameType.businessName}")
                taskQueue.send(task)
            }
        }
    }

    /**
     * Drains the queue through `processTask` until it is empty. Tasks that are re-queued during
     * the drain keep the loop going. `receiveCatching` yields null rather than throwing once the
     * channel is closed.
     */
    fun resumePendingTasks() {
        scope.launch {
            while (!taskQueue.isEmpty) {
                taskQueue.receiveCatching().getOrNull()?.let { task ->
                    processTask(task)
                }
            }
        }
    }

    // 指令发送方法
    fun sendCommand(task: NetworkTask.BusinessCommand) {
        // Send failures are routed to `handleNetworkError`, which sets the Error state, instead of
        // reaching the caller.
        try {
            sendMessageToServer(task.frameType, task.byteArray)
        } catch (e: Exception) {
            // 处理发送失败
           handleNetworkError(e)
        }
    }

    fun handleNetworkError(e: Exception) {
        logger.error("云快充平台服务==指令发送出错")
        connectionState.value =ConnectionState.Error(e)
        // 触发重连逻辑
        scheduleReconnect()
    }

    /**
     * The delay is in milliseconds, 5,000 by default, and is passed to the coroutine delay call.
     */
    fun scheduleReconnect(delay: Long = 5000) {
        logger.info("云快充平台服务==执行重连操作")
        scope.launch {
            delay(delay)
        }
    }

    // 连接异常时的任务入队处理
    suspend fun queueTaskWithReconnect(task: NetworkTask) {
        logger.error("云快充平台服务==服务器出错断开连接 Task${task.frameType.businessName}")
        // In Error or Disconnected the task is discarded after the log line; any other state sends
        // it back to the queue tail.
        when (connectionState.value) {
            is ConnectionState.Error,ConnectionState.Disconnected->{
            }else -> taskQueue.send(task)
        }
    }

    /**
     * Bypasses the queue and `connectionState` and relies on the `ServerInfo` flags instead. A
     * login request is sent whenever the server is connected. Other tasks also need the logged-in
     * flag and must be a `BusinessCommand`; anything else is skipped without a log.
     */
    fun sendTask(task: NetworkTask) {
        try {
            if(ServerInfo.serverStatus){
                if (task.frameType == BusinessType.LOGIN_REQUEST){
                    sendMessageToServer(BusinessType.LOGIN_REQUEST, messageBodyBuilder.login(0x10, 0x02, 0x04))
                }else{
                    if(ServerInfo.serverLoginStatus){
                        if (task is NetworkTask.BusinessCommand) {
                            sendCommand(task)
                        }
                    }else{
                        logger.error("云快充平台服务==未登录 不执行 Task${task.frameType.businessName}")
                    }
                }
            }else{
                logger.error("云快充平台服务==服务器未连接 不执行 Task${task.frameType.businessName}")
            }
        } catch (e: Exception) {
            // Only exceptions thrown outside `sendCommand` reach this catch, because `sendCommand`
            // handles its own send failures.
            logger.error("发送消息输错="+e.message)
        }
    }

    /**
     * 通过EventBus推送消息到服务端
     */
    fun sendMessageToServer(frame: BusinessType, msg: ByteArray) {
        // The body is converted to a hex string, and EventBus delivers it with the frame type to
        // whichever subscriber does the actual sending.
        EventBus.getDefault().post(PushMsgEvent(frame, DataFormatUtils.bytesToHexString(msg)))
    }

}
