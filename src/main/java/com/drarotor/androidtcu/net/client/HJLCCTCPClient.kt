/*
 * Parses hex-text frames that a Netty TCP client receives from a charging platform. It joins split
 * frames and splits merged ones, then turns each function code into database writes, EventBus
 * posts and a reply frame sent back through the same client. Incoming text enters doWithServerMsg,
 * which checks the AAF5 header, the little-endian length field and the checksum before handing the
 * frame to one handleCC method per code. The login reply starts two linked loops: a coroutine that
 * sends a numbered heartbeat every 10 seconds, and a timer that disconnects when no heartbeat
 * reply arrives for 60 seconds. Leftover partial text is kept in a buffer between calls, so chunks
 * must be passed in the order they arrive.
 */
package com.drarotor.androidtcu.net.client

import android.util.Log
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.db.PriceInfoDao
import com.drarotor.androidtcu.bean.db.QRCode
import com.drarotor.androidtcu.bean.db.QRCodeDao
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.OrderNoEvent
import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.UpdatePriceEvent
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.connection.impl.CcydConnectionManager
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.OrderNumberManager
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.accountQueryGunNo
import com.drarotor.androidtcu.utils.createOrderNo
import com.drarotor.androidtcu.utils.send202
import com.drarotor.androidtcu.utils.setDateTime
import com.littlegreens.netty.client.NettyTcpClient

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer

import kotlin.concurrent.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The Netty client is used for every send and for disconnecting; while it is null, those calls do
 * nothing because each goes through a safe call.
 */
class HJLCCTCPClient(private var nettyTcpClient: NettyTcpClient?) : TCPClientInterface {
    internal val priceInfoDao: PriceInfoDao
    internal val chargeRecordInfoDao: ChargeRecordInfoDao
    private val qrCodeDao: QRCodeDao
    /**
     * Holds the text of an incomplete frame between calls. doWithServerMsg puts it in front of the
     * next chunk, and disconnect clears it so a new connection never joins bytes left over from
     * the old one.
     */
    private val shortDataBuff: StringBuffer = StringBuffer()
    internal val logger: Logger
    /**
     * On the Kewang platform this is true while a price table from code 0x44F is being stored, and
     * false again once storing finishes.
     */
    var isUpdatePrice: Boolean = false
    
    // ✅ Coroutine Scope
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // ✅ Heartbeat timeout detection
    private var lastHeartbeatTime: Long = 0
    /** The running count each 102 heartbeat carries. */
    private var heartBeatCount = 0L
    private val HEARTBEAT_TIMEOUT = 60_000L // 60 seconds timeout
    private var heartbeatTimer: Timer? = null
    
    // ✅ Bad header counter for fragmentation / desync detection
    private var badHeaderCount = 0

    
    init {
        logger = LoggerFactory.getLogger("HJLCCTCPClient")
        priceInfoDao = DbManager.db.priceInfoDao()
        chargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()
        qrCodeDao = DbManager.db.qrCodeDao()
    }

    /**
     * Closes the socket first, then stops the heartbeat sender and the timeout timer. It clears
     * the reassembly state last, so the next login starts with an empty buffer and a zero
     * bad-header count.
     */
    override fun disconnect() {
        nettyTcpClient?.disconnect()
        job?.cancel()
        heartbeatTimer?.cancel()
        heartbeatTimer = null
        shortDataBuff.setLength(0)
        badHeaderCount = 0
    }

    /**
     * Converts the hex text to bytes and sends them. A failed send is only logged and not retried.
     */
    override fun sendCMD(msg: String) {
        nettyTcpClient?.sendMsgToServer(
            BlueUtils.hexString2Bytes(msg)
        ) { flag ->
            if (!flag) {
                logger.error("send string error")
            }
        }
    }

    /**
     * Sends raw bytes and logs each frame as hex before sending; the send result is only logged.
     */
    fun sendByteCMD(msg: ByteArray) {
        logger.error("send: ${BlueUtils.byteArrayToHexString(msg)}")
        nettyTcpClient?.sendMsgToServer(msg) { flag ->
            if (flag) {
                logger.debug("send successful")
            } else {
                logger.error("send byte error")
            }
        }
    }

    /**
     * The header is compared as uppercase text, so chunks must arrive as uppercase hex, two
     * characters per byte.
     */
    override fun doWithServerMsg(msg: String) {
        var msgTemp: String = msg
        // The buffer is emptied at once, because every branch below either uses the joined text or
        // appends it back.
        if (shortDataBuff.isNotEmpty()) {
            msgTemp = shortDataBuff.append(msg).toString()
            shortDataBuff.setLength(0) // Clear buffer
        }

        val length = msgTemp.length
        // Fewer than 8 characters (4 bytes) cannot yet hold both the header and the length field,
        // so the chunk waits for more data.
        if (length < 8) {
            logger.error("=====消息长度小于8，可能为半包数据=====")
            shortDataBuff.append(msgTemp) // Buffer the partial data
            return
        }

        // 报文头为 AAF5
        val header = msgTemp.substring(0, 4)
        if ("AAF5" == header) {
            // ✅ Reset bad header counter on successful header check
            badHeaderCount = 0
            
            // The length field is two little-endian bytes at characters 4 to 8 and counts bytes,
            // so it is doubled to give characters. For example, "AAF52000" reads "0020" = 32 bytes
            // = 64 characters.
            val commandLength =
                BlueUtils.convertHexToInteger(msgTemp.substring(6, 8) + msgTemp.substring(4, 6)) * 2
            // A declared length under 8 bytes is dropped without being buffered, because such a
            // frame could not reach the function code.
            if (commandLength < 16) {
                logger.error("=====消息长度字段不合法=====")
                return
            }
            // 判断长度是否合法
            if (length == commandLength) {
                // 校验数据: from index 12 to length-2 (exclusive)
                // 效验和: from length-2 to length
                val version = msgTemp.substring(12, length - 2)
                // The last byte is the checksum. BlueUtils.checkORIsRight compares it with the
                // text from character 12 up to that byte.
                val xor = msgTemp.substring(length - 2)
                // 校验报文是否合法
                if (BlueUtils.checkORIsRight(version, xor)) {
                    // 功能码
                    val code = msgTemp.substring(14, 16) + msgTemp.substring(12, 14)
                    when (BlueUtils.convertHexToInteger(code)) {
                        0x01 -> { //CC001 收到账户余额更新
                            handleCC001(msgTemp)
                        }
                        0x03 -> { //CC003 收到平台下发配置
                            handleCC003(msgTemp)
                        }
                        0x05 -> { //CC005 收到平台下发停止充电
                            handleCC005(msgTemp)
                        }
                        0x07 -> { //CC007 收到平台下发开始充电
                            handleCC007(msgTemp)
                        }
                        0x65 -> { //CC101 收到服务器心跳应答
                            logger.debug("=====101=====服务器心跳应答")
                            // A heartbeat reply does nothing except refresh the time that the
                            // timeout timer reads.
                            onHeartbeatReceived()
                        }
                        0x67 -> { //CC103
                            logger.debug("=====103=====")
                        }
                        0x69 -> { //CC105 收到登录鉴权应答
                            // Only the login reply starts the heartbeat sender, the record upload
                            // and the timeout timer.
                            initHeartBeat()
                        }
                        0x6b -> { //CC107
                            logger.debug("=====107=====")
                        }
                        0xc9 -> { //CC201
                            handleCC201(msgTemp)
                        }
                        0xcb -> { //CC203 充电卡/VIN
                            handleCC203(msgTemp)
                        }
                        0xcc -> { //CC204
                            logger.debug("=====204=====")
                        }
                        0x191 -> { //CC401 查询历史记录
                            handleCC401(msgTemp)
                        }
                        0x44f -> { //CC1103 收到平台下发电价
                            handleCC1103(msgTemp)
                        }
                        0x4b1 -> { //CC1201 收到平台设置终端最大功率
                            handleCC1201(msgTemp)
                        }
                        0x517 -> { //CC1303 收到平台设置服务费
                            handleCC1303(msgTemp)
                        }
                    }
                } else {
                    logger.error("=====消息校验不合法=====")
                }
            } else if (length < commandLength) {
                logger.error("=====消息长度不足，可能为半包数据=====")
                // The whole text is kept and joined with the next chunk, on the expectation that
                // the rest of the frame follows.
                shortDataBuff.append(msgTemp) // Buffer the partial data
            } else {
                logger.error("=====消息长度过长，可能存在粘包=====")
                // Handle sticky packet by splitting
                // The text is cut at the declared length. The first frame is parsed on its own, and
                // a trailing piece that is still short is buffered by the recursive call.
                doWithServerMsg(msgTemp.substring(0, commandLength))
                // For example, with 80 characters and a declared length of 64, characters 0 to 64
                // are dispatched, and the last 16 go through the same checks, which may buffer
                // them or find another frame.
                doWithServerMsg(msgTemp.substring(commandLength))
            }
        } else {
            logger.error("=====消息包头不对，可能为半包数据=====")
            // A header found later in the text, on a byte boundary, starts parsing again there.
            var next = msgTemp.indexOf("AAF5", 1)
            // Only even positions count, because each byte is two characters. A match at an odd
            // position, as in "1AAF5", spans two bytes and is skipped.
            while (next > 0 && next % 2 != 0) next = msgTemp.indexOf("AAF5", next + 1)
            if (next > 0) {
                doWithServerMsg(msgTemp.substring(next))
                return
            }
            // ✅ Increment bad header counter
            badHeaderCount++
            if (badHeaderCount >= 3) {
                logger.error("=====连续三次包头错误，清空缓存=====")
                shortDataBuff.setLength(0)
                badHeaderCount = 0
            } else {
                shortDataBuff.append(msgTemp) // Buffer the partial data
            }
        }
    }

    // 登陆鉴权应答
    private fun initHeartBeat() {
        // The session is marked as logged in before the heartbeat coroutine starts, because that
        // coroutine cancels itself as soon as ServerInfo.serverStatus is false.
        logger.debug("=====105=====登录鉴权应答")
        // 跟踪至登陆
        ServerInfo.serverStatus = true
        // ✅ Notify connection manager of login success
        CcydConnectionManager.onLoginReceived()
        // 登录成功事件
        EventInfoUtils.saveEvent(false, 4005, 0, 2, 1)
        EventBus.getDefault().postSticky(SignalEvent(true))
        
        // ✅ 非离线模式下，登录成功后上传暂存的充电记录
        if (!PlatformTypeTag.isOFFLineMode) {
            uploadPendingRecords()
        }
        
        // job lives in the companion object and is shared by every instance. Cancelling it here
        // keeps a repeated login reply from running two heartbeat loops.
        job?.cancel()
        job = CoroutineScope(Dispatchers.IO).launch {
            // The flow emits at once and then every 10 seconds. Each emission sends a heartbeat
            // with the pre-incremented count, so the first heartbeat of an instance carries 1 and
            // the count keeps rising across logins.
            flow {
                while (true) {
                    emit(Unit)
                    delay(10_000L)
                }
            }.catch {
                Log.e("heartBeat coroutine:", "heartBeat error")
            }.collect {
                try {
                    // When the channel is closed or the session is no longer logged in, the loop
                    // cancels its own job, and only the next login reply starts it again.
                    if (nettyTcpClient?.isChannelOpen == true && ServerInfo.serverStatus){
                        HeartBeatCollector(this@HJLCCTCPClient).emit(++heartBeatCount)
                    }else{
                        Log.e("TAG", "心跳 initHeartBeatCollector: cancel", )
                        job?.cancel()
                    }
                } catch (e: Exception) {
                    job?.cancel()
                    Log.e("TAG", "防止出现重复的任务 initHeartBeatCollector: ${HJLCCTCPClient::class.java.simpleName}")
                }
            }
        }
        
        // ✅ Start heartbeat timeout detection
        startHeartbeatTimeoutCheck()
    }

    /**
     * Called when heartbeat response (0x65) is received.
     * Updates the last heartbeat time for timeout detection.
     */
    private fun onHeartbeatReceived() {
        lastHeartbeatTime = System.currentTimeMillis()
    }

    /**
     * Starts a timer to check for heartbeat timeout.
     * If no heartbeat response received within HEARTBEAT_TIMEOUT,
     * proactively disconnect to trigger reconnection.
     */
    private fun startHeartbeatTimeoutCheck() {
        heartbeatTimer?.cancel()
        // Starting the clock now gives the server a full 60 seconds to send its first reply.
        lastHeartbeatTime = System.currentTimeMillis()
        
        // Non-daemon timer that checks every second after a 1 s delay. The next call to this
        // method or disconnect cancels it.
        heartbeatTimer = timer("heartbeat-check", false, 1000L, 1000L) {
            val elapsed = System.currentTimeMillis() - lastHeartbeatTime
            // For example, with the last reply at 0 ms, a check at 61,000 ms sees an elapsed time
            // above 60,000 and disconnects; the test is strictly greater, so exactly 60,000 does
            // not trigger it. disconnect cancels this timer from inside its own task, so it fires
            // only once per timeout.
            if (elapsed > HEARTBEAT_TIMEOUT && ServerInfo.serverStatus) {
                logger.error("===== 心跳超时(${HEARTBEAT_TIMEOUT/1000}s未收到101心跳回复)，主动断开重连 =====")
                disconnect()
                // Trigger netty client's auto-reconnect
                nettyTcpClient?.isNeedReconnect = true
            }
        }
    }

    /**
     * Upload pending charge records after successful login
     */
    private fun uploadPendingRecords() {
        // Runs on the IO dispatcher in a fresh scope, not the class scope, so disconnect does not
        // stop it.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 1. Upload records waiting for upload first
                val committedRecords = chargeRecordInfoDao.checkChargeRecordUpload()
                logger.info("Uploading ${committedRecords.size} pending charge records")
                
                committedRecords.forEach { record ->
                    send202(record)
                    delay(Companion.UPLOAD_RECORD_DELAY_MS)
                }
                
                // ✅ 2. 上传待结算的充电记录
                val pendingRecords = chargeRecordInfoDao.checkChargeRecordSettlementAccount()
                logger.info("Uploading ${pendingRecords.size} pending charge unRecords")
                
                // 3. 只有在所有枪都空闲时才上传
                val allIdle = ChargeDataManager.gunInfoList.all { gunInfo ->
                    gunInfo.status == ChargeStatusType.IDLE || 
                    gunInfo.status == ChargeStatusType.READY
                }
                
                if (allIdle) {
                    pendingRecords.forEach { record ->
                        send202(record)
                        delay(Companion.UPLOAD_RECORD_DELAY_MS)
                    }
                }
                
            } catch (e: Exception) {
                // Any exception stops the rest of both batches; it is only logged, and the records
                // wait for the next login.
                logger.error("Failed to upload charge records: ${e.message}")
            }
        }
    }

    // 0x001 收到账户余额更新
    private fun handleCC001(msg: String) {
        // Reads a one-byte flag at character 22 and a six-byte balance at character 24, then
        // echoes both back with the device number. The balance field needs 36 characters.
        logger.debug("=====001=====账户余额更新==$msg")
        if (!isLongEnough(msg, 36, "001")) return
        val isUpdate = msg.substring(22, 24)
        val balance = msg.subSequence(24, 36)
        val hhretCC003 =
            BlueUtils.sendCCData("03010200000000${isUpdate}${MmkvUtils.getDeviceNumberHex()}${balance}00")
        sendCMD(hhretCC003)
    }

    // CC003 收到平台下发配置
    private fun handleCC003(msg: String) {
        // The configuration type is the four bytes at character 26: "02000000" sets the clock, and
        // "07000000" or "0B000000" stores a QR code. The reply below is sent for every type, and
        // the 54-character minimum covers the characters it copies.
        logger.debug("=====003=====平台下发配置$msg")
        if (!isLongEnough(msg, 54, "003")) return
        val code = msg.substring(26, 34)
        val gunNumber = msg.substring(22, 24) //枪口号
        if("02000000" == code){//设置时间指令
            // The time field is the seven bytes at character 38, converted by
            // DataFormatUtils.convertDate before it is passed to setDateTime.
            val nextTime = msg.substring(38, 52)
            logger.debug("=====003=====平台下发时间 " + DataFormatUtils.convertDate(nextTime))
            setDateTime(DataFormatUtils.convertDate(nextTime).toString())
        }else if(("07000000" == code) || ("0B000000" == code)) {
            // A QR code that does not fit in the frame is skipped, but the reply is still sent.
            parseQrCode(msg)?.let { (gun, value) ->
                logger.debug("二维码内容 gun=$gun  value=$value")
                qrCodeDao.installBatchQRCode(QRCode(gun, value))
                EventBus.getDefault().post(UpdateQREvent())
            }
        }

        val hhret =
            BlueUtils.sendCCData("03130400${msg.substring(16, 24)}${MmkvUtils.getDeviceNumberHex()}${
                msg.substring(
                    24,
                    34
                )
            }00${msg.substring(38, 54)}")
        sendCMD(hhret)
    }
    private fun parseQrCode(msg: String): Pair<Int, String>? {
        // 枪口 (1-based in msg, need to convert to 0-based array index)
        val gunNumber = msg.substring(22, 24).toIntOrNull() ?: return null
        val index = if (gunNumber >= 1) gunNumber - 1 else gunNumber
        
        val fileType = msg.substring(26, 34)
        if (fileType != "07000000" && fileType != "0B000000") return null
        
        // The QR length is two little-endian bytes at character 34. For example, "1400" is 20
        // bytes, so the text runs from character 38 to 78.
        val qrLength = BlueUtils.convertHexToInteger(
            msg.substring(36, 38) + msg.substring(34, 36)
        )
        val qrStartIndex = 38
        val qrEndIndex = qrStartIndex + qrLength * 2

        // 🔥 防 index 越界
        if (qrEndIndex > msg.length) {
            logger.warn("003 报文长度不足，二维码截断 qrLength=$qrLength")
            return null
        }

        val qrHex = msg.substring(qrStartIndex, qrEndIndex)
        // 去除末尾 0x00
        val qrHexTrimmed = qrHex.replace(Regex("(00)+$"), "")

        val qrValue = BlueUtils.hexString2String(qrHexTrimmed)

        return index to qrValue
    }
    // CC005 收到平台下发停止充电
    private fun handleCC005(msg: String) {
        // The gun byte at character 24 is read as decimal, and 0 is treated as gun 1. Only the
        // code "02000000" posts a stop event for the 0-based gun index. Every code is
        // acknowledged, with the gun byte echoed exactly as received.
        if (!isLongEnough(msg, 34, "005")) return
        val gunNumber = msg.substring(24, 26).toIntOrNull() ?: return//枪口
        val code = msg.substring(26, 34)
        val gun = if (0 == gunNumber) 1 else gunNumber
        logger.debug("=====005=====平台下发停止充电==$gun")
        if ("02000000" == code) {
            EventBus.getDefault().post(StopChargeFragmentEvent(gun - 1, 73))
        }
        val hhret =
            BlueUtils.sendCCData("0301060000000000${MmkvUtils.getDeviceNumberHex()}${
                msg.substring(
                    24,
                    26
                )
            }${code}00")
        sendCMD(hhret)
    }

    // CC007 收到平台下发开始充电
    private fun handleCC007(msg: String) {
        logger.debug("=====007=====平台下发开始充电$msg")
        // 214 characters are needed to reach the end of the order number field at character 214.
        if (!isLongEnough(msg, 214, "007")) return
        val bigMoneyHex = msg.substring(16, 24)
        val smallMoneyHex = BlueUtils.getBigSmallChange(4, bigMoneyHex)
        var moneyShow = "9999999"
        // An all-zero amount is shown as "9999999". Otherwise the amount is in hundredths; for
        // example, 12345 is shown as "123.45".
        if (smallMoneyHex != "00000000") {
            val bigDecimal = BigDecimal.valueOf(BlueUtils.convertHexToLong(smallMoneyHex))
            moneyShow = bigDecimal.movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toString()
        }

        val gunNo = msg.substring(24, 26).toIntOrNull() ?: return
        // In BC mode the gun is always 1, and that number is stored as the main gun. Otherwise the
        // gun byte is read as decimal and must match an entry in the gun list.
        val gun = if (ConfigInfo.isBcMode) 1 else gunNo
        val gunNumber = gun - 1
        if (gunNumber !in ChargeDataManager.gunInfoList.indices) {
            logger.error("=====007=====枪口号不合法 $gun")
            return
        }
        if(ConfigInfo.isBcMode){
            ConfigInfo.bcMainGunNo=gun
        }


        // The user number is 32 bytes at character 76. Trailing padding is dropped, and each
        // remaining byte becomes one character.
        var noShowHex = msg.substring(76, 140)
        while (noShowHex.endsWith("00")) {
            noShowHex = noShowHex.removeSuffix("00")
        }
        val noShow = noShowHex.chunked(2)
            .map { it.toInt(16).toChar() }
            .joinToString("")
        // The order number is 32 bytes at character 150. If it is all zeros, createOrderNo builds
        // one from "ORDER_CARD" and the user number; otherwise the text is decoded after every
        // "00" pair is removed.
        val orderNo = if(  BlueUtils.removeLeadingZeros(msg.substring(150,214)).isEmpty() ){
            createOrderNo("ORDER_CARD",noShow)
        }else{
            BlueUtils.hexString2String(msg.substring(150,214).replace("00", ""))
        }
        // 充电模式
        val lastParamHex = msg.substring(50, 58)
        val lastParamHex2 = BlueUtils.getBigSmallChange(4, lastParamHex)
        val lastParam = if (lastParamHex2.isEmpty()) 0 else BlueUtils.convertHexToInteger(
            BlueUtils.getBigSmallChange(4, msg.substring(50, 58))
        )
        var type = 0
        var value = BigDecimal(0.0)
        // The mode byte at character 42 selects how lastParam is read. For example, mode "02" with
        // lastParam 5000 gives 50.00, and mode "01" uses the value unchanged. Any other code
        // leaves type 0 and value 0.
        when (msg.substring(42, 44)) {
            "00" -> {
                type = 0
                value = BigDecimal(0.0)
            }
            "01" -> {
                type = 1
                value = BigDecimal(lastParam)
            }
            "02" -> {
                type = 2
                value = BigDecimal(lastParam).movePointLeft(2).setScale(2, RoundingMode.HALF_UP)
            }
            "03" -> {
                type = 3
                value = BigDecimal(lastParam).movePointLeft(2).setScale(2, RoundingMode.HALF_UP)
            }
        }

        logger.debug("007====gunNo: $gun===noShow: $noShow===orderNo: $orderNo type$type lastParam=$value moneyShow$moneyShow ")

       //已充满电，不需要插枪或拔抢重新启动
       if (ChargeDataManager.gunInfoList[gunNumber].status == ChargeStatusType.STOPPED) {
           logger.debug("已充电完成不需要拔枪可以继续远程启动充电")
           if(!ConfigInfo.isBcMode){
               ConnectorService.getConnector(gunNumber).statusData.chargeStatus = ChargeStatusType.READY
               ChargeDataManager.gunInfoList[gunNumber].status = ChargeStatusType.READY
               ChargeDataManager.resetData(gunNumber)
           }else{
               // In BC mode connectors 0 and 1 and gun entries 0 and 1 are all reset, so both must
               // exist.
               ConnectorService.getConnector(0).statusData.chargeStatus = ChargeStatusType.READY
               ConnectorService.getConnector(1).statusData.chargeStatus = ChargeStatusType.READY
               ChargeDataManager.gunInfoList[0].status = ChargeStatusType.READY
               ChargeDataManager.resetData(0)
               ChargeDataManager.gunInfoList[1].status = ChargeStatusType.READY
               ChargeDataManager.resetData(1)
           }

       }
        // The first two events carry the 1-based gun number, and the last three carry the 0-based
        // index.
        EventBus.getDefault().post(CardUserInfo(gun, noShow,BigDecimal(moneyShow)))
        EventBus.getDefault().post(ChargeParamEvent(type, value, gun, noShow))
        EventBus.getDefault().post(ChargeTypeEvent(gunNumber, 4))
        EventBus.getDefault().post(StartChargeFragmentEvent(gunNumber, 4))
        EventBus.getDefault().post(OrderNoEvent(gunNumber, orderNo))
    }

    // CC201
    private fun handleCC201(msg: String) {
        logger.debug("=====201=====$msg")
        // The work is handed to handleCC201Task in a new main-thread scope, so this method returns
        // before that work runs.
        CoroutineScope(Dispatchers.Main).launch { handleCC201Task(msg, this@HJLCCTCPClient) }
    }

    // CC203 充电卡/VIN
    private fun handleCC203(msg: String) {
        // This minimum only covers the result byte. The success branches check for 218 characters
        // before reading the card and order fields.
        if (!isLongEnough(msg, 26, "203")) return
        if (PlatformTypeTag.isKewangPlatform) {
            handleCC203kewang(msg)

        } else {
            handleCC203Normal(msg)
        }
    }
    private fun handleCC203Normal(msg: String) {
        logger.debug("=====203==充电卡/VIN===$msg")
        // The result byte is at character 24, and only "00" is accepted. Any other value posts the
        // error events below.
        when (msg.substring(24, 26)) {
            "00" -> {
                // The start amount is four bytes at character 32, in hundredths, the same scale as
                // the amount in code 0x07.
                val startChargeMoneyHex = msg.substring(32, 40)
                val bigDecimal = BigDecimal.valueOf(
                    BlueUtils.convertHexToLong(
                        BlueUtils.getBigSmallChange(
                            4,
                            startChargeMoneyHex
                        )
                    )
                )
                val money =
                    bigDecimal.movePointLeft(2).setScale(2, RoundingMode.HALF_UP)
                        .toString()
                if (!isLongEnough(msg, 218, "203")) return
                // The gun byte at character 18 is read as decimal and is 1-based.
                val gunNumber = msg.substring(18, 20).toIntOrNull() ?: return
                if (gunNumber - 1 !in ChargeDataManager.gunInfoList.indices) {
                    logger.error("=====203=====枪口号不合法 $gunNumber")
                    return
                }

                ChargeDataManager.gunInfoList[gunNumber - 1].vinStartComplete = true

                // The byte at character 16 selects the branch: "00" posts an empty card number
                // with the order number alone, and any other value also reads the card number at
                // character 90.
                when (msg.substring(16, 18)) {
                    "00" -> {
                        val orderNoHex = msg.substring(154, 218)
                        var orderNo = orderNoHex
                        while (orderNo.endsWith("00")) {
                            orderNo = orderNo.removeSuffix("00")
                        }
                        var orderNoShow = orderNo.chunked(2).map { it.toInt(16).toChar() }.joinToString("")


                        if(orderNoShow.isEmpty()){
                              val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(Date())
                              val deviceNumber = MmkvUtils.getDeviceNumber()
                              val sequence = String.format("%02d", OrderNumberManager.getNextSequenceNumber())
                              // The generated number is the device number, "01", a 14-digit
                              // timestamp and a two-digit sequence, cut to 32 characters. An
                              // 8-character device number gives 8 + 2 + 14 + 2 = 26 characters,
                              // which take(32) leaves as is.
                              orderNoShow =  "$deviceNumber${"01"}${timeStamp}${sequence}".take(32)
                            logger.debug("网络卡 自动生成订单号 orderNoShow==$orderNoShow")
                          }

                        logger.debug("=====203=====money==$money  orderNo==$orderNo orderNoShow==$orderNoShow")
                        EventBus.getDefault().post(ChargeUserInfo(gunNumber, "", money, orderNoShow))
                    }
                    else -> {
                        val cardNoHex = msg.substring(90, 154)
                        var cardNo = cardNoHex
                        while (cardNo.endsWith("00")) {
                            cardNo = cardNo.removeSuffix("00")
                        }
                        val cardNoShow = cardNo.chunked(2).map { it.toInt(16).toChar() }.joinToString("")
                        val orderNoHex = msg.substring(154, 218)
                        var orderNo = orderNoHex
                        while (orderNo.endsWith("00")) {
                            orderNo = orderNo.removeSuffix("00")
                        }
                        var orderNoShow = orderNo.chunked(2).map { it.toInt(16).toChar() }.joinToString("")

                        logger.debug("=====203=====money==$money cardNo==$cardNo  noShow==$cardNoShow orderNo==$orderNo orderNoShow==$orderNoShow")
                        if(orderNoShow.isEmpty()){
                            val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(Date())
                            val deviceNumber = MmkvUtils.getDeviceNumber()
                            val sequence = String.format("%02d", OrderNumberManager.getNextSequenceNumber())
                            orderNoShow =  "$deviceNumber${"01"}${timeStamp}${sequence}".take(32)
                            logger.debug("VIN 自动生成订单号 orderNoShow==$orderNoShow")
                        }

                        EventBus.getDefault()
                            .post(ChargeUserInfo(gunNumber, cardNoShow, money, orderNoShow))
                    }
                }
            }
            else -> {
                logger.error("==VIN验证未通过==${msg.substring(24, 26)}")
                // The result code is read as decimal digits, or as hex when it holds a letter. Gun
                // 999 is posted with message type "0" for result 02 and an empty type otherwise.
                val resultCode = msg.substring(24, 26).let { it.toIntOrNull() ?: it.toInt(16) }
                EventBus.getDefault()
                    .post(WrongKeyEvent(resultCode))
                val msgType = if (resultCode == 2) "0" else ""
                // Show error info
                EventBus.getDefault().post(ChargeUserInfo(999,"","$msgType"))
            }
        }
    }

    private fun handleCC203kewang(msg: String) {
        logger.debug("=====203=====$msg")
        when (msg.substring(24, 26)) {
            "00" -> {
                val startChargeMoneyHex = msg.substring(32, 40)
                val bigDecimal = BigDecimal.valueOf(
                    BlueUtils.convertHexToLong(
                        BlueUtils.getBigSmallChange(
                            4,
                            startChargeMoneyHex
                        )
                    )
                )
                val money =
                    bigDecimal.movePointLeft(2).setScale(2, RoundingMode.HALF_UP)
                        .toString()
                // 枪口号取自账户查询时记录的枪口
                if (!isLongEnough(msg, 218, "203")) return
                // The gun number comes from accountQueryGunNo rather than from the frame.
                val gunNumber = accountQueryGunNo

                ChargeDataManager.gunInfoList[gunNumber - 1].vinStartComplete = true

                val cardNoHex = msg.substring(90, 154)
                var cardNo = cardNoHex
                while (cardNo.endsWith("00")) {
                    cardNo = cardNo.removeSuffix("00")
                }
                // Padding is removed from both ends. For example, "00313200" becomes "3132", which
                // decodes to "12".
                while (cardNo.startsWith("00")) {
                    cardNo = cardNo.removePrefix("00")
                }
                val noShow = cardNo.chunked(2).map { it.toInt(16).toChar() }.joinToString("")
                val orderNoHex = msg.substring(154, 218)
                var orderNo = orderNoHex
                while (orderNo.endsWith("00")) {
                    orderNo = orderNo.removeSuffix("00")
                }
                while (orderNo.startsWith("00")) {
                    orderNo = orderNo.removePrefix("00")
                }
                var orderNoShow = orderNo.chunked(2).map { it.toInt(16).toChar() }.joinToString("")

                logger.debug("=====203=====money==$money cardNo==$cardNo  noShow==$noShow orderNo==$orderNo orderNoShow==$orderNoShow")
                if(orderNoShow.isEmpty()){
                    val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(Date())
                    val deviceNumber = MmkvUtils.getDeviceNumber()
                    val sequence = String.format("%02d", OrderNumberManager.getNextSequenceNumber())
                    orderNoShow =  "$deviceNumber${"01"}${timeStamp}${sequence}".take(32)
                    logger.debug("VIN 自动生成订单号 orderNoShow==$orderNoShow")
                }
                EventBus.getDefault().post(ChargeUserInfo(gunNumber, noShow, money, orderNoShow))

            }

            else -> {
                logger.error("${msg.substring(24, 26)}")
                // Failure is handled the same way as on other platforms: WrongKeyEvent gets the
                // code, and gun 999 carries "0" for result 02.
                val resultCode = msg.substring(24, 26).let { it.toIntOrNull() ?: it.toInt(16) }
                EventBus.getDefault()
                    .post(WrongKeyEvent(resultCode))

                // Show error info
                val msgType = if (resultCode == 2) "0" else ""
                EventBus.getDefault().post(ChargeUserInfo(999,"","$msgType"))
            }
        }
    }

    // CC401 查询历史记录
    private fun handleCC401(msg: String) {
        logger.debug("=====401=====查询历史记录")
        // The one-byte package count at character 24 is echoed in the reply.
        if (!isLongEnough(msg, 26, "401")) return
        val packageCount = msg.subSequence(24, 26)
        val hhret: String =
            BlueUtils.sendCCData("0301920100000000${packageCount}0000")
        sendCMD(hhret)
    }

    // CC1103 收到平台下发电价
    private fun handleCC1103(msg: String) {
        logger.debug("=====1103=====平台下发电价" + "==$msg" + " 长度=" + msg.length)
        // A frame too short to hold any price data gets a reply that differs from the normal one
        // only in its last byte, and nothing is stored.
        if (msg.length < 16) {
            logger.error("1103 报文太短")
            val hhret: String =
                BlueUtils.sendCCData("0301500401")
            sendCMD(hhret)
            return
        } else {
            if (PlatformTypeTag.isKewangPlatform) {
                isUpdatePrice = true
            }

            val len = BlueUtils.convertHexToInteger(msg.substring(6, 8) + msg.substring(4, 6)) * 2
            // A length mismatch is only logged; parsing continues with whatever groups fit.
            if(msg.length != len){ logger.warn("1103 长度不匹配，期望 $len，实际 ${msg.length}") }

            // 电价区起始位置与服务费区起始位置
            val MAX_GROUPS = 12
            // Each area holds up to twelve 8-byte groups. The electricity groups start at
            // character 16 and end at 16 + 12 × 16 = 208, where the service groups begin.
            var electricPos = 16
            var servicePos = 208
            // The old table is deleted on the calling thread before the launch, so it is gone even
            // if no group gets parsed.
            priceInfoDao.deleteAll()

            scope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    val dic = mutableListOf<PriceInfo>()
                    for (index in 0 until MAX_GROUPS) {
                        // In a short frame, parsing stops after the last electricity group whose
                        // matching service group is also complete.
                        if (electricPos + 16 > msg.length || servicePos + 16 > msg.length) break
                        val feePeriod = msg.substring(electricPos, electricPos + 2)
                        val feeFlag = msg.substring(electricPos + 2, electricPos + 4)
                        val hourFlag = msg.substring(electricPos + 4, electricPos + 6)
                        // Each price is the four bytes at offset 8 to 16 of its group, in
                        // ten-thousandths. For example, 12000 becomes 1.2.
                        val hourValue = BlueUtils.convertHexToLong(
                            BlueUtils.getBigSmallChange(4, msg.substring(electricPos + 8, electricPos + 16))
                        )
                        val serviceFlag = msg.substring(servicePos, servicePos + 2)
                        val serviceValue = BlueUtils.convertHexToLong(
                            BlueUtils.getBigSmallChange(4, msg.substring(servicePos + 8, servicePos + 16))
                        )

                        // The group index picks a half-hour slot, so twelve groups cover 00:00 to
                        // 06:00.
                        val (startTime, endTime) = indexToTime(index)
                        if (findPriceInfoIndex(dic, startTime, endTime) == null) {
                            val priceInfo = PriceInfo(
                                startTime = startTime,
                                endTime = endTime,
                                curPrice = hourValue / 10000.0,
                                servicePrice = serviceValue / 10000.0,
                                perId = index
                            )

                            // Each group is inserted on its own as soon as it is parsed.
                            priceInfoDao.installBatchPriceInfo(listOf(priceInfo))
                            dic.add(priceInfo)
                        }

                        electricPos += 16
                        servicePos += 16
                    }
                }

                if (PlatformTypeTag.isKewangPlatform) {
                    isUpdatePrice = false

                } else {
                    EventBus.getDefault().post(UpdatePriceEvent())

                }
            }
        }
        // The reply is sent right after the launch, before the table has been stored.
        val hhret: String =
            BlueUtils.sendCCData("0301500400")
        sendCMD(hhret)
    }

    // CC1201 收到平台主动设置终端最大功率
    private fun handleCC1201(msg: String) {
        logger.debug("=====1201=====平台设置当前允许最大功率==$msg")
        if (!isLongEnough(msg, 32, "1201")) return
        // The power is two bytes at character 16, in tenths. For example, if
        // BlueUtils.getBigSmallChange returns "01F4", that is 500, stored as 50.0.
        val maxAllowedPower = BlueUtils.getBigSmallChange(2, msg.substring(16, 20))
        MmkvUtils.setMaxAllowedPower(maxAllowedPower.toInt(16) / 10f)
        val maxCurrent = BlueUtils.getBigSmallChange(4, msg.substring(22, 30))
        val maxGunA = msg.substring(30, 32)

        // The reply echoes the raw power bytes and the byte at character 30.
        val hhret =
            BlueUtils.sendCCData("0301B204${msg.substring(16, 20)}${msg.substring(30, 32)}")
        sendCMD(hhret)
    }

    // CC1303 收到平台设置服务费
    private fun handleCC1303(msg: String) {
        logger.debug("=====1303=====平台设置服务费==$msg")
        // The service prices are stored on the IO dispatcher. On the Kewang platform, the update
        // event is posted only after storing finishes, while the reply below goes out before that.
        scope.launch(Dispatchers.Main){
            withContext(Dispatchers.IO){
                handleCC1303Body(this@HJLCCTCPClient, msg)
            }
            if (PlatformTypeTag.isKewangPlatform){
                EventBus.getDefault().post(UpdatePriceEvent())
            }
        }
        val hhret: String =
            BlueUtils.sendCCData("030118050000000000")
        sendCMD(hhret)
    }

    /**
     * Guards the fixed-offset substring reads. On a short frame it logs the tag, and every caller
     * then returns without sending a reply.
     */
    private fun isLongEnough(msg: String, minLength: Int, tag: String): Boolean {
        if (msg.length < minLength) {
            logger.error("=====$tag 报文长度不足 ${msg.length}=====")
            return false
        }
        return true
    }

    // 第 index 个半小时时段的起止时间
    internal fun indexToTime(index :Int): Pair<String, String>{
        fun format(minutes: Int): String {
            val h = minutes / 60
            val m = minutes % 60

            return String.format("%02d:%02d", h, m)
        }

        val start = format(index * 30)
        val end  = format((index * 30) + 30 )

        return Pair(start, end)
    }

    /**
     * Returns the position of the first entry whose span covers the whole range, comparing
     * zero-padded "HH:mm" strings; for example, "01:00"-"03:00" covers "01:30"-"02:00". When there
     * is no match, -1 becomes null.
     */
    fun findPriceInfoIndex(
        priceInfoList: List<PriceInfo>,
        startTime: String,
        endTime: String
    ): Int? {
        return priceInfoList.indexOfFirst {
            it.startTime <=  startTime && it.endTime >= endTime
        }.takeIf { it >= 0 }
    }

    companion object {
        /**
         * There is one heartbeat job for the whole process, shared by all instances. initHeartBeat
         * replaces it and disconnect cancels it.
         */
        var job: Job? = null

        // Timing constants
        /** Delay between uploads of pending records after login (ms) */
        const val UPLOAD_RECORD_DELAY_MS = 200L
        /** Minimum time between charging status changes (ms) */
        const val MIN_STATUS_CHANGE_INTERVAL_MS = 1000L
    }
}

/**
 * Called from a main-thread coroutine in handleCC201; it passes the client and the raw frame text
 * to Cc201ChargeRecordAcker.
 */
private fun handleCC201Task(msg: String, client: HJLCCTCPClient) = Cc201ChargeRecordAcker(client, msg).run()

/**
 * Suspends, and is called only inside withContext(Dispatchers.IO) from handleCC1303, which waits
 * for it before posting any update event.
 */
private suspend fun handleCC1303Body(client: HJLCCTCPClient, msg: String) = Cc1303ServicePriceUpdater(client, msg).run()
