/*
 * Runs a card payment over a serial port with newline-terminated ASCII commands, as a bound
 * Android service. init opens the port on an IO coroutine and moves the state to IDLE.
 * startPayment then runs a fixed chain of steps: reset the protocol, enable the reader, wait for a
 * card, request the vend and wait for the result. Each step sends a command and then blocks in
 * readUntil until a reply line matches. The serial callback splits incoming bytes into lines and
 * queues them for readUntil, and state changes and outcomes are published as EventBus events.
 */
package com.drarotor.androidtcu.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.drarotor.androidtcu.MyApplication.Companion.logger
import com.drarotor.androidtcu.utils.HardwarePlatformUtils
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import tp.xmaihh.serialport.SerialHelper
import tp.xmaihh.serialport.bean.ComBean

/**
 * NaYax 刷卡支付服务
 * 串口ASCII文本协议，命令末尾 \n 结尾
 */
class NaYaxService : Service() {

    companion object {
        const val TAG = "NaYaxService"
        // 默认串口：3562=/dev/ttyS4, 其他平台=/dev/ttyS3
        val DEFAULT_SERIAL_PORT: String
            get() = if (HardwarePlatformUtils.isPlatform3562()) "/dev/ttyS4" else "/dev/ttyS3"
        const val DEFAULT_BAUD_RATE = 115200
        /**
         * Only chooses the error text once polling times out; RESET replies never end the wait
         * early.
         */
        const val MAX_RESET_COUNT = 10

        // 命令结束符
        const val CMD_TERMINATOR = "\n"

        // 超时时间 (ms)
        const val TIMEOUT_INIT = 10000L
        /**
         * Each timeout is given to readUntil by one step, so the waits can add up to 230000 ms per
         * payment (10000+10000+60000+30000+120000), plus a 300 ms pause.
         */
        const val TIMEOUT_POLLING = 10000L
        const val TIMEOUT_VEND = 30000L
        const val TIMEOUT_CREDIT = 60000L
        const val TIMEOUT_RESULT = 120000L
    }

    // 服务状态
    enum class State {
        UNINITIALIZED,   // 未初始化
        IDLE,            // 空闲
        INIT,            // 初始化中
        POLLING,         // 轮询中
        CREDIT,          // 等待刷卡
        VENDING,         // 交易中
        /**
         * fail() sets the field to FAILED and back to IDLE in the same call, so FAILED is mostly
         * seen in posted events rather than in state.
         */
        FAILED           // 异常
    }

    /**
     * Null until openSerial succeeds and again after closeSerial; while it is null, sendCommand
     * does nothing.
     */
    private var serialHelper: SerialHelper? = null
    private val mBinder = NaYaxBinder()

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others; onDestroy cancels the
     * whole scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Holds the running payment flow so cancelPayment can cancel it.
     */
    @Volatile
    private var paymentJob: Job? = null

    /**
     * Written from the caller's thread and from IO coroutines; Volatile makes each write visible
     * to other threads.
     */
    @Volatile
    var state = State.UNINITIALIZED
        private set

    @Volatile
    var lastError: String = ""
        private set

    // 当前交易参数
    @Volatile
    var currentAmount: Float = 0f
        private set

    /**
     * Set by startPayment and kept after the flow ends; the success event carries these, and
     * currentAmount is the fallback approved amount.
     */
    @Volatile
    var currentItemId: Int = 0
        private set

    // 串口配置
    var serialPortPath: String = DEFAULT_SERIAL_PORT
    /**
     * Read only when openSerial builds the helper, so a change takes effect after shutdown and a
     * new init.
     */
    var baudRate: Int = DEFAULT_BAUD_RATE

    // 发送锁
    private val writeLock = Any()

    // 响应缓冲（accumulate 接收行，带锁）
    private val responseBuffer = mutableListOf<String>()

    /**
     * Guards both responseBuffer and rxPending; writes use the separate writeLock, so sending does
     * not wait on receive parsing.
     */
    private val bufferLock = Any()

    // 未收完的半行（带锁）
    private val rxPending = StringBuilder()

    // ==================== Binder ====================

    inner class NaYaxBinder : Binder() {
        // Lets a bound client call the service's public methods directly.
        fun getService(): NaYaxService = this@NaYaxService
    }

    override fun onCreate() {
        super.onCreate()
        logger.info("$TAG onCreate")
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    override fun onUnbind(intent: Intent?): Boolean = super.onUnbind(intent)

    /**
     * Closing the port and then cancelling the scope stops any payment flow still waiting in
     * readUntil.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        closeSerial()
        serviceScope.cancel()
        logger.info("$TAG onDestroy")
    }

    // ==================== 公开 API ====================

    /**
     * 打开串口并进入空闲状态
     */
    fun init() {
        // Returns at once; success or failure is reported only through the event posted from the
        // coroutine.
        if (state != State.UNINITIALIZED) {
            logger.warn("$TAG already initialized, state=$state")
            return
        }

        serviceScope.launch {
            try {
                openSerial()
                // Reached only if openSerial did not throw; on failure state stays UNINITIALIZED,
                // so init can be retried.
                state = State.IDLE
                EventBus.getDefault().post(NaYaxStateEvent(state, "初始化成功"))
                logger.info("$TAG init success, port=$serialPortPath")
            } catch (e: Exception) {
                lastError = "init failed: ${e.message}"
                logger.error("$TAG ${e.message}", e)
                EventBus.getDefault().post(NaYaxStateEvent(State.FAILED, lastError))
            }
        }
    }

    /**
     * 开始支付扫卡流程
     * @param amount 金额
     * @param itemId 商品ID
     */
    fun startPayment(amount: Float, itemId: Int) {
        // A rejection posts a FAILED event but leaves state unchanged.
        if (state != State.IDLE) {
            lastError = "not ready, current state=$state"
            EventBus.getDefault().post(NaYaxStateEvent(State.FAILED, lastError))
            logger.warn("$TAG startPayment rejected: $lastError")
            return
        }

        // Set before the coroutine starts, so a second startPayment made right away is rejected.
        state = State.INIT
        currentAmount = amount
        currentItemId = itemId

        logger.info("$TAG startPayment amount=$amount, itemId=$itemId")

        paymentJob = serviceScope.launch {
            executePaymentFlow(amount, itemId)
        }
    }

    /**
     * 取消当前支付
     */
    fun cancelPayment() {
        // During INIT or POLLING the call does nothing; the cancelled job stops at its next
        // suspension, such as the delay in readUntil.
        if (state == State.CREDIT || state == State.VENDING) {
            logger.info("$TAG cancelPayment")
            paymentJob?.cancel()
            sendCommand("D,REQ,-1")
            sendEnd()
            state = State.IDLE
            EventBus.getDefault().post(NaYaxStateEvent(State.IDLE, "交易已取消"))
        }
    }

    /**
     * 关闭串口
     */
    fun shutdown() {
        // Going back to UNINITIALIZED lets init open the port again with the current path and baud
        // rate.
        closeSerial()
        state = State.UNINITIALIZED
        logger.info("$TAG shutdown")
    }

    // ==================== 支付流程 ====================

    private suspend fun executePaymentFlow(amount: Float, itemId: Int) {
        // 1. 初始化协议: D,0 → D,2 → 等 STATUS,INIT
        if (!initProtocol()) {
            // Each step stores its own detailed lastError before returning false, but fail
            // replaces it with the short reason given here.
            fail("initProtocol failed")
            return
        }

        // 2. 启用刷卡器: D,READER,1 → 等 STATUS,IDLE
        if (!enableReaderPolling()) {
            fail("enableReaderPolling failed")
            return
        }

        // 3. 等待用户刷卡
        state = State.POLLING
        EventBus.getDefault().post(NaYaxStateEvent(State.POLLING, "等待刷卡器就绪"))
        if (!waitForCredit()) {
            fail("waitForCredit timeout")
            return
        }

        // 4. 发送交易请求
        state = State.VENDING
        EventBus.getDefault().post(NaYaxStateEvent(State.VENDING, "发起支付请求"))
        if (!requestVend(amount, itemId)) {
            fail("requestVend failed")
            return
        }

        // 5. 等待结果
        val result = waitForVendResult()
        // Null covers rejection, an unknown result and timeout; the approved amount is only
        // logged, and the event carries currentAmount.
        if (result == null) {
            fail("vend rejected or timeout")
            return
        }

        // 6. 收尾
        sendEnd()
        state = State.IDLE
        EventBus.getDefault().post(NaYaxPayResultEvent(true, currentAmount, currentItemId))
        logger.info("$TAG payment success, amount=$amount, itemId=$itemId, approved=$result")
    }

    /**
     * Sends D,END then D,0 to the reader and returns state to IDLE, so a new payment can start;
     * the event still reports FAILED.
     */
    private fun fail(reason: String) {
        state = State.FAILED
        lastError = reason
        sendEnd()
        sendCommand("D,0")
        state = State.IDLE
        EventBus.getDefault().post(NaYaxStateEvent(State.FAILED, lastError))
        logger.warn("$TAG $reason")
    }

    // ---- Step: 初始化协议 ----

    private suspend fun initProtocol(): Boolean {
        state = State.INIT
        EventBus.getDefault().post(NaYaxStateEvent(State.INIT, "正在初始化..."))

        logger.info("$TAG initProtocol: D,0 + D,2")
        sendCommand("D,0")
        delay(300)
        sendCommand("D,2")

        // readUntil drops every line before the match, so any earlier reply, such as one to D,0,
        // is discarded.
        val line = readUntil(TIMEOUT_INIT) { it.startsWith("d,STATUS,INIT,") }
        if (line == null) {
            lastError = "初始化超时: 未收到 d,STATUS,INIT"
            return false
        }
        logger.info("$TAG initProtocol ok: $line")
        return true
    }

    // ---- Step: 启用刷卡器 ----

    private suspend fun enableReaderPolling(): Boolean {
        logger.info("$TAG enableReaderPolling: D,READER,1")
        sendCommand("D,READER,1")

        // Counted inside the predicate; d,ERR and any other line are ignored, and waiting goes on
        // until timeout.
        var resetCount = 0
        val line = readUntil(TIMEOUT_POLLING) { response ->
            when {
                response.startsWith("d,STATUS,IDLE") -> true
                response.startsWith("d,STATUS,RESET") -> {
                    resetCount++
                    false // 继续等
                }
                response.startsWith("d,ERR") -> false
                else -> false
            }
        }

        if (line == null) {
            // For example, 12 RESET lines within the timeout give the "RESET×12" message, while 3
            // give the polling-timeout message.
            lastError = if (resetCount >= MAX_RESET_COUNT) {
                "刷卡器未连接（RESET×$resetCount）"
            } else {
                "刷卡器轮询超时"
            }
            return false
        }
        logger.info("$TAG enableReaderPolling ok: $line")
        return true
    }

    // ---- Step: 等待刷卡 ----

    private suspend fun waitForCredit(): Boolean {
        logger.info("$TAG waitForCredit")
        // state becomes CREDIT only after this line arrives, so cancelPayment does nothing before
        // then.
        val line = readUntil(TIMEOUT_CREDIT) { it.startsWith("d,STATUS,CREDIT,") }
        if (line == null) {
            lastError = "等待刷卡超时"
            return false
        }
        state = State.CREDIT
        EventBus.getDefault().post(NaYaxStateEvent(State.CREDIT, "请刷卡/拍卡"))
        logger.info("$TAG credit detected: $line")
        return true
    }

    // ---- Step: 发送交易请求 ----

    private suspend fun requestVend(amount: Float, itemId: Int): Boolean {
        // 格式：D,REQ,<amount>,<itemId>
        val cmd = "D,REQ,$amount,$itemId"
        // The amount uses Kotlin's Float text form: 2.5f with item 7 gives "D,REQ,2.5,7", and 3f
        // gives "3.0".
        logger.info("$TAG requestVend: $cmd")
        sendCommand(cmd)

        // Matches any line starting with d,STATUS,VEND, with or without more text after it.
        val line = readUntil(TIMEOUT_VEND) { it.startsWith("d,STATUS,VEND") }
        if (line == null) {
            lastError = "交易请求未确认: 未收到 d,STATUS,VEND"
            return false
        }
        logger.info("$TAG vend accepted by reader: $line")
        return true
    }

    // ---- Step: 等待支付结果 ----

    private suspend fun waitForVendResult(): Float? {
        logger.info("$TAG waitForVendResult")
        val line = readUntil(TIMEOUT_RESULT) { it.startsWith("d,STATUS,RESULT,") }
        if (line == null) {
            lastError = "等待支付结果超时"
            return null
        }

        // 取第 5 个字段作为金额，解析失败时用当前交易金额
        if (line.startsWith("d,STATUS,RESULT,1")) {
            // For "d,STATUS,RESULT,1,2.50", index 4 is "2.50", giving 2.5; a missing or
            // non-numeric field falls back to currentAmount.
            val parts = line.split(",")
            val approvedAmount = parts.getOrNull(4)?.toFloatOrNull()
            logger.info("$TAG vend approved: ${approvedAmount ?: currentAmount}")
            return approvedAmount ?: currentAmount
        } else if (line.contains("RESULT,-1")) {
            lastError = "支付被拒绝"
            return null
        } else {
            lastError = "未知结果: $line"
            return null
        }
    }

    // ---- END 指令 ----

    private fun sendEnd() {
        // Exceptions are logged and swallowed, so cleanup in fail and cancelPayment carries on.
        logger.info("$TAG sendEnd: D,END")
        try {
            sendCommand("D,END")
        } catch (e: Exception) {
            logger.warn("$TAG sendEnd failed: ${e.message}")
        }
    }

    // ==================== 串口操作 ====================

    @Throws(IOException::class)
    private fun openSerial() {
        // An already open port is reused, so the path and baud rate are not reapplied.
        if (serialHelper?.isOpen == true) return

        logger.info("$TAG opening serial port: $serialPortPath, baud=$baudRate")

        // Every received chunk goes to handleReceived, which feeds the line buffer read by
        // readUntil.
        val helper = object : SerialHelper(serialPortPath, baudRate) {
            override fun onDataReceived(comBean: ComBean) {
                handleReceived(comBean)
            }
        }
        helper.setParity(0)
        helper.open()
        serialHelper = helper

        logger.info("$TAG serial port opened")
    }

    /**
     * A close error is only logged; the helper is cleared either way, so openSerial will create a
     * new one.
     */
    private fun closeSerial() {
        try {
            serialHelper?.close()
        } catch (e: Exception) {
            logger.warn("$TAG closeSerial error: ${e.message}")
        }
        serialHelper = null
        logger.info("$TAG serial port closed")
    }

    private fun sendCommand(cmd: String) {
        // Sent as hex text of the ASCII bytes: "D,0" plus newline becomes "442C300A".
        val line = cmd + CMD_TERMINATOR
        synchronized(writeLock) {
            val hex = line.toByteArray(Charsets.US_ASCII)
                .joinToString("") { "%02X".format(it) }
            logger.debug("$TAG send: $cmd")
            serialHelper?.sendHex(hex)
        }
    }

    private fun handleReceived(comBean: ComBean) {
        val text = String(comBean.bRec, Charsets.US_ASCII)
        if (text.isEmpty()) return

        logger.debug("$TAG recv: ${text.trim()}")

        // 按行拆分
        val complete = synchronized(bufferLock) {
            rxPending.append(text)
            // With "d,STA" pending and "TUS,IDLE\nd,X" arriving, "d,STATUS,IDLE" is taken and
            // "d,X" stays pending; without a newline, the return leaves the method and buffers the
            // text.
            val end = rxPending.lastIndexOf("\n")
            if (end < 0) return
            val done = rxPending.substring(0, end)
            rxPending.delete(0, end + 1)
            done
        }
        // lines() also splits on carriage returns, and trim removes stray whitespace before
        // queuing.
        for (line in complete.lines()) {
            if (line.isNotBlank()) addToBuffer(line.trim())
        }
    }

    private fun addToBuffer(line: String) {
        synchronized(bufferLock) {
            responseBuffer.add(line)
        }
    }

    /**
     * Taking the snapshot and clearing it under one lock means no line is lost between the two.
     */
    private fun drainBuffer(): List<String> {
        synchronized(bufferLock) {
            val copy = responseBuffer.toList()
            responseBuffer.clear()
            return copy
        }
    }

    /**
     * 读取缓冲区直到匹配 predicate 或超时
     */
    private suspend fun readUntil(timeoutMs: Long, predicate: (String) -> Boolean): String? {
        // Polls every 100 ms against wall-clock time, so it may return up to about 100 ms after
        // timeoutMs.
        val start = System.currentTimeMillis()
        while (System.currentTimeMillis() - start < timeoutMs) {
            val lines = drainBuffer()
            for ((i, line) in lines.withIndex()) {
                if (predicate(line)) {
                    // Lines after the match go back to the front of the buffer, so the next step
                    // sees them in arrival order.
                    synchronized(bufferLock) { responseBuffer.addAll(0, lines.subList(i + 1, lines.size)) }
                    return line
                }
            }
            delay(100)
        }
        return null
    }
}
