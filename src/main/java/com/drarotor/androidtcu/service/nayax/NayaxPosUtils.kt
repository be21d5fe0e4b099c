/*
 * Drives a card payment reader over a serial line. It finds a serial node that answers, opens it,
 * and runs a fixed handshake and configuration sequence until the reader reports IDLE. It then
 * keeps the link alive with a heartbeat and rebuilds it when it drops. Commands go out through
 * sendCommand under one lock, while one reader coroutine collects replies and passes each line to
 * handleMessage, which updates readerState and completes waiting transactions. Outcomes and
 * failures leave this object only as EventBus events and EventInfoUtils records, and init must
 * have reached IDLE before startTransaction will send anything.
 */
package com.drarotor.androidtcu.service.nayax

import android_serialport_api.SerialPort
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.OrderNoEvent
import com.drarotor.androidtcu.bean.event.POSErrorEvent
import com.drarotor.androidtcu.bean.event.PosInitErrorEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.StopPOSEvent
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.ranges.coerceAtMost
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Process-wide singleton, so all of its state is shared by every caller, and the flags below are
 * atomics or volatiles because the reader, heartbeat, init and transaction coroutines all touch
 * them from IO threads.
 */
object NayaxPosUtils {
    internal val logger: Logger = LoggerFactory.getLogger("POSService")
    private const val TAG = "==POSService==Nayax"
    /**
     * DEFAULT is never assigned by applyCurrencyConfiguration; an unknown saved code falls back to
     * CRC.
     */
    enum class CurrencyType { CRC, USD, DEFAULT }
    /**
     * Set by applyCurrencyConfiguration and read by parseSettlementAmount, so the amount scaling
     * always follows the last configuration sent to the device.
     */
    @Volatile var currentCurrency = CurrencyType.CRC
    //端口
    private var SERIAL_PATH = "/dev/ttyACM0"
    /**
     * SupervisorJob keeps one failing child, such as a single transaction, from cancelling the
     * reader or heartbeat coroutines that share this scope.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val sendLock = Any() // 防止多线程交叉写入串口
    /**
     * The port and its two streams are replaced together by initInternal and nulled together by
     * closeInternal; sendCommand and the reader treat a null stream as "not connected".
     */
    private var serialPort: SerialPort? = null
    internal var input: InputStream? = null
    private var output: OutputStream? = null
    /**
     * Only one reader, one heartbeat and one init job exist at a time: each starter cancels the
     * previous job before launching a new one.
     */
    private var readerJob: Job? = null
    private var heartbeatJob: Job? = null
    private var initJob: Job? = null
    // 防止初始化和重连重复进入
    internal val isInitializing = AtomicBoolean(false)
    private val isReconnecting = AtomicBoolean(false)
    // ====== 重试限频 ======
    private const val MAX_INIT_RETRY = 9999 // 串口探测最大重试次数
    private const val MAX_RECONNECT_RETRY = 5 // 快速重连次数上限，超过后转为 15s 慢速重连
    private val initRetryCount = AtomicInteger(0)
    private val reconnectRetryCount = AtomicInteger(0)
    /**
     * Grows 5 s per failed probe up to 30 s, giving waits of 5, 10, 15, 20, 25, 30, 30 … seconds;
     * reset to 5 s only after a successful init.
     */
    private var initRetryTime = 5000L // 初始重试间隔 5s，每次递增 5s，上限 30s
    // 保活安全垫：0代表绝对在线，最大容忍 3 次，达到第 4 次判定拔线
    internal val overTime = AtomicInteger(0)
    // ====== 异步交易引擎同步信号通道 ======
    private val vendDeferredMap = ConcurrentHashMap<Int, CompletableDeferred<Boolean>>()
    /**
     * Keyed by gun number; one entry per gun, so a second request for the same gun replaces the
     * earlier deferred in the map.
     */
    private val resultDeferredMap = ConcurrentHashMap<Int, CompletableDeferred<Pair<Boolean, String>>>()
    /**
     * FIFO queues of gun numbers. handleMessage reads no gun number from VEND or RESULT replies,
     * so each reply is given to the gun at the head of its queue, i.e. matched in request order.
     */
    private val pendingVendQueue = ConcurrentLinkedQueue<Int>()
    private val pendingResultQueue = ConcurrentLinkedQueue<Int>()
    @Volatile var isEnabled = false
    @Volatile var isOnline = false
    /**
     * Set true by every handled reply; the handshake loop and the heartbeat read it and the
     * heartbeat clears it after each check.
     */
    private val deviceResponded = AtomicBoolean(false)
    enum class ReaderState { UNKNOWN, RESET, INIT, IDLE, VEND, RESULT, DISABLED, ERROR }
    /**
     * Written only by handleMessage (and reset to UNKNOWN at the start of initInternal);
     * initInternal polls it to decide when the device is ready.
     */
    @Volatile var readerState = ReaderState.UNKNOWN
    // ====================================
    // 初始化入口，进行中时拒绝重复调用
    // ====================================
    fun init() {
        // getAndSet makes the check and the claim one atomic step, so two concurrent callers
        // cannot both start initInternal.
        if (isInitializing.getAndSet(true)) {
            logger.info("$TAG 初始化已在进行中，拒绝重复调用")
            return
        }
        // Records an offline status before connecting; the matching recovery record is sent from
        // initInternal once IDLE is reached.
        sendPosStatus(true)
        initJob?.cancel()
        initJob = scope.launch { initInternal() }
    }
    // ====================================
    // ⚡ 内部初始化逻辑（核心）
    // ====================================
    internal suspend fun initInternal() {
        // Sequence: probe nodes, open the chosen one, start the reader, V handshake, D,0, currency
        // setup, D,2, wait for IDLE/VEND or force reader enable, then poll D,STATUS until IDLE.
        // Each failure path sets isOnline false and posts error events from a separate coroutine,
        // then returns without retrying.
        try {
            readerState = ReaderState.UNKNOWN
            deviceResponded.set(false)
            // Stale gun numbers from a previous connection would otherwise be matched to the first
            // VEND/RESULT replies of the new one.
            pendingVendQueue.clear()
            pendingResultQueue.clear()
            // 探测可用的物理串口节点
            var detectedPath: String? = null
            // With MAX_INIT_RETRY at 9999 and waits capped at 30 s, this loop effectively keeps
            // probing until a node answers.
            while (initRetryCount.get() < MAX_INIT_RETRY) {
                detectedPath = detectSerialPort()
                if (detectedPath != null) {
                    initRetryCount.set(0)
                    break
                }
                val attempt = initRetryCount.incrementAndGet()
                logger.warn("$TAG 串口未找到, ${initRetryTime / 1000}s后重试 (${attempt}/${MAX_INIT_RETRY})")
                delay(initRetryTime)

                if (initRetryTime < 30000L) initRetryTime += 5000L
            }
            if (detectedPath == null) {
                isOnline = false
                logger.error("$TAG 串口探测失败, 已达最大重试次数")
                scope.launch {
                    EventBus.getDefault().post(POSErrorEvent("1"))
                    EventBus.getDefault().post(PosInitErrorEvent(4002))
                }
                return
            }
            SERIAL_PATH = detectedPath
            logger.info("$TAG 使用确认串口: $SERIAL_PATH")
            setupPermissionsForPath(SERIAL_PATH)
            val file = File(SERIAL_PATH)
            // setupPermissionsForPath does not change file modes, so this check passes only if the
            // node is already readable and writable by the process.
            if (!file.exists() || !file.canRead() || !file.canWrite()) {
                isOnline = false
                logger.error("$TAG 串口文件未找到或 Linux 物理节点无读写权限")
                scope.launch {
                    EventBus.getDefault().post(POSErrorEvent("2"))
                    EventBus.getDefault().post(PosInitErrorEvent(4002))
                }
                return
            }
            // 🌟 对接 Android SerialPort 标准库
            serialPort = SerialPort(file, 115200, 1, 8, 0, 0, 0)
            input = serialPort!!.inputStream
            output = serialPort!!.outputStream

            startReader() // 启动监听设备反馈

            // 第二阶段：发送 V 握手，收到回复即停止
            for (attempt in 1..10) {
                sendCommand("V")
                delay(300L)
                if (deviceResponded.get()) break
            }

            // 第三阶段：下发 D,0 后等待 1s
            sendCommand("D,0")
            delay(1000L)

            // 第四阶段：下发币种配置
            applyCurrencyConfiguration()

            // 等待配置生效后下发 D,2
            delay(500L)
            sendCommand("D,2") // 挂载下级外设事件输出

            // 最多等待 2.5s，若监听层已进入 IDLE / VEND 则跳过读卡器使能
            var skipHeavyWait = false
            // 25 × 100 ms = 2.5 s at most. Reaching IDLE or VEND here means the device already
            // came up, so the extra D,READER,1 and its 1 s wait are skipped.
            for (attempt in 1..25) {
                if (readerState == ReaderState.IDLE || readerState == ReaderState.VEND) {
                    skipHeavyWait = true
                    logger.info("$TAG 侦测到异步监听层已提前将外设带入就绪态: $readerState，跳过冗余等待")
                    break
                }
                delay(100L) // 100ms 细颗粒度检查
            }

            // 第五阶段：仅在通道未就绪且超时才强制驱动 D,READER,1 宣告激活指令
            if (!skipHeavyWait) {
                sendReaderEnable()
                delay(1000L)
            }

            // 轮询 D,STATUS 直到进入 IDLE
            var transitionReady = false
            // 20 × 500 ms, so up to about 10 s of D,STATUS polling; each reply is turned into
            // readerState by handleMessage.
            for (attempt in 1..20) {
                sendCommand("D,STATUS")
                delay(500L)
                if (readerState == ReaderState.IDLE) {
                    transitionReady = true
                    break
                }
            }

            // 进入 IDLE 即判定就绪
            if (transitionReady) {
                logger.info("$TAG 控制器通信成功闭环落地：IDLE 就绪态 ✅")
                // 此前处于离线时上报恢复状态
                if (!isOnline) {
                    // isOnline is false here after closeInternal or on first start, so this
                    // normally records the recovery that pairs with the offline record sent by
                    // init.
                    sendPosStatus(false)
                }

                // 重置计数并启动保活心跳
                initRetryTime = 5000L
                isEnabled = true
                isOnline = true
                overTime.set(0)
                reconnectRetryCount.set(0)

                // The heartbeat starts only after IDLE; on the failure paths no heartbeat runs, so
                // nothing triggers reconnect until init is called again.
                startHeartbeat() // 定时器启动
            } else {
                isOnline = false
                logger.warn("$TAG 未能平滑切入标准 IDLE 态, 当前状态机指针指向: $readerState")
                scope.launch {
                    EventBus.getDefault().post(POSErrorEvent("4"))
                    EventBus.getDefault().post(PosInitErrorEvent(4003))
                }
            }

        } catch (e: Exception) {
            isOnline = false
            logger.error("$TAG 初始化配置流捕获致命异常: ${e.message}")
            scope.launch {
                EventBus.getDefault().post(POSErrorEvent("5"))
                EventBus.getDefault().post(PosInitErrorEvent(4004))
            }
        }
    }
    // 按 MMKV 中保存的币种下发 MDB 货币配置
    private fun applyCurrencyConfiguration() {
        // Any saved code other than "CRC" or "USD", including null if MmkvUtils returns it, takes
        // the else branch and uses the CRC settings.
        val code = MmkvUtils.getCurrencyCode()
        if (code == "CRC") {
            currentCurrency = CurrencyType.CRC
            logger.info("$TAG [币种切换] 应用哥斯达黎加科朗方案: Code=188, Places=0")
            sendCommand("C,SETCONF,mdb-currency-code=188")
            sendCommand("C,SETCONF,mdb-decimal-places=0")
            sendCommand("C,SETCONF,mdb-scale-factor=1")
        } else if (code == "USD") {
            currentCurrency = CurrencyType.USD
            logger.info("$TAG [币种切换] 应用美元配置方案: Code=840, Places=2")
            sendCommand("C,SETCONF,mdb-currency-code=840")
            sendCommand("C,SETCONF,mdb-decimal-places=2")
            sendCommand("C,SETCONF,mdb-scale-factor=1")
        } else {
            currentCurrency = CurrencyType.CRC
            logger.info("$TAG [币种切换] 默认应用哥斯达黎加科朗方案: Code=188, Places=0")
            sendCommand("C,SETCONF,mdb-currency-code=188")
            sendCommand("C,SETCONF,mdb-decimal-places=0")
            sendCommand("C,SETCONF,mdb-scale-factor=1")
        }
    }
    // 使能读卡器
    internal fun sendReaderEnable() {
        // Called from init, after a device restart report and after an OFF status; each call only
        // writes the command and does not wait for a reply.
        logger.info("$TAG 声明并宣告读卡器通道使能激活: D,READER,1")
        sendCommand("D,READER,1")
    }

    // ================= 发起一笔异步支付流水 =================
    fun startTransaction(amountFen: String, gunNo: Int) {
        // Offline requests fail at once with an error event and a request to return to the
        // previous screen; no command is sent.
        if (!isOnline) {
            EventBus.getDefault().post(POSErrorEvent("POS terminal offline."))
            EventBus.getDefault().post(GetBackFragmentEvent(true, gunNo))
            return
        }
        // 登记等待信号后发起请求，依次等待 VEND 与 RESULT
        scope.launch {
            val vendDeferred = CompletableDeferred<Boolean>()
            val resultDeferred = CompletableDeferred<Pair<Boolean, String>>()
            vendDeferredMap[gunNo] = vendDeferred
            resultDeferredMap[gunNo] = resultDeferred
            pendingVendQueue.offer(gunNo)
            pendingResultQueue.offer(gunNo)
            sendCommand("D,REQ,$amountFen,$gunNo")
            // false comes from a device restart, cancelTransaction or closeInternal; each leads to
            // abortTransaction and its error events.
            if (!vendDeferred.await()) {
                abortTransaction(gunNo, gunNo)
                return@launch
            }
            val (isSuccess, rawAmount) = resultDeferred.await()
            if (isSuccess) {
                // Cleanup happens before the success events so this gun can start a new
                // transaction while charging starts.
                cleanupDeferred(gunNo)
                handleSuccess(gunNo, parseSettlementAmount(rawAmount))
            } else {
                abortTransaction(gunNo, gunNo)
            }
        }
    }

    // 按当前币种换算结算金额，解析失败时返回原始值
    private fun parseSettlementAmount(rawAmount: String): String {
        // Example: raw "1250" gives "12.50" for USD (divide by 100, two places, half-up) and
        // "1250" for CRC. Only an exact "0" or blank is caught early, so "0.00" still goes through
        // BigDecimal; a non-numeric value is returned unchanged.
        return try {
            val trimmed = rawAmount.trim()
            if (trimmed.isEmpty() || trimmed == "0") {
                logger.warn("$TAG 结算金额为空或为0: '$rawAmount'")
                return "0"
            }
            when (currentCurrency) {
                CurrencyType.USD -> BigDecimal(trimmed).divide(BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString()
                CurrencyType.CRC -> BigDecimal(trimmed).toPlainString()
                CurrencyType.DEFAULT -> BigDecimal(trimmed).toPlainString()
            }
        } catch (e: Exception) {
            logger.error("$TAG 结算金额格式化异常, 原始值='$rawAmount', 降级使用原始值", e)
            rawAmount
        }
    }

    // 终止交易并通知界面返回
    private suspend fun abortTransaction(gunNo: Int, itemNo: Int) {
        // Sends a request cancel, then D,END with itemNo after short pauses so the device can
        // handle each command before the next; the waits are then removed and the UI told to go
        // back.
        sendCommand("D,REQ,-1")
        delay(500L)
        sendCommand("D,END,$itemNo")
        delay(300L)
        cleanupDeferred(gunNo)
        EventBus.getDefault().post(POSErrorEvent("The transaction failed to launch successfully."))
        EventBus.getDefault().post(GetBackFragmentEvent(true, gunNo))
    }

    // ================= 强制复位终端状态 =================
    fun forceRecoverState() {
        // Runs on the scope so the caller does not block; the trailing delay only holds this
        // coroutine and does not hold back other senders.
        scope.launch {
            logger.info("$TAG 强制恢复终端状态并发 TERM: 0 0x10")
            sendCommand("D,TERM,0 0x10")
            delay(500L)
        }
    }

    /**
     * Removing from both maps and both queues keeps later VEND/RESULT replies from being matched
     * to a finished gun.
     */
    private fun cleanupDeferred(gunNo: Int) {
        vendDeferredMap.remove(gunNo)
        resultDeferredMap.remove(gunNo)
        pendingVendQueue.remove(gunNo)
        pendingResultQueue.remove(gunNo)
    }

    // 支付成功后生成订单号并通知启动充电
    private fun handleSuccess(gunNo: Int, amount: String) {
        // Order number is the prefix plus the current millisecond time, so two successes in the
        // same millisecond get the same number.
        val orderNo = "NAYAX-" + System.currentTimeMillis()
        EventBus.getDefault().post(OrderNoEvent(gunNo, orderNo))
        // CardUserInfo takes gunNo + 1 while the other events take gunNo as is.
        EventBus.getDefault().post(CardUserInfo(gunNo + 1, "POS_NAYAX", BigDecimal(amount)))
        EventBus.getDefault().post(StartChargeFragmentEvent(gunNo, 3, "POS_NAYAX"))
        EventBus.getDefault().post(ChargeTypeEvent(gunNo, 3))
        EventBus.getDefault().post(StopPOSEvent())
    }

    // ================= 保活心跳 =================
    private fun startHeartbeat() {
        // One check per 10 s cycle: a reply during the wait resets the count. With no replies,
        // cycle 1 and 2 only log, cycle 3 also sends CA and waits 2 s, and cycle 4 marks the link
        // lost, so loss is declared after about 42 s of silence. handleMessage also zeroes
        // overTime on any reply.
        heartbeatJob?.cancel()
        heartbeatJob = scope.launch {
            while (isActive) {
                sendCommand("T")
                logger.debug("$TAG → 心跳拨测...")
                delay(10000L)
                if (deviceResponded.get()) {
                    overTime.set(0)
                    deviceResponded.set(false) // 接到回复立刻重置
                } else {
                    val currentFails = overTime.incrementAndGet()
                    logger.warn("$TAG 未收到心跳确认 ($currentFails/4)")
                    if (currentFails in 1..3) {
                        if (currentFails == 3) {
                            logger.warn("$TAG 救急机制：流程进入第 3 次安全段，触发指令集 CA 指令...")
                            sendCommand("CA")
                            delay(2000L)
                        }
                    } else if (currentFails >= 4) {
                        isOnline = false
                        overTime.set(0) // 崩溃后清零超时计数
                        // handleLinkLoss starts reconnect in its own coroutine, which cancels this
                        // heartbeat job through closeInternal; the break ends the loop at once
                        // anyway.
                        handleLinkLoss() // 断掉本地串口 IO 流，随后统一接管重连
                        break // 退出心跳循环
                    }
                }
            }
        }
    }

    // ================= 发送命令 =================
    internal fun sendCommand(cmd: String) {
        // The lock keeps commands from different coroutines from interleaving bytes on the wire.
        // With no open port, output is null and the write is skipped without error; write failures
        // are only logged, so callers never learn a command was lost.
        synchronized(sendLock) {
            try {
                output?.write((cmd + "\n").toByteArray(Charsets.US_ASCII))
                output?.flush()
                if (cmd != "V") {
                    logger.debug("$TAG 发送指令: $cmd")
                }
            } catch (e: Exception) {
                logger.error("$TAG 串口流数据强行刷入失败: ${e.message}")
            }
        }
    }

    // ================= 响应帧拼接与分发 =================
    private fun startReader() {
        readerJob?.cancel()
        readerJob = scope.launch {
            val buffer = ByteArray(1024)
            // Chunks accumulate until the buffer holds a status or error marker. The whole
            // accumulated text is then handed to handleMessage line by line, in order, and the buffer is
            // cleared. Replies without such a marker stay buffered in front of the next one.
            val frameBuffer = StringBuilder() // 拼接分片到达的数据
            // read blocks until data arrives; the loop ends on cancellation, end of stream, a
            // missing stream or a read error.
            while (isActive) {
                try {
                    val stream = input ?: break
                    val len = stream.read(buffer)
                    if (len > 0) {
                        val rawData = String(buffer, 0, len, Charsets.US_ASCII)
                        frameBuffer.append(rawData)
                        val finalCmd = frameBuffer.toString()
                        // 收到状态或错误报文后再整体分发
                        if (finalCmd.contains("d,status,", ignoreCase = true) ||
                            finalCmd.contains("c,status,", ignoreCase = true) ||
                            finalCmd.contains("d,err,", ignoreCase = true) ||
                            finalCmd.contains("C,err,", ignoreCase = true)) {
                            // Spaces and line breaks are stripped only to compare the whole batch
                            // against the invalidjson error; the lines themselves are dispatched
                            // as received.
                            val msg = finalCmd.replace(" ", "").replace("\n","").replace("\r","")
                            if (msg == "D,err,invalidjson") {
                                // invalidjson 报错不分发
                                logger.warn("$TAG")
                            } else {
                                // Dispatch runs on a new coroutine so this loop can return to read
                                // at once; blank lines and invalidjson lines are dropped from each
                                // batch.
                                scope.launch {
                                    finalCmd.lines()
                                        .filter { it.isNotBlank() && it.replace(" ", "").replace("\r", "") != "D,err,invalidjson" }
                                        .forEach { handleMessage(it) }
                                }
                            }
                            // Cleared only after a marker is found, so a partial reply split
                            // across reads stays whole until a later chunk completes it.
                            frameBuffer.setLength(0)
                        }
                    } else if (len == -1) {
                        // End of stream means the node went away, so the link is handed over to
                        // handleLinkLoss and this reader ends.
                        logger.warn("$TAG 串口流通道发生不可逆断裂 (read返回-1)")
                        handleLinkLoss()
                        break
                    }
                } catch (e: Exception) {
                    // closeInternal cancels this job before closing the stream, so a cancelled
                    // reader exits without handling a lost link.
                    if (!isActive) break
                    // EBADF comes from reading a stream that has already been closed, so it is
                    // treated as a normal shutdown and not as link loss.
                    if (e.message?.contains("EBADF") == true) {
                        // EBADF 表示本地句柄已被 close()，直接退出
                        logger.info("$TAG 监听器安全退出 (目标句柄句柄已注销)")
                        break
                    }
                    logger.error("$TAG 监听器发生未预料硬体断流截获: ${e.message}")
                    handleLinkLoss() // 真断了 → 走断线重连
                    break
                }
            }
        }
    }

    // ================= 处理回复报文 =================
    internal fun handleMessage(rawMsg: String) {
        // Every branch compares in lower case, so the device may answer in either case.
        val msg = rawMsg.trim()
        if (msg.startsWith("v,").not()) {
            logger.debug("$TAG 回复报文: $msg")
        }
        // 收到任意回复即重置保活计数
        overTime.set(0)
        deviceResponded.set(true)
        when {
            // 设备热重启
            msg.lowercase().startsWith("d,status,init,1") -> {
                readerState = ReaderState.INIT
                logger.warn("$TAG 🚨 [硬件状态预警] 侦测到 Qibixx 底层热重启信号！启动自动化补发绑定...")
                // The device has lost its settings after the restart, so the currency setup and
                // reader enable are sent again, 400 ms apart.
                scope.launch {
                    // 重新下发币种配置并使能读卡器
                    applyCurrencyConfiguration()
                    delay(400L)
                    sendReaderEnable()
                }

                // 热重启后释放所有挂起的 VEND / RESULT 等待
                if (vendDeferredMap.isNotEmpty()) {
                    for ((gunNo, deferred) in vendDeferredMap) {
                        logger.error("$TAG 交易进行中遭遇硬件热重启！释放枪号: $gunNo 的 VEND 挂起锁")
                        deferred.complete(false) // 直接 false，上层会走 abortTransaction 给用户反馈
                    }
                    vendDeferredMap.clear()
                }

                if (resultDeferredMap.isNotEmpty()) {
                    for ((gunNo, deferred) in resultDeferredMap) {
                        logger.error("$TAG 交易进行中遭遇硬件热重启！释放枪号: $gunNo 的 RESULT 挂起锁")
                        deferred.complete(Pair(false, "0"))
                    }
                    resultDeferredMap.clear()
                }
                pendingVendQueue.clear()
                pendingResultQueue.clear()
            }
            msg.lowercase().startsWith("d,status,") || msg.lowercase().startsWith("c,status,") -> {
                // The reply is split on commas: for "d,status,RESULT,1,1250", parts[2] = RESULT,
                // parts[3] = 1 and parts[4] = 1250. A keyword outside the four cases leaves
                // readerState unchanged.
                val parts = msg.split(",")
                val keyword = parts.getOrNull(2)?.uppercase()
                when (keyword) {
                    "IDLE" -> {
                        readerState = ReaderState.IDLE
                    }
                    "VEND" -> {
                        readerState = ReaderState.VEND
                        // 从待排队伍中拉起第一个枪号，匹配成功后将其从队列移除
                        val gunNo = pendingVendQueue.poll()
                        if (gunNo != null) {
                            val deferred = vendDeferredMap[gunNo]
                            if (deferred != null) {
                                if (deferred.isActive) {
                                    deferred.complete(true)
                                    logger.info("$TAG VEND 状态匹配成功: 唤醒枪号 $gunNo")
                                } else {
                                    logger.warn("$TAG VEND 状态: 枪号 $gunNo 的 deferred 已完成，跳过")
                                }
                            }
                        } else {
                            logger.warn("$TAG VEND 状态: pendingVendQueue 为空，无法匹配枪号")
                        }
                    }

                    "RESULT" -> {
                        readerState = ReaderState.RESULT

                        // Only a result field of exactly 1 counts as success; a missing or
                        // non-numeric field becomes -1 and fails. A missing amount defaults to
                        // "0".
                        val result = parts.getOrNull(3)?.toIntOrNull() ?: -1
                        val rawAmount = parts.getOrNull(4) ?: "0"
                        val isSuccess = result == 1

                        logger.info("$TAG 解析到刷卡财务回执: RESULT=$result, Amount=$rawAmount, Success=$isSuccess")

                        // 按出队顺序取枪号，和实际完成交易的枪一致
                        val gunNo = pendingResultQueue.poll()
                        if (gunNo != null) {
                            val deferred = resultDeferredMap[gunNo]
                            if (deferred != null) {
                                if (deferred.isActive) {

                                    deferred.complete(Pair(isSuccess, rawAmount))

                                    logger.info("$TAG RESULT 清算匹配成功: 唤醒枪号 $gunNo, 金额=$rawAmount")

                                } else {
                                    logger.warn("$TAG RESULT 清算: 枪号 $gunNo 的 deferred 已完成，跳过")
                                }
                            }
                        } else {
                            logger.warn("$TAG RESULT 清算: pendingResultQueue 为空，无法匹配枪号")
                        }
                    }

                    "OFF" -> {
                        readerState = ReaderState.DISABLED
                        // The reader was reported off, so it is re-enabled at once from a
                        // coroutine instead of waiting for the next init.
                        scope.launch { sendReaderEnable() }
                    }
                }
            }
            msg.lowercase().startsWith("c,err,") || msg.lowercase().startsWith("d,err,") -> {
                // This error means the link to the device is treated as gone and goes through full
                // reconnect; "unknown parameter" errors leave readerState as it is, and any other
                // error sets ERROR.
                if (msg.lowercase().contains("cashless master is off")) {
                    scope.launch { handleLinkLoss() }
                } else if (!msg.lowercase().contains("unknown parameter")) {
                    readerState = ReaderState.ERROR
                }
            }
        }
    }
    // 以指定结果释放所有挂起的交易等待
    private fun releaseAllDeferred(success: Boolean, msg: String) {
        // complete on an already completed deferred does nothing, so finished transactions are
        // unaffected; any still waiting resume with the given result and go through
        // abortTransaction.
        vendDeferredMap.values.forEach { it.complete(success) }

        resultDeferredMap.values.forEach {
            it.complete(Pair(success, msg))
        }

        vendDeferredMap.clear()
        resultDeferredMap.clear()

        // 清理异步队列，防止残留枪号引发错位匹配
        pendingVendQueue.clear()
        pendingResultQueue.clear()
    }

    // ================= 核心拨测引擎 =================
    private suspend fun detectSerialPort(): String? {
        // Only the POS_SERIAL_PORT setting's node, or else these three nodes, are tried. Each one is opened at 115200, and V is written up to 3
        // times. Every 500 ms window is polled with available() every 30 ms, so read never blocks.
        // Any reply containing v,, d, or c, accepts the node.
        val candidatePaths = MmkvUtils.mmkv.getString("POS_SERIAL_PORT", null)?.let { listOf(it) }
            ?: listOf("/dev/ttyACM0", "/dev/ttyACM1", "/dev/ttyACM2")
        // Nodes that do not exist are skipped without opening; if none answers, null is returned
        // and initInternal waits and probes again.
        for (candidatePath in candidatePaths) {
            val targetFile = File(candidatePath)
            if (!targetFile.exists()) continue
            logger.info("$TAG 尝试探测可能的物理节点: $candidatePath")
            var tempPort: SerialPort? = null
            try {
                setupPermissionsForPath(candidatePath)
                tempPort = SerialPort(targetFile, 115200, 1, 8, 0, 0, 0)
                val testOut = tempPort.outputStream
                val testIn = tempPort.inputStream

                var isCurrentPathOk = false
                for (attempt in 1..3) {
                    try {
                        testOut.write("V\n".toByteArray(Charsets.US_ASCII))
                        testOut.flush()
                        val buffer = ByteArray(512)
                        var len: Int = -1
                        val deadline = System.currentTimeMillis() + 500L
                        while (System.currentTimeMillis() < deadline) {
                            delay(30L)
                            val available = testIn.available()
                            if (available > 0) {
                                // Reads only what available() reports, capped at the buffer size,
                                // so the read returns without blocking.
                                len = testIn.read(buffer, 0, available.coerceAtMost(buffer.size))
                                break
                            }
                        }
                        if (len > 0) {
                            val resp = String(buffer, 0, len, Charsets.US_ASCII)
                            if (resp.contains("v,", ignoreCase = true) || resp.contains("d,", ignoreCase = true) || resp.contains("c,", ignoreCase = true)) {
                                logger.info("$TAG ✅ 探测匹配成功! 确定物理串口节点: $candidatePath")
                                isCurrentPathOk = true
                                break
                            }
                        }
                    } catch (e: Exception) {
                        logger.debug("$TAG 探测串口通信异常(第${attempt}次): ${e.message}")
                    }
                }

                if (isCurrentPathOk) return candidatePath
            } catch (e: Exception) {
                logger.warn("$TAG 试探物理串口 $candidatePath 失败: ${e.message}")
            } finally {
                try {
                    // The probe port is closed in every case, including on a match; initInternal
                    // opens the chosen node again for real use.
                    tempPort?.close()
                } catch (e: Exception) {
                    logger.error("$TAG 探测句柄关闭故障: ${e.message}")
                }
            }
        }
        return null
    }

    private fun setupPermissionsForPath(path: String) {
        // Only logs the path from a coroutine; no permission change is made here.
        scope.launch {
            logger.debug("$TAG 串口权限设置: $path")
        }
    }

    // ================= 关闭 =================
    fun close() {
        // Public entry to closeInternal; unlike reconnect, it does not schedule init again.
        closeInternal()
    }

    // 取消所有挂起的交易
    fun cancelTransaction(gunNo: Int) {
        // Every queued request is cancelled, not only the gun passed in. Their startTransaction
        // coroutines then get false and run abortTransaction, which sends another cancel and posts
        // the failure events.
        scope.launch {
            try {
                sendCommand("D,REQ,-1")
                delay(500)
                for (pendingGun in pendingVendQueue.toList()) {
                    // D,END is sent only for guns still waiting for VEND; guns waiting only for
                    // RESULT get just their deferred completed.
                    sendCommand("D,END,$pendingGun")
                    vendDeferredMap.remove(pendingGun)?.complete(false)
                }
                for (pendingGun in pendingResultQueue.toList()) {
                    resultDeferredMap.remove(pendingGun)?.complete(Pair(false, "0"))
                }
                pendingVendQueue.clear()
                pendingResultQueue.clear()
                vendDeferredMap.clear()
                resultDeferredMap.clear()
            } catch (e: Exception) {
                logger.error("$TAG ${e.message}")
            }
        }
    }

    /**
     * Jobs are cancelled before streams are closed so the reader stops without treating the closed
     * stream as link loss. Each close has its own try so one failure does not keep the others from
     * running. It also clears isInitializing and isReconnecting, which lets init run again.
     */
    private fun closeInternal() {
        try {
            readerJob?.cancel()
            readerJob = null
            heartbeatJob?.cancel()
            heartbeatJob = null
            initJob?.cancel()
            initJob = null
            // 释放所有挂起的交易等待
            releaseAllDeferred(false, "POS Service Destroyed")
            try {
                input?.close()
            } catch (e: Exception) {
                logger.warn("$TAG 关闭输入流异常: ${e.message}")
            }
            try {
                output?.close()
            } catch (e: Exception) {
                logger.warn("$TAG 关闭输出流异常: ${e.message}")
            }
            try {
                serialPort?.close()
                } catch (e: Exception) {
                logger.warn("$TAG 关闭串口异常: ${e.message}")
                }
            } catch (e: Exception) {
            logger.error("$TAG 关闭资源时发生异常: ${e.message}")
        }
        input = null
        output = null
        serialPort = null
        isEnabled = false
        isOnline = false
        isInitializing.set(false)
        isReconnecting.set(false)
        pendingVendQueue.clear()
        pendingResultQueue.clear()
        logger.info("$TAG POS 驱动所有运行时上下文及句柄彻底注销销毁")
    }
    // ================= 动态处理断开 =================
    internal fun handleLinkLoss() {
        // 已启用或在线时才触发重连，避免重复触发
        if (!isEnabled && !isOnline) {
            logger.warn("$TAG 链路已处于断开态，免除重复触发链路丢失自愈")
            return
        }
        isEnabled = false // 优先软闭引擎开关标识
        isOnline = false
        sendPosStatus(true)
        scope.launch {
            // The event is posted on the main thread; the coroutine then goes back to IO for
            // reconnect.
            withContext(Dispatchers.Main) {
                EventBus.getDefault().post(PosInitErrorEvent(4001))
            }
            reconnect()
        }
    }

    internal suspend fun reconnect() {
        // A second caller returns at once while a reconnect is in progress. closeInternal also
        // clears this flag, and finally clears it again once init has been called.
        if (isReconnecting.getAndSet(true)) return
        try {
            closeInternal()
            // The first 5 reconnects wait 3 s each; from the sixth on, each waits 15 s. The count
            // goes back to 0 only when initInternal reaches IDLE.
            if (reconnectRetryCount.get() >= MAX_RECONNECT_RETRY){
                logger.warn("$TAG 链路高频重连已达极限 (${MAX_RECONNECT_RETRY} 次)，转入 15s/次 无限静默慢探测守护态...")
                delay(15000L)
            }else {
                val attempt = reconnectRetryCount.incrementAndGet()
                logger.info("$TAG 执行底层通道重建重连时序: ${attempt}/${MAX_RECONNECT_RETRY}")
                delay(3000L)
            }
            // init only launches initJob and returns, so isReconnecting is cleared while
            // initialisation is still running.
            init() // 重新初始化
        } finally {
            isReconnecting.set(false)
        }
    }

    // 上报 POS 在线/离线事件
    internal fun sendPosStatus(isOffLineHappen: Boolean) {
        // true records going offline (from init and handleLinkLoss), false records recovery (from
        // initInternal after IDLE); the other arguments are the same on every call.
        EventInfoUtils.saveEvent(isOffLineHappen, 4003, 0, 2, 1)
    }
}
