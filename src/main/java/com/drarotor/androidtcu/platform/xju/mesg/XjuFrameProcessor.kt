/*
 * Decodes frames arriving from the server into typed bodies and sends outgoing commands by posting
 * them as events. processFrame adds raw bytes to XjuFrameBuffer, takes out the complete frames,
 * picks a bean class for each frame type, unpacks the body with parserFrameBody and passes it to
 * the bean's processorResponseData along with the shared messageBodyBuilder. A login response
 * starts a once-a-second timer that checks lastHeartbeatTime, which each heartbeat response
 * refreshes. Outgoing tasks either go through a 100-slot channel whose consumer routes them by
 * connectionState, or go straight through sendTask, which checks the ServerInfo flags. Every send
 * path ends in sendMessageToServer.
 */
package com.drarotor.androidtcu.platform.xju.mesg

import com.github.misterchangray.core.MagicByte
import com.drarotor.androidtcu.platform.common.event.CheckDisConnectEvent
import com.drarotor.androidtcu.platform.common.event.PushMsgEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.xju.mesg.bean.CardAuthResponse
import com.drarotor.androidtcu.platform.xju.mesg.bean.ChargeRecordResponse
import com.drarotor.androidtcu.platform.xju.mesg.bean.LockControlRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.PeakValleyDisPriceRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.PeakValleyPriceRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.PowerDistributionCommand
import com.drarotor.androidtcu.platform.xju.mesg.bean.RealTimeDataResponse
import com.drarotor.androidtcu.platform.xju.mesg.bean.ServerSaveParamRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.SetWorkParamRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.SignInResponse
import com.drarotor.androidtcu.platform.xju.mesg.bean.StartChargeCommand
import com.drarotor.androidtcu.platform.xju.mesg.bean.StopChargeCommand
import com.drarotor.androidtcu.platform.xju.mesg.bean.TerminalControlRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.UpgradeRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.VinAuthResponse
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.ConnectionState
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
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
 * Singleton, so the timer, heartbeat timestamp, connection state and task queue are shared by
 * every caller in the process.
 */
object XjuFrameProcessor : FrameProcessor() {
    val messageBodyBuilder = XjuMessageBodyBuilder()
    /**
     * A new timer replaces this one on each login response, and the old one is cancelled first, so
     * only one checker runs at a time.
     */
    private var heartbeatTimer: Timer? = null
    /**
     * Written on the frame-processing thread and read on the timer thread, so it is volatile to
     * keep the timer from seeing a stale value.
     */
    @Volatile
    private var lastHeartbeatTime = 0L
    /**
     * 60 000 ms. The timer compares the elapsed time against this with a strict greater-than.
     */
    private const val HEARTBEAT_TIMEOUT = 60 * 1000L // 60秒无响应断开
    private val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Public and mutable. state is a read-only view of this same flow, not a copy.
     */
    val connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    // 对外暴露的状态
    val state: StateFlow<ConnectionState> = connectionState
    // 任务队列（带缓冲）
    private val taskQueue = Channel<NetworkTask>(100)
    private val isProcessing = AtomicBoolean(false)
    /**
     * SupervisorJob keeps one failed coroutine (queue consumer, drain or delay) from cancelling
     * the others, and the IO dispatcher allows the blocking channel and EventBus work.
     */
    val scope  = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // 帧解析
    override fun processFrame(msg: ByteArray?) {
        // Outer guard for failures in buffering or splitting. Per-frame failures are caught
        // separately inside the loop.
        try {
            // A null read is logged and ignored, and the buffer is left untouched.
            if (msg==null){
                logger.info("小桔4.0平台服务端过来的消息为空")
                return
            }
            // The buffer keeps partial data across calls, so a frame split over two reads is
            // parsed once its remainder arrives.
            XjuFrameBuffer.addData(msg)//添加到缓存
            //解析帧
            val splitFrame=XjuFrameBuffer.parseFrames()
            // Several frames in one read means packets were stuck together. The whole raw read is
            // logged in hex and each frame is still handled.
            if (splitFrame.size>1){
                logger.error("小桔4.0平台服务端过来的消息有粘包=="+DataFormatUtils.bytesToHexString(msg))
            }
            for (oneFrame in splitFrame) {
                try {
                //一个一个处理
                val readHexString = DataFormatUtils.bytesToHexString(msg)
                // Heartbeat responses are not logged, to keep the log quiet. Instead they refresh
                // the timestamp that the timeout checker reads.
                if(oneFrame.frameType!=BusinessType.HEARTBEAT_RESPONSE){
                    logger.info("小桔4.0平台服务端过来的消息回调==${oneFrame.frameType.businessName}==$readHexString")
                }else{
                    onHeartbeatReceived()
                }
                // Stays null for frame types with no branch, so the call at the end of the loop
                // does nothing for them.
                var kDataFrame: BaseMagic? = null
                when (oneFrame.frameType) {
                    // Besides decoding, a login response (re)starts the heartbeat timeout check.
                    // Heartbeats received before the first login response only update the
                    // timestamp.
                    BusinessType.LOGIN_RESPONSE -> {
                        kDataFrame = parserFrameBody(oneFrame, SignInResponse::class.java)
                        // 启动心跳检测
                        startHeartbeatTimeoutCheck()
                    }
                    BusinessType.CHARGING_PILE_CONFIG_REQUEST -> {
                        kDataFrame = parserFrameBody(
                            oneFrame,
                            SetWorkParamRequest::class.java
                        )
                    }
                    BusinessType.BILLING_MODEL_RESPONSE -> {
                        kDataFrame = parserFrameBody(
                            oneFrame,
                            PeakValleyPriceRequest::class.java
                        )
                    }
                    BusinessType.DIS_BILLING_MODEL_RESPONSE -> {
                        kDataFrame = parserFrameBody(
                            oneFrame,
                            PeakValleyDisPriceRequest::class.java
                        )
                    }
                    BusinessType.REAL_TIME_DATA_RESPONSE -> {
                        kDataFrame = parserFrameBody(
                            oneFrame,
                            RealTimeDataResponse::class.java
                        )
                    }
                    BusinessType.REMOTE_START_CHARGING_REQUEST -> {
                        kDataFrame = parserFrameBody(
                            oneFrame,
                            StartChargeCommand::class.java
                        )
                    }
                    BusinessType.REMOTE_STOP_CHARGING_REQUEST -> {
                        kDataFrame = parserFrameBody(
                            oneFrame,
                            StopChargeCommand::class.java
                        )
                    }
                    BusinessType.TRANSACTION_RECORD_RESPONSE -> {
                        kDataFrame = parserFrameBody(
                            oneFrame,
                            ChargeRecordResponse::class.java
                        )
                    }
                    BusinessType.PROACTIVE_START_CHARGING_RESPONSE ->{
                        kDataFrame=parserFrameBody(
                            oneFrame,
                            VinAuthResponse::class.java
                        )
                    }
                    BusinessType.CARD_START_CHARGING_RESPONSE ->{
                        kDataFrame=parserFrameBody(
                            oneFrame,
                            CardAuthResponse::class.java
                        )
                    }
                    BusinessType.POWER_ADJUST_REQUEST->{
                        kDataFrame=parserFrameBody(
                            oneFrame,
                            PowerDistributionCommand::class.java
                        )
                    }
                    BusinessType.DEV_UPDATE_REQUEST->{
                        kDataFrame=parserFrameBody(
                            oneFrame,
                            UpgradeRequest::class.java
                        )
                    }
                    BusinessType.TERMINAL_CONTROL_REQUEST->{
                        kDataFrame=parserFrameBody(
                            oneFrame,
                            TerminalControlRequest::class.java
                        )
                    }
                    BusinessType.SERVER_GENERAL_CONFIG_REQUEST->{
                        kDataFrame=parserFrameBody(
                            oneFrame,
                            ServerSaveParamRequest::class.java
                        )
                    }
                    BusinessType.CRTLOCK_SRV_REQUEST->{
                       kDataFrame=parserFrameBody(
                            oneFrame,
                            LockControlRequest::class.java
                        )
                    }
                    else -> {
                        // Unmatched types, heartbeat responses included, produce no body and no
                        // further handling.
                        println("Unhandled or unknown frame type")
                    }
                }
                // The decoded bean gets the shared builder and the original frame. What it replies
                // or does next is defined by each bean class.
                kDataFrame?.processorResponseData(messageBodyBuilder, oneFrame)
                } catch (e: Exception) {
                    logger.error("解析出现异常="+e.message)
                }
            }
        }
        catch (e:Exception){
            logger.error("解析出现异常="+e.message)
        }

    }

    /**
     * Called for each heartbeat response frame. The only effect is moving the timeout deadline
     * forward.
     */
    fun onHeartbeatReceived() {
        lastHeartbeatTime = System.currentTimeMillis()
    }

    /**
     * Example: login response at t=0 with no heartbeats afterwards. Each tick computes now minus
     * 0, and the first tick past 60 000 ms (about t=61 s) posts the event. The timer is not
     * cancelled, so it posts again every second until a heartbeat arrives or a new login replaces
     * the timer.
     */
    fun startHeartbeatTimeoutCheck() {
        // 取消旧定时器
        heartbeatTimer?.cancel()
        // 每秒检查一次是否超时
        lastHeartbeatTime = System.currentTimeMillis()
        // isDaemon is false, so this timer thread can keep the JVM alive until it is cancelled.
        heartbeatTimer = fixedRateTimer("heartbeat-check", false,
            initialDelay = 1 * 1000L, period = 1000L){
            if (System.currentTimeMillis() - lastHeartbeatTime > HEARTBEAT_TIMEOUT) {
                // The event is only posted while ServerInfo reports the link as up, so a
                // connection that is already down is not flagged again.
                if (ServerInfo.serverStatus){
                    logger.error("===== 心跳超时(60s未收到101心跳回复)，主动断开重连 =====")
                    EventBus.getDefault().post(CheckDisConnectEvent(isConnect = true))
                }
            }
        }
    }


    // 消息体的二进制
    override fun <T> parserFrameBody(frame: DataFrame, clazz: Class<T>): T {
        // MagicByte.pack maps the message body bytes onto the fields of clazz. Malformed bodies
        // throw into processFrame's per-frame catch.
        return MagicByte.pack(frame.messageBody, clazz)
    }


    // 启动任务处理器
    fun startTaskProcessor() {
        // The for loop suspends until a task arrives and ends only if the channel is closed. Each
        // call launches one more consumer.
        scope.launch {
            for (task in taskQueue) {
                logger.info("小桔4.0平台服务==正在执行 Task${task.frameType.businessName}")
                processTask(task)
            }
        }
    }

    // 任务处理逻辑
    suspend fun processTask(task: NetworkTask) {
        // LoggedIn sends, LoggingIn waits for login, Connected triggers a login, and every other
        // state goes to the reconnect path.
        when (connectionState.value) {
            is ConnectionState.LoggedIn -> executeTask(task)
            is ConnectionState.LoggingIn-> handleLogin(task)
            is ConnectionState.Connected -> handleUnauthenticatedTask(task)
            else -> queueTaskWithReconnect(task)
        }
    }

    /**
     * In Connected state, a non-login task switches the state to LoggingIn and queues a login task
     * before requeuing itself, so the login is dequeued first. A login task arriving here is
     * simply requeued.
     */
    suspend fun  handleUnauthenticatedTask(task: NetworkTask) {
        logger.info("小桔4.0平台服务==handleUnauthenticatedTask Task$task")
        if(task !is NetworkTask.Login){
            connectionState.value = ConnectionState.LoggingIn
            // 队列中插入登录
            val loginTask = NetworkTask.Login(BusinessType.LOGIN_REQUEST,Int.MAX_VALUE);
            taskQueue.send(loginTask) // 优先处理登录
        }
        // 重新入队原始任务
        taskQueue.send(task)
    }

    /**
     * Only BusinessCommand tasks carry a payload to send. Other task kinds are logged and dropped.
     */
    fun executeTask(task: NetworkTask) {
        when (task) {
            is NetworkTask.BusinessCommand -> sendCommand(task)
            else -> logger.error("小桔4.0平台服务==未知任务"+task.frameType)
        }
    }

    /**
     * While logging in, a Login task sends the login request. Heartbeat and real-time data
     * requests are dropped, since they are periodic. Any other task waits 500 ms and is requeued,
     * cycling until the state changes.
     */
    suspend fun  handleLogin(task: NetworkTask) {
        if(task is NetworkTask.Login){
            logger.info("小桔4.0平台服务==正在登录")
            try {
                sendMessageToServer(
                    BusinessType.LOGIN_REQUEST,
                    messageBodyBuilder.login(16,2,4)
                )
            } catch (e: Exception) {
                // A failed login send moves the state to Error, so later tasks take the reconnect
                // path in processTask.
                connectionState.value = ConnectionState.Error(e)
                scheduleReconnect()
            }
        }else if(task.frameType==BusinessType.HEARTBEAT_REQUEST
            ||task.frameType==BusinessType.REAL_TIME_DATA_REQUEST){
            return
        }else{
            delay(500)
            logger.info("小桔4.0平台服务==重新入队原始任务 Task" + task.frameType.businessName)
            taskQueue.send(task)
        }
    }
    /**
     * Drains only what is queued right now and stops once the channel looks empty. It can run
     * alongside the startTaskProcessor consumer, and the two compete for tasks.
     */
    fun resumePendingTasks() {
        scope.launch {
            while (!taskQueue.isEmpty) {
                val task = taskQueue.receiveCatching().getOrNull() ?: continue
                processTask(task)
            }
        }
    }
    /**
     * Send failures are not thrown to the caller. They switch the state to Error instead.
     */
    fun sendCommand(task: NetworkTask.BusinessCommand) {
        try {
            sendMessageToServer(task.frameType, task.byteArray)
        }
        catch (e: Exception) {
            handleNetworkError(e)
        }
    }

    /**
     * Shared by the command path. After this, processTask sends new tasks to
     * queueTaskWithReconnect.
     */
    fun  handleNetworkError(e: Exception) {
        logger.error("小桔4.0平台服务==指令发送出错")
        connectionState.value = ConnectionState.Error(e)
        scheduleReconnect()
    }

    fun scheduleReconnect(delay: Long= 5000L) {
        logger.info("小桔4.0平台服务==执行重连操作")
        scope.launch {
            delay(delay)
        }
    }

    /**
     * In Error or Disconnected state the task is logged and discarded. In any other unmatched
     * state it is requeued.
     */
    private suspend fun  queueTaskWithReconnect(task: NetworkTask) {
        logger.error("小桔4.0平台服务==服务器出错断开连接 Task" + task.frameType.businessName)
        if (connectionState.value !is ConnectionState.Error && connectionState.value != ConnectionState.Disconnected) {
            taskQueue.send(task) // 重新入队
        }
    }

    /**
     * Sends without the queue and without connectionState. The checks run in order: link up, then
     * login request (always sent), then login status. For example, a BusinessCommand sent while
     * the link is up but not logged in is only logged. Non-command tasks are ignored silently even
     * when logged in.
     */
    fun sendTask(task: NetworkTask) {
        try {
            if (ServerInfo.serverStatus){
                if(task.frameType==BusinessType.LOGIN_REQUEST){
                    sendMessageToServer(BusinessType.LOGIN_REQUEST,
                        messageBodyBuilder.login(16,2,4))
                }else if(ServerInfo.serverLoginStatus){
                    if (task is NetworkTask.BusinessCommand) {
                        sendCommand(task)
                    }
                }else{
                    logger.error("小桔4.0平台服务==未登录 不执行 Task" + task.frameType.businessName)
                }
            }else{
                logger.error("小桔4.0平台服务==服务器未连接 不执行 Task" + task.frameType.businessName)
            }
        } catch (e:Exception ) {
            // Any send failure is logged and swallowed, so the caller does not see it.
            logger.error("发送消息输错="+e.message)
        }

    }

    //主动发送消息给服务器
    fun sendMessageToServer(frame: BusinessType, msg: ByteArray) {
        // The body travels as a hex string inside PushMsgEvent. Delivering it to the server is
        // left to whatever subscribes to that event.
        var msgHex=DataFormatUtils.bytesToHexString(msg)
        var pushMsgEvent=PushMsgEvent(frame,msgHex)
        EventBus.getDefault().post(pushMsgEvent)
    }

}
