/*
 * Holds the live per-connector charging state for the home screen in three parallel lists
 * (gunInfoList, chargeParamList and userInfoList), each indexed by connector number minus one.
 * initGunData fills the lists once at startup. resetData and initChargingInfo clear one slot
 * before and after a session. Meter readings then flow through updateInfo into energy, power and
 * money. The checkAndStopCharge, offline and balance checks ask ChargeManager's UI listener to
 * stop a session when a limit is passed. Almost every method indexes the lists directly, so
 * initGunData must have run before any of them.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.blankj.utilcode.util.AppUtils
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.RealTimeStatusEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.net.Const
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.connection.impl.EvsConnectionManager
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.evs.bean.StartChargeResultEvent
import com.drarotor.androidtcu.platform.evs.bean.StopChargeResultEvent
import com.drarotor.androidtcu.platform.evs.common.DcOrderlyChargeManager
import com.drarotor.androidtcu.platform.ykc.event.YkcRemoteStartEvent
import com.drarotor.androidtcu.service.EleService
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.initDataFromDb as initDataFromDbCoroutine
import com.drarotor.androidtcu.ui.activity.manager.updatePriceOnce as updatePriceCoroutine
import com.drarotor.androidtcu.ui.activity.manager.checkChargeRecordUpload as checkChargeRecordUploadCoroutine
import com.drarotor.androidtcu.ui.activity.manager.queryTodayChargeDate as queryTodayChargeDateCoroutine
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.SystemInfoUtils
import com.drarotor.androidtcu.utils.setDeviceReboot
import com.drarotor.androidtcu.utils.writePower

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/**
 * 首页枪实时数据
 * */
object ChargeDataManager {
    val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    /**
     * The DAO fields are read from DbManager.db when this object is first touched, so the database
     * must be open before any member of ChargeDataManager is used.
     */
    var userInfoDao = DbManager.db.userInfoDao()
    var priceInfoDao = DbManager.db.priceInfoDao()
    var chargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()
    var factoryDao = DbManager.db.factoryDao()
    var connectorDao = DbManager.db.connectorDao()
    var meterAddrInfoDao = DbManager.db.meterAddrInfoDao()

    /**
     * Slot n of this list and of chargeParamList and userInfoList describes connector n+1;
     * initGunData builds all three with the same length.
     */
    var gunInfoList = mutableListOf<GunInfo>()
    var chargeParamList = mutableListOf<ChargeParamEvent>()
    var userInfoList = mutableListOf<CardUserInfo>()
    var priceInfoList = mutableListOf<PriceInfo>()
    var disPriceInfoList = mutableListOf<PriceInfo>()
    var isLight = false
    var lightStartTime = "00:00"
    var lightEndTime = "00:00"
    /**
     * Amount held back from the account balance by checkMoney; loaded from MMKV in initDataFromDB.
     */
    var balanceProtection = 0
    /**
     * Set back to 20 by resetData on every connector reset.
     */
    var realTimeStatusTimes = 20
    var chargeChartTime = 30
    /**
     * Read once when the object initialises; later changes to the stored protocol are not seen
     * here.
     */
    var protocol = MmkvUtils.getProtocol()
    var ykcHeartTimes = 10
    var xinlvHeartTimes = 3
    var gunIndexHeart = 0
    var isRemoteStop = false
    var scanVIN = ""
    var isSetting = false
    val configBean = MmkvUtils.getOCPPCoreConfiguration()
    var workMode = 0
    var newWorkTimes = 0
    var cardGunIndex = 0
    var isCardPage = false
    var loginStartTime = ByteArray(0)
    var mParallelChargeSeq = ByteArray(0)
    var isAuthCard = false
    var upBmsCount = 0
    var emsSocStopCharging = false


    /**
     * Only balanceProtection is loaded synchronously. The database load runs on a new IO
     * coroutine, so the caller returns before the lists it fills are ready.
     */
    fun initDataFromDB() {
        balanceProtection = MmkvUtils.getBalanceProtection()
        CoroutineScope(Dispatchers.IO).launch {
            initDataFromDbCoroutine()
        }
    }

    /**
     * Reads the label from the app's current resources. When it differs from the stored name,
     * including when nothing is stored yet, every charge record is deleted on the calling thread
     * and the new name is saved.
     */
    fun cleanOtherData() {
        val currentName = MyApplication.app.getString(
            MyApplication.app.packageManager.getPackageInfo(MyApplication.app.packageName, 0).applicationInfo!!.labelRes
        )
        val oldName = MmkvUtils.getAPPName()

        if (oldName != currentName) {
            chargeRecordInfoDao.deleteAllRecord()
            MmkvUtils.saveAPPName(currentName)
        }
    }

    /**
     * 更新价格
     * */
    fun updatePrice() {
        // The price refresh runs on the Main dispatcher and is not awaited.
        CoroutineScope(Dispatchers.Main).launch {
            updatePriceCoroutine()
        }
    }

    /**
     * @title 初始化枪实时数据
     */
    fun initGunData() {

        // When connector rows exist, list[i - 1] is read for every i up to the live connector
        // count, so the table must hold at least that many rows. With an empty table every
        // connector gets type 0 and default fields.
        val list = connectorDao.getAllConnector()
        val size = ConnectorService.getConnectorCount()
        for (i in 1..size) {
            val type = if (list.isEmpty()) 0 else list[i - 1].type
            // Type 5 connectors, and type 6 ones unless the customer code is 12, start as READY;
            // every other connector takes its live status from ConnectorService.
            val ready =
                type == 5 || (type == 6 && MmkvUtils.getCustomerCode() != 12)
            val status =
                if (ready) StatusData.ChargeStatusType.READY else ConnectorService.getConnectorStatusData(i - 1).chargeStatus //枪信息

            if (list.isEmpty()) {
                val gunInfo = GunInfo(
                    i,
                    status
                )
                // The lists are appended to, not replaced, so calling initGunData a second time
                // would duplicate every connector.
                gunInfoList.add(gunInfo)
            } else {
                val dc = list[i - 1].dc
                val gunInfo = GunInfo(
                    i,
                    status,
                    typeNo = type,
                    dcGun = dc,
                    discharge = list[i-1].discharge,
                    disPowerMax = list[i-1].dischargeMaxPower,
                    disSocMin = list[i-1].dischargeMinSOC,
                    auxPowerVoltage = list[i-1].auxPower
                )
                gunInfoList.add(gunInfo)
            }//充电参数
            // Type 0 matches no branch in checkAndStopCharge, so a fresh connector has no stop
            // condition.
            chargeParamList.add(ChargeParamEvent(0, BigDecimal(0.0), i, "null"))
            userInfoList.add(
                CardUserInfo(
                    i,
                    "0",
                    Const.ACCOUNT_MONEY
                )
            )
        }
        // Customer code 6 with at least four connectors, where connectors 3 and 4 (indices 2 and
        // 3) both support discharge, turns on the shared-meter discharge mode. Those two
        // connectors are flagged as discharging and given charge type 2.
        if (MmkvUtils.getCustomerCode() == 6 && gunInfoList.size >= 4 && gunInfoList[2].discharge && gunInfoList[3].discharge) {
            ConfigInfo.isBcDisMode = true
            gunInfoList[2].tcuDischarge = true
            gunInfoList[3].tcuDischarge = true

            gunInfoList[2].chargeType = 2
            gunInfoList[3].chargeType = 2
        } else {
            ConfigInfo.isBcDisMode = false
        }
        logger.info("isBcDisMode=${ConfigInfo.isBcDisMode}")
    }


    /**
     * @title 重置枪充电信息
     */
    fun resetData(connectorIdx: Int) {
        // Clears connector slot connectorIdx (zero-based) after a session.
        realTimeStatusTimes = 20
        /**
         * 双枪充电-枪2和枪3-BMS是放电控制
         */
        val tcuDischarge =
            ConfigInfo.isBcDisMode && ((connectorIdx == 2) || (connectorIdx == 3))

        // Offline wait in seconds. For EVS, a configured offlinChaLen of 10 gives 600; any other
        // protocol gets 120. offlineStatusStopCharge and evsOfflineStatusStopCharge compare it
        // against elapsed offline seconds.
        val dnWaitTime = if (ProtocolType.protocolIsEVS()) EvsConnectionManager.confData.offlinChaLen * 60 else 120
        gunInfoList[connectorIdx].apply {
            orderNo = "null"
            tradeNo = ""
            helpVol = 0
            vol = "0"
            cur = "0"
            power = "0"
            chargeTime = 0
            isCharging = false
            // A zero startKwh makes the next calcMeter call take its current reading as the
            // session start.
            startKwh = "0.000".toBigDecimal()
            endKwh = "0.000".toBigDecimal()
            kwh = "0.000".toBigDecimal()
            realKwh = "0.000".toBigDecimal()
            startRealKwh = "0.000".toBigDecimal()
            endRealKwh = "0.000".toBigDecimal()
            soc = 0
            startSoc = 0
            money = "0.00".toBigDecimal()
            tempKwh = "0.0".toBigDecimal()
            serviceMoney = "0.00".toBigDecimal()
            startTime = "0"
            chargeType = 2
            demandVol = "0"
            demandCur = "0"
            remainingTime = 0
            endReason = 0
            isSuccess = false
            price = "0.00".toBigDecimal()
            servicePrice = "0.00".toBigDecimal()
            carVIN = "null"
            insulationPositive = 0
            insulationNegative = 0
            insulationResistancerCar = 0
            this.tcuDischarge = tcuDischarge
            adminCard = false
            offlineCard = false
            vinStartComplete = true
            // The stop-condition type 7 in checkAndStopCharge compares against this value.
            stopSoc = 20
            // The EVS default is offline whitelist charging (mode 2); every other protocol
            // defaults to mode 0.
            offlineMode = if (ProtocolType.protocolIsEVS()) 2 else 0//0：允许当次离线充电 1：不允许当次离线充电 2：离线白名单充电
            offlineDuration = dnWaitTime //设置默认离线充电时长的判定时长
            offlineAllowEnergy = 1.0//离线充电允许的电量
            // This reads the stored connector at this index; when none is stored, the current
            // value is kept.
            auxPowerVoltage = connectorDao.getAllConnector().getOrNull(connectorIdx)?.auxPower ?: auxPowerVoltage
        }

        // These fields and the two ConfigInfo flags below are global, not per connector, so
        // resetting any one connector clears them for all connectors.
        cardGunIndex = 0
        isCardPage = false
        // Type 0 disables every stop condition in checkAndStopCharge until a new session sets one.
        chargeParamList[connectorIdx].apply {
            type = 0
            param = BigDecimal(0.0)
            gunType = -1
            cardNo = "null"
        }
        ConfigInfo.isRemoteBcMode = false
        ConfigInfo.bcMainGunNo = 1
        userInfoList[connectorIdx].apply {
            accountNo = "0"
            accountMoney = Const.ACCOUNT_MONEY
        }
    }

    /**
     * @title 根据电表信息更新枪实时数据
     * @receiver 枪实时数据
     * @param bean 电表信息
     */
    fun GunInfo.updateInfo(bean: MeterInfo) {
        // In parallel (BC) mode, meters 0 and 1 feed a shared session. The meter whose id equals
        // bcMainGunNo - 1 is the main one (meter 0 by default), and the other connector of the
        // pair is passed as partner.
        if (ConfigInfo.isBcMode && gunInfoList.size >= 2 && (bean.id == 0 || bean.id == 1)) { // 枪0和枪1同一个电表
            if (bean.id == ConfigInfo.bcMainGunNo - 1) {
                updateMainGun(
                    this,
                    bean,
                    gunInfoList[if (bean.id == 0) 1 else 0],
                    0
                )
            } else {
                updateSubGun(
                    this,
                    bean,
                    gunInfoList[if (bean.id == 0) 1 else 0],
                    1
                )
            }
        } else if (ConfigInfo.isBcDisMode && gunInfoList.size >= 4 && (bean.id == 2 || bean.id == 3)) { // 枪2和枪3同一个电表
            if (bean.id == 2) {
                updateMainGun(
                    this,
                    bean,
                    gunInfoList[3],
                    2
                )
            } else {
                updateSubGun(
                    this,
                    bean,
                    gunInfoList[2],
                    3
                )
            }
        } else {
            // Single-meter path: a discharging connector reads disKwh instead of kwh. The energy
            // added since the last reading is billed at discharge prices on the YKC V2G platform,
            // and at normal prices otherwise. When California pricing is shown, no money is added
            // here.
            updateVoltageCurrent(this, bean)
            updatePowerNormal(this, bean)

            // Example: kwh goes from 1.200 to 1.250, so 0.050 kWh is billed. At price 1.0 and
            // service 0.5 that adds 0.075 to money.
            val lastKwh = kwh
            val calMeter =
                if (tcuDischarge) bean.disKwh else bean.kwh
            kwh = calcMeter(this, calMeter)
            if (tcuDischarge && PlatformTypeTag.isYkcV2GPlatform) {
                val kwh = this.kwh.subtract(lastKwh)
                calcMoney(
                    this,
                    kwh,
                    PriceCalculator.nowDisPrice,
                    PriceCalculator.nowDisServicePrice
                )
            } else if (!MmkvUtils.getShowCaliforniaPricing()) {
                //若非加州计费，继续走旧计费逻辑
                val kwh = this.kwh.subtract(lastKwh)
                calcMoney(
                    this,
                    kwh,
                    PriceCalculator.nowPrice,
                    PriceCalculator.nowServicePrice
                )
            }
            // Inside the branches above, kwh is a local; here it refers again to the connector's
            // kwh property.
            calcMeterReal(this, calMeter)
            EleService.updateMeterInfo(
                bean.id, kwh.toDouble(),
                realKwh.toDouble()
            )
        }
    }

    /**
     * @title 双枪充电-更新主枪数据
     * @param mainGun 主枪
     * @param meterInfo 电表信息
     * @param subGun 从枪
     */
    private fun updateMainGun(
        mainGun: GunInfo,
        meterInfo: MeterInfo,
        subGun: GunInfo,
        gunNo: Int
    ) {
        // The main connector's kwh and money are running totals for both connectors of the pair.
        // updateSubGun adds the sub connector's share into them.
        updateVoltageCurrent(mainGun, meterInfo)

        // The pair's current is this meter's current plus the sub connector's last displayed
        // current. Power is volts times amps divided by 1000, at two decimals; for example, 500 V
        // and 40 A give 20.00.
        val curr = meterInfo.current + subGun.cur.toDouble()
        mainGun.cur = BigDecimal(curr).setScale(3, BigDecimal.ROUND_HALF_UP).toString()
        val power = BigDecimal(meterInfo.voltage * curr).movePointLeft(3).setScale(2, BigDecimal.ROUND_HALF_UP)
        mainGun.power = power.toString()

        // Subtracting the sub connector's energy recovers the main meter's own previous energy.
        // For example, with a total of 5.0 and a sub share of 2.0, the own previous energy is 3.0;
        // a new own reading of 3.1 bills 0.1, and the total becomes 5.1.
        val lastKwh = mainGun.kwh.subtract(subGun.kwh)
        mainGun.kwh = calcMeter(mainGun, meterInfo.kwh)
        val kwh = mainGun.kwh.subtract(lastKwh)
        calcMoney(mainGun, kwh, PriceCalculator.nowPrice, PriceCalculator.nowServicePrice)

        mainGun.kwh = mainGun.kwh.add(subGun.kwh)
        calcMeterReal(mainGun, meterInfo.kwh)

        EleService.updateMeterInfo(meterInfo.id, mainGun.kwh.toDouble(), mainGun.realKwh.toDouble())
    }

    /**
     * @title 双枪充电 更新从枪数据
     * @param chargeManager 枪实时数据
     * @param meterInfo 电表信息
     * @param mainGun 主枪
     */
    private fun updateSubGun(
        chargeManager: GunInfo,
        meterInfo: MeterInfo,
        mainGun: GunInfo,
        gunNo: Int
    ) {
        // The sub connector keeps its own energy and money, and its energy delta is also billed
        // onto the main connector at normal prices.
        updateVoltageCurrent(chargeManager, meterInfo)
        updatePowerNormal(chargeManager, meterInfo)

        val lastKwh = chargeManager.kwh
        chargeManager.kwh = calcMeter(chargeManager, meterInfo.kwh)
        calcMeterReal(chargeManager, meterInfo.kwh)
        val kwh = chargeManager.kwh.subtract(lastKwh)
        calcMoney(chargeManager, kwh, PriceCalculator.nowPrice, PriceCalculator.nowServicePrice)
        EleService.updateMeterInfo(meterInfo.id, chargeManager.kwh.toDouble(), chargeManager.realKwh.toDouble())

        // Service money and total money grow by the same delta that was just billed to the sub
        // connector, so the main connector carries the pair's combined cost.
        mainGun.serviceMoney = mainGun.serviceMoney.add(PriceCalculator.nowServicePrice.multiply(kwh))

        mainGun.money = mainGun.money.add((PriceCalculator.nowPrice.add(PriceCalculator.nowServicePrice)).multiply(kwh))

        mainGun.kwh = mainGun.kwh.add(kwh)

        mainGun.money = mainGun.money.setScale(5, BigDecimal.ROUND_HALF_UP)
        mainGun.serviceMoney = mainGun.serviceMoney.setScale(5, BigDecimal.ROUND_HALF_UP)
    }


    /**
     * @title 更新电压电流
     * @param chargeManager 枪实时数据
     * @param meterInfo 电表信息
     */
    private fun updateVoltageCurrent(chargeManager: GunInfo, meterInfo: MeterInfo) {
        chargeManager.vol = meterInfo.voltage.toString()
        chargeManager.cur = meterInfo.current.toString()
    }

    /**
     * @title 普通充电更新功率
     * @param chargeManager 枪实时数据
     * @param meterInfo  电表数据
     */
    private fun updatePowerNormal(chargeManager: GunInfo, meterInfo: MeterInfo) {
        val power = BigDecimal(meterInfo.voltage * meterInfo.current).movePointLeft(3).setScale(2, BigDecimal.ROUND_HALF_UP)
        // For project codes 1001, 1003 and 1005, the shown power only rises during a session;
        // every other project shows the latest value.
        when(MmkvUtils.getOtherSet().projectCode) {
            "1001", "1003", "1005" -> {
                if (power.toDouble() > chargeManager.power.toDouble()) {
                    chargeManager.power = power.toString()
                }
            }
            else -> {
                chargeManager.power = power.toString()
            }
        }
    }

    /**
     * @title 计算电表读数
     */
    private fun calcMeter(chargeManager: GunInfo, kwh: Double): BigDecimal {
        // The reading is scaled by elecLoss and rounded to three decimals. The first non-zero
        // reading becomes startKwh.
        chargeManager.endKwh = BigDecimal(kwh * PriceCalculator.elecLoss).setScale(3, BigDecimal.ROUND_HALF_UP)
        if (chargeManager.startKwh.compareTo(BigDecimal.ZERO) == 0) {
            chargeManager.startKwh = chargeManager.endKwh
        }
        var value = chargeManager.endKwh.minus(chargeManager.startKwh)
        // Only a delta strictly between 0 and 2000 kWh is accepted. Otherwise the previous kwh is
        // returned unchanged. For example, start 100.000 with reading 100.500 and elecLoss 1 gives
        // 0.500, while a reading that drops below start changes nothing.
        if (value.compareTo(BigDecimal.ZERO) > 0 && value.compareTo(BigDecimal(2000)) < 0) {
            value = value.setScale(3, BigDecimal.ROUND_HALF_UP)
            chargeManager.kwh = value
        }
        return chargeManager.kwh
    }

    /**
     * Same as calcMeter but uses the raw reading without elecLoss, so realKwh tracks unscaled
     * meter energy.
     */
    private fun calcMeterReal(chargeManager: GunInfo, kwh: Double): BigDecimal {
        chargeManager.endRealKwh = BigDecimal(kwh).setScale(3, BigDecimal.ROUND_HALF_UP)
        if (chargeManager.startRealKwh.compareTo(BigDecimal.ZERO) == 0) {
            chargeManager.startRealKwh = chargeManager.endRealKwh
        }
        var value = chargeManager.endRealKwh.minus(chargeManager.startRealKwh)
        if (value.compareTo(BigDecimal.ZERO) > 0 && value.compareTo(BigDecimal(2000)) < 0) {
            value = value.setScale(3, BigDecimal.ROUND_HALF_UP)
            chargeManager.realKwh = value
        }
        return chargeManager.realKwh
    }

    /**
     * Adds (energy price + service price) × kWh to money and service price × kWh to serviceMoney,
     * then rounds both to five decimals. For example, 0.05 kWh at 1.2 + 0.3 adds 0.07500.
     */
    fun calcMoney(chargeManager: GunInfo, kwh: BigDecimal, money: BigDecimal, serviceMoney: BigDecimal) {
        chargeManager.money = chargeManager.money.add((money.add(serviceMoney)).multiply(kwh))
        chargeManager.serviceMoney = chargeManager.serviceMoney.add(serviceMoney.multiply(kwh))
        chargeManager.money = chargeManager.money.setScale(5, BigDecimal.ROUND_HALF_UP)
        chargeManager.serviceMoney = chargeManager.serviceMoney.setScale(5, BigDecimal.ROUND_HALF_UP)
    }

    /**
     * @title 检查当前充电是否达到终止条件
     * @receiver 枪实时数据
     * @param chargeParam 终止条件
     */
    fun GunInfo.checkAndStopCharge(chargeParam: ChargeParamEvent) {
        // The balance check comes first and returns, so a session out of funds stops with reason
        // 69 before any configured condition is looked at.
        if (checkMoney(id - 1, money)) {// 余额不足
            ChargeManager.uiListener?.showToastRes(100)
            ChargeManager.uiListener?.showStepFour(chargeParam.gunType - 1, 69) // 停止充电
            return
        }
        // Each comparison is strict, so the stop request is sent only once a limit is exceeded,
        // not when it is reached. Nothing is recorded here, so the request repeats on every call
        // while the condition holds.
        when (chargeParam.type) {
            1 -> {// 按时长
                if (BigDecimal(chargeTime).compareTo(chargeParam.param) > 0) {
                    ChargeManager.uiListener?.showStepFour(chargeParam.gunType - 1, 71)
                }
            }
            2 -> {// 按金额
                if (money.compareTo(chargeParam.param) > 0) {
                    ChargeManager.uiListener?.showStepFour(chargeParam.gunType - 1, 72)
                }
            }
            3 -> {// 按电量
                if (kwh.compareTo(chargeParam.param) > 0) {
                    ChargeManager.uiListener?.showStepFour(chargeParam.gunType - 1, 70)
                }
            }
            7 -> {
                // Type 7 stops when this connector's stopSoc (20 after a reset) is below the
                // parameter.
                if (stopSoc < chargeParam.param.toInt()) {
                    ChargeManager.uiListener?.showStepFour(chargeParam.gunType - 1, 1)
                }
            }
            8 -> {// 按SOC
                if (soc > chargeParam.param.toInt()) {
                    ChargeManager.uiListener?.showStepFour(chargeParam.gunType - 1, 1)
                }
            }
        }
    }

    /**
     * 服务器在线时检查充电记录上传
     * @param info 充电记录
     */
    fun checkChargeRecordUpload(info: ChargeRecordInfo) {
        // When the server is not online, the record is left as it is and nothing is uploaded.
        if (ServerInfo.serverStatus) {
            CoroutineScope(Dispatchers.IO).launch {
                checkChargeRecordUploadCoroutine(info)
            }
        }
    }

    /**
     * @title 离线状态停止充电
     * @receiver 枪实时数据
     * @param chargeParam 终止条件
     */
    fun GunInfo.offlineStatusStopCharge(chargeParam: ChargeParamEvent) {
        //如果在线正常结束
        if (ServerInfo.serverLoginStatus) return
        logger.info("offlineMode=${offlineMode} offlineDuration= ${offlineDuration}  serverOfflineDuration=${ServerInfo.serverOfflineDuration} offlineAllowEnergy=${offlineAllowEnergy}")
        // offlineDuration here is in seconds, and ServerInfo.serverOfflineDuration is divided by
        // 1000 as elapsed milliseconds.
        when (offlineMode) {
            // Mode 0 only limits XJU sessions, which stop once their allowed offline energy is
            // used up; under other protocols the session continues.
            0 -> {// 允许当次离线充电
                if (ProtocolType.protocolIsXJU()) {
                    if (offlineAllowEnergy <= 0.0) {
                        ChargeManager.uiListener?.showStepFour(chargeParam.gunType - 1, 74)
                    }
                }
            }
            1 -> {// 不允许当次离线充电
                ChargeManager.uiListener?.showStepFour(chargeParam.gunType - 1, 74)
            }
            // With the default 120 seconds, the session stops once the server has been offline for
            // 121 whole seconds.
            2 -> {// 离线白名单充电
                // 时长达到限制，停止充电
                if(offlineDuration < (ServerInfo.serverOfflineDuration/1000).toInt()) {
                    ChargeManager.uiListener?.showStepFour(chargeParam.gunType - 1, 74)
                }
            }
        }
    }

    /**
     * @title evs模式下，离线状态停止充电
     * @receiver 枪实时数据
     * @param chargeParam 终止条件
     */
    fun GunInfo.evsOfflineStatusStopCharge(chargeParam: ChargeParamEvent) {
        // This gate uses serverStatus, while offlineStatusStopCharge uses serverLoginStatus.
        if (ServerInfo.serverStatus) return
        val currTime = System.currentTimeMillis()
        // ServerInfo.serverOfflineDuration is taken here as the moment the connection dropped, so
        // this value is the whole seconds spent offline.
        val offlineDuration = (currTime - ServerInfo.serverOfflineDuration)/1000
        logger.info("offlineDuration= ${this.offlineDuration}  serverOfflineDuration=${offlineDuration}")
        // After 900 seconds offline, power limits and the orderly-charging strategy are cleared
        // for this connector. This repeats on every later call while still offline.
        if(offlineDuration.toInt() > 15 * 60) { // 超过15分钟，恢复最大功率
            //解除功率控制
            PowerControl.clearPower(0, chargeParam.gunType)
            DcOrderlyChargeManager.stopStrategy(chargeParam.gunType)
            logger.info("离线15分钟恢复功率控制 gunNo==${chargeParam.gunType}")
        }
        // Stops once offline time passes the connector's limit; for EVS that limit starts as
        // offlinChaLen × 60 from resetData.
        if(this.offlineDuration < offlineDuration.toInt()) {
            // 时长达到限制，停止充电
            ChargeManager.uiListener?.showStepFour(chargeParam.gunType - 1, 74)
        }
    }

    /**
     * 根据时间整点写功率曲线
     * @receiver GunInfo
     */
    fun GunInfo.checkTimeAndWritePower() {
        // Fires only when minutes and seconds read 00:00 or 30:00, so it must be called at least
        // once a second to catch each half hour.
        val time = SimpleDateFormat("mmss", Locale.ROOT).format(Date())
        if (time == "0000" || time == "3000") {
            val nowTime = SimpleDateFormat("HH:mm", Locale.ROOT).format(Date())
            // Energy since the last mark is written in Wh. For example, kwh 2.345 with tempKwh
            // 1.800 writes 545. tempKwh then moves forward, so a second call in the same second
            // writes 0.
            val kwh = this.kwh.subtract(tempKwh)
            writePower(
                nowTime,
                kwh.movePointRight(3).setScale(0, RoundingMode.HALF_UP).toString(),
                orderNo
            )
            tempKwh = this.kwh
            if (!ProtocolType.protocolIsOCPP()) {
                // The event carries energy in Wh, current × 10 and voltage × 100 as integers; for
                // example, 230.5 V becomes 23050.
                EventBus.getDefault().post(
                    RealTimeStatusEvent(
                        this.kwh.movePointRight(3).setScale(
                            0,
                            RoundingMode.HALF_UP
                        ).toInt(), (cur.toDouble() * 10).toInt(),
                        (vol.toDouble() * 100).toInt()
                    )
                )
            }
        }
    }

    /**
     * 消费金额是否超过账户余额（扣除余额保护值）
     * @param gunIdx 枪下标
     * @param money 当前消费金额
     */
    private fun checkMoney(gunIdx: Int, money: BigDecimal): Boolean =
        money.compareTo(userInfoList[gunIdx].accountMoney.subtract(BigDecimal(balanceProtection))) > 0

    /**
     * @title 渲染充电端口信息参数
     * @param connectorIdx 充电枪下标
     */
    fun initChargingInfo(connectorIdx: Int) {
        // Called when a session starts. Clearing startKwh lets the first meter reading set the
        // baseline. Order, account and real-energy fields are left for resetData.
        val gunInfo: GunInfo = gunInfoList[connectorIdx]
        val connector: StatusData =
            ConnectorService.getConnectorStatusData(connectorIdx)
        gunInfo.vol = "0"
        gunInfo.cur = "0"
        gunInfo.power = "0"
        gunInfo.chargeTime = 0
        gunInfo.startKwh = "0.000".toBigDecimal()
        gunInfo.endKwh = "0.000".toBigDecimal()
        gunInfo.kwh = "0.000".toBigDecimal()
        gunInfo.soc = 0
        gunInfo.money = "0.00".toBigDecimal()
        gunInfo.tempKwh = "0.0".toBigDecimal()
        gunInfo.serviceMoney = "0.00".toBigDecimal()
        // Start time is the local time as yyyyMMddHHmmss followed by the literal FF.
        gunInfo.startTime =
            SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(Date()) + "FF"
        gunInfo.demandVol = connector.batteryVoltageDemand.toString()
        gunInfo.demandCur = connector.batteryCurrentDemand.toString()
        gunInfo.remainingTime = connector.batteryResidueChargingTime
        gunInfo.endReason = 0
    }

    fun queryTodayChargeDate() {
        CoroutineScope(Dispatchers.IO).launch {
            queryTodayChargeDateCoroutine()
        }
    }

    /**
     * @title 定时重启
     * @param day 时间/天
     */
    fun timeRebootApp(day: Int) {
        // The uptime limit is days × 86400 seconds plus a random 0–3600 second offset. For
        // example, 3 days with an offset of 600 gives 259800.
        val appTimeFlag = SystemInfoUtils.getAppRunTime() > ((day * 24 * 60 * 60L) + rebootCount)
        // all returns true on an empty list, so with no connectors the idle test passes.
        val isIdle = gunInfoList.all { it.status == StatusData.ChargeStatusType.IDLE }
        val calendar = Calendar.getInstance();
        val curHour = calendar[Calendar.HOUR_OF_DAY]
        val curMinute = calendar[Calendar.MINUTE]

        // A restart happens only when uptime is past the limit, every connector is idle, and the
        // time is outside 23:30–00:29.
        if (appTimeFlag && isIdle
            && !((curHour == 23 && curMinute >= 30)
                    || ((curHour == 0 && curMinute < 30)))
        ) {

            // EMS type 2 reboots the whole device; any other type only relaunches the app.
            if (MmkvUtils.getEmsInfo().emsType == 2) {// 使用系统重启
                logger.error("==定时重启系统==${SystemInfoUtils.getAppRunTime()}")
                setDeviceReboot()
            } else {
                logger.error("==定时重启APP==${SystemInfoUtils.getAppRunTime()}")
                AppUtils.relaunchApp(true)
            }
        }
    }

    /**
     * 定时重启增加随机时间
     */
    private var rebootCount = 600 //单位：秒
    fun updateRebootCount() {
        // The upper bound of nextInt is exclusive, so the offset ranges over 0 to 3600 seconds
        // inclusive.
        rebootCount = Random.nextInt(0, 3600 + 1)
    }

    /**
     * @title 验证卡号相同
     * @param gunIdx 枪下标
     * @param accountNo 卡号
     */
    fun checkCard(gunIdx: Int, accountNo: String) = accountNo == userInfoList[gunIdx].accountNo

    /**
     * @title 卡号已使用
     * @param accountNo 卡号
     * @param gunNo 枪号
     */
    fun checkCardRunning(accountNo: String, gunNo: Int) =
        userInfoList.any { it.accountNo == accountNo && it.gunId != gunNo }

    fun updateEmsStatus(emsNoChanger: Boolean) {
        // Sets the same EMS flag on every connector at once.
        gunInfoList.forEach {
            it.emsNoChanger = emsNoChanger
        }
    }

    /**
     * @title 是否是密码启动或POS启动
     * @param gunType 枪
     */
    fun isPasswordStart(gunType: Int) =
        userInfoList[gunType - 1].accountNo == "password" || userInfoList[gunType - 1].accountNo == "POS"


    /**
     * @title 远程启动充电响应
     * @param gunInfo 枪信息实时数据
     * @param startResult 启动结果
     * @param faultCode 失败原因
     * @param orderNo 启动订单号
     */
    fun remoteStartResponse(
        gunInfo: GunInfo,
        startResult: Int,
        faultCode: Int,
        orderNo: String
    ) {
        // A null VIN is sent as an empty string. The event is wrapped under the key params for the
        // push manager.
        val vin = ConnectorService.getConnector(gunInfo.id - 1).statusData.batteryVin
        val startChargeResultEvent = StartChargeResultEvent(
            gunInfo.id,
            orderNo,
            gunInfo.tradeNo,
            startResult,
            faultCode,
            vin ?: ""
        )
        val map = mapOf("params" to startChargeResultEvent)
        MessagePushManager.remoteStartResponse(map)
    }

    /**
     * @title 远程停止充电响应
     * @param gunInfo 枪实时数据
     * @param stopResult 停止结果
     * @param resultCode 失败原因
     * @param stopFailReson 停止原因
     */
    fun remoteStopResponse(
        gunInfo: GunInfo,
        stopResult: Int,
        resultCode: Int,
        stopFailReson: Int
    ) {
        // Order number and trade number are read from the connector as they are now, so this must
        // be sent before resetData clears them.
        val stopChargeResultEvent = StopChargeResultEvent(
            gunInfo.id,
            gunInfo.orderNo,
            gunInfo.tradeNo,
            stopResult,
            resultCode,
            stopFailReson
            )
        val map = mapOf("params" to stopChargeResultEvent)
        MessagePushManager.remoteStopResponse(map)
    }

    /**
     * @title 云快充：启动充电
     * @param event 启动充电参数
     */
    fun ykcStartCharge(event: YkcRemoteStartEvent) {
        // event.gunIndex is one-based. The slot's user entry is written twice; the second write
        // wins and stores the card number with the one-based connector number.
        val gunIndex = event.gunIndex - 1
        userInfoList[gunIndex] = CardUserInfo(
            event.gunIndex - 1,
            event.orderNo,
            event.accountBalance.toBigDecimal()
        )
        // Type 0 means no stop condition applies to this remote session.
        chargeParamList[gunIndex] = ChargeParamEvent(
            0,
            BigDecimal.ZERO,
            event.gunIndex,
            event.orderNo
        )
        // Charge type 4 marks a remote start, and the parallel-mode check below relies on it.
        gunInfoList[gunIndex].chargeType = 4
        gunInfoList[gunIndex].orderNo = event.orderNo

        userInfoList[gunIndex] = CardUserInfo(
            event.gunIndex,
            event.cardNumber,
            event.accountBalance.toBigDecimal()
        )

        // In remote parallel mode, nothing starts until both connectors 1 and 2 have charge type
        // 4. The call for the second connector then posts a blank start event with index 0 and
        // shows step two for that connector.
        if (ConfigInfo.isRemoteBcMode) {
            if (gunInfoList[0].chargeType == 4 && gunInfoList[1].chargeType == 4) {
                logger.debug("ykcStartCharge并充开始充电==${event.gunIndex}")
                // 如果是并充，启动并充充电
                EventBus.getDefault().post(YkcRemoteStartEvent(0, "", "", ""))
                ChargeManager.uiListener?.showStepTwo(gunIndex, 4, "")
            }
        } else {
            logger.debug("ykcStartCharge开始充电==${event.gunIndex}")
            ChargeManager.uiListener?.showStepTwo(
                gunIndex,
                4,
                "",
            )
        }
    }

    // The Java-style accessors that Kotlin callers use (JVM names kept apart from the properties')
    @JvmName("gunInfoListOf") fun getGunInfoList() = gunInfoList
    @JvmName("chargeRecordInfoDaoOf") fun getChargeRecordInfoDao() = chargeRecordInfoDao
    @JvmName("chargeParamListOf") fun getChargeParamList() = chargeParamList
    @JvmName("userInfoDaoOf") fun getUserInfoDao() = userInfoDao
    @JvmName("priceInfoListOf") fun getPriceInfoList() = priceInfoList
    @JvmName("workModeOf") fun getWorkMode() = workMode
    @JvmName("protocolOf") fun getProtocol() = protocol
    @JvmName("lightStartTimeOf") fun getLightStartTime() = lightStartTime
    @JvmName("lightEndTimeOf") fun getLightEndTime() = lightEndTime
    @JvmName("chargeChartTimeOf") fun getChargeChartTime() = chargeChartTime
    @JvmName("cardGunIndexOf") fun getCardGunIndex() = cardGunIndex
    @JvmName("isLightOf") fun isLight() = isLight
    @JvmName("setLightTo") fun setLight(value: Boolean) { isLight = value }
    @JvmName("setNewWorkTimesTo") fun setNewWorkTimes(value: Int) { newWorkTimes = value }
    @JvmName("setRealTimeStatusTimesTo") fun setRealTimeStatusTimes(value: Int) { realTimeStatusTimes = value }
    @JvmName("setUpBmsCountTo") fun setUpBmsCount(value: Int) { upBmsCount = value }
}
