/*
 * Drives a card reader over a serial port and turns its replies into EventBus events for the rest
 * of the app. After the binder's init loads the stored settings and opens the port, a coroutine
 * ticking once a second polls for a card while reading is switched on, or sends a status query on
 * every fifth tick while it is off, and counts unanswered queries to raise or clear a fault event.
 * Received frames that pass the length checks go to a handler chosen by their head code, or by
 * their command byte for card type 8. Most handlers answer with the next command, so one read is a
 * chain of request and reply: activate, authenticate a key, read a sector, then report the card
 * number or balance. Lock and unlock requests arrive as LockCardEvent and travel the same chain,
 * steered by lockCardState, cardMoney and price, while admin-card reads are answered through the
 * shared CompletableFuture in the companion object.
 */
package com.drarotor.androidtcu.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.drarotor.androidtcu.andserver.model.CardInfo
import com.drarotor.androidtcu.bean.db.AdminCardDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.event.LockCardEvent
import com.drarotor.androidtcu.bean.event.LockCardResponse
import com.drarotor.androidtcu.bean.event.ResultCardEvent
import com.drarotor.androidtcu.bean.event.SetCardEvent
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.HardwarePlatformUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.SystemClockEx
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.zip.CRC32
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import tp.xmaihh.serialport.SerialHelper
import tp.xmaihh.serialport.bean.ComBean
import tp.xmaihh.serialport.utils.ByteUtil

/**
 * A bound service whose onCreate only registers with EventBus; the serial port is not opened until
 * a client calls MyBinder.init, so handlers that call sendHex before then do nothing because
 * serialHelper is still null.
 */
class CardService : Service() {

    /**
     * Holds the coroutine started by initCardBeat, so a later call or onDestroy can cancel the
     * previous tick loop before starting or tearing down.
     */
    @JvmField var cardJob:Job? = null
    /**
     * Created in openSerialPort; stays null until then, and every send in this class goes through
     * it with a safe call.
     */
    @JvmField var serialHelper: SerialHelper? = null
    /**
     * Counts consecutive failed KEY-A replies; it is reset to 0 by any successful KEY-A reply, and
     * the third failure in a row switches WrongKeyEvent from 99 to 0.
     */
    @JvmField var wrongKeyCount = 0
    /**
     * Amount in hundredths, as set by lockTypeOne and unlockTypeOne from the event's decimal
     * money; compared with the wallet value read back from the card during a lock or unlock.
     */
    @JvmField var cardMoney = 0
    /**
     * Charge to deduct during an unlock, in the same hundredths unit as cardMoney; set by
     * unlockTypeOne or unlockTypeThree and subtracted from the balance when the new value is
     * written.
     */
    @JvmField var price = 0
    /**
     * True between a UISendEvent of type 1 and one of type 2; while true the tick loop polls for a
     * card every second and skips the status query, so the fault counter does not advance.
     */
    @JvmField var cardStatus = false
    /**
     * Step selector for the lock flow: 0 means a plain read, 1 means locking, 2 means unlocking.
     * Sector handlers read it to pick the next frame and reset it to 0 when a lock or unlock step
     * completes or fails.
     */
    @JvmField var lockCardState = 0
    /**
     * Whether a reader fault event is currently open; it guards both saveEvent calls so each fault
     * is saved once when raised and once when cleared.
     */
    @JvmField var isFault = false
    /**
     * Count of status queries sent without any valid reply since the last one; every accepted
     * frame sets it back to 0, and at 2 the tick loop may raise the fault.
     */
    @JvmField var tempCardTime = 0
    /**
     * Set each tick by cardReadCheck to whether the port is open and reading is on; openSerialPort
     * returns before opening a new helper while it is true.
     */
    @JvmField var cardSerialPortConnect = false

    /**
     * Whether locking is allowed at all; when false, a lock request (code 0) is answered at once
     * with LockCardResponse(1) and no frames are sent.
     */
    @JvmField var lockCard = true

    /**
     * Stored text appended, as the hex of its UTF-8 bytes, to every CRC32 input in the sector 0B02
     * checks and writes, so reader and card must share the same value.
     */
    @JvmField var antiCode = ""

    @JvmField val adminCardDao: AdminCardDao = DbManager.db.adminCardDao()

    /**
     * Selects the reader protocol and how a card number is formatted; 8 switches to the
     * command-byte frames and 115200 baud, while other values use the head-code frames at 9600.
     */
    @JvmField var cardType = 0

    /**
     * Last card UID as read from the activate reply, rewritten per cardType before reporting; it
     * also enters the sector 0B02 CRC, and it falls back to "00000000" when activation fails.
     */
    @JvmField var serialNumber = "00000000"

    @JvmField val logger: Logger = LoggerFactory.getLogger("CardService")

    /**
     * True when the current read was started with readeCardSource 2; handlers then complete the
     * future with the card info instead of, or as well as, posting a normal result.
     */
    @JvmField var readAdminCard: Boolean = false

    companion object {
        /**
         * Shared result slot for an admin-card read; handlers complete it from the serial thread,
         * and a manual stop completes it exceptionally.
         */
        @JvmField
        var future: CompletableFuture<CardInfo> = CompletableFuture()
        /**
         * Cancels whatever future is pending, so an earlier waiter gets a CancellationException,
         * and hands out a fresh one that the next card read will complete.
         */
        fun getFuture(): CompletableFuture<CardInfo> {
            future.cancel(true)
            future = CompletableFuture()
            return future
        }
    }

    /**
     * Cached copy of the admin-card setting; it is re-read from storage each time a card number is
     * checked, so a changed setting applies on the next card.
     */
    @JvmField var enableAdminCard:Boolean = false

    @JvmField val mBinder: MyBinder = MyBinder()

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        // The guard keeps a second onCreate from registering the same subscriber twice, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun openSerialPort(bauRate: Int){
        // The port path comes from storage; when none is stored the default depends on
        // HardwarePlatformUtils.isPlatform3562(). The non-null assertion relies on a default being
        // passed in.
        val path = MmkvUtils.mmkv.getString("CARD_SERIAL_PORT", if (HardwarePlatformUtils.isPlatform3562()) "/dev/ttyS9" else "/dev/ttyS0")!!
        serialHelper = object : SerialHelper(path,bauRate) {
            override fun onDataReceived(comBean: ComBean) {
                val receivedBytes = comBean.bRec

                // Empty reads are logged and dropped before the hex conversion and the index
                // checks below.
                if (receivedBytes.isEmpty()) {
                    logger.info("串口收到数据为空")
                    return
                }
                // 1. 将接收到的字节数据转换为十六进制字符串
                val receivedHex: String = ByteUtil.ByteArrToHex(comBean.bRec)

                // Both frame formats read indexes up to 6 or beyond, so shorter frames are ignored
                // without any reply.
                if (receivedHex.length >= 6) {

                    // Type 8 frames carry a command byte at hex index 2–4 and have no length
                    // check; any frame of this type counts as a sign of life for the fault
                    // watchdog.
                    if (cardType == 8){

                        // Any reply resets the unanswered-query count, and an open fault is closed
                        // here before the command byte is dispatched.
                        tempCardTime = 0
                        if (isFault) {
                            isFault = false
                            EventInfoUtils.saveEvent(false,4002,0,2,1)
                        }

                        // Only the listed command bytes have handlers; any other byte is accepted
                        // as a sign of life but otherwise ignored.
                        val subSequence = receivedHex.subSequence(2, 4)
                        if (subSequence == "A0"){
                            handleCardA0(receivedHex)
                        }
                        else if (subSequence == "A1"){
                            handleCardA1(receivedHex)
                        }
                        else if (subSequence == "A2"){
                            handleCardA2(receivedHex)
                        }
                        else if (subSequence == "B0"){
                            handleCardB0(receivedHex)
                        }
                        else if (subSequence == "E1"){
                            handleCardE1(receivedHex)
                        }
                        else if (subSequence == "E2"){
                            handleCardE2(receivedHex)
                        }
                        else if (subSequence == "E3"){
                            handleCardE3(receivedHex)
                        }
                    }
                    else{

                        // 2. 提取数据负载长度，即协议中的第 2、3 个字节
                        val dataLengthHex: String = receivedHex.substring(2, 6)

                        // Hex index 2–6 is a two-byte payload length; the whole frame must be 10
                        // hex characters longer than twice that length, so a reply with length
                        // field "0002" is accepted only when it is 14 characters long.
                        val dataLength: Int = BlueUtils.convertHexToInteger(dataLengthHex)

                        // 判断 ASCII 码数据域长度
                        if (receivedHex.length - 10 == dataLength * 2) {

                            // Only frames whose length matches reach this point, so partial or
                            // merged serial reads are dropped without clearing the watchdog.
                            tempCardTime = 0
                            if (isFault) {
                                isFault = false
                                EventInfoUtils.saveEvent(false,4002,0,2,1)
                            }

                            // 3. 根据接收到的 Heard 处理相应的响应
                            val heard = receivedHex.subSequence(6, 10)

                            // 判断是否是激活卡响应
                            try {
                                // The head code at hex index 6–10 picks the handler; an unknown
                                // head is still counted as a reply but produces no event.
                                if (heard == "3431") {
                                    handleCardActiveHeard(receivedHex)
                                }
                                // 判断是否是 KEY-A 读写码响应
                                else if (heard == "3432") {
                                    handleKeyAHeard(receivedHex)
                                }
                                // 判断是否是 KEY-B 读写码响应
                                else if (heard == "3439") {
                                    handleKeyBHeard(receivedHex)
                                }
                                // 判断是否是读扇区配置信息响应
                                else if (heard == "3433") {
                                    handleReadSectorHeard(receivedHex)
                                }
                                // 判断是否是写配置信息到扇区响应
                                else if (heard == "3434") {
                                    handleWriteSectorHeard(receivedHex)
                                }
                                // 判断是否是模块状态和版本查询响应
                                else if (heard == "3140") {
                                    handleQueryVersionHeard(receivedHex)
                                }
                            }
                            catch (e:Exception){
                                // Any exception from a handler, such as a substring past the end
                                // of a short payload or a bad number parse, is reported as
                                // WrongKeyEvent(0), so the read chain stops at this frame.
                                EventBus.getDefault().post(
                                    WrongKeyEvent(0)
                                )
                                logger.info("读卡解析出错" + e.message)
                            }

                        }
                    }
                }
            }
        }
        // When a previous helper is still marked connected, the new helper is kept in serialHelper
        // but neither opened nor given a new tick loop.
        if (cardSerialPortConnect) return
        serialHelper?.open()
        // The tick loop starts only after open, so its first status query goes out on an open
        // port.
        initCardBeat()
    }

    fun initCardBeat(){
        // Cancelling first means at most one tick loop from this service runs at a time, even when
        // openSerialPort is called more than once.
        cardJob?.cancel()
        cardJob = null
        // Runs on the IO dispatcher because each tick writes to the serial port and may save an
        // event record.
        cardJob = CoroutineScope(Dispatchers.IO).launch {
            var cardTimes = 0L

            // Emits 0 at once and then 1, 2, 3 … about one second apart, so the tick number also
            // counts seconds since start.
            flow {
                emit(cardTimes)
                while (true) {
                    cardTimes++
                    delay(1000L)
                    emit(cardTimes)
                }
            }.catch { e ->
                logger.info("CardJobError: " + e.message)
            }.collect { cardTimes->
                cardReadCheck()
                // Status queries go out on ticks 0, 5, 10 … while reading is off. The count is
                // raised before sending, so when the query at tick 0 gets no reply the query at
                // tick 5 brings it to 2 and raises the fault.
                if (!cardStatus && cardTimes%5 == 0L){
                    tempCardTime++
                    if (tempCardTime >= 2) {
                        if (!isFault){
                            // The fault is raised only when MmkvUtils.getPOSType() returns 0; for
                            // other values the count keeps growing without an event.
                            if (MmkvUtils.getPOSType() ==0){
                                isFault = true;
                                EventInfoUtils.saveEvent(true,4002,0,2,1)
                            }
                        }
                    }
                    if (cardType == 8){
                        // Type 8 status query; its checksum from BlueUtils.checkBCC is upper-cased
                        // before it is appended, unlike the head-code frame below.
                        val s = "02A0010003"
                        val checkBCC = BlueUtils.checkBCC(s)
                        val toUpperCase = checkBCC.uppercase(Locale.ROOT)
                        serialHelper?.sendHex(s + toUpperCase)
                    }
                    else{
                        // Status query for the head-code protocol; its reply is matched by the
                        // "3140" head and handled by handleQueryVersionHeard.
                        val s = "020002314003"
                        val checkBCC = BlueUtils.checkBCC(s)
                        serialHelper?.sendHex(s + checkBCC)
                    }
                }
            }
        }
    }

    fun cardReadCheck(){
        // Called every tick: while reading is on and the port is open it sends the read request
        // each second, so the activate reply can arrive at any tick and restart the read chain.
        if (serialHelper?.isOpen == true && cardStatus){
            cardSerialPortConnect = true
            if (cardType == 8){
                val s = "02B0010103"
                val checkBCC = BlueUtils.checkBCC(s)
                val toUpperCase = checkBCC.uppercase(Locale.ROOT)
                serialHelper?.sendHex(s + toUpperCase)
            }
            else{
                val s = "020002343103"
                val checkBCC = BlueUtils.checkBCC(s)
                serialHelper?.sendHex(s + checkBCC)
            }
        }
        else{
            cardSerialPortConnect = false
        }
    }

    fun sendLockCardMsg(lock:Boolean){
        // 获取当前时间
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        // The pattern string carries no Locale, so the digits follow the device's default locale.
        val date = dateFormat.format(Date())
        // 初始化锁卡状态和十六进制时间
        val lockCardHex: String = if (lock) "FF" else "00"
        // Swaps the first two digit pairs of the year and keeps the rest; for year digits "ab"
        // "cd" the time field starts "cdab" and continues with month, day, hour, minute and
        // second.
        val timeHex = date.substring(2, 4) + date.substring(0, 2) + date.substring(4)
        // 写入充电卡扇区的锁卡状态
        val hex = "02001434340100$lockCardHex$timeHex" + "494949494949494903"
        // Writes the lock flag and the time as one frame with the checksum appended; a lock sends
        // "FF", an unlock sends "00".
        serialHelper?.sendHex(hex + BlueUtils.checkBCC(hex))
    }

    // 收到启动,停止读卡
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UISendEvent) {
        // Type 1 starts reading and type 2 stops it; other types only reach the log line.
        logger.info("onMessageEvent=" + event.type + " msg= " + event.msg + "  readeCardSource= " + event.readeCardSource)
        when (event.type) {
            1 -> {
                cardStatus = true;
                // Only a start whose source is 2 marks the read as an admin-card read; any other
                // start clears the flag.
                readAdminCard = event.readeCardSource == 2
            }
            2 -> {
                cardStatus = false;

                // A manual stop of an admin read fails the pending future so a caller waiting on
                // it does not block; a future that is already complete is left as it is.
                if (event.readeCardSource == 2 && !future.isDone){
                    future.completeExceptionally(IllegalStateException("read card stopped manually"))
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setCard(event: SetCardEvent) {
        // Re-reads the same three settings as MyBinder.initData, so a SetCardEvent applies new
        // settings without reopening the port; the baud rate chosen at open time is not changed.
        lockCard = MmkvUtils.getLockCard()
        cardType = MmkvUtils.getCardType()
        antiCode = MmkvUtils.getAntiCode();
        logger.info("设置充电卡类型 lockCard=$lockCard cardType=$cardType")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun lockCard(lockCardEvent: LockCardEvent) {
        // Code 0 locks and code 1 unlocks; any other code is ignored. Type 3 cards go through the
        // sector 0B02 path, all other types through the balance and note sectors.
        if (lockCardEvent.code == 0) {
            //not lock card
            if (!lockCard){
                // A disabled lock still reports LockCardResponse(1) so the caller can carry on as
                // if the lock had succeeded.
                EventBus.getDefault().post(
                    LockCardResponse(1)
                )
                return
            }

            // lockCardState must be set before the first frame goes out, because the handlers for
            // the replies read it to choose their next step.
            lockCardState = 1
            if (cardType == 3) {
                lockTypeThree(lockCardEvent)
            } else {
                lockTypeOne(lockCardEvent)
            }
        } else if (lockCardEvent.code == 1) {
            lockCardState = 2
            if (cardType == 3) {
                unlockTypeThree(lockCardEvent)
            } else {
                unlockTypeOne(lockCardEvent)
            }
        }
    }

    // 处理激活卡响应
    fun handleCardActiveHeard(receivedHex: String) {
        // 激活卡执行成功
        if ("59" == receivedHex.subSequence(10, 12)) {


            // A 30-character reply carries a 7-byte UID (14 hex characters at index 12–26); any
            // other length is read as a 4-byte UID at index 12–20.
            val cardNumberHex = if(receivedHex.length == 30) receivedHex.substring(12, 26) else receivedHex.substring(12, 20)
            // 保存卡号字段
            serialNumber = cardNumberHex
            // Types 1, 2, 5, 6, 7, 9 and 10 report straight from the UID; types 0 and 3 with a
            // 4-byte UID, and every other type, go on to key authentication and a sector read.
            when (cardType) {
                7, 9 -> {
                    // Converts the UID to decimal padded to 16 digits; the future gets the same
                    // number as both fields when reading an admin card, otherwise a type 3 result
                    // is posted.
                    val cardNumber = sycCardNumber(cardNumberHex)
                    logger.info("====SYC===$cardNumber")
                    if (!readAdminCard) EventBus.getDefault().post(ResultCardEvent("3433",3,cardNumber,serialNumber))
                    if (readAdminCard) future.complete(CardInfo(cardNumber,serialNumber))
                }
                1 -> {
                    // UID as an unsigned decimal string, e.g. "000000FF" becomes "255"; for a
                    // 14-character UID the result can exceed what toLong accepts, which lands in
                    // the dispatcher's catch.
                    serialNumber = cardNumberHex.toLong(16).toString()
                    logger.info("卡SN十进制 SerialNumber:  $serialNumber")
                    // 卡号转换成十进制上送
                    netCardToLocal(serialNumber)
                }
                0 -> {
                    var string = ""
                    // When ProtocolType.protocolIsWXL() is true the stored key is converted by
                    // DataFormatUtils into 6 bytes of hex and sent with the "01" key field;
                    // otherwise a 7-byte UID skips authentication.
                    if (ProtocolType.protocolIsWXL()){
                        val cardBKey = MmkvUtils.getCardBKey()
                        //转换hex
                        val key_b = DataFormatUtils.string2Bytes(cardBKey,6)
                        // The key bytes become hex text so they can be spliced into the frame
                        // string.
                        val strKey = DataFormatUtils.bytesToHexString(key_b)

                        string = "020009343901$strKey"
                    }
                    else{
                        // 保存卡号字段
                        serialNumber = cardNumberHex
                        // 针对7字节UID复位处理
                        if (serialNumber.length == 14){
                            // 7-byte UIDs are reported from the UID alone because the sector chain
                            // below is built for the 4-byte case.
                            logger.info("Card 7 SerialNumber:  " + serialNumber)
                            handleSevenByteSerial()
                            return
                        }

                        val cardKeyB = MmkvUtils.getCardBKey()
                        // The stored key must parse as a Long; a non-numeric value throws and is
                        // reported as WrongKeyEvent(0) by the dispatcher's catch.
                        val keyBHex: String = BlueUtils.longToHex(cardKeyB.toLong(), 4)
                        val keyBHexNumberReverse: String = BlueUtils.numberReverse(keyBHex) // 取反
                        val KEY_B = "5061" + keyBHexNumberReverse.uppercase(Locale.ROOT)
                        string = "020009343900$KEY_B"
                    }

                    // The end byte "03" is added before the checksum so BlueUtils.checkBCC covers
                    // it as well.
                    val sendByte0 = string + "03"
                    serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))
                }

                5 -> {
                    logger.info("卡SN十六进制 SerialNumber:  $serialNumber")
                    // 卡号以十六进制直接上送
                    netCardToLocal(serialNumber)
                }

                2 -> {
                    // Decimal text reversed character by character, e.g. "000000FF" gives "255"
                    // and then "552".
                    serialNumber = cardNumberHex.toLong(16).toString().reversed()
                    logger.info("卡SN十进制倒序 SerialNumber:  $serialNumber")
                    // 卡号转换成十进制倒序上送
                    netCardToLocal(serialNumber)
                }

                3 -> {
                    // 保存卡号字段
                    serialNumber = cardNumberHex
                    // 针对7字节UID复位处理
                    if (serialNumber.length == 14){
                        logger.info("Card 7 SerialNumber:  " + serialNumber)
                        handleSevenByteSerial()
                        return
                    }
                    // Type 3 authenticates with the stored KEY-A instead of KEY-B; its reply goes
                    // to handleKeyAHeard, which continues with the sector 0B reads.
                    val keyBHex = BlueUtils.numberReverse(MmkvUtils.getCardAKey())
                    val string =
                        "02000934320B" + keyBHex.uppercase(Locale.ROOT) + "03"
                    serialHelper?.sendHex(string + BlueUtils.checkBCC(string))
                }

                6 -> {
                    // Reverses single hex characters, not bytes, so "12345678" becomes "87654321".
                    serialNumber = cardNumberHex.reversed()
                    logger.info("卡SN十六进制倒序 SerialNumber:  $serialNumber")
                    // 卡号十六进制倒序上送
                    netCardToLocal(serialNumber)
                }
                10 -> {
                    // Reverses whole bytes, so "12345678" becomes "78563412", in contrast to type
                    // 6.
                    serialNumber = cardNumberHex.chunked(2).reversed().joinToString("")
                    logger.info("卡SN十六进制字节倒序 SerialNumber:  $serialNumber")
                    // 卡号十六进制按字节倒序上送
                    netCardToLocal(serialNumber)
                }
                else -> {
                    // Any type without its own branch takes the same KEY-B path as type 0 does
                    // outside protocolIsWXL, except that a 7-byte UID is not diverted.
                    val cardKeyB = MmkvUtils.getCardBKey()
                    val keyBHex: String =
                        BlueUtils.longToHex(cardKeyB.toLong(), 4)
                    val keyBHexNumberReverse: String =
                        BlueUtils.numberReverse(keyBHex) // 取反
                    val keyBHexValue: String = "5061" + keyBHexNumberReverse.uppercase(
                        Locale.ROOT
                    )
                    val string = "020009343900$keyBHexValue" + "03"
                    serialHelper?.sendHex(string + BlueUtils.checkBCC(string))
                }
            }

        } else {
            // A failed activation clears the stored UID, so a later CRC check cannot use the
            // previous card's number.
            serialNumber = "00000000"
        }
    }

    /**
     * Common exit for cards identified by number alone: it answers an admin read through the
     * future and decides between a normal result (3) and an admin start/stop result (4).
     */
    fun netCardToLocal(cardNumber:String){
        enableAdminCard = MmkvUtils.getEnableAdminCard()
        //判断是否是管理卡
        if (enableAdminCard && readAdminCard) {
            // Stopping the read here prevents the next tick from starting another read of the same
            // card.
            future.complete(CardInfo(cardNumber,serialNumber))
            EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
        }

        //如果存在管理卡，直接停止充电
        if (enableAdminCard && adminCardDao.findAdminCard(cardNumber).isNotEmpty() && !readAdminCard){
            // Because this test requires readAdminCard to be false, an admin read falls through to
            // the else branch and still posts a type 3 result after completing the future.
            logger.info("网络卡===》启停卡")
            EventBus.getDefault().post(ResultCardEvent("3433",4,cardNumber))
        }
        else{
            EventBus.getDefault().post(ResultCardEvent("3433",3,cardNumber))
        }
    }

    /**
     * Same admin test as netCardToLocal but combined into one condition, so an admin read posts a
     * type 4 result rather than a type 3 one.
     */
    fun handleSevenByteSerial(){
        logger.info("==handleSevenByteSerial==$serialNumber")
        //判断是否是管理卡
        if (MmkvUtils.getEnableAdminCard() && (readAdminCard || adminCardDao.findAdminCard(serialNumber).isNotEmpty())) {

            // The raw 14-character UID is used for both the lookup and the result, with no
            // conversion by cardType.
            EventBus.getDefault().post(ResultCardEvent("3433", 4, serialNumber))

            if (readAdminCard){
                future.complete(CardInfo(serialNumber,serialNumber))
                EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
            }
        } else {
            EventBus.getDefault().post(ResultCardEvent("3433", 3, serialNumber))
        }
    }

    // 处理 KEY_A 读写码响应
    fun handleKeyAHeard(receivedHex: String) {
        // KEY-A 读写执行成功
        if ("59" == receivedHex.subSequence(12, 14)) {
            // Success is the "59" at hex index 12–14; the sector field at index 10–12 then chooses
            // the next step.
            val result = receivedHex.subSequence(10, 12)
            // For sector "0B" the next frame requests sector 0B; its reply is handled by
            // handleReadSectorHeard under "0B00".
            if (result == "0B") {
                // 发送激活卡指令
                val sendByte0 = "02000434330B0003"
                val BCC0 = BlueUtils.checkBCC(sendByte0)
                val sendByte1 = sendByte0 + BCC0

                serialHelper?.sendHex(sendByte1)
            }
            // Any success clears the failure streak, including a success for a sector other than
            // "0B", which sends nothing further.
            wrongKeyCount = 0
        } else {
            // Failures below three give WrongKeyEvent(99) and the third and later ones give
            // WrongKeyEvent(0); the count is only cleared by a later success.
            wrongKeyCount++
            if (wrongKeyCount >= 3) {
                //更新状态
                EventBus.getDefault().post(
                    WrongKeyEvent(0)
                )
            } else {
                EventBus.getDefault().post(
                    WrongKeyEvent(99)
                )
            }
        }
    }

    // 处理 KEY_B 读写码响应
    fun handleKeyBHeard(receivedHex: String) {
        // KEY-B 读写执行成功
        if ("59" == receivedHex.subSequence(12, 14)) {
            // Sector "00" leads to the balance or card-number read, "01" to the note or cash
            // sector, "0B" to the sector 0B read; any other value ends the chain silently.
            val result = receivedHex.subSequence(10, 12) as String

            // 读余额数据扇区内容
            if (result == "00") { // 锁卡充电
                // During an unlock the new balance is written at once instead of being read. With
                // cardMoney 1000 and price 250 the value is 750, hex "2EE", and its bitwise
                // inverse -751 prints as "FFFFFD11".
                if (lockCardState == 2) {
                    // Integer.toHexString of a negative result gives eight hex digits of its two's
                    // complement, so a price above cardMoney still yields a hex string.
                    val s = Integer.toHexString(cardMoney - this.price)
                    val lockMoneyHex = s.uppercase(Locale.ROOT)
                    val lockMoneyHexReverse: String =
                        BlueUtils.numberReverse(BlueUtils.padPreFix(lockMoneyHex, 4))
                    val antiLockMoneyHex =
                        Integer.toHexString((cardMoney - this.price).inv())
                    val antiLockMoneyHexReverse: String = BlueUtils.numberReverse(
                        BlueUtils.padPreFix(antiLockMoneyHex.uppercase(Locale.ROOT), 4)
                    )

                    // The frame carries the value, its inverse and the value again before the
                    // fixed tail; each part is padded with BlueUtils.padPreFix and reversed with
                    // BlueUtils.numberReverse.
                    val sendByte0 =
                        "02001434340001" + lockMoneyHexReverse + antiLockMoneyHexReverse + lockMoneyHexReverse + "01FE01FE03"
                    val BCC0 = BlueUtils.checkBCC(sendByte0)
                    val sendByte1 = sendByte0 + BCC0

                    serialHelper?.sendHex(sendByte1)
                } else {
                    // When ProtocolType.protocolIsWXL() is true this step reads the card-number
                    // sector "0000"; otherwise it reads sector "0002", whose reply carries the
                    // card code as text.
                    if (ProtocolType.protocolIsWXL()){
                        //读取卡号
                        val sendByte0 = "0200043433000003"
                        serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))
                    }
                    else{
                        // 发送读余额数据扇区内容
                        val sendByte0 = "0200043433000203"
                        serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))
                    }
                }
            }
            // 读终端备注信息扇区内容
            else if (result == "01") {

                // With protocolIsWXL the "01" key leads to the cash-balance read, whose reply
                // comes back under sector "0102".
                if (ProtocolType.protocolIsWXL()){
                    //读取卡现金余额
                    val sendByte0 = "0200043433010203"
                    serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))
                }
                else {
                    // During an unlock the lock flag is cleared with sendLockCardMsg(false)
                    // instead of reading the note sector.
                    if (lockCardState == 2) {
                        sendLockCardMsg(false)
                    } else {
                        // 发送读终端备注信息扇区内容
                        val sendByte0 = "0200043433010003"
                        serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))
                    }
                }

            }
            // 读扇区数据长度
            else if (result == "0B") {
                // 发送读扇区数据长度
                val sendByte0 = "02000434330B0003"
                serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))
            }

        } else {
            logger.error("读卡出错==$receivedHex")
            EventBus.getDefault().post(
                WrongKeyEvent(0)
            )
        }

    }

    // 处理读扇区配置信息响应
    fun handleReadSectorHeard(receivedHex: String) {
        // 读扇区配置信息执行成功
        if ("59" == receivedHex.subSequence(14, 16)) {
            // Success is the "59" at hex index 14–16; the sector at index 10–14 chooses the
            // branch, and an unknown sector or a failure code returns with no event.
            val sectorHex = receivedHex.subSequence(10, 14) as String
            // 判断返回余额数据扇区
            if (sectorHex == "0000") {
                // Outside protocolIsWXL a reply for sector "0000" is accepted but nothing is sent
                // or posted.
                if (ProtocolType.protocolIsWXL()){
                    // With protocolIsWXL the 8-byte physical number is posted as result type 6
                    // before the next sector is requested.
                    val cardNum = receivedHex.substring(16, 32)
                    logger.info("==物理卡号:$cardNum")
                    //更新状态
                    EventBus.getDefault().post(
                        ResultCardEvent("3433", 6,cardNum)
                    )

                    val sendByte0 = "0200043433000103"
                    serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))
                }

            } else if (sectorHex == "0001") {
                if (ProtocolType.protocolIsWXL()){
                    // The card code is 16 bytes of hex at index 16–48, turned into text by
                    // BlueUtils.convertHexToString and passed to netCardToLocal as is.
                    val cardCode = receivedHex.substring(16, 48)
                    val originalString = BlueUtils.convertHexToString(cardCode)
                    val type = originalString.substring(0, 1)
                    logger.info("==卡号:$originalString ==type==$type")
                    netCardToLocal(originalString)
                }
                else{
                    // 返回卡现金余额
                    val balanceString = receivedHex.substring(16, 24)
                    // The four balance bytes are reversed with BlueUtils.numberReverse before
                    // parsing; a parsed value of 1234 is reported as 12.34.
                    val balanceHex: String =
                        BlueUtils.numberReverse(balanceString)
                    val balance: Int = BlueUtils.convertHexToInteger(balanceHex)
                    val finalBalance = balance.toFloat() / 100
                    logger.info("卡余额:$finalBalance")
                    EventBus.getDefault().post(
                        ResultCardEvent("3433", 1,finalBalance.toString())
                    )
                    //读取卡号
                    val cardKeyB = MmkvUtils.getCardBKey()
                    // After the balance is posted, a second KEY-B authentication with key field
                    // "01" continues the chain toward the note sector.
                    val keyBHex: String = BlueUtils.longToHex(
                        cardKeyB.toLong(), 4
                    )
                    val keyBHexNumberReverse: String = BlueUtils.numberReverse(keyBHex)
                    val keyBHexValue = "5061" + keyBHexNumberReverse.uppercase(Locale.ROOT)

                    val sendByte0 = "020009343901$keyBHexValue" + "03"
                    serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))
                }

            } else if (sectorHex == "0002") {
                // Reads 16 bytes of card code as text; the first character selects official ("1")
                // or private ("2") handling, and any other first character ends the read with no
                // event.
                val cardCode = receivedHex.substring(16, 48)
                val originalString = BlueUtils.convertHexToString(cardCode)
                val type = originalString.substring(0, 1)
                logger.info("==卡号:$originalString ==type==$type")
                when (originalString.substring(0, 1)) {
                    "1" -> { // 官方卡
                        netCardToLocal(originalString)
                    }

                    "2" -> { // 私有卡

                        // Private cards get their admin check here instead of netCardToLocal;
                        // normal cards request the next sector and post result type 2.
                        enableAdminCard = MmkvUtils.getEnableAdminCard()
                        //判断是否是管理卡
                        if (enableAdminCard && readAdminCard) {
                            future.complete(CardInfo(originalString,serialNumber))
                            EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
                        }
                        //如果存在管理卡，直接停止充电
                        if (enableAdminCard && adminCardDao.findAdminCard(originalString).isNotEmpty() && !readAdminCard){
                            logger.info("离线卡===》启停卡")
                            EventBus.getDefault().post(ResultCardEvent("3433",4,originalString))
                        }
                        else{
                            //更新状态
                            val sendByte0 = "0200043433000103"
                            // The next sector is requested before result type 2 is posted, so the
                            // reply can arrive while subscribers are still handling the result.
                            serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))
                            EventBus.getDefault().post(
                                ResultCardEvent("3433", 2, originalString)
                            )
                        }
                    }
                }


            } else if (sectorHex == "0100") {
                // 接口状态(内部使用)
                val interfaceHex: String =
                    receivedHex.substring(16, 18)
                //更新状态
                EventBus.getDefault().post(
                    ResultCardEvent("3433", 5, interfaceHex)
                )
            } else if (sectorHex == "0102") {
                // When protocolIsWXL is true this sector holds a 16-byte value posted as result
                // type 7, followed by a KEY-B authentication built the same way as in
                // handleCardActiveHeard.
                if (ProtocolType.protocolIsWXL()){

                    //读取当前的随机数
                    val random = receivedHex.substring(16, 48)
                    val originalString = BlueUtils.convertHexToString(random)
                    logger.info("==随机数:$originalString")
                    //更新状态
                    EventBus.getDefault().post(
                        ResultCardEvent("3433", 7,originalString)
                    )

                    //读取卡号
                    val cardKeyB = MmkvUtils.getCardBKey()
                    //转换hex
                    val key_b = DataFormatUtils.string2Bytes(cardKeyB,6)
                    val strKey = DataFormatUtils.bytesToHexString(key_b)
                    val sendByte0 = "020009343900$strKey" + "03"
                    serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))


                }
                else{
                    // 返回当前的钱包金额
                    val moneyHex = receivedHex.substring(16, 24)
                    val moneyHexNumberReverse = BlueUtils.numberReverse(moneyHex)
                    // The wallet value is reversed from card byte order and parsed as a Long, then
                    // narrowed to Int to compare with cardMoney.
                    val currentMoney = BlueUtils.convertHexToLong(moneyHexNumberReverse).toInt()

                    // Three outcomes: more than cardMoney is checked as a finished unlock, less
                    // means cardMoney is written to the card, and equal starts another KEY-B
                    // authentication.
                    if (currentMoney > cardMoney) {
                        // The unlock counts as done only when the card holds exactly cardMoney
                        // plus price; for example 1250 on the card with price 250 matches
                        // cardMoney 1000.
                        if (cardMoney == (currentMoney - this.price)) { // 锁卡充电成功
                            sendLockCardMsg(false)
                        } else { // 锁卡充电失败
                            // 重置锁卡状态
                            lockCardState = 0
                            //更新状态
                            EventBus.getDefault().post(LockCardResponse(2))
                        }
                    } else if (currentMoney < cardMoney) {
                        // 写余额数据到扇区
                        val cardMoneyHex = Integer.toHexString(cardMoney).uppercase(Locale.ROOT)
                        // The amount is padded with BlueUtils.padPreFix and reversed into card
                        // byte order; the write reply arrives at handleWriteSectorHeard under
                        // sector "0102".
                        val cardMoneyHexValue = BlueUtils.numberReverse(
                            BlueUtils.padPreFix(cardMoneyHex, 16)
                        ) // 取反
                        val sendByte0 = "02001434340102$cardMoneyHexValue" + "03"
                        val BCC0 = BlueUtils.checkBCC(sendByte0)
                        val sendByte1 = sendByte0 + BCC0
                        serialHelper?.sendHex(sendByte1)
                    } else {
                        // 返回失败码
                        //读取卡号
                        val cardKeyB = MmkvUtils.getCardBKey()
                        // Same KEY-B frame as the initial authentication, which restarts the read
                        // chain from handleKeyBHeard.
                        val keyBHex: String = BlueUtils.longToHex(
                            cardKeyB.toLong(), 4
                        )
                        val keyBHexReverse: String =
                            BlueUtils.numberReverse(keyBHex) // 取反
                        val keyBHexValue = "5061" + keyBHexReverse.uppercase(
                            Locale.ROOT
                        )

                        val string = "020009343900$keyBHexValue" + "03"
                        serialHelper?.sendHex(string + BlueUtils.checkBCC(string))
                    }
                }

            } else if (sectorHex == "0B00") {
                // 返回数据长度
                val lengthHex =
                    receivedHex.substring(22, 30)
                // The card number sits at hex index 22–30 and is reordered with
                // BlueUtils.getBigSmallChange before parsing to decimal text.
                val lengthHexNumberReverse: String = BlueUtils.getBigSmallChange(4, lengthHex) // 取反
                // The hex is parsed with BlueUtils.convertHexToInteger, so the number is reported
                // in decimal.
                val cardNo = BlueUtils.convertHexToInteger(lengthHexNumberReverse).toString()

                val type = receivedHex.substring(44, 48)
                logger.info("==HJL_CARD_SECTOR_0B_NO_00==$cardNo==type==$type")
                // The card kind is the two bytes at index 44–48; a value other than the three
                // listed ends the read with no event.
                when (receivedHex.substring(44, 48)) {
                    "0000" -> { // 官方卡
                        netCardToLocal(cardNo)
                    }

                    "5A97" -> { // 私有卡
                        //管理卡存储和启启停判断放在这里
                        enableAdminCard = MmkvUtils.getEnableAdminCard()
                        //判断是否是管理卡
                        if (enableAdminCard && readAdminCard) {
                            future.complete(CardInfo(cardNo,serialNumber))
                            EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
                        }
                        //如果存在管理卡，直接停止充电
                        if (enableAdminCard && adminCardDao.findAdminCard(cardNo).isNotEmpty() && !readAdminCard){
                            logger.info("离线卡===》启停卡")
                            EventBus.getDefault().post(ResultCardEvent("3433",4,cardNo))
                        }
                        else{
                            //更新状态
                            val sendByte0 = "02000434330B0203"
                            serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))
                            EventBus.getDefault().post(
                                ResultCardEvent("3433", 2, cardNo)
                            )
                        }
                    }

                    "5A98" -> { // 管理卡

                        // Admin cards post result type 4 with the UID and the card number; when
                        // the admin setting is off nothing is posted at all.
                        enableAdminCard = MmkvUtils.getEnableAdminCard()
                        if (enableAdminCard) {
                            EventBus.getDefault().post(
                                ResultCardEvent("3433", 4, serialNumber,cardNo)
                            )

                            if (readAdminCard){
                                future.complete(CardInfo(cardNo,serialNumber))
                                EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
                            }
                        }
                    }
                }


            } else if (sectorHex == "0B02") {
                // 返回数据
                val CRC = receivedHex.substring(40, 48)
                // The 12 content bytes at index 16–40 are followed by a 4-byte stored CRC at index
                // 40–48.
                val content = receivedHex.substring(16, 40)
                // The CRC covers the content plus the UID plus the hex of antiCode, so a sector
                // copied to another card, or read with a different antiCode, fails the check.
                val sum = computeCRC32(content + serialNumber + ByteUtil.ByteArrToHex(antiCode.toByteArray(
                    StandardCharsets.UTF_8)))

                // On a CRC mismatch nothing is posted and lockCardState keeps its value, so a
                // pending lock or unlock is neither done nor answered.
                if (CRC == BlueUtils.numberReverse(sum)) {
                    // A plain read posts the balance as result 1 and a charging flag as result 5;
                    // each lock step below ends with one frame written back to sector 0B02.
                    if (lockCardState == 0) { // 读卡
                        val moneyHex =
                            receivedHex.substring(16, 24)
                        val moneyHexNumberReverse: String = BlueUtils.getBigSmallChange(4, moneyHex) // 取反
                        val cardMoney: Int = BlueUtils.convertHexToInteger(moneyHexNumberReverse)
                        val finalCardMoney = cardMoney.toFloat() / 100


                        //更新状态
                        EventBus.getDefault().post(
                            ResultCardEvent("3433", 1, finalCardMoney.toString())
                        )
                        //获取充电状态
                        val chargeHex = receivedHex.substring(32, 40)
                        // Any non-zero value in index 32–40 is reported as "FF", all zeros as
                        // "00".
                        val status = if (chargeHex == "00000000") "00" else "FF"
                        //更新状态
                        EventBus.getDefault().post(
                            ResultCardEvent("3433", 5, status)
                        )
                    } else if (lockCardState == 1) { // 锁卡充电
                        // A lock keeps the 8-byte money field from the card and replaces the time
                        // field with System.currentTimeMillis() converted by BlueUtils.longToHex.
                        val sendMoneyHex =
                            receivedHex.substring(16, 32)
                        val sendTimeStampHex =
                            BlueUtils.longToHex(System.currentTimeMillis(), 4)
                        // The time hex is padded and reversed into card byte order before it goes
                        // into the CRC input, so the stored CRC matches what is written.
                        val sendTimeStamp: String =
                            BlueUtils.numberReverse(
                                BlueUtils.padPreFix(
                                    sendTimeStampHex.uppercase(
                                        Locale.ROOT
                                    ), 4
                                )
                            )
                        // 组包锁卡充电指令
                        val message = "$sendMoneyHex$sendTimeStamp"
                        val sum = computeCRC32(message + serialNumber + ByteUtil.ByteArrToHex(antiCode.toByteArray(
                            StandardCharsets.UTF_8)))
                        // The new CRC is padded and reversed the same way as the one compared
                        // above, so a later read of this sector passes the check.
                        val message1 = message + BlueUtils.numberReverse(BlueUtils.padPreFix(sum, 4))
                        val sendByte0 = "02001434340B02" + message1 + "03"
                        val sendByte1 = sendByte0 + BlueUtils.checkBCC(sendByte0)
                        serialHelper?.sendHex(sendByte1)
                    } else if (lockCardState == 2) { // 解锁扣费
                        val moneyHex = receivedHex.substring(16, 24)
                        val moneyHexNumberReverse: String = BlueUtils.getBigSmallChange(4, moneyHex) // 取反
                        val cardMoney: Int = BlueUtils.convertHexToInteger(moneyHexNumberReverse)
                        // The new balance is the card value minus price in hundredths; a negative
                        // result prints as eight digits of two's complement through "%08X".
                        val remainingMoney = cardMoney - this.price

                        // "%08X" always gives eight digits, e.g. 750 becomes "000002EE", before
                        // BlueUtils.getBigSmallChange reorders the bytes.
                        val lockMoneyHex = String.format("%08X", remainingMoney)
                            .uppercase(Locale.ROOT)
                        val lockMoneyHexReverse: String =
                            BlueUtils.getBigSmallChange(4, lockMoneyHex)
                        val timeStampHex = receivedHex.substring(24, 32)
                        // The card's time field at index 24–32 is kept and the charging field is
                        // zeroed, which a later plain read reports as "00".
                        val content = "$lockMoneyHexReverse$timeStampHex" + "00000000"
                        val sum = computeCRC32(content + serialNumber + ByteUtil.ByteArrToHex(antiCode.toByteArray(
                            StandardCharsets.UTF_8)))
                        var message = BlueUtils.numberReverse(BlueUtils.padPreFix(sum, 4))
                        message = content + message
                        // BlueUtils.padEndFix pads the content and CRC to the fixed field length
                        // used by the write frame.
                        message = BlueUtils.padEndFix(message, 16)
                        val sendByte0 =
                            "02001434340B02" + message + "03"
                        val sendByte1 = sendByte0 + BlueUtils.checkBCC(sendByte0)
                        serialHelper?.sendHex(sendByte1)
                    }
                    // Any CRC-matched read of this sector, whatever the step, returns the state to
                    // a plain read, even before the write reply arrives.
                    lockCardState = 0
                }
                return
            }
        }
    }

    // 处理写配置信息到扇区响应
    fun handleWriteSectorHeard(receivedHex: String) {
        // Write replies are matched on the sector at index 10–14; sectors "0100" and "0B02" report
        // LockCardResponse, "0001" continues with a key authentication, and "0102" continues a
        // lock or unlock.
        val sectorHex = receivedHex.subSequence(10, 14)
        // A "0001" write reply is not checked for success; it always triggers the KEY-B
        // authentication with key field "01".
        if (sectorHex == "0001") {
            //读取卡号
            val cardKeyB = MmkvUtils.getCardBKey()
            val keyBHex: String =
                BlueUtils.longToHex(cardKeyB.toLong(), 4)
            val keyBHexNumberReverse: String =
                BlueUtils.numberReverse(keyBHex) // 取反
            val keyBHexValue: String = "5061" + keyBHexNumberReverse.uppercase(
                Locale.ROOT
            )

            val string = "020009343901$keyBHexValue" + "03"
            serialHelper?.sendHex(string + BlueUtils.checkBCC(string))
        } else if (sectorHex == "0100") {
            // 写余额数据到扇区执行成功
            if ("59" == receivedHex.subSequence(14, 16)) {
                EventBus.getDefault().post(
                    LockCardResponse(1)
                )
                // Both amounts are cleared after a successful balance write, so a later unlock
                // starts from cardMoney and price both 0.
                cardMoney = 0
                price = cardMoney
                lockCardState = 0
            } else {
                EventBus.getDefault().post(
                    LockCardResponse(0)
                )
            }
        } else if (sectorHex == "0102") {
            // 写终端备注信息到扇区执行成功
            if ("59" == receivedHex.subSequence(14, 16)) {
                // A finished note write sets the lock flag when locking; when unlocking it
                // re-authenticates to read the balance again, which leads back to the "0102" read.
                if (lockCardState == 1) {
                    sendLockCardMsg(true)
                } else if (lockCardState == 2) {
                    // 再次发送读余额数据扇区
                    val cardKeyB = MmkvUtils.getCardBKey()
                    val keyBHex: String =
                        BlueUtils.longToHex(cardKeyB.toLong(), 4)
                    val keyBHexNumberReverse: String =
                        BlueUtils.numberReverse(keyBHex) // 取反
                    val keyBHexValue: String =
                        "5061" + keyBHexNumberReverse.uppercase(Locale.ROOT)
                    val string: String = "020009343900$keyBHexValue" + "03"
                    serialHelper?.sendHex(string + BlueUtils.checkBCC(string))
                }
            }
        } else if (sectorHex == "0B02") {
            // 写数据到锁卡数据扇区执行成功
            if ("59" == receivedHex.subSequence(14, 16)) {
                // 返回锁卡数据扇区配置信息写入成功
                EventBus.getDefault().post(
                    LockCardResponse(1)
                )
            } else {
                EventBus.getDefault().post(
                    LockCardResponse(0)
                )
            }
            // Success or failure both end the lock flow here, so the next sector reply is treated
            // as a plain read.
            lockCardState = 0
        }


    }

    // 处理模块状态和版本信息查询响应
    fun handleQueryVersionHeard(receivedHex: String) {
        // This reply only proves the reader is alive: it resets the unanswered-query count and
        // closes an open fault.
        tempCardTime = 0
        if (isFault) {
            isFault = false
            EventInfoUtils.saveEvent(false,4002,0,2,1)
        }

    }

    fun lockTypeOne(event:LockCardEvent) {
        // Converts a decimal amount to hundredths with half-up rounding, e.g. "12.345" gives 1235
        // and "12.34" gives 1234 (hex "4D2"). The value is written straight to the card without
        // reading the old balance first.
        val money = BigDecimal(event.money).movePointRight(2)
            .setScale(0, RoundingMode.HALF_UP).toInt()
        cardMoney = money
        val moneyHex = Integer.toHexString(money)
            .uppercase(Locale.ROOT)
        val moneyHexNumberReverse: String =
            BlueUtils.numberReverse(BlueUtils.padPreFix(moneyHex, 16))

        // 写余额数据到扇区(2扇区)
        val sendByte0 = "02001434340102$moneyHexNumberReverse" + "03"

        serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))

    }

    /**
     * Requests the cash sector first and then stores the amounts; the reply is read on the serial
     * thread, so the fields are normally set before it is handled, though the order is not
     * enforced.
     */
    fun unlockTypeOne(event: LockCardEvent) {

        val sendByte0 = "0200043433010203"

        serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))

        // 锁卡金额

        val money = BigDecimal(event.money).movePointRight(2)
            .setScale(0, RoundingMode.HALF_UP).toInt()
        cardMoney = money
        // Price is expected as a whole number of hundredths; non-numeric or decimal text throws
        // NumberFormatException out of this subscriber.
        price = event.price.trim().toInt()
    }

    /**
     * Lock for type 3 only requests sector 0B02; the actual write happens when its CRC-checked
     * reply arrives with lockCardState 1.
     */
    fun lockTypeThree(event: LockCardEvent) {
        // 获取余额 (B扇区)
        val sendByte0 = "02000434330B0203"

        serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))

    }

    fun unlockTypeThree(event: LockCardEvent) {
        val sendByte0 = "02000434330B0203"
        // The unlock write happens on the sector 0B02 reply, using the price stored here and the
        // balance read from the card.
        serialHelper?.sendHex(sendByte0 + BlueUtils.checkBCC(sendByte0))

        // 锁卡金额
        price = event.price.toInt()
    }

    // 计算CRC32校验值，返回8位大写十六进制字符串
    fun computeCRC32(input: String): String {
        // The input is hex text turned into bytes with ByteUtil.HexToByteArr, so the CRC covers
        // raw bytes rather than characters.
        val bytes = ByteUtil.HexToByteArr(input)
        val c = CRC32()
        c.update(bytes)
        // CRC32.value is an unsigned 32-bit value held in a Long, and "%08X" pads it to exactly
        // eight upper-case digits.
        return String.format("%08X", c.value).uppercase(Locale.ROOT)
    }

    // 0xA0 : 작동 상태 확인
    // 현재버전 Type 0x08 제품만 사용
    fun handleCardA0(receivedHex: String){
        // The type 8 status reply; like handleQueryVersionHeard it resets the watchdog count and
        // closes an open fault, which the dispatcher has already done.
        logger.info("작동 상태 확인")
        tempCardTime = 0
        if (isFault) {
            isFault = false
            EventInfoUtils.saveEvent(false,4002,0,2,1)
        }
    }
    // 0xA1 : RF Card Scan
    // 현재버전 Type 0x08 제품만 사용
    fun handleCardA1(receivedHex: String){
        logger.info("RF Card Scan")
    }
    // 0xA2 : T-Money ID 판독
    // 버전 Type 0x08 제품만 사용
    fun handleCardA2(receivedHex: String){
        logger.info("T-Money ID 판독")
    }
    // 0xB0 : Auto Scan Mode
    fun handleCardB0(receivedHex: String){
        logger.info("AUTO SCAN MODE")
    }
    // 0xE1 : RF Module 정보 수신 -> 현재버전 Type 0x08 제품만 사용
    fun handleCardE1(receivedHex: String){
        // The byte at index 4–6 is a count and index 6–8 is a data length; a zero data length
        // means no card and nothing is posted.
        val maxNum = receivedHex.substring(4, 6)
        val max = maxNum.toInt(16)
        val dataLen = receivedHex.substring(6, 8)
        if (dataLen == "00"){
            return
        }
        else{
            // The count gives the info end: a count of 5 takes hex index 8–16, four bytes; a frame
            // shorter than that throws and is caught by SerialHelper's callback caller, not by
            // this class.
            val info = receivedHex.substring(8,(max-1)*2+8)
            logger.info("==handleCardE1==$info")

            // Same admin decision as handleSevenByteSerial, using the info hex as both card number
            // and UID.
            if (MmkvUtils.getEnableAdminCard() && (readAdminCard || adminCardDao.findAdminCard(info).isNotEmpty())) {

                EventBus.getDefault().post(ResultCardEvent("3433", 4, info))

                if (readAdminCard){
                    future.complete(CardInfo(info,info))
                    EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
                }
            } else {
                EventBus.getDefault().post(ResultCardEvent("3433", 3, info))
            }

        }
    }
    // 0xE2 : Tag it(ISO15693)
    fun handleCardE2(receivedHex: String){
        val maxNum = receivedHex.substring(4, 6)
        val max = maxNum.toInt(16)
        val dataLen = receivedHex.substring(6, 8)
        if (dataLen == "00"){
            return
        }
        else{
            // For a count of 9 this takes hex index 8–16; the value is only logged.
            val info = receivedHex.substring(8,max+8-1)
            logger.info(info)

        }
    }
    // 0xE3 : Felica Card
    fun handleCardE3(receivedHex: String){
        val maxNum = receivedHex.substring(4, 6)
        val max = maxNum.toInt(16)
        val dataLen = receivedHex.substring(6, 8)
        if (dataLen == "00"){
            return
        }
        else{
            val info = receivedHex.substring(8,max+8-1)
            logger.info(info)

        }
    }

    fun sycCardNumber(cardNumberHex:String):String{
        // Parses the UID as hex and pads the decimal text to 16 digits, e.g. "000000FF" becomes
        // "0000000000000255".
        val cardNumber: String = cardNumberHex.toLong(16).toString()
            .padStart(16, '0') // 不足16位时前面补0
        return cardNumber
    }

    /**
     * Unregisters first so no new event starts a write while the port is being closed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Closing the port before cancelling the tick loop means a tick in progress may still call
        // sendHex on a closed helper.
        serialHelper?.close()
        cardJob?.cancel()
        cardJob = null
    }

    inner class MyBinder : Binder() {
        /**
         * Settings must be loaded before cardType picks the baud rate; the 500 ms sleep blocks the
         * calling thread before the port is opened.
         */
        fun  init(){
            initData()
            SystemClockEx.sleep(500)
            // Type 8 readers use 115200 baud and all other types 9600, to match the two frame
            // formats handled in onDataReceived.
            if (cardType == 8){
                openSerialPort(115200)
            }
            else{
                openSerialPort(9600)
            }
        }

        /**
         * Loads lock permission, card type and antiCode from storage; setCard re-reads the same
         * values when a SetCardEvent arrives.
         */
        fun initData(){
            lockCard = MmkvUtils.getLockCard()
            cardType = MmkvUtils.getCardType()
            antiCode = MmkvUtils.getAntiCode()
        }
    }

}
