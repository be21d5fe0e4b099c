/*
 * Runs a bound Android service that drives a card-payment terminal for the charging connectors,
 * picking one of four back ends by the stored POS type. Type 1 uses a POSLinkUPT Terminal over
 * TCP. Type 2 uses a Netty TCP client speaking a framed binary protocol. Types 3 and 4 hand
 * requests to AdyenPosUtils and NayaxPosUtils. A client binds and calls MyBinder.init, which loads
 * settings, builds one TransactionInfo per connector and starts the matching connection and
 * heartbeat; transaction requests then arrive as TransactionEvent on the EventBus main thread, and
 * results go out as EventBus events. In type 2, TYPE, isSending, mSocketResponse and
 * receivedDataBuffer are shared between the send coroutine, the Netty listener and the heartbeat,
 * which keeps one framed request in flight at a time.
 */
package com.drarotor.androidtcu.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.google.gson.Gson
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.device.TransactionInfo
import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.OrderNoEvent
import com.drarotor.androidtcu.bean.event.POSErrorEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.StopPOSEvent
import com.drarotor.androidtcu.bean.event.TransactionEvent
import com.drarotor.androidtcu.bean.pos.GlobalRequest
import com.drarotor.androidtcu.bean.pos.GlobalResponse
import com.drarotor.androidtcu.bean.pos.NormalSerialPortData
import com.drarotor.androidtcu.bean.pos.NormalSerialProtocolImpl
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.service.adyen.AdyenPosUtils
import com.drarotor.androidtcu.service.nayax.NayaxPosUtils
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.createOrderNo
import com.littlegreens.netty.client.NettyTcpClient
import com.littlegreens.netty.client.listener.NettyClientListener
import com.pax.poscore.commsetting.CommunicationSetting
import com.pax.poscore.commsetting.TcpSetting
import com.pax.poslinkupt.POSLinkUPT
import com.pax.poslinkupt.Terminal
import com.pax.poslinkupt.admin.GetTerminalInfoRsp
import com.pax.poslinkupt.transaction.TransactionCompletionReq
import com.pax.poslinkupt.transaction.TransactionCompletionRsp
import com.pax.poslinkupt.transaction.TransactionReversalReq
import com.pax.poslinkupt.transaction.TransactionReversalRsp
import com.pax.poslinkupt.transaction.TransactionStartReq
import com.pax.poslinkupt.transaction.TransactionStartRsp
import java.math.BigDecimal
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class POSService : Service() {
    /**
     * Set only by initTcpSetting (type 1); while terminal is null, every terminal?.transaction
     * call below yields null and the request does nothing.
     */
    var tcpSetting: CommunicationSetting? = null
    var terminal: Terminal? = null
    /**
     * Defaults only; initData replaces ip, port and type with the values stored in MmkvUtils.
     */
    var ip = "192.168.1.2"
    var port = 10009
    val mBinder = MyBinder()

    /**
     * One job shared by both heartbeat loops; each starter cancels the previous job before
     * launching its own.
     */
    var heartbeatJob: Job? = null

    /**
     * overTime counts consecutive heartbeat ticks without a good answer; posStatus records the
     * reported state so the event with code 4003 is saved only when the state flips, not on every
     * tick.
     */
    var overTime = 0
    var posStatus = true

    /**
     * Indexed by connector number (gunNo) and sized by initData; handleTransaction indexes it
     * directly, so a gunNo outside 0 until the connector count throws.
     */
    val transactionList = mutableListOf<TransactionInfo>()
    val logger: Logger = LoggerFactory.getLogger("POSService")

    /**
     * Back-end selector read by init and handleTransaction; values other than 1 to 4 start no
     * connection.
     */
    var type = 0

    var normalSerialPortData: NormalSerialPortData? = null
    val normalSerialProtocolImpl = NormalSerialProtocolImpl()
    /**
     * In seconds; sendWithRetry multiplies it by 1000, so one attempt waits at most 60000 ms for a
     * reply.
     */
    val timeout = 60L
    /**
     * Null until the listener stores a complete packet; sendWithRetry resets it before sending and
     * polls it until it becomes non-null.
     */
    val mSocketResponse = AtomicReference<ByteArray?>(null)
    var mSocketRequest: ByteArray? = null
    var requestDataReady = 0
    var mSocketLength = 0
    var mNettyTcpClient: NettyTcpClient? = null
    var message = ""
    /**
     * Kind of the current type-2 request: pack picks the frame from it and unpack reads the reply
     * by it, so it has to stay the same from sending until the reply is decoded.
     */
    var TYPE = 1
    val HANDSHAKE = 1
    val PURCHASE = 2
    val REVERSED = 3
    var CANCEL = 0
    var globalRequest: GlobalRequest? = null
    /**
     * Raw bytes gathered across Netty callbacks until a whole frame is present; every access
     * synchronizes on the list itself.
     */
    val receivedDataBuffer = mutableListOf<Byte>()
    /**
     * Set by sendPackage; cleared when a complete packet is handled, when the listener reports an
     * error, or when sendWithRetry runs out of attempts. While it is true the type-2 heartbeat
     * sends nothing and counts a miss.
     */
    val isSending = AtomicBoolean(false)
    /**
     * Connector of the last request passed to AdyenPosUtils or NayaxPosUtils.
     */
    var gunNo = 0

    /**
     * Every client gets the same binder instance.
     */
    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    /**
     * Registers to receive TransactionEvent; the isRegistered check matters because EventBus
     * throws when the same subscriber registers twice.
     */
    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Tears down every back end's resources: event subscription, Netty connection, heartbeat job
     * and the NayaxPosUtils session.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mNettyTcpClient?.disconnect()
        heartbeatJob?.cancel()
        NayaxPosUtils.close()
    }

    /**
     * Entry point for bound clients; its methods run on the caller's thread.
     */
    inner class MyBinder : Binder() {
        /**
         * initData has to run first because the branches read the type, ip and port it loads; for
         * example a stored type 2 connects the Netty client and starts the 30-second handshake
         * loop.
         */
        fun init() {
            initData()
            if (type == 1) {
                initTcpSetting()
            } else if (type == 2) {
                initTcpHYSetting()
                HYHeartBeat()
            } else if (type == 3) {
                AdyenPosUtils.initAdyenHttp(applicationContext)
            } else if (type == 4) {
                NayaxPosUtils.init()
            }
        }

        /**
         * Rebuilds the per-connector list, so with two connectors it holds two fresh
         * TransactionInfo objects and any stored reference numbers or host data are dropped.
         */
        fun initData() {
            ip = MmkvUtils.getPOSIP()
            type = MmkvUtils.getPOSType()
            port = MmkvUtils.getPOSPort()
            transactionList.clear()
            for (i in 0 until ConnectorService.getConnectorCount()) {
                transactionList.add(TransactionInfo())
            }
        }

        fun initTcpSetting() {
            tcpSetting = TcpSetting(ip, port.toString(), 30000)
            terminal = POSLinkUPT.getInstance().getTerminal(
                this@POSService, tcpSetting
            )
            heartbeatJob?.cancel()
            // Polls the terminal once per second. The counter rises before the query and a
            // response code "000000" resets it, so three ticks in a row without success (counts 1,
            // 2, 3) mark the terminal offline and save the event with true; the next successful
            // query sets the count to 0 and saves it with false.
            heartbeatJob = CoroutineScope(Dispatchers.IO).launch {
                flow {
                    while (true) {
                        emit(Unit)
                        delay(1000)
                    }
                }.catch { e ->
                    MyApplication.logger.error("POSBFJobError: " + e.message)
                }.collect {
                    overTime++
                    if (overTime >= 3 && posStatus) {
                        posStatus = false
                        EventInfoUtils.saveEvent(true, 4003, 0, 2, 1)
                    }
                    // The query runs inside the collector, so a slow answer also delays the next
                    // tick; a null terminal or response leaves the counter as it is.
                    val res = terminal?.admin?.terminalInfo?.response() as GetTerminalInfoRsp?
                    res?.let {
                        if (it.responseCode() == "000000") {
                            overTime = 0
                            if (!posStatus) {
                                posStatus = true
                                EventInfoUtils.saveEvent(false, 4003, 0, 2, 1)
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds the type-2 Netty client with automatic reconnection, connects, then attaches the
     * listener that feeds received bytes into the frame parser.
     */
    fun initTcpHYSetting() {
        mNettyTcpClient = NettyTcpClient.Builder().setHost(ip) //设置服务端地址
            .setTcpPort(port) //设置服务端端口号
            .setMaxReconnectTimes(99999) //设置最大重连次数
            .setReconnectIntervalTime(10 * 1000) //设置重连间隔时间。单位：毫秒
            .setHeartBeatInterval(3) //设置心跳间隔时间。单位：秒
            .setIndex(0) //设置客户端的表示
            .setMaxPacketLong(65535) //设置允许发送数据包的最大长度
            .build()

        mNettyTcpClient?.connect() //建立连接
        mNettyTcpClient?.setListener(object : NettyClientListener<ByteArray> {
            override fun onMessageResponseClient(bs: ByteArray?, index: Int) {
                // An empty or null payload counts as a failed exchange: socketError ends the wait
                // loop in sendWithRetry early, and isSending is released so a later request can go
                // out.
                if (bs == null || bs.isEmpty()) {
                    socketError = true
                    message = "null or empty response received"
                    EventBus.getDefault().post(POSErrorEvent(message))
                    isSending.set(false)
                    return
                }
                logger.info("==POSService==Received: length=${bs.size}, data=${BlueUtils.bytesToHexString(bs)}")
                // Bytes are appended and at most one frame is taken per callback; leftover bytes
                // stay in the buffer for the next callback. The response is stored before unpack
                // so the waiting sender sees it, and isSending is cleared only after unpack has
                // run.
                synchronized(receivedDataBuffer) {
                    receivedDataBuffer.addAll(bs.toList()) // 追加数据到缓冲区
                    val completePacket = tryExtractCompletePacket() // 尝试提取完整包
                    if (completePacket != null) {
                        mSocketResponse.set(completePacket) // 触发完整数据
                        unpack(completePacket)
                        isSending.set(false)
                    } else {
                        logger.info("==POSService==Waiting for more data to form a complete packet") // 否则等待更多数据
                    }
                }
            }

            override fun onClientStatusConnectChanged(state: Int, index: Int, msg: String) {
                // State 1 is handled as connected; every other state is treated as a failure.
                if (state == 1) {
                    logger.info("POSService==UPT慧银==连接成功")
                    TYPE = HANDSHAKE
                    // Each new connection starts with a handshake request; it is skipped if
                    // another send is still in progress.
                    sendPackage()
                } else {
                    logger.error("POSService==UPT慧银==连接失败")
                    socketError = true
                    message = "POS connect failed"
                    EventBus.getDefault().post(POSErrorEvent(message))
                    isSending.set(false)
                }
            }
        })
    }

    /**
     * Type-2 liveness loop: it ticks at once and then every 30 s, sending a handshake when the
     * client is connected and idle, otherwise counting a miss. Sending does not reset overTime;
     * only a decoded handshake reply does, in unpack. Example: ticks at 0, 30 and 60 s that all
     * find the client disconnected or busy mark it offline and post POSErrorEvent.
     */
    fun HYHeartBeat() {
        heartbeatJob?.cancel()
        heartbeatJob = CoroutineScope(Dispatchers.IO).launch {
            flow {
                emit(Unit)
                while (true) {
                    delay(30 * 1000)
                    emit(Unit)
                }
            }.catch { e ->
                MyApplication.logger.error("POSHYJobError: " + e.message)
            }.collect {
                if (mNettyTcpClient?.connectStatus == true && !isSending.get()) {
                    TYPE = HANDSHAKE
                    sendPackage()
                } else {
                    overTime++
                    if (overTime >= 3 && posStatus) {
                        posStatus = false
                        EventInfoUtils.saveEvent(true, 4003, 0, 2, 1)
                        EventBus.getDefault().post(POSErrorEvent("POS connection lost"))
                    }
                }
            }
        }
    }

    fun sendPackage() {
        // getAndSet lets one caller through; a second call made while a request is in flight
        // returns without sending anything, even though its caller has already changed TYPE.
        if (isSending.getAndSet(true)) {
            logger.info("==POSService==sendPackage: Previous send in progress, skipping")
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            // With maxRetries 1 there is a single attempt, and the 60000 ms retry delay is never
            // reached because the attempt count already equals maxRetries after the first failure.
            sendWithRetry(maxRetries = 1, retryDelay = 60000L)
        }
    }

    /**
     * Each attempt clears the buffer and the old response, packs a frame for TYPE, sends it and
     * polls every 100 ms until the listener stores a reply or flags an error. Any failure throws
     * into the catch block. With the defaults (3 attempts, 2000 ms), the steps are fail, wait 2 s,
     * fail, wait 2 s, fail, then give up. After the last failure it sets socketError and message
     * and frees isSending, but it posts no event.
     */
    suspend fun sendWithRetry(maxRetries: Int = 3, retryDelay: Long = 2000L) {
        var attempts = 0
        while (attempts < maxRetries) {
            try {
                val startTime = System.currentTimeMillis()
                synchronized(receivedDataBuffer) {
                    receivedDataBuffer.clear() // 清空旧数据
                }
                mSocketResponse.set(null) // 重置响应，确保等待新数据
                socketError = false
                pack() // 生成待发送数据
                requestDataReady = 2
                if (mNettyTcpClient?.connectStatus != true) {
                    throw Exception("Netty client not connected")
                }
                mSocketRequest?.let { data ->
                    withTimeoutOrNull(timeout * 1000) {
                        // Sending is asynchronous; the callback only logs, and the loop below
                        // waits for the listener to deliver the reply.
                        mNettyTcpClient?.sendMsgToServer(data) { success ->
                            if (success) {
                                logger.info("==POSService==Sending success: ${BlueUtils.bytesToHexString(data)}, duration=${System.currentTimeMillis() - startTime}ms")
                            } else {
                                throw Exception("send error")
                            }
                        }
                        // socketError, set by the listener, ends the wait early; the null response
                        // check below then fails the attempt.
                        while (mSocketResponse.get() == null && !socketError) {
                            delay(100) // 每 100ms 检查一次响应
                        }
                        mSocketResponse.get() ?: throw Exception("No response received within timeout")
                    } ?: throw Exception("Response timeout")
                    return // 成功发送并收到响应，退出循环
                } ?: throw Exception("no data to send")
            } catch (e: Exception) {
                attempts++
                if (attempts < maxRetries) {
                    delay(retryDelay) // 重试前等待
                } else {
                    socketError = true
                    message = "Failed after $maxRetries attempts: ${e.message}"
                    isSending.set(false)
                }
            }
        }
    }

    /**
     * Builds the outgoing frame for TYPE with packData(content, 1, command byte) and caches its
     * bytes and length. HANDSHAKE sends a random number from 0 to 9998 converted by int2Bytes,
     * PURCHASE sends GlobalRequest as JSON, and CANCEL sends no content.
     */
    fun pack() {
        mSocketRequest = null
        mSocketLength = 0
        globalRequest = GlobalRequest()
        when (TYPE) {
            HANDSHAKE -> {
                val requestData = BlueUtils.int2Bytes(Random().nextInt(9999))
                normalSerialPortData = normalSerialProtocolImpl.packData(requestData, 1, (0xF1u).toByte())
            }

            PURCHASE -> {
                globalRequest?.apply {
                    transType = GlobalRequest.Purchase
                    callerName = "Test"
                    // PURCHASE always reads connector 0's entry, whatever gunNo the
                    // TransactionEvent carried.
                    transIndexCode = transactionList[0].registerReferenceNumber
                    currencyCode = "0156"
                    transAmount = transactionList[0].transactionAmount
                    enableReceipt = true
                }
                val requestData = Gson().toJson(globalRequest).toByteArray()
                logger.info("==POSService==pack: PURCHASE data=${String(requestData)}")
                normalSerialPortData = normalSerialProtocolImpl.packData(requestData, 1, (0x01u).toByte())
            }

            CANCEL -> {
                normalSerialPortData = normalSerialProtocolImpl.packData(null, 1, (0xC1u).toByte())
            }
        }
        mSocketRequest = normalSerialPortData?.generateBytes()
        mSocketLength = mSocketRequest?.size ?: 0
    }

    /**
     * Decodes a complete frame into a fresh NormalSerialPortData. Result 0 is handled according to
     * TYPE; -2, -3 and -4 post a POSErrorEvent; any other result code is ignored without a
     * message.
     */
    fun unpack(dataArr: ByteArray) {
        normalSerialPortData = NormalSerialPortData()
        when (normalSerialProtocolImpl.parseData(dataArr, dataArr.size, normalSerialPortData!!)) {
            0 -> {
                message = String(normalSerialPortData!!.content)
                logger.info("==POSService==unpack: 成功: TYPE=$TYPE, message=$message")
                // A handshake reply marks the terminal online again but, unlike the type-1
                // heartbeat, saves no event.
                if (TYPE == HANDSHAKE) {
                    posStatus = true
                    overTime = 0
                } else if (TYPE == PURCHASE) {
                    // A PURCHASE reply posts the same event sequence as startTransaction, fixed to
                    // connector 0, so CardUserInfo gets id 1.
                    try {
                        val res = Gson().fromJson(
                            String(normalSerialPortData!!.content),
                            GlobalResponse::class.java
                        )
                        // Stored so that a later cancel on connector 0 can refer to this purchase.
                        transactionList[0].originalHostReferenceNumber = res.transIndexCode
                        transactionList[0].hostData = res.toString()
                        EventBus.getDefault().post(OrderNoEvent(0, res.transIndexCode))
                        EventBus.getDefault()
                            .post(CardUserInfo(1, "POS", BigDecimal("9999999999")))
                        EventBus.getDefault().post(StartChargeFragmentEvent(0, 3, "POS"))
                        EventBus.getDefault().post(ChargeTypeEvent(0, 3))
                        EventBus.getDefault().post(StopPOSEvent())
                    } catch (e: Exception) {
                        message = "JSON parse error: ${e.message}"
                        EventBus.getDefault().post(POSErrorEvent(message))
                    }
                } else if (TYPE == CANCEL) {
                    logger.info("==POSService==Cancel transaction successful")
                }
            }
            -2 -> {
                message = "parse error: ETX not found"
                EventBus.getDefault().post(POSErrorEvent(message))
            }
            -3 -> {
                message = "parse error: BCC check failed"
                EventBus.getDefault().post(POSErrorEvent(message))
            }
            -4 -> {
                message = "parse error: invalid length"
                EventBus.getDefault().post(POSErrorEvent(message))
            }
        }
    }

    /**
     * Frame layout as checked here: STX at stxIndex, a two-byte big-endian length at offsets 6 and
     * 7, that many content bytes, ETX at offset 8 plus length, then one BCC byte, for a total of
     * length + 10. Example: length 5 puts ETX at stxIndex + 13 and needs 15 bytes from STX on.
     * Re-entering the same lock from the listener is allowed because Kotlin synchronized is
     * reentrant.
     */
    fun tryExtractCompletePacket(): ByteArray? {
        synchronized(receivedDataBuffer) {
            // 查找完整包（STX=0x02, ETX=0x03, LENGTH 字段位于 STX 后第 6、7 字节）
            if (receivedDataBuffer.size < 10) return null // 至少需要 10 字节
            // Bytes before the first STX are not dropped here; the later clears start at index 0,
            // so they go out together with the frame.
            val stxIndex = receivedDataBuffer.indexOfFirst { it.toInt() == 0x02 }
            if (stxIndex == -1 || receivedDataBuffer.size - stxIndex < 10) return null

            // 检查 LENGTH 字段后是否有足够数据
            val lengthBytes = receivedDataBuffer.subList(stxIndex + 6, stxIndex + 8)
            // Parsed as (high and 0xFF) shl 8 plus low; for example bytes 0x01 and 0x2C give 300.
            val packetLength = (lengthBytes[0].toInt() and 0xFF shl 8) + (lengthBytes[1].toInt() and 0xFF)
            if (packetLength + 10 > receivedDataBuffer.size - stxIndex) return null // 数据不足
            val etxIndex = stxIndex + 8 + packetLength
            // When the expected ETX is missing, everything up to that position is discarded so
            // that the search restarts at a later STX.
            if (receivedDataBuffer[etxIndex].toInt() != 0x03) {
                receivedDataBuffer.subList(0, etxIndex + 1).clear() // 丢弃无效数据
                return null
            }
            val completePacket = receivedDataBuffer.subList(stxIndex, etxIndex + 2).toByteArray()
            // The XOR covers every byte after STX up to and including ETX, meaning indices 1
            // through size - 2; the last byte is the BCC itself.
            val bcc = calculateBCC(completePacket, 1, completePacket.size - 2)
            // A bad checksum drops the frame without posting an error, so the sender keeps waiting
            // until its timeout.
            if (bcc != completePacket.last()) {
                receivedDataBuffer.subList(0, etxIndex + 2).clear() // 丢弃错误包
                return null
            }
            receivedDataBuffer.subList(0, etxIndex + 2).clear() // 移除已处理数据
            return completePacket
        }
    }

    /**
     * XOR of length bytes starting at start; a length of 0 returns 0.
     */
    fun calculateBCC(data: ByteArray, start: Int, length: Int): Byte {
        var bcc: Byte = 0
        for (i in start until start + length) {
            bcc = (bcc.toInt() xor data[i].toInt()).toByte()
        }
        return bcc
    }

    /**
     * Reset at the start of each send attempt; set by listener failures or when retries run out,
     * and it stops the response wait loop.
     */
    var socketError = false

    /**
     * Dispatches on the main thread by event type: 0 starts, 1 completes, 2 cancels, 3 reverses, 4
     * cancels through the active back end. gunNo selects the per-connector entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleTransaction(transactionEvent: TransactionEvent) {
        logger.info("==POSService==TransactionEvent==$transactionEvent")
        when (transactionEvent.type) {
            0 -> {
                //开始预授权交易
                transactionList[transactionEvent.gunNo].apply {
                    // A fresh order number and the amount from param are stored first, because
                    // both startTransaction and pack read them.
                    registerReferenceNumber = createOrderNo("ORDER_POS")
                    transactionAmount = transactionEvent.param
                }
                // Called for every back end; it only reaches a terminal when terminal is set, as
                // in type 1.
                startTransaction(
                    transactionEvent.param,
                    transactionList[transactionEvent.gunNo].registerReferenceNumber,
                    transactionEvent.gunNo
                )
                if (type == 2) {
                    TYPE = PURCHASE
                    sendPackage()
                } else if (type == 3) {
                    TYPE = PURCHASE
                    gunNo = transactionEvent.gunNo
                    AdyenPosUtils.sendPaymentPackage(TYPE,gunNo,transactionList[transactionEvent.gunNo],"0")
                } else if (type == 4) {
                    NayaxPosUtils.startTransaction(transactionEvent.param,transactionEvent.gunNo)
                }
            }

            // Completion goes only through the POSLinkUPT terminal, using the reference and host
            // data stored when the transaction started.
            1 -> {
                //完成预授权交易
                transactionList[transactionEvent.gunNo].apply {
                    endTransaction(transactionAmount, originalHostReferenceNumber, hostData)
                }
            }

            2 -> {
                //取消预授权交易
                transactionList[transactionEvent.gunNo].apply {
                    // Reversal through the terminal in type 1; type 2 also sends a CANCEL frame.
                    cancelTransaction(originalHostReferenceNumber, hostData)
                }
                if (type == 2) {
                    TYPE = CANCEL
                    sendPackage()
                }
            }

            3 -> {
                //冲销
                TYPE = REVERSED
                // The param replaces the connector's host data before the reversal request is
                // built from that entry.
                gunNo = transactionEvent.gunNo
                transactionList[transactionEvent.gunNo].hostData = transactionEvent.param
                AdyenPosUtils.sendPaymentPackage(TYPE,gunNo,transactionList[transactionEvent.gunNo],"0")
            }
            //取消
            4->{
                // Type 4 cancels through NayaxPosUtils; every other type passes param to
                // AdyenPosUtils.
                TYPE = CANCEL
                val num = transactionEvent.gunNo
                gunNo = num
                if (type==4){
                    NayaxPosUtils.cancelTransaction(transactionEvent.gunNo)
                }
                else{
                    AdyenPosUtils.sendPaymentPackage(TYPE, num, transactionList[transactionEvent.gunNo],transactionEvent.param)
                }
            }
        }
    }

    /**
     * Runs the terminal start request on IO. Response code "000000" stores the host reference and
     * host data for the connector, then posts OrderNoEvent, CardUserInfo,
     * StartChargeFragmentEvent, ChargeTypeEvent and StopPOSEvent in that order; connector 1, for
     * instance, gives CardUserInfo id 2. An unsuccessful call posts POSErrorEvent if it carries a
     * message, and a successful call with another code posts nothing.
     */
    fun startTransaction(
        transactionAmount: String,
        registerReferenceNumber: String,
        connector: Int
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val startReq = TransactionStartReq().apply {
                this.transactionAmount = transactionAmount
                this.registerReferenceNumber = registerReferenceNumber
            }
            val startRsp = terminal?.transaction?.start(startReq)
            // The message is logged whether or not the call succeeded.
            if (startRsp?.message() != null) {
                logger.error(startRsp.message()!!)
            }
            if (startRsp?.isSuccessful == true) {
                (startRsp.response() as TransactionStartRsp).apply {
                    logger.error(responseCode() + "=====" + responseMessage() + "=====" + hostReferenceNumber() + "=========" + hostData())
                    if (responseCode() == "000000") {
                        transactionList[connector].apply {
                            originalHostReferenceNumber = hostReferenceNumber()
                            hostData = hostData()
                        }
                        EventBus.getDefault().post(
                            OrderNoEvent(
                                connector,
                                hostReferenceNumber()
                            )
                        )
                        EventBus.getDefault().post(
                            CardUserInfo(
                                connector + 1, "POS", BigDecimal("9999999999")
                            )
                        )
                        EventBus.getDefault().post(
                            StartChargeFragmentEvent(
                                connector,
                                3, "POS"
                            )
                        )
                        EventBus.getDefault().post(
                            ChargeTypeEvent(
                                connector, 3
                            )
                        )
                        EventBus.getDefault().post(
                            StopPOSEvent()
                        )
                    }
                }

            } else {
                startRsp?.message()?.apply {
                    logger.error(this)
                    EventBus.getDefault().post(POSErrorEvent(this))
                }
            }
        }
    }

    /**
     * Sends the completion request with the amount and original host data; the result is only
     * logged, and no event is posted.
     */
    fun endTransaction(
        transactionAmount: String,
        originalHostReferenceNumber: String,
        hostData: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val completionReq = TransactionCompletionReq().apply {
                this.transactionAmount = transactionAmount
                this.originalHostReferenceNumber = originalHostReferenceNumber
                this.originalHostData = hostData
            }
            val completionRsp = terminal?.transaction?.complete(completionReq)
            if (completionRsp?.isSuccessful == true) {
                (completionRsp.response() as TransactionCompletionRsp).apply {
                    logger.error(responseMessage())
                }

            } else {
                completionRsp?.message()?.apply {
                    logger.error(this)
                }
            }
        }
    }

    /**
     * Sends the reversal request for the stored reference; the outcome is only logged, so
     * subscribers get no confirmation.
     */
    fun cancelTransaction(
        originalHostReferenceNumber: String,
        originalHostData: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val cancelReq = TransactionReversalReq().apply {
                this.originalHostReferenceNumber = originalHostReferenceNumber
                this.originalHostData = originalHostData
            }
            val cancelRsp = terminal?.transaction?.reversal(cancelReq)
            if (cancelRsp?.isSuccessful == true) {
                (cancelRsp.response() as TransactionReversalRsp).apply {
                    logger.error(responseMessage())
                }
            } else {
                cancelRsp?.message()?.apply {
                    logger.error(this)
                }
            }
        }
    }

}
