/*
 * Reassembles incoming platform bytes into frames through FrameBuffer2, decodes each frame body
 * into a bean chosen by its frame type, and lets that bean handle itself through
 * processorResponseData. Nothing here writes to a socket: outgoing bodies are posted on EventBus
 * as PushMsgEvent hex strings for a subscriber to send. A login response starts a one-second timer
 * that compares the clock with the last heartbeat-response time and posts CheckDisConnectEvent
 * once 60 s pass with none while ServerInfo.serverStatus is true. Outbound work either goes
 * straight through sendTask, gated by the ServerInfo connection and login flags, or through a
 * channel path keyed on connectionState that queues a login ahead of business tasks and requeues
 * tasks while logging in.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.ykc2

import com.github.misterchangray.core.MagicByte
import com.drarotor.androidtcu.platform.common.event.CheckDisConnectEvent
import com.drarotor.androidtcu.platform.common.event.PushMsgEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.FrameProcessor
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelResponseEx
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ChargingPileConfigRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.OfflineCardCleanRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.OfflineCardQueryRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.OfflineCardSyncRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCode64Request
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCodeF0Request
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RealTimeChargeDataResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteAccountBalanceUpdate
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TransactionRecordConfirmation
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.BillingModelResponse2
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.BillingModelValideResponse2
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.DefaultMaxPowerRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.DeviceFaultAck
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.DeviceFaultResetAck
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.LoginResponse2
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.PowerLimitUpdateRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.ProactiveChargingStartResponse2
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.QRCode5BRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteParallelChargeStartRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteRebootRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteStartChargingRequest2
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteStopChargingCommand2
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteransactionRecordRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RsaKeyUpdateRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.TimeSettingRequest2
import com.drarotor.androidtcu.platform.ykc.task.ConnectionState
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.service.ServerInfo

import java.util.Timer

import kotlin.concurrent.fixedRateTimer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A singleton, so the timer, queue, state flow and scope below are shared by every caller in the
 * process.
 */
object Ykc2FrameProcessor: FrameProcessor() {

    /**
     * Builds the login payloads in handleLogin and sendTask; incoming frames are handed
     * YkcFrameProcessor's builder instead (see the processorResponseData call).
     */
    val messageBodyBuilder = MessageBodyBuilder2()

    val logger: Logger = LoggerFactory.getLogger("platform5")
    // 记录最后一次收到心跳回复的时间戳
    @Volatile
    private var lastHeartbeatTime = 0L
    /**
     * Kept so that a repeated login response can cancel the running check before starting a new
     * one; it stays null until the first login response.
     */
    private var heartbeatTimer: Timer? = null

    // 心跳超时阈值：60s
    private val HEARTBEAT_TIMEOUT = 60 * 1000L

    /**
     * Steers processTask. It starts Disconnected, and in that state a task goes to
     * queueTaskWithReconnect, which drops it; only handleUnauthenticatedTask, handleLogin and
     * handleNetworkError change it here.
     */
    val connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)

    /**
     * Read-only view, so observers can follow the state but cannot set it.
     */
    val state: StateFlow<ConnectionState> = connectionState
    /**
     * With 100 tasks buffered, send suspends, so the requeueing methods can wait here. A Channel
     * is FIFO, so a task's priority value does not reorder it.
     */
    private val taskQueue = Channel<NetworkTask>(100) // 任务队列
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others launched on this
     * scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun processFrame(msg: ByteArray?) {
        // The outer try covers buffering and parsing; each frame has its own try, so an exception
        // in one frame does not skip the frames after it in the same call.
        try {
            // Returning before addData leaves any partial frame already buffered in place for the
            // next chunk.
            if(msg == null){
                logger.info("云快充2平台服务端过来的消息为空")
                return
            }
            // Appending first lets a frame split across two reads complete, since parseFrames
            // works on the accumulated buffer rather than on msg alone.
            FrameBuffer2.addData(msg)

            var frames = FrameBuffer2.parseFrames()
            // With several frames in one chunk, billing-model-setting responses are removed. For
            // example, [heartbeat response, billing setting response, real-time data] becomes
            // [heartbeat response, real-time data]. A billing setting response that arrives as the
            // only frame is still processed.
            if (frames.size > 1){
                logger.error("云快充2平台服务端过来的消息有粘包=="+DataFormatUtils.bytesToHexString(msg))
                // 粘包时丢弃计费模型设置应答帧
                val filteredList = frames.mapNotNull {
                    if (it.frameType != BusinessType.BILLING_MODEL_SETTING_RESPONSE) {
                        it
                    } else {
                        null
                    }
                }
                // 使用过滤后的列表
                frames = filteredList
            }
            frames.forEach { frame ->
              try {
                val findFrameType = frame.frameType

                // This is the hex of the whole incoming chunk, not of this frame, so every frame
                // from one chunk logs the same string.
                val str = DataFormatUtils.bytesToHexString(msg)
                // Heartbeat responses skip the log and only refresh the timestamp that the timeout
                // timer reads.
                if (findFrameType != BusinessType.HEARTBEAT_RESPONSE){
                    logger.info("云快充2平台服务端过来的消息回调=="+frame.frameType.businessName + "=="+str)
                }else{
                    onHeartbeatReceived()
                }
                // Stays null for types without a branch, so the safe call after the when does
                // nothing for them.
                var frameBody: BaseMagic? = null

                when (findFrameType) {
                    BusinessType.LOGIN_RESPONSE -> {
                        // Every login response restarts the 60 s window from now, which resets the
                        // clock after a reconnect.
                        frameBody = parserFrameBody(frame, LoginResponse2::class.java)
                        // 连接建立后启动超时检查
                        startHeartbeatTimeoutCheck()
                    }

                    BusinessType.TIME_SETTING_RESPONSE -> {
                        frameBody = parserFrameBody(frame, TimeSettingRequest2::class.java)
                        }

                    BusinessType.BILLING_MODEL_VALIDATE_RESPONSE -> {
                        frameBody = parserFrameBody(frame, BillingModelValideResponse2::class.java)
                    }

                    BusinessType.BILLING_MODEL_SETTING_RESPONSE,
                        BusinessType.BILLING_MODEL_RESPONSE -> {
                        val magicByte = frame.messageBody
                        // Index 9 of the body goes through multiplyNthByteBy8 before parsing, and
                        // the return value is discarded. The 85 and 0B variants below parse
                        // without this step.
                        DataFormatUtils.multiplyNthByteBy8(magicByte, 9)
                        frameBody = parserFrameBody(frame, BillingModelResponse2::class.java)
                    }

                    BusinessType.BILLING_MODEL_SETTING_RESPONSE85,
                        BusinessType.BILLING_MODEL_RESPONSE0B -> {
                        frameBody = parserFrameBody(frame, BillingModelResponseEx::class.java)
                    }

                    BusinessType.REAL_TIME_DATA_RESPONSE -> {
                        frameBody = parserFrameBody(frame, RealTimeChargeDataResponse::class.java)
                    }

                    BusinessType.QRCode_64_REQUEST -> {
                        frameBody = parserFrameBody(frame, QRCode64Request::class.java)
                    }

                    BusinessType.QRCode_5B_REQUEST -> {
                        frameBody = parserFrameBody(frame, QRCode5BRequest::class.java)
                    }

                    BusinessType.QRCode_F0_REQUEST -> {
                        frameBody = parserFrameBody(frame, QRCodeF0Request::class.java)
                    }

                    BusinessType.REMOTE_START_CHARGING_REQUEST -> {
                        frameBody = parserFrameBody(frame, RemoteStartChargingRequest2::class.java)
                    }

                    BusinessType.REMOTE_STOP_CHARGING_REQUEST -> {
                        frameBody = parserFrameBody(frame, RemoteStopChargingCommand2::class.java)
                    }

                    BusinessType.REMOTE_ACCOUNT_BALANCE_REQUEST -> {
                        frameBody = parserFrameBody(frame, RemoteAccountBalanceUpdate::class.java)
                    }

                    BusinessType.TRANSACTION_RECORD_RESPONSE -> {
                        frameBody = parserFrameBody(frame, TransactionRecordConfirmation::class.java)
                    }

                    BusinessType.PROACTIVE_START_CHARGING_RESPONSE -> {
                        frameBody = parserFrameBody(frame, ProactiveChargingStartResponse2::class.java)
                    }

                    BusinessType.CHARGING_PILE_CONFIG_REQUEST -> {
                        frameBody = parserFrameBody(frame, ChargingPileConfigRequest::class.java)
                    }

                    BusinessType.OFFLINE_CARD_SYNC_REQUEST -> {
                        frameBody = parserFrameBody(frame, OfflineCardSyncRequest::class.java)
                    }

                    BusinessType.OFFLINE_CARD_CLEAN_REQUEST -> {
                        frameBody = parserFrameBody(frame, OfflineCardCleanRequest::class.java)
                    }

                    BusinessType.OFFLINE_CARD_QUERY_REQUEST -> {
                        frameBody = parserFrameBody(frame, OfflineCardQueryRequest::class.java)
                    }
                    BusinessType.PUBLIC_KEY_POST -> {
                        frameBody = parserFrameBody(frame, RsaKeyUpdateRequest::class.java)
                    }
                    BusinessType.REMOTE_START_PARALLEL_POST -> {
                        frameBody = parserFrameBody(frame, RemoteParallelChargeStartRequest::class.java)
                    }


                    BusinessType.POWER_ADJUST_REQUEST -> {
                        frameBody = parserFrameBody(frame, PowerLimitUpdateRequest::class.java)
                    }
                    BusinessType.MAX_POWER_ADJUST_REQUEST -> {
                        frameBody = parserFrameBody(frame, DefaultMaxPowerRequest::class.java)
                    }
                    BusinessType.REMOTE_TRANSACTION_RECORD_REQUEST -> {
                        frameBody = parserFrameBody(frame, RemoteransactionRecordRequest::class.java)
                    }
                    BusinessType.REMOTE_RESTART_REQUEST -> {
                        frameBody = parserFrameBody(frame, RemoteRebootRequest::class.java)
                    }
                    BusinessType.TOTAL_FAULT_EVT_RESPONSE -> {
                        frameBody = parserFrameBody(frame, DeviceFaultAck::class.java)
                    }
                    BusinessType.TOTAL_FAULT_RESET_EVT_RESPONSE -> {
                        frameBody = parserFrameBody(frame, DeviceFaultResetAck::class.java)
                    }
                    else -> {
                        // Unmatched types go to stdout rather than the logger and produce no bean.
                        println("Unhandled or unknown frame type")
                    }
                }
                // The decoded bean does its own follow-up, given the raw frame and
                // YkcFrameProcessor's builder.
                frameBody?.processorResponseData(YkcFrameProcessor.messageBodyBuilder, frame)
              }catch (e:Exception){
                  // Catching per frame keeps a bad frame from stopping the frames after it in the
                  // same chunk.
                  logger.error("解析出现异常="+e.message)
              }
            }
        }catch (e:Exception){
            logger.error("解析出现异常="+e.message)
        }
    }

    /**
     * Only records the time. Nothing is checked unless startHeartbeatTimeoutCheck has run after a
     * login response.
     */
    fun onHeartbeatReceived() {
        lastHeartbeatTime = System.currentTimeMillis()
    }

    /**
     * 启动心跳超时检查定时器
     */
    private fun startHeartbeatTimeoutCheck() {
        // Cancelling first stops a second login response from leaving two timers posting
        // disconnect events.
        heartbeatTimer?.cancel()
        // Without this reset, the initial 0 would make the first tick exceed 60 s at once and post
        // a disconnect.
        lastHeartbeatTime = System.currentTimeMillis() // 初始化起始时间

        heartbeatTimer = fixedRateTimer("heartbeat-check", initialDelay = 1000, period = 1000) {
            val currentTime = System.currentTimeMillis()
            // The comparison is strict. With the last heartbeat at 10 000 ms, a tick at 70 000
            // gives 60 000 and posts nothing, while a tick at 70 001 posts. The timer keeps
            // posting every second until a heartbeat arrives, serverStatus turns false, or a new
            // login replaces the timer. Ticks run on the Timer's own thread, which is why
            // lastHeartbeatTime is volatile.
            if (currentTime - lastHeartbeatTime > HEARTBEAT_TIMEOUT && ServerInfo.serverStatus) {
                logger.error("===== 心跳超时(60s未收到101心跳回复)，主动断开重连 =====")
                EventBus.getDefault().post(CheckDisConnectEvent(true))
            }
        }
    }

    override fun <T> parserFrameBody(frame: DataFrame, clazz: Class<T>): T {
        // Builds a clazz instance from the body bytes. Any exception reaches the per-frame catch
        // in processFrame.
        return MagicByte.pack(frame.messageBody, clazz)
    }


    /**
     * LoggedIn sends the task; Connected queues a login first; LoggingIn waits or sends the login;
     * any other state goes to queueTaskWithReconnect.
     */
    private suspend fun processTask(task: NetworkTask) {
        when (connectionState.value) {
            is ConnectionState.LoggedIn -> {
               //已经登录过了的话就执行业务下发
                executeTask(task)
            }
            is ConnectionState.Connected ->{
                //已连接但未认证 先发起登录
                handleUnauthenticatedTask(task)
            }
            is ConnectionState.LoggingIn -> {
                //认证中 考虑重新加入执行队列找合适的时间点执行
                handleLogin(task)
            }
            else -> {
                //服务器出错 断开连接
                queueTaskWithReconnect(task)
            }
        }
    }
    suspend fun handleUnauthenticatedTask(task: NetworkTask){
        logger.info("云快充2平台服务==handleUnauthenticatedTask Task"+task)
        // A Login task is not wrapped in another login. The state becomes LoggingIn before the
        // sends, so tasks taken from the queue afterwards go to handleLogin instead of queueing
        // more logins.
        if(task !is NetworkTask.Login){
            connectionState.value = ConnectionState.LoggingIn
            val newTask = NetworkTask.Login(
                frameType = BusinessType.LOGIN_REQUEST,
                priority = Int.MAX_VALUE
            ) // 登录任务
            // Sent before the original task, so FIFO order takes the login first of the two.
            taskQueue.send(newTask)
        }
        taskQueue.send(task) // 原始任务继续排队
    }

    /**
     * Only BusinessCommand is sent; a Login task arriving while LoggedIn is logged as unknown and
     * dropped.
     */
    private fun executeTask(task: NetworkTask){
        when (task) {
            is NetworkTask.BusinessCommand -> sendCommand(task)

            else -> {
                logger.error("云快充2平台服务==未知任务"+task.frameType)
            }

        }
    }

    /**
     * While LoggingIn, a Login task sends the request, and any other task waits and goes to the
     * back of the queue, cycling until the state changes. Nothing here sets LoggedIn after a
     * successful send.
     */
    suspend fun handleLogin(task: NetworkTask) {

        when (task) {
            is NetworkTask.Login -> {
                logger.info("云快充2平台服务==正在登录")
                try {
                    // Same login arguments as sendTask: 16, 2 and 1024/256, which is 4.
                    sendMessageToServer(
                        BusinessType.LOGIN_REQUEST,
                        messageBodyBuilder.login(
                            16,
                            2,
                            1024 / 256
                        )
                    )
                } catch (e: Exception) {
                    // 登录失败后更新状态并触发重连
                    connectionState.value = ConnectionState.Error(e)
                    scheduleReconnect()
                }

            }
            else -> {
                // 非登录任务需要等待登录完成
                // 这里直接丢弃心跳和实时数据消息
                if(task.frameType == BusinessType.HEARTBEAT_REQUEST || task.frameType == BusinessType.REAL_TIME_DATA_REQUEST){
                    return
                }
                // The pause stops a lone waiting task from cycling without a break; send can also
                // suspend if the channel is full.
                delay(500)
                logger.info("云快充2平台服务==重新入队原始任务 Task"+task.frameType.businessName)
                taskQueue.send(task) // 重新入队
            }
        }
    }
    private fun sendCommand(task: NetworkTask.BusinessCommand) {
        try {
            sendMessageToServer(task.frameType, task.byteArray)
        } catch (e: Exception) {
            // The Error state set there sends later queued tasks through queueTaskWithReconnect,
            // which drops them.
            handleNetworkError(e)
        }
    }

    private fun handleNetworkError(e: Exception) {
        logger.error("云快充2平台服务==指令发送出错")
        connectionState.value = ConnectionState.Error(e)
        scheduleReconnect()
    }
    private fun scheduleReconnect(delay: Long = 5000) {
        logger.info("云快充平台服务==执行重连操作")
        scope.launch {
            delay(delay)
        }
    }
    private suspend fun queueTaskWithReconnect(task: NetworkTask) {
        logger.error("云快充2平台服务==服务器出错断开连接 Task"+task.frameType.businessName)
        // Error and Disconnected drop the task; any other state puts it back at the tail of the
        // queue.
        when(connectionState.value){
            is ConnectionState.Error -> {
                //处理异常 不需要入队
            }
            ConnectionState.Disconnected -> {

            }
            else -> {
                //处理异常 重新入队
                taskQueue.send(task)
            }
        }

    }

    /**
     * A direct path that bypasses taskQueue and connectionState and relies only on the ServerInfo
     * flags. Send errors are caught in sendCommand, which sets the Error state; anything else
     * thrown is only logged.
     */
    fun sendTask(task: NetworkTask){
        try {
            if(ServerInfo.serverStatus){
                // Matched on frame type, so the task's own bytes are ignored, the login body is
                // rebuilt, and no login-status check applies.
                if(task.frameType == BusinessType.LOGIN_REQUEST){
                    logger.info("云快充2平台服务==正在执行任务 Task"+task.frameType.businessName)
                    sendMessageToServer(
                        frame = BusinessType.LOGIN_REQUEST,
                        messageBodyBuilder.login(
                            16,
                            2,
                            1024/256
                        )
                    )
                }else {
                    // 检查登录状态 已登录才发送业务指令
                    if (ServerInfo.serverLoginStatus) {
                        // When logged in, tasks that are not BusinessCommand are skipped without a
                        // log line.
                        if(task is NetworkTask.BusinessCommand){
                            if (task.frameType != BusinessType.HEARTBEAT_REQUEST){
                                logger.info("云快充2平台服务==正在执行任务 Task"+task.frameType.businessName)
                            }
                            sendCommand(task)
                        }
                    }else{
                        //没有登录 不执行任务
                        logger.error("云快充2平台服务==未登录 不执行 Task"+task.frameType.businessName)
                    }
                }
            }else{
                logger.error("云快充2平台服务==服务器未连接 不执行 Task"+task.frameType.businessName)
            }
        }catch (e:Exception){
            logger.error("发送消息输错="+e.message)
        }
    }

    private fun sendMessageToServer(frame: BusinessType, msg: ByteArray){
        // Only the frame type and the hex of the body are posted; framing and transmission belong
        // to the PushMsgEvent subscriber.
        EventBus.getDefault().post(PushMsgEvent(frame,  DataFormatUtils.bytesToHexString(msg)))
    }

}
