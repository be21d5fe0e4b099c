/*
 * Stores each gun's charging session as a charge record row, and samples of its charging curve as
 * chart rows, through three shared DAO handles. createChargeRecord starts a session: it makes an
 * order number when the gun has none and inserts an open record. While charging, saveNowPower and
 * saveEndPower map a clock time to one of 48 half-hour slot labels, and writePower stores an
 * energy figure in that slot. writeTempPower and updateChargeRecord(reason, …) copy totals, money
 * and end time from the GunInfo and mark the record closed, after writePowerTimePeriod balances
 * the current slot. Every record lookup goes through queryRecordBySerialNumber with an order
 * number. writeChargeChart adds one curve sample row per call.
 */
package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.bean.db.ChargeChartInfo
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.evs.common.EvsChargeAmoutFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.OrderNumberManager
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.slf4j.LoggerFactory

/**
 * Top-level handles taken from DbManager.db when this file's declarations are first used. Every
 * function below reads and writes records only through these handles.
 */
var chargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()

val connectorDao = DbManager.db.connectorDao()

var chargeChartDao = DbManager.db.chargeChartDao()

/**
 * Builds an order number of at most 32 characters. Outside the YKC protocol it is a prefix chosen
 * by type, followed by a 13-digit MMddHHmmssSSS stamp. For example, ORDER_POS gives "POS" plus 13
 * digits. An unknown type falls back to the "admin" prefix. cardId is used only by ORDER_CARD.
 */
fun createOrderNo(type: String, cardId: String = ""): String {
    "MMddHHmmssSSS".let {
        val now = Date()
        val numPart = SimpleDateFormat(it, Locale.ROOT).format(now)
        val orderNumber = when (type) {
            "ORDER_MANAGER" -> "admin$numPart"
            "ORDER_CARD" -> "$cardId$numPart"
            "ORDER_POS" -> "POS$numPart"
            else -> "admin$numPart"
        }
        // Under YKC the type and cardId are ignored. The number is the device number, then "01",
        // then a 14-digit yyyyMMddHHmmss stamp, then a sequence of at least two digits. With a
        // 14-character device number that makes exactly 32 characters. A longer device number, or
        // a sequence above 99, loses characters from the end to take(32).
        val ret = if (ProtocolType.protocolIsYkc()) {
            "yyyyMMddHHmmss".let { pattern ->
                val time = SimpleDateFormat(pattern, Locale.ROOT).format(Date())
                val num2 = String.format("%02d", OrderNumberManager.getNextSequenceNumber())
                (MmkvUtils.getDeviceNumber() + "01" + time + num2).take(32)
            }
        } else {
            orderNumber.take(32)
        }
        return ret
    }
}

/**
 * Refreshes the open record of gunInfo.orderNo with the live totals and marks it closed. If no
 * record matches, nothing is written. Energy fields are kwh values scaled by 1000 and rounded half
 * up, so 12.3456 becomes "12346". chaEndTime is the 14-digit stamp followed by "FF".
 */
fun writeTempPower(gunInfo: GunInfo, cardNo: String) {
    val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT)

    chargeRecordInfoDao.queryRecordBySerialNumber(gunInfo.orderNo)?.apply {
        chargeCardNo = cardNo
        currentChaPower = gunInfo.kwh.movePointRight(3).setScale(0, RoundingMode.HALF_UP).toString()
        endSoc = gunInfo.soc.toString()
        chaTotalTime = gunInfo.chargeTime.toString()
        chaEndTime = format.format(Date()) + "FF"
        beforeEleValue = gunInfo.startKwh.movePointRight(3).setScale(0, RoundingMode.HALF_UP).toString()
        afterEleValue = gunInfo.endKwh.movePointRight(3).setScale(0, RoundingMode.HALF_UP).toString()
        // Customer code 4 keeps four decimal places of money (×10000). Everyone else keeps two
        // (×100), rounded with the platform's amountRoundingMode mode.
        if (MmkvUtils.getCustomerCode() == 4) {
            currentChaPrice = gunInfo.money.movePointRight(4).setScale(0, RoundingMode.HALF_UP).toString()
            chaServicePrice = gunInfo.serviceMoney.movePointRight(4).setScale(0, RoundingMode.HALF_UP).toString()
        } else {
            currentChaPrice = gunInfo.money.movePointRight(2).setScale(0, PlatformTypeTag.amountRoundingMode).toString()
            chaServicePrice = gunInfo.serviceMoney.movePointRight(2).setScale(0, PlatformTypeTag.amountRoundingMode).toString()
        }
        close = 1
        chargeType = gunInfo.chargeType
        // Must run after currentChaPower is set, because it reads that field. It must also run
        // before the update, so the rebalanced slot is saved in the same write.
        writePowerTimePeriod(this)
        chargeRecordInfoDao.updateChargeRecordInfo(this)
    }
}
//根据时段进行电量累加
fun writePowerTimePeriod(record: ChargeRecordInfo) {
    val nowPeriod = getNowPeriod()
    val nowPower = record.currentChaPower.toDoubleOrNull() ?: 0.0
    var allPower = 0.0
    for (i in 1..48) {
        if (i == nowPeriod) {
            continue
        }
        val periodPower = when (i) {
            1 -> record.time01Power
            2 -> record.time02Power
            3 -> record.time03Power
            4 -> record.time04Power
            5 -> record.time05Power
            6 -> record.time06Power
            7 -> record.time07Power
            8 -> record.time08Power
            9 -> record.time09Power
            10 -> record.time10Power
            11 -> record.time11Power
            12 -> record.time12Power
            13 -> record.time13Power
            14 -> record.time14Power
            15 -> record.time15Power
            16 -> record.time16Power
            17 -> record.time17Power
            18 -> record.time18Power
            19 -> record.time19Power
            20 -> record.time20Power
            21 -> record.time21Power
            22 -> record.time22Power
            23 -> record.time23Power
            24 -> record.time24Power
            25 -> record.time25Power
            26 -> record.time26Power
            27 -> record.time27Power
            28 -> record.time28Power
            29 -> record.time29Power
            30 -> record.time30Power
            31 -> record.time31Power
            32 -> record.time32Power
            33 -> record.time33Power
            34 -> record.time34Power
            35 -> record.time35Power
            36 -> record.time36Power
            37 -> record.time37Power
            38 -> record.time38Power
            39 -> record.time39Power
            40 -> record.time40Power
            41 -> record.time41Power
            42 -> record.time42Power
            43 -> record.time43Power
            44 -> record.time44Power
            45 -> record.time45Power
            46 -> record.time46Power
            47 -> record.time47Power
            48 -> record.time48Power
            else -> "0"
        }.toDoubleOrNull() ?: 0.0
        allPower += periodPower
    }
    val nowPeriodPower = nowPower - allPower
    when (nowPeriod) {
        1 -> record.time01Power = nowPeriodPower.toString()
        2 -> record.time02Power = nowPeriodPower.toString()
        3 -> record.time03Power = nowPeriodPower.toString()
        4 -> record.time04Power = nowPeriodPower.toString()
        5 -> record.time05Power = nowPeriodPower.toString()
        6 -> record.time06Power = nowPeriodPower.toString()
        7 -> record.time07Power = nowPeriodPower.toString()
        8 -> record.time08Power = nowPeriodPower.toString()
        9 -> record.time09Power = nowPeriodPower.toString()
        10 -> record.time10Power = nowPeriodPower.toString()
        11 -> record.time11Power = nowPeriodPower.toString()
        12 -> record.time12Power = nowPeriodPower.toString()
        13 -> record.time13Power = nowPeriodPower.toString()
        14 -> record.time14Power = nowPeriodPower.toString()
        15 -> record.time15Power = nowPeriodPower.toString()
        16 -> record.time16Power = nowPeriodPower.toString()
        17 -> record.time17Power = nowPeriodPower.toString()
        18 -> record.time18Power = nowPeriodPower.toString()
        19 -> record.time19Power = nowPeriodPower.toString()
        20 -> record.time20Power = nowPeriodPower.toString()
        21 -> record.time21Power = nowPeriodPower.toString()
        22 -> record.time22Power = nowPeriodPower.toString()
        23 -> record.time23Power = nowPeriodPower.toString()
        24 -> record.time24Power = nowPeriodPower.toString()
        25 -> record.time25Power = nowPeriodPower.toString()
        26 -> record.time26Power = nowPeriodPower.toString()
        27 -> record.time27Power = nowPeriodPower.toString()
        28 -> record.time28Power = nowPeriodPower.toString()
        29 -> record.time29Power = nowPeriodPower.toString()
        30 -> record.time30Power = nowPeriodPower.toString()
        31 -> record.time31Power = nowPeriodPower.toString()
        32 -> record.time32Power = nowPeriodPower.toString()
        33 -> record.time33Power = nowPeriodPower.toString()
        34 -> record.time34Power = nowPeriodPower.toString()
        35 -> record.time35Power = nowPeriodPower.toString()
        36 -> record.time36Power = nowPeriodPower.toString()
        37 -> record.time37Power = nowPeriodPower.toString()
        38 -> record.time38Power = nowPeriodPower.toString()
        39 -> record.time39Power = nowPeriodPower.toString()
        40 -> record.time40Power = nowPeriodPower.toString()
        41 -> record.time41Power = nowPeriodPower.toString()
        42 -> record.time42Power = nowPeriodPower.toString()
        43 -> record.time43Power = nowPeriodPower.toString()
        44 -> record.time44Power = nowPeriodPower.toString()
        45 -> record.time45Power = nowPeriodPower.toString()
        46 -> record.time46Power = nowPeriodPower.toString()
        47 -> record.time47Power = nowPeriodPower.toString()
        48 -> record.time48Power = nowPeriodPower.toString()
    }
}

/**
 * Numbers the half hours of the day from 1 to 48: 2 × hour, plus 1 before minute 30 or plus 2 from
 * minute 30 on. For example, 00:10 gives 1, 09:26 gives 19, 09:40 gives 20 and 23:45 gives 48.
 * Hour and minute come from two separate Calendar reads.
 */
fun getNowPeriod(): Int {
    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    val minute = Calendar.getInstance().get(Calendar.MINUTE)
    return 2* hour + if (minute < 30) 1 else 2
}

/**
 * Stores power in the slot named by the end time of its half hour. "00:30" is slot 1 (00:00–00:29)
 * and "24:00" is slot 48. Under the XJU protocol it writes nothing. If the label matches no slot,
 * the record is still saved unchanged. If the order number matches no record, only the log line is
 * written.
 */
fun writePower(time: String, power: String, orderNo: String) {
    if (ProtocolType.protocolIsXJU()) {
        return
    }
    val record = chargeRecordInfoDao.queryRecordBySerialNumber(orderNo)
    LoggerFactory.getLogger(PlatformTypeTag.TAG).info("time=$time power=$power orderNo=$orderNo")
    record?.let {
        when (time) {
            "00:30" -> it.time01Power = power
            "01:00" -> it.time02Power = power
            "01:30" -> it.time03Power = power
            "02:00" -> it.time04Power = power
            "02:30" -> it.time05Power = power
            "03:00" -> it.time06Power = power
            "03:30" -> it.time07Power = power
            "04:00" -> it.time08Power = power
            "04:30" -> it.time09Power = power
            "05:00" -> it.time10Power = power
            "05:30" -> it.time11Power = power
            "06:00" -> it.time12Power = power
            "06:30" -> it.time13Power = power
            "07:00" -> it.time14Power = power
            "07:30" -> it.time15Power = power
            "08:00" -> it.time16Power = power
            "08:30" -> it.time17Power = power
            "09:00" -> it.time18Power = power
            "09:30" -> it.time19Power = power
            "10:00" -> it.time20Power = power
            "10:30" -> it.time21Power = power
            "11:00" -> it.time22Power = power
            "11:30" -> it.time23Power = power
            "12:00" -> it.time24Power = power
            "12:30" -> it.time25Power = power
            "13:00" -> it.time26Power = power
            "13:30" -> it.time27Power = power
            "14:00" -> it.time28Power = power
            "14:30" -> it.time29Power = power
            "15:00" -> it.time30Power = power
            "15:30" -> it.time31Power = power
            "16:00" -> it.time32Power = power
            "16:30" -> it.time33Power = power
            "17:00" -> it.time34Power = power
            "17:30" -> it.time35Power = power
            "18:00" -> it.time36Power = power
            "18:30" -> it.time37Power = power
            "19:00" -> it.time38Power = power
            "19:30" -> it.time39Power = power
            "20:00" -> it.time40Power = power
            "20:30" -> it.time41Power = power
            "21:00" -> it.time42Power = power
            "21:30" -> it.time43Power = power
            "22:00" -> it.time44Power = power
            "22:30" -> it.time45Power = power
            "23:00" -> it.time46Power = power
            "23:30" -> it.time47Power = power
            "24:00" -> it.time48Power = power
        }
        chargeRecordInfoDao.updateChargeRecordInfo(it)
    }
}

/**
 * Maps the current wall-clock time to the label writePower expects, then stores kwh × 1000,
 * rounded half up. Minutes 0–29 give the same hour with ":30". Minutes 30–59 give the next hour
 * with ":00", so 23:45 gives hour 24. The hour text is whatever BlueUtils.padPreFix returns, and
 * it must match writePower's labels for a slot to be set.
 */
fun saveEndPower(kwh:BigDecimal, orderNo : String) {
    SimpleDateFormat("HH:mm",Locale.ROOT).apply {
        val nowTime = format(Date())
        val hour = nowTime.substring(0, 2).toInt()
        val minute = nowTime.substring(3, 5).toInt()
        val valueStr = when {
            minute in 0..29 -> BlueUtils.padPreFix(hour.toString(),1) + ":30"
            // The else branch is never reached, because minute parsed from HH:mm is always 0–59.
            minute in 30..59 -> BlueUtils.padPreFix((hour + 1).toString(),1) + ":00"
            else -> "00:00"
        }
        val powerStr = kwh.movePointRight(3).setScale(0, RoundingMode.HALF_UP).toString()
        writePower(valueStr, powerStr, orderNo)
    }
}

/**
 * Same mapping as saveEndPower, but from a caller-supplied time. nowTime must have two-digit hours
 * at positions 0–1 and minutes at 3–4, as in "09:26". Shorter text throws
 * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
 */
fun saveNowPower(nowTime: String, kwh:BigDecimal, orderNo : String) {
    val hour = nowTime.substring(0, 2).toInt()
    val minute = nowTime.substring(3, 5).toInt()
    val valueStr = when {
        minute in 0..29 -> BlueUtils.padPreFix(hour.toString(),1) + ":30"
        minute in 30..59 -> BlueUtils.padPreFix((hour + 1).toString(),1) + ":00"
        else -> "00:00"
    }
    val powerStr = kwh.movePointRight(3).setScale(0, RoundingMode.HALF_UP).toString()
    writePower(valueStr, powerStr, orderNo)
}

/*
 * 使用事件创建充电订单
 * */
fun createChargeRecord(gunInfo : GunInfo, chargeParamEvent: ChargeParamEvent): ChargeRecordInfo {
    // A 17-digit yyyyMMddHHmmssSSS stamp. It is used here only as the cardId argument to
    // createOrderNo, which the ORDER_MANAGER branch does not read.
    val orderNo = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ROOT).format(Date())
    // Encodes the strategy parameter as an integer. Type 1 drops any fraction. Types 2 and 3 scale
    // by 100 and round half up, so 12.345 becomes 1235. Type 0 and unknown types store 0.
    val holdValue = when (chargeParamEvent.type) {
        0 -> 0
        1 -> chargeParamEvent.param.toInt() // 直接转换为整数
        2 -> chargeParamEvent.param.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toInt() // 放大100倍后取整
        3 -> chargeParamEvent.param.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toInt() // 放大100倍后取整
        else -> 0
    }

    // Compares against the four-letter text "null", not a null reference. That text is replaced
    // with an "admin…" number, or the YKC form, before the record copies it into chaSerialNumber.
    if (gunInfo.orderNo == "null") {
        gunInfo.orderNo = createOrderNo("ORDER_MANAGER", orderNo)
    }

    // Energy fields use the same ×1000 half-up scaling as the update functions. chargeType is 1
    // only when isDC is true; false or null gives 2. sumNum is the row count before this insert.
    // VIN and car number start as placeholder zeros, which updateChargeRecord checks.
    val chargeRecordInfo = ChargeRecordInfo(
        chaStartTime = gunInfo.startTime,
        deviceNumber = if (ProtocolType.protocolIsYkc() || ProtocolType.protocolIsZSH()) MmkvUtils.getDeviceNumber() else MmkvUtils.getDeviceNumberHex(),
        chargeType = if (gunInfo.isDC != true) 2 else 1,
        gunLocType = gunInfo.id.toString(),
        chargeCardNo = chargeParamEvent.cardNo,
        chaTotalTime = gunInfo.chargeTime.toString(),
        endSoc = gunInfo.soc.toString(),
        carVIN = "0",
        close = 0,
        beforeEleValue = gunInfo.startKwh.movePointRight(3).setScale(0, RoundingMode.HALF_UP).toString(),
        gunNo =gunInfo.id.toString(),
        sumNum =chargeRecordInfoDao.countChargeRecordInfo().toString(),
        chargingStrategy = chargeParamEvent.type.toString(),
        chargingStrategyParams = holdValue.toString(),
        uploadSuccess = false,
        carNumber = "0000000000000000",
        reserve =if (ProtocolType.protocolIsYkc())
            if (!ProtocolType.protocolIsOCPP() && gunInfo.tcuDischarge) "1" else "0"
        else {
            // Outside YKC, reserve is "1" only for WXL without OCPP while ConfigInfo.isBcMode is
            // set. Under YKC it follows the gun's tcuDischarge flag, unless OCPP is active.
            if (ProtocolType.protocolIsWXL() && !ProtocolType.protocolIsOCPP() && ConfigInfo.isBcMode) {
                "1"
            } else {
                "0"
            }
        },
        startMode = when(gunInfo.chargeType){
            // Maps the gun's chargeType to a two-character start mode. 0 and 3 give "00". 1 gives
            // "01" on the Kewang platform and "03" elsewhere. 2 gives "02", 4 gives "01", and any
            // other value gives "00".
            0x00->  "00"
            0x01-> if (PlatformTypeTag.isKewangPlatform) "01" else "03"
            0X02-> "02"
            0x03-> "00"
            0x04-> "01"
            else ->  "00"
        },
        chaSerialNumber = gunInfo.orderNo,
    )
    //先插入后更新
    chargeRecordInfoDao.insertChargeRecordInfo(chargeRecordInfo)
    // Returns the same object that was passed to the insert.
    return chargeRecordInfo
}

/**
 * Finalises the record of gunInfo.orderNo when charging stops and returns it, or returns null with
 * no writes if none matches. Energy, SOC, time and end-time fields are refreshed as in
 * writeTempPower. endReason2 keeps the raw reason, and endReason1 keeps its converted code.
 */
fun updateChargeRecord(reason: Int,gunInfo : GunInfo): ChargeRecordInfo? {
    val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT)
    return chargeRecordInfoDao.queryRecordBySerialNumber(gunInfo.orderNo)?.apply {
        //VIN未记录时从枪状态中读取
        if (this.carVIN == "0") {
            // Gun ids are 1-based here, while connector status is indexed from 0, so gun 1 reads
            // index 0. A null or empty VIN keeps the "0" placeholder, so a later call tries again.
            val vin = ConnectorService.getConnectorStatusData(gunInfo.id - 1).batteryVin
            this.carVIN = if (vin == null || vin.isEmpty()) {
                "0"
            } else {
                vin
            }
        }
        startSoc =gunInfo.startSoc.toString()
        currentChaPower =gunInfo.kwh.movePointRight(3).setScale(0, RoundingMode.HALF_UP).toString()
        endSoc = gunInfo.soc.toString()
        chaTotalTime = gunInfo.chargeTime.toString()
        chaEndTime =  format.format(Date()) + "FF"
        beforeEleValue = gunInfo.startKwh.movePointRight(3).setScale(0, RoundingMode.HALF_UP).toString()
        afterEleValue = gunInfo.endKwh.movePointRight(3).setScale(0, RoundingMode.HALF_UP).toString()
        // Money is scaled by 10000 with half-up rounding for customer code 4. Under EVS it comes
        // from the price table. Otherwise it is scaled by 100 with the platform rounding mode, so
        // 8.456 becomes 846 under half up.
        if (MmkvUtils.getCustomerCode() == 4){
            currentChaPrice = gunInfo.money.movePointRight(4).setScale(0, RoundingMode.HALF_UP).toString()
            chaServicePrice = gunInfo.serviceMoney.movePointRight(4).setScale(0, RoundingMode.HALF_UP).toString()
        } else {
            if (ProtocolType.protocolIsEVS()) {
                // 获取服务价格配置
                val priceInfoDao = DbManager.db.priceInfoDao()
                val servicePriceConfig = priceInfoDao.getAllPriceInfo()
                // 按价格配置计算费用
                val billingResult = EvsChargeAmoutFormatUtils.calculateBilling(this, servicePriceConfig)
                this.currentChaPrice = billingResult.totalAmount.toString()
                this.chaServicePrice = billingResult.totalSerAmount.toString()
                LoggerFactory.getLogger("ChargeRecord").info("currentChaPrice ${this.currentChaPrice} chaServicePrice=${this.chaServicePrice}")
            } else {
                this.currentChaPrice = gunInfo.money.movePointRight(2).setScale(0, PlatformTypeTag.amountRoundingMode).toString()
                this.chaServicePrice = gunInfo.serviceMoney.movePointRight(2).setScale(0, PlatformTypeTag.amountRoundingMode).toString()
            }
        }
        this.endReason1 = EventInfoUtils.stopReasonConvert(reason).toString()
        this.endReason2 = reason.toString()
        this.close = 1
        // Balances the current slot before the single update, as in writeTempPower.
        writePowerTimePeriod(this)
        chargeRecordInfoDao.updateChargeRecordInfo(this)
        LoggerFactory.getLogger("ChargeRecord").info("更新订单 停止原因$reason")
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info("更新订单 beforeEleValue=${this.beforeEleValue} afterEleValue=${this.afterEleValue}")
    }
}

/**
 * Renames the record found under gunInfo.orderNo to orderNo. gunInfo itself is left unchanged, so
 * later lookups by gunInfo.orderNo find this record only once the caller also changes the gun's
 * order number. If no record matches, it returns null and writes nothing.
 */
fun updateChargeRecord(orderNo: String,gunInfo : GunInfo): ChargeRecordInfo? {
    return chargeRecordInfoDao.queryRecordBySerialNumber(gunInfo.orderNo)?.apply {
        this.chaSerialNumber = orderNo
        chargeRecordInfoDao.updateChargeRecordInfo(this)
    }
}

//-----------------充电曲线相关逻辑---------------
fun writeChargeChart(gunInfo: GunInfo){
    // Inserts one curve sample per call, stamped with the current 14-digit time. It reads the
    // connector status at index id − 1.
    val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT)
    val time = format.format(Date())
    ConnectorService.getConnectorStatusData(gunInfo.id - 1).apply {
        // temp is the higher of the two connector temperatures. maxVoltage has two decimals
        // formatted in the default locale, so its decimal separator follows the device's locale.
        chargeChartDao.insertChargeChartInfo(ChargeChartInfo(
            id = 0,
            gunId = gunInfo.id,
            orderNo = gunInfo.orderNo,
            soc = gunInfo.soc,
            demandVol = gunInfo.demandVol,
            demandCur = gunInfo.demandCur,
            vol = gunInfo.vol,
            cur = gunInfo.cur,
            temp = maxOf(connectorPositiveTemperature, connectorNegativeTemperature).toString(),
            airOutTemp = "0",
            maxVoltage = String.format("%.2f", this.batteryMaxVoltageSingle),
            time =time
        ))
    }
}
//---------------------------------------------
