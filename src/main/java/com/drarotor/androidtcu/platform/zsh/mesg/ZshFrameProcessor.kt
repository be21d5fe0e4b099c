/*
 * Turns raw bytes from the ZSH platform server into typed messages and sends outgoing frames back
 * as events. Incoming chunks are appended to the shared YKC 2 frame buffer and split into complete
 * frames. Each frame body is unpacked into a message class chosen by its frame type, then handed
 * to processorResponseData together with the shared messageBodyBuilder. Outgoing data never
 * touches a socket here: it is posted on EventBus as a PushMsgEvent holding a hex string, either
 * straight from sendTask (gated by the ServerInfo flags) or through taskQueue, which
 * startTaskProcessor drains and processTask routes by connectionState. A login response starts a
 * one-second timer that posts CheckDisConnectEvent once no heartbeat response has arrived for
 * HEARTBEAT_TIMEOUT.
 */
package com.drarotor.androidtcu.platform.zsh.mesg

import com.github.misterchangray.core.MagicByte
import com.drarotor.androidtcu.platform.common.event.CheckDisConnectEvent
import com.drarotor.androidtcu.platform.common.event.PushMsgEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.FrameProcessor
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.FrameBuffer2
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2DataFrame
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ChargingPileConfigRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.OfflineCardCleanRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.OfflineCardQueryRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.OfflineCardSyncRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RealTimeChargeDataDischargeResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RealTimeChargeDataResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TransactionRecordConfirmation
import com.drarotor.androidtcu.platform.zsh.mesg.bean.BillingModelResponse
import com.drarotor.androidtcu.platform.zsh.mesg.bean.KeyUpdate
import com.drarotor.androidtcu.platform.zsh.mesg.bean.LoginAuthResponse
import com.drarotor.androidtcu.platform.zsh.mesg.bean.ParameterSetting
import com.drarotor.androidtcu.platform.zsh.mesg.bean.PowerModify
import com.drarotor.androidtcu.platform.zsh.mesg.bean.ProactiveChargeStartResponse
import com.drarotor.androidtcu.platform.zsh.mesg.bean.QRCode5ARequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.RemoteBCStartChargeRequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.RemoteBalanceUpdate
import com.drarotor.androidtcu.platform.zsh.mesg.bean.RemoteStartChargeRequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.RemoteStopChargeCommand
import com.drarotor.androidtcu.platform.zsh.mesg.bean.TimeSettingRequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.TransactionRecordRecall
import com.drarotor.androidtcu.platform.zsh.task.ConnectionState
import com.drarotor.androidtcu.platform.zsh.task.ZshNetworkTask
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object ZshFrameProcessor : FrameProcessor() {
    val messageBodyBuilder: ZshMessageBodyBuilder = ZshMessageBodyBuilder()
    /**
     * Every message here is logged under PlatformTypeTag.TAG.
     */
    private val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    // 核心组件
    val connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    /**
     * Read-only view of connectionState, so outside code can observe the state but not set it.
     */
    val state: StateFlow<ConnectionState> = connectionState
    /**
     * Holds at most 100 pending tasks; send suspends the caller while it is full.
     */
    private val taskQueue = Channel<ZshNetworkTask>(100)  // 缓冲队列
    private val isProcessing = AtomicBoolean(false)
    /**
     * Thanks to SupervisorJob, a failing coroutine launched here does not cancel the other
     * coroutines in this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)


    //心跳超时检测
    @Volatile
    private var lastHeartbeatTime: Long = 0L
    /**
     * Holds the single timer from startHeartbeatTimeoutCheck, so a new start can cancel the old
     * one.
     */
    private var heartbeatTimer: Timer? = null

    /**
     * In milliseconds; compared against the time since lastHeartbeatTime on each timer tick.
     */
    private const val HEARTBEAT_TIMEOUT = 60_000L  // 60秒未收到心跳回复则断开重连

    override fun processFrame(msg: ByteArray?) {
        try {
            if (msg == null) {
                logger.info("中石化平台服务端过来的消息为空")
                return
            }

            // The frame buffer is fed before parsing, so the bytes of one frame may arrive over
            // several calls.
            ZshFrameBuffer.addData(msg)
            var frames = ZshFrameBuffer.parseFrames()
            // When one chunk yields two or more frames, every BILLING_MODEL_SETTING_RESPONSE among
            // them is dropped; for example, three frames including one such response leave two to
            // handle. A lone frame of that type is still handled.
            if(frames.size >1) {
                logger.error("中石化平台服务端过来的消息有粘包==${DataFormatUtils.bytesToHexString(msg)}")
                frames = frames.filter { it.frameType != BusinessType.BILLING_MODEL_SETTING_RESPONSE }
            }
            // Each frame has its own try, so an exception in one frame is logged and the remaining
            // frames are still handled.
            for (dataFrame in frames) {
              try {
                // This is the hex of the whole received chunk, not of this frame alone, so with
                // several frames each log line repeats the same bytes.
                val data = DataFormatUtils.bytesToHexString(msg)
                // Heartbeat responses only refresh the timeout here and are not logged.
                // HEARTBEAT_RESPONSE has no branch in the when below, so it falls to the else
                // branch and prints the unhandled message.
                if(dataFrame.frameType == BusinessType.HEARTBEAT_RESPONSE){
                    //收到心跳回复，重置超时计时
                    onHeartbeatReceived()
                }else {
                    logger.info("中石化平台服务端过来的消息回调==${dataFrame.frameType.businessName}==${data}")
                }

                var magic: BaseMagic? = null

                when (dataFrame.frameType) {
                    BusinessType.LOGIN_RESPONSE -> {
                        magic = parserFrameBody(dataFrame, LoginAuthResponse::class.java)
                        // The timeout check restarts on every login response frame, whatever its
                        // content says.
                        startHeartbeatTimeoutCheck()
                    }
                    BusinessType.TIME_SETTING_RESPONSE ->
                        magic = parserFrameBody(
                            dataFrame,
                            TimeSettingRequest::class.java
                        )
                    BusinessType.BILLING_MODEL_SETTING_RESPONSE,
                    BusinessType.BILLING_MODEL_RESPONSE ->
                        magic = parserFrameBody(dataFrame, BillingModelResponse::class.java)
                    BusinessType.REAL_TIME_DATA_RESPONSE -> {
                        //没有充电桩设置为放电,则是充电模式
                        val allMatch =
                            ChargeDataManager.gunInfoList.all {
                                // all() returns true for an empty list, so with no guns the
                                // discharge class is chosen. Guns with discharge flags [true,
                                // false] give false, so RealTimeChargeDataResponse is used.
                                it.discharge
                            }
                        magic =
                            if (allMatch) {
                                parserFrameBody(
                                    dataFrame,
                                    RealTimeChargeDataDischargeResponse::class.java
                                )
                            } else {
                                parserFrameBody(dataFrame, RealTimeChargeDataResponse::class.java)
                            }
                    }

                    BusinessType.QRCode_64_REQUEST ->
                        magic = parserFrameBody(dataFrame, QRCode5ARequest::class.java)
                    BusinessType.KEY_UPDATE_REQUEST ->
                        magic = parserFrameBody(dataFrame, KeyUpdate::class.java)
                    BusinessType.TERMINAL_PARAM_SETTING_REQUEST ->
                        magic = parserFrameBody(dataFrame, ParameterSetting::class.java)
                    BusinessType.REMOTE_START_CHARGING_REQUEST ->
                        magic = parserFrameBody(dataFrame, RemoteStartChargeRequest::class.java)
                    BusinessType.REMOTE_BCSTART_CHARGING_REQUEST ->
                        magic =
                            parserFrameBody(dataFrame, RemoteBCStartChargeRequest::class.java)
                    BusinessType.REMOTE_STOP_CHARGING_REQUEST ->
                        magic =
                            parserFrameBody(dataFrame, RemoteStopChargeCommand::class.java)
                    BusinessType.UPLOAD_UNREPORTED_RECORD_REQUEST ->
                        magic =
                            parserFrameBody(dataFrame, TransactionRecordRecall::class.java)
                    BusinessType.REMOTE_ACCOUNT_BALANCE_REQUEST ->
                        magic =
                            parserFrameBody(dataFrame, RemoteBalanceUpdate::class.java)
                    BusinessType.TRANSACTION_RECORD_RESPONSE -> {
                        magic =
                            parserFrameBody(dataFrame, TransactionRecordConfirmation::class.java)
                    }

                    BusinessType.PROACTIVE_START_CHARGING_RESPONSE -> {
                        magic = parserFrameBody(dataFrame, ProactiveChargeStartResponse::class.java)
                    }

                    BusinessType.CHARGING_PILE_CONFIG_REQUEST ->    {
                        magic = parserFrameBody(dataFrame, ChargingPileConfigRequest::class.java)
                    }
                    BusinessType.POWER_ADJUST_REQUEST ->    {
                        magic = parserFrameBody(dataFrame, PowerModify::class.java)
                    }
                    //离线卡同步
                    BusinessType.OFFLINE_CARD_SYNC_REQUEST ->
                        magic = parserFrameBody(dataFrame, OfflineCardSyncRequest::class.java)
                    //离线卡清空
                    BusinessType.OFFLINE_CARD_CLEAN_REQUEST ->
                        magic = parserFrameBody(dataFrame, OfflineCardCleanRequest::class.java)
                    //离线卡查询
                    BusinessType.OFFLINE_CARD_QUERY_REQUEST ->
                        magic = parserFrameBody(dataFrame, OfflineCardQueryRequest::class.java)
                    else -> {
                        // magic stays null here, so the safe call below does nothing for this
                        // frame.
                        println("Unhandled or unknown frame type")
                    }
                }

                // The parsed message builds and sends any reply itself, using the shared body
                // builder and the original frame.
                magic?.processorResponseData(messageBodyBuilder, dataFrame)
              } catch (e: Exception) {
                logger.error("解析出现异常=" + e.message)
              }
            }
        } catch (e: Exception) {
            // An exception outside a single frame's handling ends this call; only its message is logged.
            logger.error("解析出现异常=" + e.message)
        }
    }


    /** 收到心跳回复时调用，刷新超时时间 */
    fun onHeartbeatReceived() {
        // lastHeartbeatTime is volatile, so the timer thread sees this write.
        lastHeartbeatTime = System.currentTimeMillis()
    }

    /**登录成功后启动心跳超时检测（每1秒检查一次） */
    fun startHeartbeatTimeoutCheck() {
        // Cancels the previous timer, so repeated login responses do not stack several checkers.
        heartbeatTimer?.cancel()
        // Resets the baseline first; otherwise the initial 0L (or a stale time) would trip the
        // timeout on the first tick.
        lastHeartbeatTime = System.currentTimeMillis()
        // Ticks every second after a one-second delay, on a non-daemon thread. The timer is not
        // cancelled on timeout, so while no heartbeat arrives and serverStatus stays true, it
        // posts a disconnect event every second. For example, with the last heartbeat at time t,
        // the first post happens on the first tick after t+60s.
        heartbeatTimer = kotlin.concurrent.timer("heartbeat-check", daemon = false, initialDelay = 1000, period = 1000) {
            if (System.currentTimeMillis() - lastHeartbeatTime > HEARTBEAT_TIMEOUT) {
                // No disconnect event is posted while the server is already marked as not
                // connected.
                if (ServerInfo.serverStatus) {
                    logger.error("===== 心跳超时(60s未收到101心跳回复)，主动断开重连 =====")
                    EventBus.getDefault().post(CheckDisConnectEvent(true))
                }
            }
        }
    }

    override fun <T> parserFrameBody(frame: DataFrame, clazz: Class<T>): T {
        // MagicByte unpacks only the message body, not the frame header, into an instance of
        // clazz.
        return MagicByte.pack(frame.messageBody, clazz)
    }

    //任务处理器
    fun startTaskProcessor(){
        // A single coroutine takes tasks one at a time in queue order; the loop ends only if the
        // channel is closed.
        scope.launch {
            // 处理队列中的任务
            for (task in taskQueue) {
                logger.info("中石化平台服务==正在执行 Task${task.frameType.businessName}")
                processTask(task)
            }
        }
    }

    /**
     * Routing by state: LoggingIn goes to handleLogin, LoggedIn sends, Connected starts a login
     * first, and any other state goes to queueTaskWithReconnect.
     */
    private suspend fun processTask(task: ZshNetworkTask) {
        when (connectionState.value) {
            is ConnectionState.LoggingIn -> handleLogin(task)
            is ConnectionState.LoggedIn -> executeTask(task)
            is ConnectionState.Connected -> {
                // 主动处理未认证的任务
                handleUnauthenticatedTask(task)
            }

            else -> { // 断开或错误状态
                queueTaskWithReconnect(task)
            }
        }
    }

    /**
     * For a non-login task, the state moves to LoggingIn and a Login task is queued ahead of the
     * original task, so the login runs first. A Login task is simply queued again.
     */
    private suspend fun handleUnauthenticatedTask(task: ZshNetworkTask) {
        logger.info("中石化平台服务==handleUnauthenticatedTask Task${task}")
        if (task !is ZshNetworkTask.Login) {
            connectionState.value = ConnectionState.LoggingIn
            taskQueue.send(ZshNetworkTask.Login(BusinessType.LOGIN_REQUEST, Int.MAX_VALUE))
        }
        taskQueue.send(task)
    }

    private fun executeTask(task: ZshNetworkTask) {
        when (task) {
            is ZshNetworkTask.BusinessCommand -> sendCommand(task)
            else -> logger.error("中石化平台服务==未知任务${task.frameType}")
        }
    }

    /**
     * While logging in, a Login task sends the login body. Every other task except heartbeat and
     * real-time data requests waits 500 ms and goes back to the queue, cycling until the state
     * leaves LoggingIn.
     */
    private suspend fun handleLogin(task: ZshNetworkTask) {
        when(task) {
            is ZshNetworkTask.Login -> {
                logger.info("中石化平台服务==正在登录")
                try {
                    sendMessageToServer(
                        BusinessType.LOGIN_REQUEST,
                        messageBodyBuilder.login(16, 2, 4)
                    )
                } catch (e: Exception) {
                    // Once the state is Error, processTask sends later tasks to
                    // queueTaskWithReconnect, which discards them.
                    connectionState.value = ConnectionState.Error(e)
                    scheduleReconnect()
                }
            }
            else -> {
                //避免循环发送
                if(task.frameType == BusinessType.HEARTBEAT_REQUEST||
                    task.frameType ==  BusinessType.REAL_TIME_DATA_REQUEST
                    ){
                    // These two request types are dropped rather than requeued while logging in.
                    return
                }
                kotlinx.coroutines.delay(500)
                logger.info("中石化平台服务==重新入队原始任务 Task${task.frameType.businessName}")
                //其他任务延迟后重新入队
                taskQueue.send(task)
            }
        }
    }

    private fun resumePendingTasks() {
        scope.launch {
            // Drains only what is queued right now. receiveCatching gives null on a closed
            // channel, so the let block is skipped then.
            while (!taskQueue.isEmpty) {
                taskQueue.receiveCatching().getOrNull()?.let { task ->
                    processTask(task)
                }
            }
        }
    }

    private fun sendCommand(task: ZshNetworkTask.BusinessCommand) {
        try {

            // The task's prebuilt bytes are posted unchanged; any exception marks the connection
            // as Error.
            sendMessageToServer(task.frameType, task.byteArray)
        } catch (e: Exception) {
            handleNetworkError(e)
        }
    }

    private fun handleNetworkError(e: Exception) {
        logger.error("中石化平台服务==指令发送出错")
        connectionState.value = ConnectionState.Error(e)
        scheduleReconnect()
    }

    private fun scheduleReconnect(delay: Long = 5000) {
        logger.info("中石化平台服务==执行重连操作")
        scope.launch {
            kotlinx.coroutines.delay(delay)
        }
    }

    private suspend fun queueTaskWithReconnect(task: ZshNetworkTask) {
        logger.error("中石化平台服务==服务器出错断开连接 Task${task.frameType.businessName}")
        // Disconnected and Error tasks are discarded; a task in any other state not covered by
        // processTask goes back to the queue.
        val value = connectionState.value
        when {
            value is ConnectionState.Error || value == ConnectionState.Disconnected -> {
                // 出错或断开时丢弃任务
            }
            else -> {
                taskQueue.send(task)
            }
        }
    }

    //直接发送，不经过任务队列
    fun sendTask(task: ZshNetworkTask) {
        // The checks run in a fixed order: server connected, then login request, then logged in. A
        // login request is sent before the login flag is checked.
        try {
            val serverInfo = ServerInfo
            if(!serverInfo.serverStatus){
                logger.error("中石化平台服务==服务器未连接 不执行 Task${task.frameType.businessName}")
                return
            }
            if(task.frameType==BusinessType.LOGIN_REQUEST){
                // A fresh login body is built here; the payload carried by the login task is not
                // used.
                sendMessageToServer(BusinessType.LOGIN_REQUEST,
                    messageBodyBuilder.login(16, 2, 4))
                return
            }
            if(!serverInfo.serverLoginStatus){
                logger.error("中石化平台服务==未登录 不执行 Task${task.frameType.businessName}")
                return
            }
            // Only BusinessCommand tasks are sent; any other task type passes these checks and is
            // silently ignored.
            if (task is ZshNetworkTask.BusinessCommand) sendCommand(task)

        } catch (e: Exception) {
            logger.error("发送消息输错=" + e.message)
        }
    }

    private fun sendMessageToServer(frame: BusinessType, msg: ByteArray) {
        // Sending means posting the frame type and the hex text of the body on the default
        // EventBus; an exception thrown during post reaches the caller's catch block.
        EventBus.getDefault()
            .post(PushMsgEvent(frame,DataFormatUtils.bytesToHexString(msg)))
    }
}

/**
 * ZSH frames have the YKC 2 layout (0x68, two-byte length, sequence, time label, encryption flag,
 * type, body, CRC16): its login body alone (the 152- and 140-byte key fields) is longer than a
 * one-byte length can give. Ykc2DataFrameManage maps the type through the strategy of the current
 * platform, so the ZSH receive buffer is the YKC 2 one. Only one platform is active at a time.
 */
object ZshFrameBuffer {
    /**
     * Both functions delegate to the FrameBuffer2 singleton, so whatever it keeps between calls is
     * shared with the YKC 2 path.
     */
    fun addData(data: ByteArray) = FrameBuffer2.addData(data)

    fun parseFrames(): List<Ykc2DataFrame> = FrameBuffer2.parseFrames()
}
