/*
 * Runs a bound Android service that keeps a TCP link to the EMS, sends it a heartbeat frame every
 * five seconds, and turns its hex frames into charging actions: power limits go to PowerControl,
 * remote start requests become StartChargeFragmentEvent posts, and a silent or lost link either
 * stops charging guns or lowers power, depending on the stored protocol. Binding and calling
 * EmsBinder.init opens the link, the connect callback starts the heartbeat loop, and incoming
 * frames flow through doWithServerMsg. In the other direction, EventBus events carry outgoing
 * frames and gun status snapshots, and each snapshot drives emsOrderChargeControl, which reports
 * gun states and runs the lowest-price (valley) period logic with delayed coroutines. These paths
 * share globalGunList, the per-gun maps, currentOutputPower, gunCount and
 * emsParallelChargeEnabled.
 */
package com.drarotor.androidtcu.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.drarotor.androidtcu.bean.db.EmsInfo102
import com.drarotor.androidtcu.bean.db.EmsInfo1202
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfoDao
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ExternalPowerControlEvent
import com.drarotor.androidtcu.bean.event.OCPPChargeStepFiveBackEvent
import com.drarotor.androidtcu.bean.event.SendEmsGunInfoEvent
import com.drarotor.androidtcu.bean.event.SendEmsMsgEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.utils.BlueUtils.checkORIsRight
import com.drarotor.androidtcu.utils.BlueUtils.convertHexToInteger
import com.drarotor.androidtcu.utils.BlueUtils.formatMsg
import com.drarotor.androidtcu.utils.BlueUtils.numberReverse
import com.drarotor.androidtcu.utils.BlueUtils.padPreFix
import com.drarotor.androidtcu.utils.BlueUtils.sendEmsData
import com.drarotor.androidtcu.utils.BlueUtils.string2HexString
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.timeInSomeTime
import com.littlegreens.netty.client.NettyTcpClient
import com.littlegreens.netty.client.listener.NettyClientListener

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

import okhttp3.internal.toHexString

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * EventBus handlers here run on the main thread, TCP listener callbacks on the client's threads,
 * and coroutines on Dispatchers.IO. Only globalGunList, valleyOrderNoSet and readySendLockMap are
 * accessed inside synchronized blocks; the other fields are plain vars and maps.
 */
class EmsTcpService : Service() {


    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    /**
     * Stays null until EmsBinder.initMainTCP runs; while it is null, sendCMD sends nothing and gun
     * snapshot events are dropped.
     */
    private var mNettyTcpClient: NettyTcpClient? = null
    /**
     * Set only when a 101 frame arrives; starting at 0 means the first monitor check times out
     * unless a 101 frame arrived before that check.
     */
    private var lastHeartbeatTime: Long = 0
    /**
     * Holds the loop that sends 102 frames from startHeartbeat, not the timeout check, which
     * startHeartbeatMonitor launches without keeping a handle.
     */
    private var heartbeatMonitorJob: Job? = null
    /**
     * SupervisorJob keeps one failed coroutine from cancelling its siblings; onDestroy cancels the
     * whole scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val emsBinder = EmsBinder()
    private val logger: Logger = LoggerFactory.getLogger("EmsService")
    /**
     * Pile output power read from the last 1204 frame and divided by 10; 0.0 until such a frame is
     * sent, and read by the FFFF branch and both fallback power paths.
     */
    private var currentOutputPower = 0.0
    /**
     * Set when the EMS starts a charge in parallel mode; cleared on leaving the valley period or
     * when a stopped gun needs no follow-up, and checked after the 60-second switch to turn
     * ConfigInfo.isBcMode back on.
     */
    private var emsParallelChargeEnabled = false
    /**
     * Upper bound for setAllChargePower; stays 2 until a 1204 frame supplies the real count.
     */
    private var gunCount = 2
    override fun onBind(intent: Intent?): IBinder {
        return emsBinder
    }

    private val HEARTBEAT_INTERVAL = 5000L    // 每5秒发送一次心跳
    /**
     * 15000 ms, so startHeartbeatMonitor reacts only after three missed intervals.
     */
    private val HEARTBEAT_TIMEOUT = HEARTBEAT_INTERVAL * 3    // 15秒未收到心跳，判定超时（3个心跳周期）
    private var job: Job? = null
    private fun startHeartbeat() {
        // Cancelling first means each reconnect restarts the sequence at 0 instead of running a
        // second sending loop.
        heartbeatMonitorJob?.cancel()
        heartbeatMonitorJob = serviceScope.launch {
            var countHeart = 0
            while (isActive) {
                sendEmsInfo102(countHeart)
                // The sequence wraps after 255, so values run 0..255.
                countHeart = (countHeart + 1) % 256
                delay(HEARTBEAT_INTERVAL)
            }
        }
    }

    private fun initHeartBeat() {
        job?.cancel()
        job = CoroutineScope(Dispatchers.IO).launch {
            var countHeart = 0
            flow {
                var count = 1
                emit(count)
                while (true) {
                    delay(HEARTBEAT_INTERVAL)
                    count++
                    emit(count)
                }

            }.catch { throwable ->
                logger.error("EmsTcpService initHeartBeat: ${throwable.message}")
            }.collect { heartTime ->
                sendEmsInfo102(countHeart)
                countHeart = (countHeart + 1) % 256
            }
        }
    }

    /**
     * Validates and dispatches one hex frame from the EMS; frames not starting with EEF5 are
     * ignored silently. The two length bytes at chars 4–8 are read low byte first: for "1000" the
     * swap gives "0010" = 16 bytes, so the string must be exactly 32 hex chars. The payload from
     * char 12 up to the last byte is checked against that final byte. The message code at chars
     * 12–16 is byte-swapped the same way: "B104" becomes "04B1" = 1201. Unknown codes fall through
     * with no reply.
     */
    private fun doWithServerMsg(length: Int, str: String) {
        if (str.startsWith("EEF5")) {
            val packetLength: String = str.substring(6, 8) + str.substring(4, 6)
            val packetLengthInt: Int = convertHexToInteger(packetLength)
            val validLength = packetLengthInt * 2
            // length is the raw string length passed by the listener, so frames with extra or
            // missing characters are rejected; the 16-char minimum guarantees the code field at
            // chars 12–16 exists.
            if (length == validLength && validLength >= 16) {
                //消息验证
                val sendMsg = str.substring(12, validLength - 2)
                val checkCode = str.substring(validLength - 2)
                if (checkORIsRight(sendMsg, checkCode)) {
                    val msgCode: String = str.substring(14, 16) + str.substring(12, 14)
                    val msgCodeInt: Int = convertHexToInteger(msgCode)
                    when (msgCodeInt) {
                        1201 -> {
                            // 1201 reads up to char 32, with the gun field at 30–32, so shorter
                            // frames stop here without a reply.
                            if (str.length < 32) {
                                logger.error("消息长度不合法")
                                return
                            }
                            // Kept as the raw four hex chars so the reply can echo them back
                            // unchanged.
                            val maxOutputPower = str.substring(16, 20)
                            // Parsed as decimal, not hex, so a gun field such as "0A" yields null
                            // and the frame is dropped without a reply.
                            val powerGun = str.substring(30, 32).toIntOrNull() ?: return
                            // InfoType=00 时为外部功率控制
                            val isExternalControl = str.substring(20, 22) == "00"
                            // When the info type is not 00 no power is changed, but the event and
                            // the reply below are still sent, with isExternalControl false.
                            if (isExternalControl) {
                                // FFFF lifts the stored cap to 65535 and, instead of applying it,
                                // steps power up from the current output. Example: emsOfflinePower
                                // 20 gives a threshold of 40; with currentOutputPower 30.0 the new
                                // setting is (30 + 10) × 10 = 400, sent to gun 0 when the gun
                                // field is 0 and to every gun otherwise. Above 40, the EMS power
                                // entry for gun 0 is cleared instead.
                                if (maxOutputPower == "FFFF") {
                                    // 功率值为FFFF
                                    MmkvUtils.setMaxAllowedPower(65535f)
                                    val emsOfflinePower = MmkvUtils.getEmsInfo().emsOfflinePower.toDouble()
                                    val outputPower2ReduceHalf = emsOfflinePower * 2.0
                                    if (currentOutputPower in 0.0..outputPower2ReduceHalf) {
                                        val outputPower2ReduceHalfAdd10 =
                                            (currentOutputPower.toInt() + 10)
                                        if (powerGun == 0) {
                                            setChargePower(outputPower2ReduceHalfAdd10 * 10)
                                        } else {
                                            setAllChargePower(outputPower2ReduceHalfAdd10 * 10)
                                        }
                                    } else {
                                        PowerControl.clearPower(PowerControl.POWER_SOURCE_EMS, 0)
                                    }


                                } else {
                                    // 正常功率设置命令
                                    val maxOutputPowerReverse: String =
                                        numberReverse(maxOutputPower)
                                    // The field passes through numberReverse and is then read as
                                    // hex; a non-hex result drops the frame without a reply. The
                                    // value is stored and applied without the ×10 scaling used on
                                    // the other paths.
                                    val maxOutputPowerReverseInt: Int =
                                        maxOutputPowerReverse.toIntOrNull(16) ?: return
                                    MmkvUtils.setMaxAllowedPower(maxOutputPowerReverseInt * 1.0f)
                                    // Gun 0 goes to setChargePower; any other gun number limits
                                    // only that gun.
                                    if (powerGun == 0) {
                                        setChargePower(maxOutputPowerReverseInt)
                                    } else {
                                        setSingleChargePower(
                                            powerGun, maxOutputPowerReverseInt
                                        )
                                    }
                                    logger.info("==EMS Power Control ${powerGun}==${maxOutputPowerReverseInt}")
                                }
                            }
                            // 将功率值和枪号应答回EMS
                            val powerFeedbackData =
                                "0301B204" + maxOutputPower + str.substring(30, 32)
                            // Posted for every valid 1201 frame, so listeners learn whether the
                            // EMS currently controls power.
                            EventBus.getDefault().post(
                                ExternalPowerControlEvent(
                                    isExternalControl
                                )
                            )
                            // The reply echoes the received power and gun fields exactly,
                            // including FFFF, behind a fixed prefix; sendEmsData turns that
                            // payload into the frame handed to sendCMD.
                            val response1: String = sendEmsData(powerFeedbackData)
                            sendCMD(response1)

                        }

                        101 -> {
                            // Only the EMS's 101 frame refreshes the timeout clock; the 102 frames
                            // this service sends do not.
                            lastHeartbeatTime = System.currentTimeMillis()
                        }

                        1209 -> {
                            //远程启停
                            if (str.length < 20) {
                                logger.error("消息长度不合法")
                                return
                            }
                            val gunId = str.substring(16, 18)
                            // Decimal parse, as for 1201, so a non-decimal gun field drops the
                            // request.
                            val result: Int = gunId.toIntOrNull() ?: return
                            val operationType = str.substring(18, 20)
                            logger.error("${result}==EMS收到充电指令==${operationType}")
                            // Only 00 starts a charge; 01 and every other value are logged and
                            // ignored.
                            if (operationType == "00") {
                                //启动
                                emsStartCharger(result)
                            } else if (operationType == "01") {
                                // 停止指令不处理
                            }
                        }
                    }


                } else {
                    logger.error("消息校验不合法")
                }

            } else {
                logger.error("消息长度不合法")
            }

        }

    }

    /**
     * Checks every 15 s whether the last 101 frame is older than 15 s. On protocol 2, every gun
     * CHARGING in the last snapshot gets a stop event. Otherwise power drops by 20 but not below
     * the offline floor: currentOutputPower 50.0 and emsOfflinePower 20 give max(30, 20) × 10 =
     * 300. currentOutputPower is not lowered here, so while the EMS stays silent each check
     * resends the same value.
     */
    private fun startHeartbeatMonitor() {
        serviceScope.launch {
            while (this.isActive) {
                delay(HEARTBEAT_TIMEOUT)
                if (System.currentTimeMillis() - lastHeartbeatTime > HEARTBEAT_TIMEOUT) {
                    // 新协议：判断当前状态，充电中的枪停止充电
                    if (MmkvUtils.getEmsInfo().emsProtocol == 2) {
                        if (globalGunList.isNotEmpty()) {
                            // Copying under the lock and iterating the copy lets a new snapshot
                            // replace the list while stop events are posted; event gun indexes are
                            // zero-based, hence id - 1.
                            synchronized(globalGunList) { globalGunList.toList() }.forEach { itData ->
                                if (itData.status == StatusData.ChargeStatusType.CHARGING) {
                                    EventBus.getDefault().post(
                                        StopChargeFragmentEvent(
                                            itData.id - 1, 0x91
                                        )
                                    )
                                    logger.debug("==EMS心跳超时停止充电==枪${itData.id}")
                                }
                            }
                        }

                    } else {
                        // 其他协议直接下发更低的功率
                        val outputPower2 = currentOutputPower.toInt() - 20
                        val emsOfflinePower = MmkvUtils.getEmsInfo().emsOfflinePower
                        val outputPower3 = outputPower2.coerceAtLeast(emsOfflinePower)
                        setChargePower(outputPower3 * 10)
                        logger.error("==${HEARTBEAT_TIMEOUT / 1000}秒未收到心跳====setPower==$outputPower3")
                    }
                }
            }
        }
    }

    /**
     * Sets an absolute limit for one gun under the EMS power source.
     */
    private fun setSingleChargePower(gunId: Int, power: Int) {
        PowerControl.setPower(PowerControl.POWER_SOURCE_EMS, gunId, PowerControl.POWER_TYPE_ABSOLUTE, power)
    }

    /**
     * Applies the same absolute limit separately to guns 1..gunCount; with the default gunCount of
     * 2 that is two calls.
     */
    private fun setAllChargePower(power: Int) {
        for (gunIndex in 1..gunCount) {

            PowerControl.setPower(PowerControl.POWER_SOURCE_EMS, gunIndex, PowerControl.POWER_TYPE_ABSOLUTE, power)
        }
    }

    /**
     * Passes gun 0 rather than a real gun number; the offline, timeout, disconnect and trickle
     * power paths all go through here.
     */
    private fun setChargePower(power: Int) {
        PowerControl.setPower(PowerControl.POWER_SOURCE_EMS, 0, PowerControl.POWER_TYPE_ABSOLUTE, power)
    }

    /**
     * Called every 5 s by startHeartbeat; the device number is read from storage each time, so a
     * change shows up on the next beat.
     */
    private fun sendEmsInfo102(countHeart: Int) {
        val deviceNumber = MmkvUtils.getDeviceNumber()
        val emsInfo102 = EmsInfo102(
            0,
            0,
            deviceNumber,
            countHeart
        )
        val sendMsg102: String = createEmsInfo102Msg(emsInfo102)
        val btMsg: String = sendEmsData("03016600$sendMsg102")
        sendCMD(btMsg)
    }

    /**
     * Builds a frame carrying the given power and a mode of 0, then sends it.
     */
    fun sendEmsInfo1202(power: Int) {
        val emsInfo1202 = EmsInfo1202(
            power,
            0
        )
        val sendMsg: String = createEmsInfo1202Msg(emsInfo1202)
        val btMsg: String = sendEmsData("0301B204$sendMsg")
        sendCMD(btMsg)

    }

    /**
     * Field order is fixed: two reserved values, the device number passed through string2HexString
     * and padPreFix with 32, then the sequence number.
     */
    private fun createEmsInfo102Msg(data102: EmsInfo102): String {
        return formatMsg(data102.reserved1.toString(), 2) + formatMsg(
            data102.reserved2.toString(),
            2
        ) + padPreFix(
            string2HexString(data102.chargePileCode),
            32
        ) + formatMsg(data102.heartbeatSequence.toString(), 2)
    }

    private fun createEmsInfo1202Msg(data1202: EmsInfo1202): String {
        return formatMsg(data1202.maxAllowedPower.toString(), 2) + formatMsg(
            data1202.powerSettingMode.toString(),
            1
        )
    }


    /**
     * Forwards every outgoing frame unchanged and, for 1204 frames, also reads the pile's output
     * power, gun count and a trickle field from the same hex text. Offsets depend on customer
     * code: 5 reads power at chars 62–66 and guns at 88–90, all others at 24–28 and 50–52.
     * Example: if numberReverse turns the power field into "03E8", 1000 / 10.0 gives
     * currentOutputPower 100.0, and a gun field "03" sets gunCount to 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendEmsMsgEvent(event: SendEmsMsgEvent) {

        sendCMD(event.msg)
        if (event.code == 1204) {
            if (MmkvUtils.getCustomerCode() == 5) {
                //兼容1204新增输出功率和接口个数
                val maxOutputPower = event.msg.substring(62, 66)
                val maxOutputPowerReverse = numberReverse(maxOutputPower)
                val maxOutputPowerReverseInt = maxOutputPowerReverse.toInt(16)
                currentOutputPower =  maxOutputPowerReverseInt / 10.0
                gunCount = event.msg.substring(88,90).toInt(16)
            } else {
                val maxOutputPower = event.msg.substring(24, 28)
                val maxOutputPowerReverse: String = numberReverse(maxOutputPower)
                val maxOutputPowerReverseInt: Int = maxOutputPowerReverse.toInt(16)
                currentOutputPower= maxOutputPowerReverseInt / 10.0
                gunCount = event.msg.substring(50,52).toInt(16)
            }

            // The trickle field is at 32–34, or at 70–72 for customer 5; only customer 9 acts on
            // 00, fixing gun 0 at the offline power × 10, for example 20 → 200.
            var trickleCharge = event.msg.substring(32, 34)
            if (MmkvUtils.getCustomerCode() == 5) {
                trickleCharge = event.msg.substring(70, 72)
            }
            if (trickleCharge == "00" && MmkvUtils.getCustomerCode() == 9) {
                setChargePower(MmkvUtils.getEmsInfo().emsOfflinePower * 10)
            }
        } else {
            logger.debug("==EMS发送消息${event.code}==${event.msg}")
        }

    }

    /**
     * Handles gun status snapshots only while the TCP link is up; a snapshot arriving while
     * disconnected is discarded, so globalGunList keeps the last connected view for the monitor
     * and emsStartCharger.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendEmsMsgEvent(event: SendEmsGunInfoEvent) {
        mNettyTcpClient?.let {
            if (it.connectStatus) {
                if (event.code == 1210) {
                    // 先复制原始数据，防止并发修改
                    val gunList =
                        event.gunInfoList.map { gunInfo -> gunInfo.copy() }.toMutableList()

                    // The control pass runs before globalGunList is replaced, so the delayed
                    // coroutines it schedules read whatever snapshot is current when they wake.
                    emsOrderChargeControl(gunList)

                    // 更新全局枪列表
                    synchronized(globalGunList) {
                        globalGunList.clear()
                        globalGunList.addAll(gunList)
                    }
                }
            }

        }

    }

    /**
     * 函数用于发送异步消息至服务器
     * @param sendMsg 待发送的消息字符串
     */
    private fun sendCMD(sendMsg: String) {
        // A null client makes this a no-op; send failures are only logged, with no retry.
        mNettyTcpClient?.sendMsgToServer(sendMsg) { flag: Boolean ->
            if (!flag) {
                logger.error("send error")
            }
        }


    }

    /**
     * 根据用户所在枪号及对应的充电状态信息，
     * 向EMS服务器构建并发送充电控制指令。
     * 此方法主要负责处理不同充电状态下的控制逻辑，
     * 以确保充电过程按照预期执行。
     *
     * @param gunInfoList 枪信息，当前用户所处的枪号及其充电状态信息
     */
    private fun emsOrderChargeControl(gunInfoList: MutableList<GunInfo>) {


        // The valley check queries the price table once per snapshot, so every gun in one pass
        // sees the same answer. The device number's last two characters are read as decimal, with
        // non-digits giving 0, and later written in hex: "…12" → 12 → "c".
        val isInValley = isInLowestPricePeriod(priceInfoDao)
        val hexCharName = MmkvUtils.getDeviceNumber()
        val hexString = hexCharName.takeLast(2).toIntOrNull() ?: 0

        for (index in gunInfoList.indices) {
            val gunInfo = gunInfoList[index]
            // stateFlag maps IDLE to 0, AUTHORIZE and READY to 1, STARTING, CHARGING and STOPPING
            // to 2, STOPPED to 3, and OFFLINE and FAULT to 4.
            var stateFlag = 0x00
            when (gunInfo.status) {
                StatusData.ChargeStatusType.IDLE -> {
                    stateFlag = 0x00
                }

                StatusData.ChargeStatusType.AUTHORIZE, StatusData.ChargeStatusType.READY -> {
                    stateFlag = 0x01
                }

                StatusData.ChargeStatusType.STARTING, StatusData.ChargeStatusType.CHARGING, StatusData.ChargeStatusType.STOPPING -> {
                    stateFlag = 0x02
                }

                StatusData.ChargeStatusType.STOPPED -> {
                    stateFlag = 0x03
                }

                StatusData.ChargeStatusType.OFFLINE, StatusData.ChargeStatusType.FAULT -> {
                    stateFlag = 0x04
                }
            }

            val isBcMode = if (ConfigInfo.isBcMode) 0x01 else 0x00
            // 取得EMS下发的目标停充SOC
            val emsStopSoc = MmkvUtils.getEmsInfo().stopSoc
            // Built for every gun but sent only from the valley READY branch below; other states
            // and non-valley passes build it and discard it.
            val emsSend = sendEmsData(
                "0301BA04" + padPreFix(hexString.toHexString(), 1) + padPreFix(
                    gunInfo.id.toString(),
                    1
                ) + padPreFix(
                    stateFlag.toString(), 1
                ) + padPreFix(
                    if (isInValley) "1" else "0", 1
                ) + padPreFix(isBcMode.toString(), 1) + padPreFix(
                    emsStopSoc.toHexString(), 1
                )
            )
            // 插枪事件：记录插枪时是否处于谷时段
            if (gunInfo.status == StatusData.ChargeStatusType.READY && gunInfo.prevStatus == StatusData.ChargeStatusType.IDLE) {
                // 首次插枪检测：如果该枪的 readyInValleyMap 还没有值，先设置当前值
                if (!readyInValleyMap.containsKey(gunInfo.id)) {
                    // The flag stays until the gun is seen CHARGING outside the valley, so a later
                    // IDLE→READY on the same gun keeps the first recorded value.
                    readyInValleyMap[gunInfo.id] = isInValley
                    logger.debug("枪${gunInfo.id} 插枪事件: isInValley=$isInValley")
                }
            }

            if (isInValley) {
                // 谷时段逻辑
                when (gunInfo.status) {

                    StatusData.ChargeStatusType.READY -> {
                        // ========================== 枪准备好（READY状态） ==========================
                        val alreadySend = synchronized(readySendLockMap) { readySendLockMap[gunInfo.id] }
                        if (alreadySend == true) {
                            continue
                        }
                        // 检测是否为谷时段插枪
                        val isValleyInsertionEvent =
                            gunInfo.prevStatus == StatusData.ChargeStatusType.IDLE && readyInValleyMap[gunInfo.id] == true

                        // 根据插枪时间段决定延迟时长
                        synchronized(readySendLockMap) { readySendLockMap[gunInfo.id] = true }
                        // 异步延迟后再发送
                        serviceScope.launch {
                            // A READY that came straight from IDLE and was first seen in the
                            // valley waits 90 s before reporting; every other READY waits 1 s. The
                            // frame sent is the one built when the snapshot arrived, not a fresh
                            // one.
                            if (isValleyInsertionEvent) {
                                // 谷时段插枪事件延迟90秒，跨时段或非谷时段插枪延迟1秒
                                logger.debug("枪${gunInfo.id} 谷时段插枪，延迟90秒发送")
                                delay(90000)
                            } else {
                                logger.debug("枪${gunInfo.id} 非谷时段插枪或跨时段，不延迟")
                                delay(1000)
                            }

                            sendCMD(emsSend)
                            logger.debug("==emsSend1210==$emsSend")

                            // Clearing the flag after sending lets the next READY snapshot
                            // schedule another report for this gun.
                            synchronized(readySendLockMap) { readySendLockMap[gunInfo.id] = false }
                        }
                    }

                    StatusData.ChargeStatusType.CHARGING -> {
                        // ========================== 充电中提前停止充电 ===========================
                        logger.debug("EMS正在顺序充电-枪${gunInfo.id}==orderNo==${gunInfo.orderNo}==isBcMode==${isBcMode}==stopSoc==${emsStopSoc}==soc==${gunInfo.soc}")

                        // A stop target of 100 disables early stopping. Otherwise the gun stops
                        // once SOC reaches the target, but only if it started below it: with
                        // target 80 and start 30, SOC 80 stops; with start 85 it never does.
                        val chargeStopSoc = emsStopSoc
                        // 检查 SOC 是否达到目标
                        if (emsStopSoc != 100 && gunInfo.soc >= emsStopSoc && gunInfo.startSoc < emsStopSoc) {
                            EventBus.getDefault().post(
                                StopChargeFragmentEvent(
                                    gunInfo.id - 1, 0x91
                                )
                            )


                            logger.debug("==EMS下发第一轮停止充电==$chargeStopSoc")
                        }
                    }

                    // Reaching the target (here the start SOC may equal it) schedules a switch
                    // back to ready. Otherwise the stopped order is cleared from valleyOrderNoSet
                    // and, if it ended short of the target, a slower switch is scheduled.
                    StatusData.ChargeStatusType.STOPPED -> {
                        // ========================== 充电停止处理 ===========================
                        // 检查SOC是否达到停充SOC
                        if (emsStopSoc != 100 && gunInfo.soc >= emsStopSoc && gunInfo.startSoc <= emsStopSoc) {
                            // 🔧 防重复触发机制：检查该枪是否已经在切换状态中
                            val gunId = gunInfo.id
                            // switchingToReadyMap allows one pending switch per gun; while it is
                            // true, later STOPPED snapshots skip this gun.
                            val isAlreadySwitching = switchingToReadyMap[gunId] == true
                            if (isAlreadySwitching) {
                                logger.debug("枪${gunId}已在切换准备状态中，忽略重复触发")
                                continue
                            }
                            switchingToReadyMap[gunId] = true
                            // 1分钟后检查SOC，仍达标才切准备
                            serviceScope.launch {
                                delay(60 * 1000L)  // 60秒 = 1分钟
                                // Re-reads the gun by id after 60 s; only SOC is rechecked, not
                                // status, before the switch event is posted.
                                val currentGunInfo = synchronized(globalGunList) { globalGunList.firstOrNull { it.id == gunId } }
                                val isStatusStillSame =
                                    currentGunInfo != null && (currentGunInfo.soc >= emsStopSoc)
                                if (isStatusStillSame) {
                                    logger.info("==单枪模式一轮充电完成，自动切准备状态==枪${gunId}")
                                    EventBus.getDefault()
                                        .post(OCPPChargeStepFiveBackEvent(gunId - 1))
                                }
                                // The extra 3 s comes before restoring ConfigInfo.isBcMode, which
                                // happens only if emsParallelChargeEnabled is still set at that
                                // moment.
                                delay(3000L)
                                if (emsParallelChargeEnabled) {
                                    ConfigInfo.isBcMode = true
                                }
                                switchingToReadyMap[gunId] = false  // 不管本次是否已解锁，本次充电过程已走到底，必须清掉锁，以便下次同枪可以重新进入

                            }
                        } else {
                            // 当本次订单已停止时，清除记录实现解锁
                            var switchScheduled = false
                            // Blank order numbers count as none, so nothing is removed and the
                            // parallel flag is cleared below.
                            val currentOrderNo = gunInfo.orderNo?.takeIf { it.isNotBlank() }
                            if (currentOrderNo != null) {
                                synchronized(valleyOrderNoSet) {
                                    // remove returns true only for orders recorded by
                                    // emsStartCharger, so this handling runs once per EMS-started
                                    // order even though STOPPED snapshots repeat.
                                    if (valleyOrderNoSet.remove(currentOrderNo)) {
                                        logger.debug("==谷时段订单已结束，移除记录==枪${gunInfo.id} ==SOC==${gunInfo.soc} orderNo=$currentOrderNo")

                                        // ⚠ 仅当SOC未达到用户设置目标SOC时，需要在第一轮充电结束判断是否切准备状态
                                        if (gunInfo.soc < emsStopSoc && emsStopSoc != 100) {
                                            // 谷时段订单异常结束后，300秒后自动切准备状态，并恢复并充模式
                                            logger.info("==异常停止充电，90秒后切准备状态==枪${gunInfo.id} ==SOC=${gunInfo.soc} < stopSoc=$emsStopSoc ==并充==${ConfigInfo.isBcMode}")
                                            // Captured now because the flag may change during the
                                            // 5-minute wait; parallel mode is later restored from
                                            // this value, not the current one.
                                            val wasBcMode = ConfigInfo.isBcMode
                                            // 🔧 防重复触发机制：检查该枪是否已经在切换状态中
                                            val gunId = gunInfo.id
                                            val isAlreadySwitching = switchingToReadyMap[gunId] == true
                                            if (isAlreadySwitching) {
                                                logger.debug("枪${gunId}已在切换准备状态中，忽略重复触发（异常停止）")
                                                // Leaving the lock block here leaves switchScheduled
                                                // false, so the parallel flag is cleared below.
                                                return@synchronized
                                            }
                                            switchingToReadyMap[gunId] = true
                                            // 延时5分钟后检查状态，如果状态没变才切准备
                                            serviceScope.launch {
                                                // After the wait the gun must still be STOPPED and
                                                // below target, for example target 80 and SOC 60,
                                                // for the switch event to be posted.
                                                delay(5 * 60 * 1000L)   // 300秒=5分钟
                                                // 检查状态是否变了，如果没变才切准备
                                                val currentGunInfo =
                                                    synchronized(globalGunList) { globalGunList.firstOrNull { it.id == gunId } }
                                                val isStatusStillSame =
                                                    currentGunInfo != null && currentGunInfo.status == StatusData.ChargeStatusType.STOPPED && currentGunInfo.soc < emsStopSoc
                                                if (isStatusStillSame) {
                                                    logger.info("==EMS异常停止后300秒定时到，自动切准备状态==枪${gunId}")
                                                    EventBus.getDefault().post(
                                                        OCPPChargeStepFiveBackEvent(
                                                            gunId - 1
                                                        )
                                                    )
                                                } else {
                                                    logger.info("==EMS异常停止300秒定时检查：状态已变化或SOC已达标，取消自动切准备==枪${gunId}")
                                                }
                                                delay(3000L) // 延时3秒后再解锁
                                                // 如果之前是并充模式，启用 EMS 并充标志
                                                if (wasBcMode) {
                                                    emsParallelChargeEnabled = true
                                                    ConfigInfo.isBcMode = true  // 启用真正的并充模式
                                                }

                                                switchingToReadyMap[gunId] = false // 不管本次是否已解锁，本次充电过程已走到底，必须清掉锁，以便下次同枪可以重新进入
                                            }
                                            // Marks a pending switch so the parallel flag survives
                                            // this pass.
                                            switchScheduled = true

                                        }
                                    }
                                }
                            }
                            // 已安排自动切准备状态时保留并充标志
                            if (!switchScheduled) {
                                // 所有场景进入充电完毕（含当天充电结束）去掉EMS并充标志，等待下次谷时段
                                emsParallelChargeEnabled = false
                            }
                        }
                    }

                    else -> {}
                }
            } else {
                // 谷时段结束 退出并充：处理谷时段结束后的强制停止逻辑
                // 只有当状态为CHARGING时，才判断是否为谷时段订单
                if (gunInfo.status == StatusData.ChargeStatusType.CHARGING) {
                    // 检查当前订单号是否在谷时段记录中
                    val currentOrderNo = gunInfo.orderNo?.takeIf { it.isNotBlank() }
                    // Only orders recorded by emsStartCharger are stopped when the valley ends;
                    // charges started another way keep running.
                    if (currentOrderNo != null) {
                        synchronized(valleyOrderNoSet) {
                            if (valleyOrderNoSet.contains(currentOrderNo)) {
                                // 谷时段结束：立即停止该枪充电
                                valleyOrderNoSet.remove(currentOrderNo)   // 停充后订单已作废，及时移除记录
                                EventBus.getDefault()
                                    .post(StopChargeFragmentEvent(gunInfo.id - 1, 0x91))
                                logger.info("==EMS谷时段结束，停止谷时段订单充电==枪${gunInfo.id} orderNo=${currentOrderNo}")
                            }
                        }
                    }
                    // 清除插枪事件记录（如果存在）
                    readyInValleyMap.remove(gunInfo.id)
                }
                // Runs for every gun in a non-valley pass, whatever its status.
                emsParallelChargeEnabled = false
            }
        }
    }

    /**
     * Starts a charge for a 1-based gun number from a 1209 frame. The gun is taken by list
     * position gunId - 1 in the last snapshot and must be READY. Starts for the same number are
     * accepted at most once per 5 s: a request at 10 000 ms and then one at 13 000 ms gives 3 000
     * < 5 000, so the second is dropped. The timestamp is stored before the parallel-mode check,
     * so an ignored request for gun 2 in parallel mode still blocks gun 2 for 5 s.
     */
    private fun emsStartCharger(gunId: Int) {
        // 1. 提前校验gunId合法性
        if (gunId - 1 < 0 || gunId - 1 >= globalGunList.size) {
            logger.warn("emsStartCharger gunId out of range: $gunId")
            return
        }
        // 2. 基于逻辑枪号查找目标枪实体
        val targetGun = synchronized(globalGunList) { globalGunList.getOrNull(gunId - 1) } ?: return

        // 3. 状态过滤（仅READY状态允许启动）
        if (targetGun.status != StatusData.ChargeStatusType.READY) {
            logger.debug("EMS启动被忽略：枪{} 状态={}", gunId, targetGun.status)
            return
        }

        // 4. 校验5秒内是否重复触发
        val currentTime = System.currentTimeMillis()
        val lastTime = lastStartChargeTimeMap[gunId] ?: 0L
        if (currentTime - lastTime < START_CHARGE_INTERVAL) {
            logger.warn("EMS启动被拦截：枪${gunId} 5秒内重复触发")
            return
        }
        lastStartChargeTimeMap[gunId] = currentTime
        // 5. 检查并充模式
        // 并充模式下：EMS只能操作1号枪
        if (ConfigInfo.isBcMode) {
            // 并充模式：只处理1号枪，其他枪忽略
            if (gunId != 1) {
                // In parallel mode only gun 1 is started, as event index 0, and
                // emsParallelChargeEnabled is set so the valley logic can later restore parallel
                // mode.
                logger.debug("并充模式，忽略非1号枪启动：gunId=$gunId")
                return
            }
            // 设置EMS并充标志，表示即将进入并充
            emsParallelChargeEnabled = true

            // 1号枪启动并充
            EventBus.getDefault().post(
                StartChargeFragmentEvent(
                    0,
                    1
                )
            )
            logger.info("EMS启动充电（并充模式）")
        } else {
            // 单枪模式：启动指定枪
            EventBus.getDefault().post(
                StartChargeFragmentEvent(
                    gunId - 1,
                    1
                )
            )
            logger.info("EMS启动充电（单枪）枪${gunId}")
        }

        // After 5 s the order number is read by gun id and added to valleyOrderNoSet, which is how
        // the valley logic knows which orders the EMS started. If no order number exists yet, the
        // order is never recorded.
        serviceScope.launch {
            delay(5000L)
            val latestGunInfo = synchronized(globalGunList) { globalGunList.firstOrNull { it.id == gunId } }
            if (latestGunInfo != null && latestGunInfo.orderNo.isNotBlank()) {
                synchronized(valleyOrderNoSet) {
                    // add 返回false表示该orderNo已记录，跳过
                    if (valleyOrderNoSet.add(latestGunInfo.orderNo)) {
                        logger.info("==EMS谷时段启动充电，记录订单号==枪${gunId} orderNo=${latestGunInfo.orderNo}")
                    }
                }
            } else {
                logger.warn("==EMS延迟5秒后仍未获取到订单号==枪${gunId} orderNo=${latestGunInfo?.orderNo}")
            }
        }
    }

    /**
     * Obtained once when the service object is created; isInLowestPricePeriod queries it on every
     * snapshot.
     */
    private var priceInfoDao = DbManager.getDb().priceInfoDao()

    /**
     * Last gun snapshot from a 1210 event, replaced wholesale under its own lock; while it is
     * empty, emsStartCharger rejects every gun.
     */
    private val globalGunList = mutableListOf<GunInfo>()

    /**
     * Keyed by 1-based gun number; entries are only overwritten, never removed.
     */
    private val lastStartChargeTimeMap = mutableMapOf<Int, Long>()

    private val START_CHARGE_INTERVAL = 5000L

    /**
     * Gun id → true while a delayed switch-to-ready coroutine is pending for that gun.
     */
    private val switchingToReadyMap = mutableMapOf<Int, Boolean>()

    /**
     * Order numbers of charges started through emsStartCharger; an entry leaves when its order is
     * seen STOPPED in the valley or CHARGING after it.
     */
    private val valleyOrderNoSet = mutableSetOf<String>()

    /**
     * Gun id → whether its IDLE→READY transition was seen during the valley period; this decides
     * the 90 s or 1 s delay.
     */
    private val readyInValleyMap = mutableMapOf<Int, Boolean>()

    /**
     * Gun id → true while a delayed READY report is pending.
     */
    private val readySendLockMap = mutableMapOf<Int, Boolean>()


    /**
     * 判断当前时间是否处于最低电价时段
     */
    private val hourSdf = SimpleDateFormat("HH:mm", Locale.ROOT)
    /**
     * Returns true if any stored lowest-price period contains the current time, and false if none
     * are stored. The current time is formatted to HH:mm and parsed back, so seconds are dropped
     * and it gets the same base date SimpleDateFormat gives the parsed start and end strings, e.g.
     * 23:15 checked against 23:00 and 23:59; the range test itself is timeInSomeTime's.
     */
    private fun isInLowestPricePeriod(
        rateDao: PriceInfoDao,
        sdf: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.ROOT)
    ): Boolean {
        val rateInfoList = rateDao.getLowestPricePeriod()
        if (rateInfoList.isEmpty()) {
            return false
        }
        // 当前时间（重置秒 & 毫秒）
        val currentDate = sdf.parse(sdf.format(Date())) ?: return false

        return rateInfoList.any { rate ->
            val start = sdf.parse(rate.startTime)
            val end = sdf.parse(rate.endTime)

            // 任意一个解析失败视为不属于
            if (start == null || end == null) false else timeInSomeTime(
                currentDate,
                start,
                end
            )
        }
    }


    /**
     * Cancelling serviceScope also stops the monitor and heartbeat loops and every pending delayed
     * report or switch; the client is disconnected last.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        serviceScope.cancel()
        job?.cancel()
        heartbeatMonitorJob?.cancel()
        mNettyTcpClient?.disconnect()
    }


    /**
     * Returned by onBind; being an inner class, it reaches the service's fields and methods
     * directly.
     */
    inner class EmsBinder : Binder() {
        /**
         * 已配置EMS地址和端口时建立TCP连接并启动心跳监测，
         * 否则按离线功率设置一次充电功率
         */
        fun init() {
            // Needs both an address and a non-zero port; otherwise no client is created and gun 0
            // is fixed at the offline power × 10, e.g. 20 → 200.
            if (MmkvUtils.getEmsInfo().emsIP.isNotEmpty() && MmkvUtils.getEmsInfo().emsPort != 0) {
                initMainTCP()
                startHeartbeatMonitor()
            } else {
                setChargePower(MmkvUtils.getEmsInfo().emsOfflinePower * 10)
            }
        }

        // 初始化ems主地址
        fun initMainTCP() {

            // Reconnects every 30 000 ms for up to 99999 attempts; the address and port are read
            // from storage here, so later changes need another call.
            mNettyTcpClient = NettyTcpClient.Builder().setHost(MmkvUtils.getEmsInfo().emsIP)
                .setTcpPort(MmkvUtils.getEmsInfo().emsPort)
                .setAndroidServer(true)
                .setMaxReconnectTimes(99999)
                .setReconnectIntervalTime(30000)
                .setHeartBeatInterval(5)
                .setIndex(99)
                .setMaxPacketLong(0xFFFF)
                .build()

            mNettyTcpClient?.connect()
            // The listener is attached right after connect(); frames of 8 characters or fewer are
            // dropped, and doWithServerMsg takes the string's own length as the frame length.
            mNettyTcpClient?.setListener(object : NettyClientListener<String> {
                override fun onMessageResponseClient(msg: String?, index: Int) {
                    msg?.let {
                        // 长度不足的消息不处理
                        if (it.length > 8) {
                            doWithServerMsg(it.length, it)
                        }
                    }
                }

                override fun onClientStatusConnectChanged(
                    statusCode: Int,
                    index: Int,
                    msg: String
                ) {
                    // Status 1 restarts the 102 loop; any other status is treated as a lost link.
                    if (statusCode == 1) {
                        logger.debug("EMS连接成功")
                        startHeartbeat()

                    } else {
                        logger.debug("EMS连接失败")

                        // 新协议：判断当前状态，充电中的枪停止充电
                        if (MmkvUtils.getEmsInfo().emsProtocol == 2) {
                            if (globalGunList.isNotEmpty()) {
                                synchronized(globalGunList) { globalGunList.toList() }.forEach { itData ->
                                    if (itData.status == StatusData.ChargeStatusType.CHARGING) {
                                        EventBus.getDefault().post(
                                            StopChargeFragmentEvent(
                                                itData.id - 1, 0x91
                                            )
                                        )
                                        logger.debug("==EMS断开连接停止充电==枪${itData.id}")
                                    }
                                }
                            }

                        } else {
                            // Same fallback as the heartbeat monitor but stepping down by 10
                            // instead of 20: currentOutputPower 50.0 and offline power 20 give
                            // max(40, 20) × 10 = 400.
                            val outputPower2 = currentOutputPower.toInt() - 10
                            val outputPower3 = outputPower2.coerceAtLeast(MmkvUtils.getEmsInfo().emsOfflinePower)
                            setChargePower(outputPower3 * 10)
                        }

                    }
                }


            })
        }//初始化主地址


    }//内部类
}
