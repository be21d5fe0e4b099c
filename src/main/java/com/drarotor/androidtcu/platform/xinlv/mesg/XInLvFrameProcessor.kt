/*
 * Runs the link to this charging platform's server. Incoming bytes go into processFrame, which
 * buffers them in XnlvFrameBuffer and splits out whole frames. For each frame it picks a message
 * class by frame type, decodes the body with MagicByte.pack, and hands the result to
 * processorResponseData along with the shared messageBodyBuilder. A login response starts a
 * one-second watchdog that posts CheckDisConnectEvent when heartbeat replies stop. Outgoing work
 * goes through sendTask, or through a queue consumer keyed on connectionState, and ends as a hex
 * PushMsgEvent on EventBus.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg

import android.annotation.SuppressLint
import com.github.misterchangray.core.MagicByte
import com.drarotor.androidtcu.platform.common.event.CheckDisConnectEvent
import com.drarotor.androidtcu.platform.common.event.PushMsgEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.CardStartChargingResponse
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.CardStartChargingResponseUpdate
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.ChargeRecordConfirm
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.QueryHistoryOrderCountRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.RemoteChargerControlSetting
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.ServiceTypeApplyResponse
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.TerminalParamSettingRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.UploadUnreportedOrderRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.UserAuthPassedNotify
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.VinStartChargingResponse
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.VinStartChargingResponseV7F
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvLoginResponse
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvRemoteStartChargingRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvTimeSettingRequest
import com.drarotor.androidtcu.platform.xinlv.task.ConnectionState
import com.drarotor.androidtcu.platform.xinlv.task.XinlvNetworkTask
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.FrameProcessor
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RealTimeChargeDataResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.XinLvOperatingParamRequest
import com.drarotor.androidtcu.service.ServerInfo

import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.concurrent.fixedRateTimer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Kotlin object, so the connection state, task queue, heartbeat timer and builder are one shared
 * instance for the whole process.
 */
@SuppressLint("StaticFieldLeak")
object XInLvFrameProcessor : FrameProcessor() {

    /**
     * Shared builder that every decoded message receives in processorResponseData; both login
     * paths also build their login body with it.
     */
    val messageBodyBuilder = XinLvMessageBodyBuilder()

    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Writable backing state; processTask branches on its value, and the task and error paths
     * write LoggingIn or Error into it, while state exposes a read-only view.
     */
    val connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    val state: StateFlow<ConnectionState> = connectionState

    /**
     * Bounded to 100 waiting tasks; send suspends the caller while the channel is full.
     */
    private val taskQueue = Channel<XinlvNetworkTask>(100) // 有限缓冲区
    private val isProcessing = AtomicBoolean(false)
    /**
     * SupervisorJob lets one failing launched coroutine end without cancelling the others; all of
     * them run on the IO dispatcher.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * 服务器返回的接收命令处理
     */
    @SuppressLint("CheckResult")
    override fun processFrame(msg: ByteArray?) {
        try {
            if (null == msg) {
                logger.info("新绿新能源平台服务端过来的消息为空")
                return
            }

            //接受数据设置内容 设置缓冲区传入
            XnlvFrameBuffer.addData(msg);//解析粘包 未接受完成的数据

            // Returns only the frames that are complete; bytes of a partial frame stay in the
            // buffer and are joined with the next chunk.
            val parsedFrames = XnlvFrameBuffer.parseFrames();
            // 多条数据时过滤掉计费模型设置响应
            var parsedFramesWrapper: List<XinLvDataFrame> = parsedFrames;
            // Billing-model-setting responses are dropped only when one read yields two or more
            // frames; for example, three frames including one such response leave two to handle,
            // but a lone billing response still passes.
            if( parsedFrames.size > 1 ){
                parsedFramesWrapper = parsedFrames.filter { it.frameType != BusinessType.BILLING_MODEL_SETTING_RESPONSE }
            }

            // Each frame has its own try, so a decode error in one frame is logged and the
            // remaining frames are still handled.
            parsedFramesWrapper.forEach { frame ->
                try {
                // Hex of the whole incoming chunk, not just this frame, so every frame from one
                // chunk logs the same text.
                val formatUtils = DataFormatUtils.bytesToHexString(msg);
                // Heartbeat and time-setting replies are kept out of the log; a heartbeat reply
                // only refreshes lastHeartbeatTime for the watchdog.
                if (frame.frameType != BusinessType.HEARTBEAT_RESPONSE && frame.frameType != BusinessType.TIME_SETTING_RESPONSE) {
                    logger.info("新绿新能源平台服务端过来的消息回调==" + frame.frameType.businessName + "==" + formatUtils)
                } else if (frame.frameType == BusinessType.HEARTBEAT_RESPONSE) {
                    onHeartbeatReceived()
                }
                // Stays null for frame types with no mapping, so nothing is dispatched for them at
                // the end of this block.
                var magic : BaseMagic? = null;

                when (frame.frameType) {
                    BusinessType.LOGIN_RESPONSE -> {
                        magic = parserFrameBody(frame, XinLvLoginResponse::class.java)
                        // Each login response restarts the watchdog, which cancels any earlier
                        // timer and resets the heartbeat baseline to now.
                        startHeartbeatTimeoutCheck()
                    }
                    BusinessType.TIME_SETTING_RESPONSE -> magic = parserFrameBody(frame, XinLvTimeSettingRequest::class.java)
                    BusinessType.CHARGING_PILE_CONFIG_RESPONSE -> magic = parserFrameBody(frame, XinLvOperatingParamRequest::class.java)
                    BusinessType.REAL_TIME_DATA_RESPONSE -> magic = parserFrameBody(frame, RealTimeChargeDataResponse::class.java)
                    BusinessType.REMOTE_START_CHARGING_REQUEST -> magic = parserFrameBody(frame, XinLvRemoteStartChargingRequest::class.java)
                    BusinessType.REMOTE_START_DOUBLE_CHARGING_REQUEST -> magic = parserFrameBody(frame, UserAuthPassedNotify::class.java)
                    BusinessType.REMOTE_STOP_CHARGING_REQUEST -> magic = parserFrameBody(frame, RemoteChargerControlSetting::class.java)
                    BusinessType.TRANSACTION_RECORD_RESPONSE -> magic = parserFrameBody(frame, ChargeRecordConfirm::class.java)
                    //以下为被动设置指令可不管 服务器回复的确认消息
                    BusinessType.PROACTIVE_START_CHARGING_RESPONSE -> magic = parserFrameBody(frame, VinStartChargingResponse::class.java)
                    BusinessType.PROACTIVE_START_CHARGING_RESPONSE_UPDATE -> magic = parserFrameBody(frame, VinStartChargingResponseV7F::class.java)
                    BusinessType.CARD_START_CHARGING_RESPONSE -> magic = parserFrameBody(frame, CardStartChargingResponse::class.java)
                    BusinessType.CARD_START_CHARGING_RESPONSE_UPDATE -> magic = parserFrameBody(frame, CardStartChargingResponseUpdate::class.java)
                    BusinessType.CARD_START_SERVER_RESPONSE -> magic = parserFrameBody(frame, ServiceTypeApplyResponse::class.java)
                    BusinessType.UPLOAD_UNREPORTED_RECORD_REQUEST -> magic = parserFrameBody(frame, UploadUnreportedOrderRequest::class.java)
                    BusinessType.TERMINAL_PARAM_SETTING_REQUEST -> magic = parserFrameBody(frame, TerminalParamSettingRequest::class.java)
                    BusinessType.QUERY_HISTORY_ORDER_COUNT_REQUEST -> magic = parserFrameBody(frame, QueryHistoryOrderCountRequest::class.java)
                    else -> if (frame.frameType != BusinessType.HEARTBEAT_RESPONSE) logger.info("Unhandled or unknown frame type" + frame.frameType.businessName)
                }
                magic?.processorResponseData(messageBodyBuilder, frame);
                } catch (ex: Exception) {
                    logger.error("解析出现异常=" + ex.message)
                }
            }
        } catch (ex: Exception) {
            // An exception outside per-frame handling (buffering or frame parsing) is logged here.
            logger.error("解析出现异常=" + ex.message)
        }
    }

    /**
     * Written on the frame-processing thread and read on the timer thread, so it is marked
     * volatile to keep reads current.
     */
    @Volatile
    var lastHeartbeatTime: Long = 0L
    /**
     * Kept so the next startHeartbeatTimeoutCheck can cancel this timer before creating a new one.
     */
    var heartbeatTimer: java.util.Timer? = null
    /**
     * 60,000 ms without a heartbeat reply counts as a timeout.
     */
    private const val HEARTBEAT_TIMEOUT = 60 * 1000L

    fun onHeartbeatReceived() {
        lastHeartbeatTime = System.currentTimeMillis()
    }

    fun startHeartbeatTimeoutCheck() {
        // Cancelling first keeps a single checker thread running after repeated logins.
        heartbeatTimer?.cancel()
        // Without this reset, a stale time from an earlier session could trip the check on its
        // very first tick.
        lastHeartbeatTime = System.currentTimeMillis()
        // Runs every second after a one-second delay, on a non-daemon thread. While the condition
        // holds, it posts again on every tick; for example, with the last reply at t=0 it posts at
        // about t=61s, t=62s and so on, until a reply arrives or serverStatus turns false.
        heartbeatTimer = fixedRateTimer("heartbeat-check", daemon = false, initialDelay = 1000L, period = 1000L) {
            if (System.currentTimeMillis() - lastHeartbeatTime > HEARTBEAT_TIMEOUT && ServerInfo.serverStatus) {
                logger.error("===== 心跳超时(60s未收到101心跳回复)，主动断开重连 =====")
                // 通过 EventBus 通知通道层执行断连
                EventBus.getDefault().post(CheckDisConnectEvent(true))
            }
        }
    }

    /**
     * Fills a new instance of clazz from the frame's message body bytes.
     */
    override fun <T> parserFrameBody(frame: DataFrame, clazz: Class<T>): T {
        return MagicByte.pack(frame.messageBody, clazz);
    }

    // ==================== 消费者 ====================
    private fun startTaskProcessor() {
        // Takes tasks one at a time in queue order; the loop suspends while the queue is empty and
        // ends only when the channel is closed.
        scope.launch {
            for (task in taskQueue) {
                logger.info("新绿新能源平台服务==正在执行 Task" + task.frameType.businessName)
                processTask(task)
            }
        }
    }

    // ==================== 任务处理 ====================
    private suspend fun processTask(task: XinlvNetworkTask) {
        // Tasks run only when logged in; while logging in they wait, when connected they trigger a
        // login, and in any other state they go to the retry-or-drop path.
        when (connectionState.value) {
            is ConnectionState.LoggingIn -> handleLogin(task)
            is ConnectionState.LoggedIn -> executeTask(task)
            is ConnectionState.Connected -> handleUnauthenticatedTask(task)
            else -> queueTaskWithReconnect(task)
        }
    }

    private suspend fun handleUnauthenticatedTask(task: XinlvNetworkTask) {
        logger.info("新绿新能源平台服务==" + "handleUnauthenticatedTask Task" + task)
        if (task !is XinlvNetworkTask.Login) {
            // Moves to LoggingIn and queues a login at the tail, so later tasks wait in
            // handleLogin rather than each starting a login of their own.
            connectionState.value = ConnectionState.LoggingIn
            taskQueue.send(XinlvNetworkTask.Login(BusinessType.LOGIN_REQUEST, Int.MAX_VALUE))
        }
        // The original task is queued after the login; when it comes up again with the state at
        // LoggingIn, handleLogin delays it and puts it back.
        taskQueue.send(task)
    }

    // ==================== 具体任务执行 ====================
    private fun executeTask(task: XinlvNetworkTask) {
        // Only BusinessCommand tasks are sent; any other task type is just logged.
        when (task) {
            is XinlvNetworkTask.BusinessCommand -> sendCommand(task)
            else -> logger.error("新绿新能源平台服务==" + "未知任务" + task.frameType)
        }
    }

    // ==================== 登录处理 ====================
    private suspend fun handleLogin(task: XinlvNetworkTask) {
        when (task) {
                is XinlvNetworkTask.Login -> {
                    logger.info("新绿新能源平台服务==" + "正在登录")
                    try {
                        // Sending the login does not change connectionState here; a send failure
                        // sets Error and calls scheduleReconnect.
                        sendMessageToServer(BusinessType.LOGIN_REQUEST, messageBodyBuilder.login(16,2,4))
                    } catch (e: Exception) {
                        connectionState.value = ConnectionState.Error(e)
                        scheduleReconnect()
                    }
                }
            else -> {
                //避免太闹心跳和实时数据不重新打入重连队列
                if( task.frameType == BusinessType.HEARTBEAT_REQUEST || task.frameType == BusinessType.REAL_TIME_DATA_REQUEST){
                    // Heartbeat and real-time data tasks are dropped during login rather than put
                    // back, which keeps them from piling up.
                    return
                }
                // 保留重连后的原始任务
                delay(500)
                // After a 500 ms pause, the task goes back to the tail so it is checked again once
                // the state may have changed.
                logger.info("新绿新能源平台服务==重新入队原始任务 Task" + task.frameType.businessName)
                taskQueue.send(task)
            }
        }
    }

    // ==================== 队列恢复 ====================
    private fun resumePendingTasks() {
        // Drains whatever is queued now; receiveCatching gives null on a closed channel, so a
        // closed channel ends that pass without a task.
        scope.launch {
            while (taskQueue.isEmpty.not()) {
                taskQueue.receiveCatching().getOrNull()?.let { task ->
                    processTask(task)
                }
            }
        }
    }

    // ==================== 具体执行逻辑 ====================
    private fun sendCommand(task: XinlvNetworkTask.BusinessCommand) {
        try {
            // Any exception from sending moves the state to Error through handleNetworkError.
            sendMessageToServer(task.frameType, task.byteArray)
        } catch (e: Exception) {
            handleNetworkError(e)
        }
    }

    private fun handleNetworkError(e: Exception) {
        logger.error("新绿新能源平台服务==" + "指令发送出错")
        connectionState.value = ConnectionState.Error(e)
        scheduleReconnect()
    }

    // ==================== 连接管理 ====================
    private fun scheduleReconnect(delayMillis: Long = 5000) {
        logger.info("新绿新能源平台服务==" + "执行重连操作")
        // Logs, then launches a coroutine on scope that suspends for delayMillis (5000 ms by
        // default).
        scope.launch {
            delay(delayMillis)
        }
    }

    // ==================== 错误处理 ====================
    private suspend fun queueTaskWithReconnect(task: XinlvNetworkTask) {
        logger.error("新绿新能源平台服务==" + "服务器出错断开连接 Task" + task.frameType.businessName)
        val value = connectionState.value
        // The task goes back to the tail only when the state is neither Error nor Disconnected; in
        // those two states it is only logged and dropped.
        if (value !is ConnectionState.Error && value != ConnectionState.Disconnected) {
            taskQueue.send(task) //置于队尾重试
        }
    }

    // ==================== 外部调用接口 ====================
    fun sendTask(task: XinlvNetworkTask) {
        try {
            // Bypasses the queue and sends directly, gated on ServerInfo flags rather than on
            // connectionState.
            if( ServerInfo.serverStatus){
                // 登录
                if( task.frameType == BusinessType.LOGIN_REQUEST) {
                    // The login body is always rebuilt here; the task's own payload is not used.
                    sendMessageToServer(task.frameType,  messageBodyBuilder.login(16,2,4));
                }
                else if( ServerInfo.serverLoginStatus ){
                    // When logged in, only BusinessCommand tasks are sent; other task types pass
                    // through without a log line.
                    if( task is XinlvNetworkTask.BusinessCommand ){
                        sendCommand(task);
                    }
                }else{
                    logger.error("新绿新能源平台服务==" + "未登录 不执行 Task" + task.frameType.businessName)
                }
            }else{
                logger.error("新绿新能源平台服务==" + "服务器未连接 不执行 Task" + task.frameType.businessName)
            }
        }catch(ignore : Exception){
            logger.error("发送消息输错=" + ignore.message)
        }
    }

    private fun sendMessageToServer( frame: BusinessType, msg: ByteArray) {
        // Nothing is written to a socket here; the frame type and hex text go to whatever EventBus
        // subscriber handles PushMsgEvent.
        EventBus.getDefault().post(PushMsgEvent(frame, DataFormatUtils.bytesToHexString(msg)))
    }
}
