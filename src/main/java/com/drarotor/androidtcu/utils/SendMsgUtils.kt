package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.RealTimeStatusInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.SendMsgEvent
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 日志记录器
 */
val logger: Logger = LoggerFactory.getLogger("sendMsg")
/**
 * Top-level properties are set when this file's class first loads, so the first call to any
 * function here also opens the database through DbManager.getDb().
 */
var chargeRecordInfoDao: ChargeRecordInfoDao = DbManager.getDb().chargeRecordInfoDao()
var accountQueryGunNo = 1


/**
 * @param info 充电枪口信息
 * @param isSuccess 是否开启充电成功
 * 开始充电结果上报
 */
fun send008(info: GunInfo, isSuccess: Boolean) {
    //预留
    val reserved = "000000"
    //设备号
    val deviceNumber = MmkvUtils.getDeviceNumberHex()
    //充电枪号
    val gunNo = BlueUtils.padPreFix(info.id.toString(), 1)
    //充电结果
    val status = if (isSuccess) "00" else "01"
    //订单编号
    val orderNo = BlueUtils.padSuffix(BlueUtils.string2HexString(info.orderNo), 32)
    // The fixed leading bytes, the reserved field and the field order together form the frame.
    // Reordering them changes what the receiver reads.
    val cmd = "03" + "01" + "08" + "00" + "00" + reserved + deviceNumber +
            gunNo + BlueUtils.padPreFix(status, 4) + orderNo

    // The finished frame goes out by posting it on the default EventBus. The first SendMsgEvent
    // argument matches the message number in the function name.
    val msg = BlueUtils.sendCCData(cmd)

    EventBus.getDefault().post(
        SendMsgEvent(8, msg)
    )
}

/**
 * 实时状态信息上报
 * @param info RealTimeStatusInfo 实时状态信息
 */

fun send104(info: RealTimeStatusInfo) {
    // Kewang platforms use their own encoder, and every other platform falls through to the normal
    // layout.
    if (PlatformTypeTag.isKewangPlatform()) {
        send104Kewang(info)
    } else {
        send104Normal(info)
    }
}

/**
 * Fields are hex strings concatenated with no separators. Each field's width therefore comes only
 * from its padding call, and a value too long for its width shifts every later field.
 */
fun send104Normal(info: RealTimeStatusInfo) {
    // 报文头及预留字段
    val reserved = "0301680000000000"
    // 设备号
    val deviceNumber = info.deviceNumber
    // 充电枪数量
    val gunCount = BlueUtils.padPreFix(info.gunCount, 1)
    // 充电枪号
    val gunNo = BlueUtils.padPreFix(info.gunNo, 1)
    // 充电枪类型
    val gunType = BlueUtils.padPreFix(info.gunType, 1)
    // 工作状态
    val workStatus = BlueUtils.padPreFix(info.workStatus, 1)
    // SOC
    val soc = BlueUtils.padPreFix(BigInteger(info.nowSOC).toString(16).uppercase(), 1)
    // 故障码
    val warningCode = BlueUtils.padPreFix(info.warningCode, 4)

    //枪连接状态
    var connectStatus = BlueUtils.padPreFix(info.linkStatus, 1)
    //当前计费价格
    val cfa = info.currentChaPrice
    // BigInteger(String) throws NumberFormatException on an empty or non-decimal string. Every
    // numeric field of info must therefore be a base-10 integer string, or the whole report is not
    // built. For example, "150" becomes "96".
    var cfaStr = BigInteger(cfa).toString(16).uppercase()
    cfaStr = BlueUtils.formatMsg(cfaStr, 4)


    //最大允许电流
    val powerMax = BlueUtils.padPreFix(info.maxAllowElectricity, 4)
    //最大允许电压
    val maxAllowVoltage = BlueUtils.padPreFix(info.maxAllowVoltage, 4)

    //充电电压
    var chaVoltage = info.chaVoltage
    val chaVoltageStr = BigInteger(chaVoltage).toString(16).uppercase()
    chaVoltage = BlueUtils.formatMsg(chaVoltageStr, 2)
    //充电电流
    var chaElectricity = info.chaElectricity
    val chaElectricityStr = BigInteger(chaElectricity).toString(16).uppercase()
    chaElectricity = BlueUtils.formatMsg(chaElectricityStr, 2)

    //BMS单体最大电压
    val BMSVoltage = BlueUtils.formatMsg(BigInteger(info.BMSVoltage).toString(16).uppercase(), 2)
    //BMS单体最大电流
    val BMSElectricity = BlueUtils.formatMsg(BigInteger(info.BMSElectricity).toString(16).uppercase(), 2)
     //BMS模式
    val BMSPattern = BlueUtils.padPreFix(info.BMSPattern, 1)

    //A相电压
    var voltageA = info.voltageA

    voltageA = BlueUtils.formatMsg(BigInteger(voltageA).toString(16).uppercase(), 2)
    //B相电压
    var voltageB = BlueUtils.padPreFix(info.voltageB, 2)

    //C相电压
    var voltageC = BlueUtils.padPreFix(info.voltageC, 2)

    //A相电流
    var electricityA = info.electricityA
    electricityA = BlueUtils.formatMsg(BigInteger(electricityA).toString(16).uppercase(), 2)


    //B相电流
    var electricityB = BlueUtils.padPreFix(info.electricityB, 2)

    //C相电流
    var electricityC = BlueUtils.padPreFix(info.electricityC, 2)

    //剩余时间
    var leftTime = BigInteger(info.surplusTime).toString(16).uppercase()
    leftTime = BlueUtils.formatMsg(leftTime, 2)

    //累计充电时间
    var chaTime = BigInteger(info.chaTime).toString(16).uppercase()
    chaTime = BlueUtils.formatMsg(chaTime, 4)

    //充电度数
    var allPowerDecimal = BigDecimal(info.allPower)
    // allPower is divided by 10 and rounded half-up before hex encoding. For example, "1235"
    // becomes 123.5, then 124, then "7C". The last field of the frame encodes the same value
    // without this scaling.
    allPowerDecimal = allPowerDecimal.movePointLeft(1)
    val roundedPower = allPowerDecimal.setScale(0, RoundingMode.HALF_UP).toString()
    var chaPower = BigInteger(roundedPower).toString(16).uppercase()

    chaPower = BlueUtils.formatMsg(chaPower, 4)

    // 开始电量
    val startElect =
        BlueUtils.formatMsg(
            BigInteger(info.beforeEleValue).toString(16).uppercase(),
            4
        )

    // 结束电量
    val endElect =
        BlueUtils.formatMsg(
            BigInteger(info.nowEleValue).toString(16).uppercase(),
            4
        )

    // 启动方式
    val startType = BlueUtils.padPreFix(info.startMode, 1)

    // 充电策略
    val chaStrategy = BlueUtils.padPreFix(info.chargingStrategy, 1)

    //充电策略参数
    var chaStrategyValue = BigInteger(info.chargingStrategyParams).toString(16).uppercase()
    chaStrategyValue = BlueUtils.formatMsg(chaStrategyValue, 4)

    // 充电订单标识
    val chaOrderIdentity = BlueUtils.padPreFix(info.orderSign, 1)


    // 充电卡号
    val chaCardNo = BlueUtils.padEndFix(BlueUtils.string2HexString(info.cardNo), 32)

    // 充电超时
    val chaOverTime = BlueUtils.padPreFix(info.overTime, 1)

    // 充电开始时间
    val chaStartTime = BlueUtils.padPreFix(info.startTime, 8)

    // 充电前卡余额
    var cardMoney = BigInteger(info.chaBeforeCardMoney).toString(16).uppercase()
    cardMoney = BlueUtils.formatMsg(cardMoney, 4)

    //最高允许温度
    var maxAllowTempValue = BigInteger(info.maxAllowTemp).toString(16).uppercase()
    val maxAllowTemp = BlueUtils.padPreFix(maxAllowTempValue, 4)

    //充电功率
    var chaPowerValue = BigInteger(info.chaPower).toString(16).uppercase()
    chaPowerValue = BlueUtils.formatMsg(chaPowerValue, 4)

    //服务费单价
    var servicePrice = BigInteger(info.chaServicePrice).toString(16).uppercase()
    servicePrice = BlueUtils.formatMsg(servicePrice, 4)

    //额定容量
    var ratedCapacity = BigInteger(info.ratedCapacity).toString(16).uppercase()
    ratedCapacity = BlueUtils.padPreFix(ratedCapacity, 4)

    //额定电压
    var ratedVoltage = BigInteger(info.maxVoltage).toString(16).uppercase()
    ratedVoltage = BlueUtils.formatMsg(ratedVoltage, 4)

    // 出风口温度
    var exitAir = BigInteger(info.airOutTemp).toString(16).uppercase()
    exitAir = BlueUtils.padPreFix(exitAir, 1)

    // 环境温度
    var environmentTemp = BigInteger(info.environmentTemp).toString(16).uppercase()
    environmentTemp = BlueUtils.padPreFix(environmentTemp, 1)

    // 枪线桩体温度
    var gunTemp = BigInteger(info.gunTemp).toString(16).uppercase()
    gunTemp = BlueUtils.padPreFix(gunTemp, 1)

    // 车辆vin
    var carVIN = BlueUtils.padEndFix(BlueUtils.string2HexString(info.carVIN), 18)

    // 车门状态
    var carDoorStatus = BlueUtils.padPreFix(info.doorStatus, 1)

    // 订单编号
    var orderNo = BlueUtils.padSuffix(BlueUtils.string2HexString(info.orderNo), 32)

    //BMS版本号
    var bmsByteArr = info.BMSVersions.toCharArray()
    // Each character becomes its decimal char code, and the codes are joined with no separator or
    // hex conversion. For example, "V1" becomes 86 and 49, giving "8649", so the string's length
    // varies with the code values.
    val bmsValueArray = bmsByteArr.map { it.code }.toTypedArray()

    var bmsVersions = BlueUtils.formatMsg(bmsValueArray.joinToString(""),6)

    val singleMinVoltage = BlueUtils.padPreFix(info.minElectricity,2)

    val maxTempValue = BigInteger(info.maxTemp).toString(16).uppercase(Locale.ROOT)
    val maxTemperature = BlueUtils.padPreFix(maxTempValue,1)

    val minTempValue = BigInteger(info.minTemp).toString(16).uppercase(Locale.ROOT)
    val minTemperature = BlueUtils.padPreFix(minTempValue,1)



    // Both this and nowEleValue below are encoded a second time from the same values already used
    // for startElect and endElect. The two copies differ only in hex casing locale.
    val beforeEleValue = BigInteger(info.beforeEleValue).toString(16).uppercase(Locale.ROOT)
    val beforeEle = BlueUtils.formatMsg(beforeEleValue, 4)

    val nowEleValue = BigInteger(info.nowEleValue).toString(16).uppercase(Locale.ROOT)
    val nowEle = BlueUtils.formatMsg(nowEleValue, 4)

    val allPowerValue = BigInteger(info.allPower).toString(16).uppercase(Locale.ROOT)
    val allPower = BlueUtils.formatMsg(allPowerValue, 4)

    // The append order is the frame's field order. Moving, adding or dropping an append changes
    // the position of every field after it.
    val cmd = StringBuilder()
        .append(reserved)
        .append(deviceNumber)
        .append(gunCount)
        .append(gunNo)
        .append(gunType)
        .append(workStatus)
        .append(soc)
        .append(warningCode)
        .append(connectStatus)
        .append(cfaStr)
        .append(powerMax)
        .append(maxAllowVoltage)
        .append(chaVoltage)
        .append(chaElectricity)
        .append(BMSVoltage)
        .append(BMSElectricity)
        .append(BMSPattern)
        .append(voltageA)
        .append(voltageB)
        .append(voltageC)
        .append(electricityA)
        .append(electricityB)
        .append(electricityC)
        .append(leftTime)
        .append(chaTime)
        .append(chaPower)
        .append(startElect)
        .append(endElect)
        .append(startType)
        .append(chaStrategy)
        .append(chaStrategyValue)
        .append(chaOrderIdentity)
        .append(chaCardNo)
        .append(chaOverTime)
        .append(chaStartTime)
        .append(cardMoney)
        .append(maxAllowTemp)
        .append(chaPowerValue)
        .append(servicePrice)
        .append(ratedCapacity)
        .append(ratedVoltage)
        .append(exitAir)
        .append(environmentTemp)
        .append(gunTemp)
        .append(carVIN)
        .append(carDoorStatus)
        .append(orderNo)
        .append(bmsVersions)
        .append(singleMinVoltage)
        .append(maxTemperature)
        .append(minTemperature)
        .append(beforeEle)
        .append(nowEle)
        .append(allPower)
        .toString()
    // The number 104 passed below identifies this report to SendMsgEvent subscribers.
    val pkg = BlueUtils.sendCCData(cmd)

    EventBus.getDefault().post(
        SendMsgEvent(
            104, pkg
        )
    )
}
