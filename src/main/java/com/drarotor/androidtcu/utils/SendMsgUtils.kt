/*
 * Builds outgoing protocol frames as hex text and hands each one off by posting an event on the
 * default EventBus. Most send functions take values from a record, or from live connector and gun
 * state, turn each field into hex text of a set width, and join the fields in a fixed order behind
 * a constant header. The result then passes through BlueUtils.sendCCData, or BlueUtils.sendEmsData
 * for the sendEms1204/1205/1206 builders. The 104, 106, 202 and 204 entry points branch on
 * PlatformTypeTag.isKewangPlatform to a variant with a different layout. Shared state is limited
 * to the package logger, the package chargeRecordInfoDao and accountQueryGunNo, which
 * send204Kewang writes. Field order inside each concatenation is the wire layout, so adding,
 * removing or reordering a field shifts every field after it.
 */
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
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.random.Random
import com.drarotor.androidtcu.bean.db.AccountInfo
import com.drarotor.androidtcu.bean.db.ErrorInfoAiluo
import com.drarotor.androidtcu.bean.db.GunErrorInfo
import com.drarotor.androidtcu.bean.db.GunPowerInfo
import com.drarotor.androidtcu.bean.db.GunPowerInfoAiluo
import com.drarotor.androidtcu.bean.db.PowerInfo
import com.drarotor.androidtcu.bean.db.PowerInfoAiluo
import com.drarotor.androidtcu.bean.event.SendEmsGunInfoEvent
import com.drarotor.androidtcu.bean.event.SendEmsMsgEvent
import com.drarotor.androidtcu.bean.db.GunPowerInfoAiluoAll
import com.drarotor.androidtcu.bean.event.SendByteMsgEvent
import com.drarotor.androidtcu.ccu.message.MessageBuilder
import com.drarotor.androidtcu.net.bean.Cmd102

/**
 * 日志记录器
 */
val logger: Logger = LoggerFactory.getLogger("sendMsg")
// chargeRecordInfoDao is the package's one, in ChargeRecordUtils.kt.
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
    // Concatenation order is header pieces, reserved, device number, gun byte, result and order
    // number. The status is given width 4 in padPreFix while the gun byte uses 1, so on failure
    // the text "01" goes in as the value for that wider field.
    val cmd = "03" + "01" + "08" + "00" + "00" + reserved + deviceNumber +
            gunNo + BlueUtils.padPreFix(status, 4) + orderNo

    // sendCCData wraps the raw command, and the wrapped string, not cmd, is what gets posted.
    val msg = BlueUtils.sendCCData(cmd)

    // The function returns as soon as the event is posted with code 8. Delivery depends on
    // whatever subscribes to SendMsgEvent.
    EventBus.getDefault().post(
        SendMsgEvent(8, msg)
    )
}

/**
 * 实时状态信息上报
 * @param info RealTimeStatusInfo 实时状态信息
 */

fun send104(info: RealTimeStatusInfo) {
    // Only this flag picks the layout. Both branches receive the same RealTimeStatusInfo
    // unchanged.
    if (PlatformTypeTag.isKewangPlatform) {
        send104Kewang(info)
    } else {
        send104Normal(info)
    }
}

/**
 * Most numeric fields arrive as decimal strings, are parsed with BigInteger, rendered as
 * upper-case hex and then sized by formatMsg or padPreFix. If a field is not a plain integer
 * string, BigInteger throws NumberFormatException before anything is posted. Other fields, such as
 * deviceNumber, gunCount, workStatus and warningCode, go to padPreFix as they are, without a
 * decimal-to-hex step.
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
    // Decimal to hex, for example a price of "150" becomes "96" before formatMsg sizes it.
    var cfaStr = BigInteger(cfa).toString(16).uppercase()
    cfaStr = BlueUtils.formatMsg(cfaStr, 4)


    //最大允许电流
    val powerMax = BlueUtils.padPreFix(info.maxAllowElectricity, 4)
    //最大允许电压
    val maxAllowVoltage = BlueUtils.padPreFix(info.maxAllowVoltage, 4)

    //充电电压
    var chaVoltage = info.chaVoltage
    // For example a voltage string "3800" becomes "ED8" here. An empty string would make
    // BigInteger throw.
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

    // Phase A voltage is converted from decimal to hex, while the B and C values below are padded
    // exactly as stored.
    voltageA = BlueUtils.formatMsg(BigInteger(voltageA).toString(16).uppercase(), 2)
    //B相电压
    var voltageB = BlueUtils.padPreFix(info.voltageB, 2)

    //C相电压
    var voltageC = BlueUtils.padPreFix(info.voltageC, 2)

    //A相电流
    var electricityA = info.electricityA
    // Phase A current is converted to hex here, while B and C below keep their stored text and are
    // only padded.
    electricityA = BlueUtils.formatMsg(BigInteger(electricityA).toString(16).uppercase(), 2)


    //B相电流
    var electricityB = BlueUtils.padPreFix(info.electricityB, 2)

    //C相电流
    var electricityC = BlueUtils.padPreFix(info.electricityC, 2)

    //剩余时间
    var leftTime = BigInteger(info.surplusTime).toString(16).uppercase()
    // The remaining time is converted to hex and sized with formatMsg width 2, the same treatment
    // as the voltages.
    leftTime = BlueUtils.formatMsg(leftTime, 2)

    //累计充电时间
    var chaTime = BigInteger(info.chaTime).toString(16).uppercase()
    // The accumulated charge time uses width 4, twice the width of the remaining time above.
    chaTime = BlueUtils.formatMsg(chaTime, 4)

    //充电度数
    var allPowerDecimal = BigDecimal(info.allPower)
    // movePointLeft(1) divides by ten exactly, and setScale(0, HALF_UP) then rounds to a whole
    // number. For example "1235" gives 123.5, which becomes 124 and then "7C"; "1234" gives 123.4,
    // which becomes 123 and then "7B".
    allPowerDecimal = allPowerDecimal.movePointLeft(1)
    val roundedPower = allPowerDecimal.setScale(0, RoundingMode.HALF_UP).toString()
    // After setScale(0) the text has no decimal point, which is what lets BigInteger accept it.
    var chaPower = BigInteger(roundedPower).toString(16).uppercase()

    // chaPower is the tenth-scaled, rounded energy. allPower at the end of the frame carries the
    // same field without scaling.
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
    // Strategy parameter, for example "600" becomes "258" before formatMsg width 4.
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
    // Card balance before charging is converted like the other amounts, from a decimal string to
    // hex with width 4.
    cardMoney = BlueUtils.formatMsg(cardMoney, 4)

    //最高允许温度
    var maxAllowTempValue = BigInteger(info.maxAllowTemp).toString(16).uppercase()
    // This field is sized with padPreFix rather than formatMsg, as are ratedCapacity and the
    // one-byte temperatures below.
    val maxAllowTemp = BlueUtils.padPreFix(maxAllowTempValue, 4)

    //充电功率
    var chaPowerValue = BigInteger(info.chaPower).toString(16).uppercase()
    // chaPowerValue comes from info.chaPower, which is a different source field from the chaPower
    // variable built from allPower above.
    chaPowerValue = BlueUtils.formatMsg(chaPowerValue, 4)

    //服务费单价
    var servicePrice = BigInteger(info.chaServicePrice).toString(16).uppercase()
    // Service price, for example "80" becomes "50".
    servicePrice = BlueUtils.formatMsg(servicePrice, 4)

    //额定容量
    var ratedCapacity = BigInteger(info.ratedCapacity).toString(16).uppercase()
    // Rated capacity uses padPreFix with width 4, the same width that formatMsg gets for rated
    // voltage below.
    ratedCapacity = BlueUtils.padPreFix(ratedCapacity, 4)

    //额定电压
    var ratedVoltage = BigInteger(info.maxVoltage).toString(16).uppercase()
    // maxVoltage feeds the rated-voltage field.
    ratedVoltage = BlueUtils.formatMsg(ratedVoltage, 4)

    // 出风口温度
    var exitAir = BigInteger(info.airOutTemp).toString(16).uppercase()
    // A negative reading such as "-5" gives the hex text "-5" from BigInteger.toString(16), minus
    // sign included, before padding.
    exitAir = BlueUtils.padPreFix(exitAir, 1)

    // 环境温度
    var environmentTemp = BigInteger(info.environmentTemp).toString(16).uppercase()
    // Ambient temperature follows the same one-byte path as the outlet temperature.
    environmentTemp = BlueUtils.padPreFix(environmentTemp, 1)

    // 枪线桩体温度
    var gunTemp = BigInteger(info.gunTemp).toString(16).uppercase()
    // Gun temperature follows the same one-byte path, with the same sign behaviour for negative
    // inputs.
    gunTemp = BlueUtils.padPreFix(gunTemp, 1)

    // 车辆vin
    var carVIN = BlueUtils.padEndFix(BlueUtils.string2HexString(info.carVIN), 18)

    // 车门状态
    var carDoorStatus = BlueUtils.padPreFix(info.doorStatus, 1)

    // 订单编号
    var orderNo = BlueUtils.padSuffix(BlueUtils.string2HexString(info.orderNo), 32)

    //BMS版本号
    var bmsByteArr = info.BMSVersions.toCharArray()
    // Each character becomes its Unicode code point as an Int, for example 'A' becomes 65.
    val bmsValueArray = bmsByteArr.map { it.code }.toTypedArray()

    // The code points are joined as decimal digits with no separator. For example "A1" gives [65,
    // 49] and then "6549", which formatMsg sizes with width 6.
    var bmsVersions = BlueUtils.formatMsg(bmsValueArray.joinToString(""),6)

    // Single-cell minimum voltage is taken from minElectricity as stored, with no conversion.
    val singleMinVoltage = BlueUtils.padPreFix(info.minElectricity,2)

    // uppercase(Locale.ROOT) gives the same result as the no-argument uppercase() used earlier,
    // because Kotlin's uppercase() is already locale-invariant.
    val maxTempValue = BigInteger(info.maxTemp).toString(16).uppercase(Locale.ROOT)
    val maxTemperature = BlueUtils.padPreFix(maxTempValue,1)

    // The minimum temperature mirrors the maximum: hex with a possible minus sign, then one-byte
    // padding.
    val minTempValue = BigInteger(info.minTemp).toString(16).uppercase(Locale.ROOT)
    val minTemperature = BlueUtils.padPreFix(minTempValue,1)



    // This repeats the startElect conversion of beforeEleValue, so that reading appears twice in
    // the frame.
    val beforeEleValue = BigInteger(info.beforeEleValue).toString(16).uppercase(Locale.ROOT)
    val beforeEle = BlueUtils.formatMsg(beforeEleValue, 4)

    // This repeats the endElect conversion of nowEleValue, so the frame carries it twice as well.
    val nowEleValue = BigInteger(info.nowEleValue).toString(16).uppercase(Locale.ROOT)
    val nowEle = BlueUtils.formatMsg(nowEleValue, 4)

    // The energy is not scaled here. For example "1235" gives "4D3", where chaPower above carries
    // "7C" for the same input.
    val allPowerValue = BigInteger(info.allPower).toString(16).uppercase(Locale.ROOT)
    val allPower = BlueUtils.formatMsg(allPowerValue, 4)

    // Append order is the wire order. Inserting or moving a field displaces every later field for
    // the receiver.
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
    // The StringBuilder result is wrapped by sendCCData before posting, the same as every other
    // normal-platform frame.
    val pkg = BlueUtils.sendCCData(cmd)

    // Posted with event code 104.
    EventBus.getDefault().post(
        SendMsgEvent(
            104, pkg
        )
    )
}

/*
        发送BMV数据
 */
fun send1205(index: Int) {
    // The same index is used for the connector and for gunInfoList, so the two collections must
    // line up. An index past the end of gunInfoList throws an out-of-bounds exception before
    // anything is built.
    val connector = ConnectorService.getConnector(index)
    // Battery demand, measured and identity values come from statusData. SOC, order number and
    // actual voltage and current come from havingGun.
    val statusData = connector.statusData

    // havingGun is read once, so values that change while the frame is being built are not picked
    // up.
    val havingGun = ChargeDataManager.gunInfoList[index]
    // Fields are appended in wire order. The order number is converted to bytes with a width of 32
    // before being turned into hex text.
    val sb = StringBuilder()
    //报文头
    sb.append("0301").append("B504")
    // The device number comes straight after the header, with no reserved block as in 104.
    sb.append(MmkvUtils.getDeviceNumberHex())
    //枪号
    sb.append(BlueUtils.padPreFix(havingGun.id.toString(), 1))
    //车载唯一识别号 ,上送订单号
    sb.append(
        DataFormatUtils.bytesToHexString(
            DataFormatUtils.string2Bytes(havingGun.orderNo, 32)
        )
    )
    //是否放电输出
    sb.append(
        BlueUtils.padPreFix(
            if (havingGun.tcuDischarge) {
                "2"
            } else {
                "1"
            }, 1
        )
    )
    //电压需求
    sb.append(DataFormatUtils.convertToHex(statusData.batteryVoltageDemand.toString(), 1, 2))
    // 电池电流需求
    sb.append(DataFormatUtils.convertToHex(statusData.batteryCurrentDemand.toString(), 1, 2))
    //充电模式
    sb.append(BlueUtils.padPreFix(statusData.batteryChargingMode.toString(), 1))
    //电池当前电压
    sb.append(DataFormatUtils.convertToHex(statusData.batteryVoltageMeasure.toString(), 1, 2))
    //电池测量电流
    sb.append(DataFormatUtils.convertToHex(statusData.batteryCurrentMeasure.toString(), 1, 2))


    // 单体最高电压及其编号
    sb.append(BlueUtils.buildBatteryMaxVoltageHex(statusData.batteryMaxVoltageSingle, statusData.batteryMaxVoltageSingleNo))

    //电池SOC
    sb.append(BlueUtils.padPreFix(havingGun.soc.toString(16).uppercase(), 1))
    //  电池剩余充电时间
    sb.append(DataFormatUtils.bytesToHexString(DataFormatUtils.intToByteArray(statusData.batteryResidueChargingTime, 2)))
    //电池实际电压
    sb.append(DataFormatUtils.convertToHex(havingGun.vol, 1, 2))
    //电池实际电流
    sb.append(DataFormatUtils.convertToHex(havingGun.cur, 1, 2))
    //最高温度
    sb.append(BlueUtils.padPreFix((statusData.batteryMaxTemperature + 50).toString(16).uppercase(), 1))
    //最高温度检测点
    sb.append(BlueUtils.padPreFix(statusData.batteryMaxTemperatureNo.toString(16).uppercase(), 1))
    //最低温度
    sb.append(BlueUtils.padPreFix((statusData.batteryMinTemperature + 50).toString(16).uppercase(), 1))
    //最低温度检测点
    sb.append(BlueUtils.padPreFix(statusData.batteryMinTemperatureNo.toString(16).uppercase(), 1))
    //电池绝缘状态
    sb.append(BlueUtils.intToHexLE(statusData.bmsBsmStatus))
    //整车动力蓄电池额定容量
    sb.append(DataFormatUtils.convertToHex(statusData.batteryAh.toString(), 0, 2))
    //整车动力蓄电池额定能量
    sb.append(DataFormatUtils.convertToHex(statusData.batteryKwh.toString(), 1, 2))
    //电池标称电压量纲
    sb.append(DataFormatUtils.convertToHex(statusData.batteryNominalVoltage.toString(), 1, 2))
    //电池类型
    sb.append(BlueUtils.padPreFix(statusData.batteryType.toString(), 1))
    //BMS系统版本号
    sb.append(
        DataFormatUtils.bytesToHexString(
            DataFormatUtils.string2Bytes(
                statusData.batteryManufacturer,
                4
            )
        )
    )
    //动力蓄电池编号
    sb.append(BlueUtils.padPreFix(statusData.batterySN.toString(), 4))
    //电池生产日期
    sb.append(String.format("%06X", statusData.batteryProductionDate and 0x00FFFFFF))
    //累计充电次数
    sb.append(BlueUtils.padPreFix(statusData.batteryCycleCount.toString(), 4))
    //电池BMS版本号
    sb.append(
        DataFormatUtils.bytesToHexString(
            DataFormatUtils.string2Bytes(
                statusData.batteryBmsSoftVersion,
                8
            )
        )
    )

    // Temperatures go out with 50 added, so 25 becomes 75 and then "4B"; values below -50 turn
    // negative and keep a minus sign in hex. The production date keeps its low 24 bits, so
    // 0x1234567 gives "234567". The discharge flag is "2" when tcuDischarge is set and "1"
    // otherwise.
    val sendCCData = BlueUtils.sendCCData(sb.toString())
    // Posted under event code 1205.
    EventBus.getDefault().post(SendMsgEvent(1205, sendCCData))
}


/*
   106	TCU向服务器发送终端状态信息
 */
fun send106() {
    // Both 106 variants read the same connector count, record count and clock. Only the platform
    // flag chooses between them.
    if (PlatformTypeTag.isKewangPlatform) {
        send106Kewang()
    } else {
        send106Normal()
    }
}

/**
 * Builds the terminal-status frame from the constant status block, connector count, unsent record
 * count, current time and filler fields.
 */
fun send106Normal() {
    // The pattern produces 14 digits. LocalDateTime.now() uses the device's default time zone.
    val df: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

    // buildString appends in wire order, so the constant blocks fix the positions of the values
    // after them.
    val payload = buildString {
        // The header and the reserved bytes are given together as one constant.
        append("03016A0000000000") // 消息头 + 消息首地址

        // The device number comes from MmkvUtils, the same source used by 008, 108 and 1205.
        append(MmkvUtils.getDeviceNumberHex())  // 设备编号

        // 设备连接状态信息
        // 1.当前是否有网络 ‘1’-有 ‘2’-没有
        // 2.枪-桩连接状态
        // 3.M1卡连接状态
        append("000000000000000000000002000000")
        // toString() here is decimal, so a count of 12 is written as the digits "12", while the
        // record count below is written in hex.
        append(BlueUtils.padPreFix(ConnectorService.getConnectorCount().toString(), 1))

        // 未上发充电历史数量
        append("0000")
        // toString(16) without uppercase gives lower-case digits, so 26 becomes "1a". padEndFix is
        // applied afterwards.
        append(BlueUtils.padEndFix(chargeRecordInfoDao.countChargeRecordInfo().toString(16), 4))
        // LocalDateTime.now() is read once here, so the timestamp reflects the moment the payload
        // is built.
        append(df.format(LocalDateTime.now()))  // 当前系统时间（14）
        append("FF") // EVICC 协议版本号
        // 缺省
        append("000000000000000000000000000000000000000000000000") // 低功率协议版本号（必须是两个字节）
        // Random.nextInt(10000) yields 0 to 9999, written in lower-case hex up to "270f". It
        // differs on each call.
        append(BlueUtils.padEndFix(Random.nextInt(10000).toString(16), 4))   //低功率厂家标识（类型）
        // 电桩参数信息
        // 低功率半小时平均有效值（电流）
        append("000000000000")
    }

    val cMsg = BlueUtils.sendCCData(payload)
    EventBus.getDefault().post(SendMsgEvent(106, cMsg))
}

/**
 * The Kewang variant differs from send106Normal only in two constants: the fifth header byte and
 * the first byte of the last field are "23" instead of "00".
 */
fun send106Kewang() {
    val df: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

    val payload = buildString {
        // This header matches the normal one except for "23" in the fifth byte.
        append("03016A0023000000") // 消息头 + 消息首地址

        append(MmkvUtils.getDeviceNumberHex())  // 设备编号

        // 设备连接状态信息
        // 1.当前是否有网络 ‘1’-有 ‘2’-没有
        // 2.枪-桩连接状态
        // 3.M1卡连接状态
        append("000000000000000000000002000000")
        // This is the same decimal connector count as in the normal variant.
        append(BlueUtils.padPreFix(ConnectorService.getConnectorCount().toString(), 1))

        // 未上发充电历史数量
        append("0000")
        // Same lower-case hex record count as in the normal variant, so 26 again becomes "1a".
        append(BlueUtils.padEndFix(chargeRecordInfoDao.countChargeRecordInfo().toString(16), 4))
        append(df.format(LocalDateTime.now()))  // 当前系统时间（14）
        append("FF") // EVICC 协议版本号
        // 缺省
        append("000000000000000000000000000000000000000000000000") // 低功率协议版本号（必须是两个字节）
        // A random value again, so two 106 frames built back to back can differ in this field.
        append(BlueUtils.padEndFix(Random.nextInt(10000).toString(16), 4)) //低功率厂家标识（类型）
        // 电桩参数信息
        // 低功率半小时平均有效值（电流）
        append("230000000000")
    }

    // The payload is wrapped and posted with code 106, the same as the normal variant.
    val cMsg = BlueUtils.sendCCData(payload)
    EventBus.getDefault().post(SendMsgEvent(106, cMsg))
}

// 108 设备故障响应查询
fun send108() {
    // The fault-code text is used exactly as get108FaultCode returns it and is then padded with
    // width 32.
    val errorCodes = get108FaultCode()

    val payload = buildString {
        // Header and reserved bytes, followed directly by the device number and the fault codes.
        append("03016C0000000000")
        append(MmkvUtils.getDeviceNumberHex())
        // padEndFix sizes the fault codes to width 32, which keeps the frame length fixed when
        // there are few codes.
        append(BlueUtils.padEndFix(errorCodes, 32))
    }

    // The frame is wrapped and then posted with code 108.
    val cMsg = BlueUtils.sendCCData(payload)
    EventBus.getDefault().post(SendMsgEvent(108, cMsg))
}


// 202 充电记录
fun send202(info: ChargeRecordInfo) {
    // 检测并处理电量不对等问题
    if (!ChargeRecordPowerFixUtil.checkAndFix(info)) {
        // A false result from checkAndFix is taken to mean the record was adjusted. The log line
        // records that the last period's energy was filled in.
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info("检测到电量不对等，已补最后时段电量")
        // Writing the record back before building the frame keeps the stored record equal to what
        // is sent.
        ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(info)
    }
    // The platform flag is checked only after the record check, so both layouts receive the
    // checked record.
    if (PlatformTypeTag.isKewangPlatform) {
        send202Kewang(info)
    } else {
        send202Normal(info)
    }
}

/**
 * 正常充电记录(202)
 */
fun send202Normal(info: ChargeRecordInfo) {
    // The whole record is logged at debug level before encoding starts.
    logger.debug("==========202========={}", info)
    // 48 copies of "0000" give 192 zero characters, placed after the licence-plate text in the
    // frame.
    var sumPower = ""
    //预留位
    for (i in 0 until 48) {
        sumPower += "0000"
    }
    // The record's deviceNumber is used as stored, not taken from MmkvUtils as in 106 and 108.
    val deviceNumber = info.deviceNumber
    // The first gun byte comes from gunLocType and the second from gunNo.
    val connectorID = BlueUtils.padPreFix(info.gunLocType, 1)
    val gunNo = BlueUtils.padPreFix(info.gunNo, 1)
    val chargeCardNo = BlueUtils.string2HexString(info.chargeCardNo)
    // The card number goes through string2HexString and is then extended at the end with width 32.
    val chargeCardNo1 = BlueUtils.padEndFix(chargeCardNo, 32)
    //时间
    val chaStartTime = BlueUtils.padPreFix(info.chaStartTime, 8)
    val chaEndTime = BlueUtils.padPreFix(info.chaEndTime, 8)
    //计费时间
    val totalTime = BigInteger(info.chaTotalTime).toString(16).uppercase(Locale.ROOT)
    // The total time goes to hex, for example "5400" becomes "1518", and is then padded and passed
    // to getBigSmallChange with width 4.
    val toalTime1 = BlueUtils.padPreFix(totalTime, 4)
    val toalTime2 = BlueUtils.getBigSmallChange(4, toalTime1)
    val startSoc = BigInteger(info.startSoc).toString(16).uppercase(Locale.ROOT)
    val startSoc1Hex = BlueUtils.padPreFix(startSoc, 1)
    val endSoc = BigInteger(info.endSoc).toString(16).uppercase(Locale.ROOT)
    val endSoc1Hex = BlueUtils.padPreFix(endSoc, 1)
    val endReason = BigInteger(info.endReason1).toString(16).uppercase(Locale.ROOT)
    val endReason1Hex = BlueUtils.padPreFix(endReason, 4)
    val endReason2Hex = BlueUtils.getBigSmallChange(4, endReason1Hex)
    // The current energy is divided by ten and rounded half-up, so "1235" becomes 124.
    val power =
        BigDecimal(info.currentChaPower).movePointLeft(1)
            .setScale(0, RoundingMode.HALF_UP).toString()
    val powerHex = BigInteger(power).toString(16).uppercase(Locale.ROOT)
    val powerHex1 = BlueUtils.formatMsg(powerHex, 4)
    // divide(BigInteger.TEN) truncates, so "1239" becomes 123, unlike the rounding applied to the
    // current energy above.
    val beforeEleValue =
        BigInteger(info.beforeEleValue).divide(BigInteger.TEN).toString(16).uppercase(Locale.ROOT)
    val beforeEleValue1 = BlueUtils.padPreFix(beforeEleValue, 4)
    val beforeEleVale2 = BlueUtils.getBigSmallChange(4, beforeEleValue1)
    val afterEleVale =
        BigInteger(info.afterEleValue).divide(BigInteger.TEN).toString(16).uppercase(Locale.ROOT)
    val afterEleValue1 = BlueUtils.padPreFix(afterEleVale, 4)
    val afterEleValue2 = BlueUtils.getBigSmallChange(4, afterEleValue1)
    //电价
    val currentChaPrice =
        BigInteger(info.currentChaPrice).toString(16).uppercase(Locale.ROOT)
    val currentChaPrice1 = BlueUtils.padPreFix(currentChaPrice, 4)
    val currentChaPrice2 = BlueUtils.getBigSmallChange(4, currentChaPrice1)
    //订单号
    val id = Integer.toHexString(info.id)
    val id1 = BlueUtils.padPreFix(id, 4)
    val id2 = BlueUtils.getBigSmallChange(4, id1)
    //之前余额
    val beforeMoney = BlueUtils.padPreFix(BlueUtils.string2HexString(info.chaBeforeCardMoney), 4)
    val beforeMoney1 = BlueUtils.getBigSmallChange(4, beforeMoney)

    //电量
    val sumNum = BlueUtils.padPreFix(info.sumNum, 4)
    // sumNum is padded as stored, without a decimal-to-hex step.
    val sumNum1: String = BlueUtils.getBigSmallChange(4, sumNum)

    //计费策略
    val carType = "00" + BlueUtils.padPreFix(info.chargingStrategy, 1)

    //计费策略参数
    val carType1 = info.chargingStrategyParams
    val carType2 = BlueUtils.padPreFix(carType1, 4)

    //Vin码
    val CarVIN = info.carVIN
    val CarVIN1: String = BlueUtils.string2HexString(CarVIN)
    // The VIN goes through string2HexString and is then extended with width 17.
    val CarVIN2: String = BlueUtils.padEndFix(CarVIN1, 17)

    //车牌号
    val carNO = info.carNumber

    val startMode = BlueUtils.padPreFix(info.startMode, 1)
    val billSN = BlueUtils.string2HexString(info.chaSerialNumber)
    // The serial number goes through padSuffix with width 32, the same helper used for order
    // numbers in 008 and 104.
    val billSN1 = BlueUtils.padSuffix(billSN, 32)
    //服务费用
    val servicePrice = BigDecimal(info.chaServicePrice).toBigInteger()
        .toString(16).uppercase(Locale.ROOT)
    // BigDecimal then toBigInteger drops any fraction, so "12.9" becomes 12 and then "C".
    val servicePrice1 = BlueUtils.padPreFix(servicePrice, 4)
    val servicePrice2 = BlueUtils.getBigSmallChange(4, servicePrice1)
    //停止原因
    val endReason21 = BigInteger(info.endReason2).toString(16).uppercase(Locale.ROOT)
    val endReason2 = BlueUtils.padPreFix(endReason21, 4)
    val endReason3 = BlueUtils.getBigSmallChange(4, endReason2)

    // power2 is the unscaled energy: "1235" gives "4D3" here, against "7C" in powerHex1.
    val power2 = BigInteger(info.currentChaPower).toString(16).uppercase(Locale.ROOT)
    val power3Hex = BlueUtils.formatMsg(power2, 4)
    // These meter readings are not divided by ten, unlike beforeEleValue above, so the frame
    // carries both a scaled and an unscaled copy.
    val beforeEleValue2 = BigInteger(info.beforeEleValue).toString(16).uppercase(Locale.ROOT)
    val beforeEleValue3 = BlueUtils.padPreFix(beforeEleValue2, 4)
    val beforeEleVale4 = BlueUtils.getBigSmallChange(4, beforeEleValue3)
    val afterEleVale2 = BigInteger(info.afterEleValue).toString(16).uppercase(Locale.ROOT)
    val afterEleVale3 = BlueUtils.padPreFix(afterEleVale2, 4)
    val afterEleVale4 = BlueUtils.getBigSmallChange(4, afterEleVale3)
    // Per-period energies truncate their fractions through BigDecimal, so "7.8" becomes 7, and
    // each is sized with width 3. Kewang sizes them with width 4.
    val totalTime1 = BigDecimal(info.time01Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    // Width 3 applies to all 48 period fields here, so the whole block scales with that width.
    val totalTime11 = BlueUtils.padPreFix(totalTime1, 3)
    val totalTime12 = BlueUtils.getBigSmallChange(3, totalTime11)
    val totalTime2 = BigDecimal(info.time02Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime21 = BlueUtils.padPreFix(totalTime2, 3)
    val totalTime22 = BlueUtils.getBigSmallChange(3, totalTime21)
    val totalTime3 = BigDecimal(info.time03Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime31 = BlueUtils.padPreFix(totalTime3, 3)
    val totalTime32 = BlueUtils.getBigSmallChange(3, totalTime31)
    val totalTime4 = BigDecimal(info.time04Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime41 = BlueUtils.padPreFix(totalTime4, 3)
    val totalTime42 = BlueUtils.getBigSmallChange(3, totalTime41)
    val totalTime5 = BigDecimal(info.time05Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime51 = BlueUtils.padPreFix(totalTime5, 3)
    val totalTime52 = BlueUtils.getBigSmallChange(3, totalTime51)
    val totalTime6 = BigDecimal(info.time06Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime61 = BlueUtils.padPreFix(totalTime6, 3)
    val totalTime62 = BlueUtils.getBigSmallChange(3, totalTime61)
    val totalTime7 = BigDecimal(info.time07Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime71 = BlueUtils.padPreFix(totalTime7, 3)
    val totalTime72 = BlueUtils.getBigSmallChange(3, totalTime71)
    val totalTime8 = BigDecimal(info.time08Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime81 = BlueUtils.padPreFix(totalTime8, 3)
    val totalTime82 = BlueUtils.getBigSmallChange(3, totalTime81)
    val totalTime9 = BigDecimal(info.time09Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime91 = BlueUtils.padPreFix(totalTime9, 3)
    val totalTime92 = BlueUtils.getBigSmallChange(3, totalTime91)
    val totalTime10 = BigDecimal(info.time10Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime101 = BlueUtils.padPreFix(totalTime10, 3)
    val totalTime102 = BlueUtils.getBigSmallChange(3, totalTime101)
    val totalTime11Hex = BigDecimal(info.time11Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime111 = BlueUtils.padPreFix(totalTime11Hex, 3)
    val totalTime112 = BlueUtils.getBigSmallChange(3, totalTime111)
    val totalTime12Hex = BigDecimal(info.time12Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime121 = BlueUtils.padPreFix(totalTime12Hex, 3)
    val totalTime122 = BlueUtils.getBigSmallChange(3, totalTime121)
    val totalTime13Hex = BigDecimal(info.time13Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime131 = BlueUtils.padPreFix(totalTime13Hex, 3)
    val totalTime132 = BlueUtils.getBigSmallChange(3, totalTime131)
    val totalTime14Hex = BigDecimal(info.time14Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime141 = BlueUtils.padPreFix(totalTime14Hex, 3)
    val totalTime142 = BlueUtils.getBigSmallChange(3, totalTime141)
    val totalTime15Hex = BigDecimal(info.time15Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime151 = BlueUtils.padPreFix(totalTime15Hex, 3)
    val totalTime152 = BlueUtils.getBigSmallChange(3, totalTime151)
    val totalTime16Hex = BigDecimal(info.time16Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime161 = BlueUtils.padPreFix(totalTime16Hex, 3)
    val totalTime162 = BlueUtils.getBigSmallChange(3, totalTime161)
    val totalTime17Hex = BigDecimal(info.time17Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime171 = BlueUtils.padPreFix(totalTime17Hex, 3)
    val totalTime172 = BlueUtils.getBigSmallChange(3, totalTime171)
    val totalTime18Hex = BigDecimal(info.time18Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime181 = BlueUtils.padPreFix(totalTime18Hex, 3)
    val totalTime182 = BlueUtils.getBigSmallChange(3, totalTime181)
    val totalTime19Hex = BigDecimal(info.time19Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime191 = BlueUtils.padPreFix(totalTime19Hex, 3)
    val totalTime192 = BlueUtils.getBigSmallChange(3, totalTime191)
    val totalTime20Hex = BigDecimal(info.time20Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime201 = BlueUtils.padPreFix(totalTime20Hex, 3)
    val totalTime202 = BlueUtils.getBigSmallChange(3, totalTime201)
    val totalTime21Hex = BigDecimal(info.time21Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime211 = BlueUtils.padPreFix(totalTime21Hex, 3)
    val totalTime212 = BlueUtils.getBigSmallChange(3, totalTime211)
    val totalTime22Hex = BigDecimal(info.time22Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime221 = BlueUtils.padPreFix(totalTime22Hex, 3)
    val totalTime222 = BlueUtils.getBigSmallChange(3, totalTime221)
    val totalTime23Hex = BigDecimal(info.time23Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime231 = BlueUtils.padPreFix(totalTime23Hex, 3)
    val totalTime232 = BlueUtils.getBigSmallChange(3, totalTime231)
    val totalTime24Hex = BigDecimal(info.time24Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime241 = BlueUtils.padPreFix(totalTime24Hex, 3)
    val totalTime242 = BlueUtils.getBigSmallChange(3, totalTime241)
    val totalTime25Hex = BigDecimal(info.time25Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime251 = BlueUtils.padPreFix(totalTime25Hex, 3)
    val totalTime252 = BlueUtils.getBigSmallChange(3, totalTime251)
    val totalTime26Hex = BigDecimal(info.time26Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime261 = BlueUtils.padPreFix(totalTime26Hex, 3)
    val totalTime262 = BlueUtils.getBigSmallChange(3, totalTime261)
    val totalTime27Hex = BigDecimal(info.time27Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime271 = BlueUtils.padPreFix(totalTime27Hex, 3)
    val totalTime272 = BlueUtils.getBigSmallChange(3, totalTime271)
    val totalTime28Hex = BigDecimal(info.time28Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime281 = BlueUtils.padPreFix(totalTime28Hex, 3)
    val totalTime282 = BlueUtils.getBigSmallChange(3, totalTime281)
    val totalTime29Hex = BigDecimal(info.time29Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime291 = BlueUtils.padPreFix(totalTime29Hex, 3)
    val totalTime292 = BlueUtils.getBigSmallChange(3, totalTime291)
    val totalTime30Hex = BigDecimal(info.time30Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime301 = BlueUtils.padPreFix(totalTime30Hex, 3)
    val totalTime302 = BlueUtils.getBigSmallChange(3, totalTime301)
    val totalTime31Hex = BigDecimal(info.time31Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime311 = BlueUtils.padPreFix(totalTime31Hex, 3)
    val totalTime312 = BlueUtils.getBigSmallChange(3, totalTime311)
    val totalTime32Hex = BigDecimal(info.time32Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime321 = BlueUtils.padPreFix(totalTime32Hex, 3)
    val totalTime322 = BlueUtils.getBigSmallChange(3, totalTime321)
    val totalTime33Hex = BigDecimal(info.time33Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime331 = BlueUtils.padPreFix(totalTime33Hex, 3)
    val totalTime332 = BlueUtils.getBigSmallChange(3, totalTime331)
    val totalTime34Hex = BigDecimal(info.time34Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime341 = BlueUtils.padPreFix(totalTime34Hex, 3)
    val totalTime342 = BlueUtils.getBigSmallChange(3, totalTime341)
    val totalTime35Hex = BigDecimal(info.time35Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime351 = BlueUtils.padPreFix(totalTime35Hex, 3)
    val totalTime352 = BlueUtils.getBigSmallChange(3, totalTime351)
    val totalTime36Hex = BigDecimal(info.time36Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime361 = BlueUtils.padPreFix(totalTime36Hex, 3)
    val totalTime362 = BlueUtils.getBigSmallChange(3, totalTime361)
    val totalTime37Hex = BigDecimal(info.time37Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime371 = BlueUtils.padPreFix(totalTime37Hex, 3)
    val totalTime372 = BlueUtils.getBigSmallChange(3, totalTime371)
    val totalTime38Hex = BigDecimal(info.time38Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime381 = BlueUtils.padPreFix(totalTime38Hex, 3)
    val totalTime382 = BlueUtils.getBigSmallChange(3, totalTime381)
    val totalTime39Hex = BigDecimal(info.time39Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime391 = BlueUtils.padPreFix(totalTime39Hex, 3)
    val totalTime392 = BlueUtils.getBigSmallChange(3, totalTime391)
    val totalTime40Hex = BigDecimal(info.time40Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime401 = BlueUtils.padPreFix(totalTime40Hex, 3)
    val totalTime402 = BlueUtils.getBigSmallChange(3, totalTime401)
    val totalTime41Hex = BigDecimal(info.time41Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime411 = BlueUtils.padPreFix(totalTime41Hex, 3)
    val totalTime412 = BlueUtils.getBigSmallChange(3, totalTime411)
    val totalTime42Hex = BigDecimal(info.time42Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime421 = BlueUtils.padPreFix(totalTime42Hex, 3)
    val totalTime422 = BlueUtils.getBigSmallChange(3, totalTime421)
    val totalTime43Hex = BigDecimal(info.time43Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime431 = BlueUtils.padPreFix(totalTime43Hex, 3)
    val totalTime432 = BlueUtils.getBigSmallChange(3, totalTime431)
    val totalTime44Hex = BigDecimal(info.time44Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime441 = BlueUtils.padPreFix(totalTime44Hex, 3)
    val totalTime442 = BlueUtils.getBigSmallChange(3, totalTime441)
    val totalTime45Hex = BigDecimal(info.time45Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime451 = BlueUtils.padPreFix(totalTime45Hex, 3)
    val totalTime452 = BlueUtils.getBigSmallChange(3, totalTime451)
    val totalTime46Hex = BigDecimal(info.time46Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime461 = BlueUtils.padPreFix(totalTime46Hex, 3)
    val totalTime462 = BlueUtils.getBigSmallChange(3, totalTime461)
    val totalTime47Hex = BigDecimal(info.time47Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
    val totalTime471 = BlueUtils.padPreFix(totalTime47Hex, 3)
    val totalTime472 = BlueUtils.getBigSmallChange(3, totalTime471)
    val totalTime48Hex = BigDecimal(info.time48Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)

    val totalTime481 = BlueUtils.padPreFix(totalTime48Hex, 3)
    val totalTime482 = BlueUtils.getBigSmallChange(3, totalTime481)

    // The concatenation follows the wire order. id2 is placed twice, after the price and again
    // after the balance. carNO is inserted raw, with no conversion or padding, so its length moves
    // every later field.
    val s =
    //桩编码
        deviceNumber +
                //枪号
                connectorID +
                //枪口
                gunNo +
                //卡号
                chargeCardNo1 +
                //开始时间
                chaStartTime +
                //结束时间
                chaEndTime +
                //累计时间
                toalTime2 +
                startSoc1Hex +
                endSoc1Hex +
                endReason2Hex +
                powerHex1 +
                beforeEleVale2 +
                afterEleValue2 +
                //电价
                currentChaPrice2 +
                id2 +
                //余额
                beforeMoney1 +
                //订单号
                id2 +
                //电量
                sumNum1 +
                //计费策略
                carType +
                //计费策略参数
                carType2 +
                //车vin
                CarVIN2 +
                //车牌号
                carNO +
                //预留位
                sumPower +
                //充电启动方式
                startMode +
                //计费流水号
                billSN1 +
                //服务费
                servicePrice2 +
                //关闭枪原因
                endReason3 +
                power3Hex +
                beforeEleVale4 +
                afterEleVale4 +
                //各时段电量
                totalTime12 +
                totalTime22 +
                totalTime32 +
                totalTime42 +
                totalTime52 +
                totalTime62 +
                totalTime72 +
                totalTime82 +
                totalTime92 +
                totalTime102 +
                totalTime112 +
                totalTime122 +
                totalTime132 +
                totalTime142 +
                totalTime152 +
                totalTime162 +
                totalTime172 +
                totalTime182 +
                totalTime192 +
                totalTime202 +
                totalTime212 +
                totalTime222 +
                totalTime232 +
                totalTime242 +
                totalTime252 +
                totalTime262 +
                totalTime272 +
                totalTime282 +
                totalTime292 +
                totalTime302 +
                totalTime312 +
                totalTime322 +
                totalTime332 +
                totalTime342 +
                totalTime352 +
                totalTime362 +
                totalTime372 +
                totalTime382 +
                totalTime392 +
                totalTime402 +
                totalTime412 +
                totalTime422 +
                totalTime432 +
                totalTime442 +
                totalTime452 +
                totalTime462 +
                totalTime472 +
                totalTime482
    // The header is prepended after the body has been assembled.
    val send = "0301CA0000000000" +
            s

    // The wrapped string is logged at debug level and then posted.
    val sendCC: String = BlueUtils.sendCCData(send)
    logger.debug(sendCC)
    // 0xCA is 202 in decimal, so this event carries the same code that send202Kewang posts.
    EventBus.getDefault().post(SendMsgEvent(0xCA, sendCC))
}

// Builds the 202 charge-record message from a ChargeRecordInfo, encodes it through BlueUtils
// and posts the result on the event bus.
fun send202Kewang(info: ChargeRecordInfo) {
    // Unlike the normal layout, each field here is built in a single expression, with its label in
    // the trailing comment.
    logger.debug("==========202========={}", info)
    val bmsDataStr = StringBuilder()
    for (i in 0 until 48) {
        bmsDataStr.append("0000")
    }
    // The device number is taken from the record, as in send202Normal.
    val deviceNumber = info.deviceNumber //设备编号
    val gunLocTypeStr = BlueUtils.padPreFix(info.gunLocType, 1) //枪位置
    val gunNoStr = BlueUtils.padPreFix(info.gunNo, 1) //枪序号
    val chargeCardNoStr = BlueUtils.padEndFix(BlueUtils.string2HexString(info.chargeCardNo), 32) //充电卡号
    val chaStartTimeStr = BlueUtils.padPreFix(info.chaStartTime, 8) //开始充电时间
    val chaEndTimeStr = BlueUtils.padPreFix(info.chaEndTime, 8) //结束充电时间
    // Total time uses the same conversion and width as the normal layout.
    val chaTotalTimeStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.chaTotalTime).toString(16).uppercase(Locale.ROOT), 4)) //总充电时长
    // Start and end SOC go from decimal to hex, so "80" becomes "50" and then gets one-byte
    // padding.
    val startSocStr = BlueUtils.padPreFix(BigInteger(info.startSoc).toString(16).uppercase(Locale.ROOT), 1) //开始荷电状态
    val endSocStr = BlueUtils.padPreFix(BigInteger(info.endSoc).toString(16).uppercase(Locale.ROOT), 1) //结束荷电状态
    // End reason 1 goes to hex, is padded with width 4 and then passed to getBigSmallChange.
    val endReasonStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.endReason1).toString(16).uppercase(Locale.ROOT), 4)) //bms主动停机故障码
    // This is the same divide-by-ten half-up rounding as in the normal layout: "1235" becomes 124
    // and then "7C".
    val currentChaPower = BlueUtils.formatMsg(BigInteger(BigDecimal(info.currentChaPower).movePointLeft(1).setScale(0, RoundingMode.HALF_UP).toString()).toString(16).uppercase(Locale.ROOT), 4) //枪上产生电量
    // The meter readings are truncated by divide(TEN), so "1239" becomes 123.
    val beforeEleChange = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.beforeEleValue).divide(BigInteger.TEN).toString(16).uppercase(Locale.ROOT), 4)) //充电前电表读数
    val afterEleChange = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.afterEleValue).divide(BigInteger.TEN).toString(16).uppercase(Locale.ROOT), 4)) //充电后电表读数
    // The price is converted from decimal to hex, then padded and passed to getBigSmallChange.
    val currentChaPriceStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.currentChaPrice).toString(16).uppercase(Locale.ROOT), 4)) //充电单价
    // This is built from info.id exactly like idStr below, so both fields carry the same value.
    val idStr1 = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(Integer.toHexString(info.id), 4)) //充电总金额
    // The balance goes through string2HexString, not through a numeric conversion.
    val chaBeforeCardMoneyStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BlueUtils.string2HexString(info.chaBeforeCardMoney), 4)) //充电前卡内余额
    val idStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(Integer.toHexString(info.id), 4)) //充电总次数
    // sumNum is padded as stored, without a hex conversion.
    val sumNumStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(info.sumNum, 4)) //充电次数
    // The constant "00" followed by the strategy byte gives the same text as carType in the normal
    // layout.
    val orderAccountingMode = "00" //订单计费模式
    val chargingStrategyStr = BlueUtils.padPreFix(info.chargingStrategy, 1) //充电策略
    // Strategy parameters are padded as stored, with no hex conversion.
    val chargingStrategyParamsStr = BlueUtils.padPreFix(info.chargingStrategyParams, 4) //充电策略参数
    // The VIN is extended with width 17, matching CarVIN2 in the normal layout.
    val carVinStr = BlueUtils.padEndFix(BlueUtils.string2HexString(info.carVIN), 17) //车架号
    // The licence plate is inserted raw, so its length shifts every later field.
    val carNumberStr = info.carNumber //车牌号
    // BigInteger accepts only whole-number strings, so "12.5" throws NumberFormatException here,
    // whereas the normal layout truncates through BigDecimal. Each value is sized with width 4
    // rather than 3.
    val time01PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time01Power).toString(16).uppercase(Locale.ROOT), 4)) //1小时消耗电量
    val time02PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time02Power).toString(16).uppercase(Locale.ROOT), 4)) //2小时消耗电量
    val time03PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time03Power).toString(16).uppercase(Locale.ROOT), 4)) //3小时消耗电量
    val time04PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time04Power).toString(16).uppercase(Locale.ROOT), 4)) //4小时消耗电量
    val time05PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time05Power).toString(16).uppercase(Locale.ROOT), 4)) //5小时消耗电量
    val time06PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time06Power).toString(16).uppercase(Locale.ROOT), 4)) //6小时消耗电量
    val time07PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time07Power).toString(16).uppercase(Locale.ROOT), 4)) //7小时消耗电量
    val time08PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time08Power).toString(16).uppercase(Locale.ROOT), 4)) //8小时消耗电量
    val time09PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time09Power).toString(16).uppercase(Locale.ROOT), 4)) //9小时消耗电量
    val time10PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time10Power).toString(16).uppercase(Locale.ROOT), 4)) //10小时消耗电量
    val time11PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time11Power).toString(16).uppercase(Locale.ROOT), 4)) //11小时消耗电量
    val time12PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time12Power).toString(16).uppercase(Locale.ROOT), 4)) //12小时消耗电量
    val time13PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time13Power).toString(16).uppercase(Locale.ROOT), 4)) //13小时消耗电量
    val time14PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time14Power).toString(16).uppercase(Locale.ROOT), 4)) //14小时消耗电量
    val time15PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time15Power).toString(16).uppercase(Locale.ROOT), 4)) //15小时消耗电量
    val time16PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time16Power).toString(16).uppercase(Locale.ROOT), 4)) //16小时消耗电量
    val time17PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time17Power).toString(16).uppercase(Locale.ROOT), 4)) //17小时消耗电量
    val time18PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time18Power).toString(16).uppercase(Locale.ROOT), 4)) //18小时消耗电量
    val time19PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time19Power).toString(16).uppercase(Locale.ROOT), 4)) //19小时消耗电量
    val time20PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time20Power).toString(16).uppercase(Locale.ROOT), 4)) //20小时消耗电量
    val time21PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time21Power).toString(16).uppercase(Locale.ROOT), 4)) //21小时消耗电量
    val time22PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time22Power).toString(16).uppercase(Locale.ROOT), 4)) //22小时消耗电量
    val time23PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time23Power).toString(16).uppercase(Locale.ROOT), 4)) //23小时消耗电量
    val time24PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time24Power).toString(16).uppercase(Locale.ROOT), 4)) //24小时消耗电量
    val time25PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time25Power).toString(16).uppercase(Locale.ROOT), 4)) //25小时消耗电量
    val time26PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time26Power).toString(16).uppercase(Locale.ROOT), 4)) //26小时消耗电量
    val time27PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time27Power).toString(16).uppercase(Locale.ROOT), 4)) //27小时消耗电量
    val time28PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time28Power).toString(16).uppercase(Locale.ROOT), 4)) //28小时消耗电量
    val time29PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time29Power).toString(16).uppercase(Locale.ROOT), 4)) //29小时消耗电量
    val time30PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time30Power).toString(16).uppercase(Locale.ROOT), 4)) //30小时消耗电量
    val time31PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time31Power).toString(16).uppercase(Locale.ROOT), 4)) //31小时消耗电量
    val time32PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time32Power).toString(16).uppercase(Locale.ROOT), 4)) //32小时消耗电量
    val time33PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time33Power).toString(16).uppercase(Locale.ROOT), 4)) //33小时消耗电量
    val time34PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time34Power).toString(16).uppercase(Locale.ROOT), 4)) //34小时消耗电量
    val time35PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time35Power).toString(16).uppercase(Locale.ROOT), 4)) //35小时消耗电量
    val time36PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time36Power).toString(16).uppercase(Locale.ROOT), 4)) //36小时消耗电量
    val time37PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time37Power).toString(16).uppercase(Locale.ROOT), 4)) //37小时消耗电量
    val time38PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time38Power).toString(16).uppercase(Locale.ROOT), 4)) //38小时消耗电量
    val time39PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time39Power).toString(16).uppercase(Locale.ROOT), 4)) //39小时消耗电量
    val time40PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time40Power).toString(16).uppercase(Locale.ROOT), 4)) //40小时消耗电量
    val time41PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time41Power).toString(16).uppercase(Locale.ROOT), 4)) //41小时消耗电量
    val time42PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time42Power).toString(16).uppercase(Locale.ROOT), 4)) //42小时消耗电量
    val time43PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time43Power).toString(16).uppercase(Locale.ROOT), 4)) //43小时消耗电量
    val time44PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time44Power).toString(16).uppercase(Locale.ROOT), 4)) //44小时消耗电量
    val time45PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time45Power).toString(16).uppercase(Locale.ROOT), 4)) //45小时消耗电量
    val time46PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time46Power).toString(16).uppercase(Locale.ROOT), 4)) //46小时消耗电量
    val time47PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time47Power).toString(16).uppercase(Locale.ROOT), 4)) //47小时消耗电量
    val time48PowerStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.time48Power).toString(16).uppercase(Locale.ROOT), 4)) //48小时消耗电量
    // The start mode comes after the 48 period fields in this layout, whereas the normal layout
    // puts it before them.
    val startModeStr = BlueUtils.padPreFix(info.startMode, 1) //启动方式
    // The serial number uses padSuffix with width 32, the same as billSN1 in the normal layout.
    val chaSerialNumberStr = BlueUtils.padSuffix(BlueUtils.string2HexString(info.chaSerialNumber), 32) //运营商单号
    // The service price drops any fraction, so "12.9" becomes 12 and then "C".
    val chaServicePriceStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigDecimal(info.chaServicePrice).toBigInteger().toString(16).uppercase(Locale.ROOT), 4)) //服务费单价

    // Compared with the normal layout, this one has no reserved block, no second end reason and no
    // unscaled energy or meter fields. The serial number and service price follow the period
    // values.
    var send: String = BlueUtils.sendCCData("0301CA0000000000" + deviceNumber + gunLocTypeStr + gunNoStr + chargeCardNoStr + chaStartTimeStr + chaEndTimeStr + chaTotalTimeStr
            + startSocStr + endSocStr + endReasonStr + currentChaPower + beforeEleChange + afterEleChange + currentChaPriceStr
            + idStr1 + chaBeforeCardMoneyStr + idStr + sumNumStr + orderAccountingMode + chargingStrategyStr + chargingStrategyParamsStr + carVinStr
            + carNumberStr + time01PowerStr + time02PowerStr + time03PowerStr + time04PowerStr
            + time05PowerStr + time06PowerStr + time07PowerStr + time08PowerStr + time09PowerStr
            + time10PowerStr + time11PowerStr + time12PowerStr + time13PowerStr + time14PowerStr
            + time15PowerStr + time16PowerStr + time17PowerStr + time18PowerStr + time19PowerStr
            + time20PowerStr + time21PowerStr + time22PowerStr + time23PowerStr + time24PowerStr
            + time25PowerStr + time26PowerStr + time27PowerStr + time28PowerStr + time29PowerStr
            + time30PowerStr + time31PowerStr + time32PowerStr + time33PowerStr + time34PowerStr
            + time35PowerStr + time36PowerStr + time37PowerStr + time38PowerStr + time39PowerStr
            + time40PowerStr + time41PowerStr + time42PowerStr + time43PowerStr + time44PowerStr
            + time45PowerStr + time46PowerStr + time47PowerStr + time48PowerStr + startModeStr + chaSerialNumberStr + chaServicePriceStr)
    // The wrapped frame is logged at debug level.
    logger.debug(send)
    // Posted with decimal code 202, the same value as 0xCA.
    EventBus.getDefault().post(SendMsgEvent(202, send))
}

/**
 * 刷卡查询
 * 柯旺平台走柯旺查询，否则走正常查询
 */
fun send204(info: AccountInfo) {
    // Both branches receive the same AccountInfo. Only send204Kewang records the gun number in
    // accountQueryGunNo.
    if (PlatformTypeTag.isKewangPlatform) {
        send204Kewang(info)
    } else {
        send204Normal(info)
    }
}

/**
 * 正常查询
 */
fun send204Normal(info: AccountInfo) {
    // The layout is header, query type, gun byte, "0000", device number, card number, balance and
    // the four trailing fields. The card hex is sized with rightZeroShift to 64. blacklistSign,
    // password, randomNumber and m1No are appended exactly as stored.
    val data =
        "0301CC00${BlueUtils.padPreFix(info.queryType, 1)}${BlueUtils.padPreFix(info.gunNo, 1)}" +
                "0000${MmkvUtils.getDeviceNumberHex()}${BlueUtils.rightZeroShift(BlueUtils.string2HexString(info.chargeCardNo),64)}" +
                "${BlueUtils.padPreFix(BlueUtils.string2HexString(info.chaCardMoney), 4)}" +
                "${info.blacklistSign}${info.password}${info.randomNumber}${info.m1No}"
    // The query frame is wrapped before posting.
    val sendDataHex = BlueUtils.sendCCData(data)
    // Posted with code 204.
    EventBus.getDefault().post(SendMsgEvent(204, sendDataHex))
}

/**
 * 柯旺卡密一致查询
 */
fun send204Kewang(info: AccountInfo) {
    // This runs before the frame is built. If gunNo is not a decimal integer, toInt throws and
    // nothing is posted.
    accountQueryGunNo = info.gunNo.toInt()
    // Where the normal frame has the gun byte followed by "0000", this layout has "000000", so the
    // gun number goes into accountQueryGunNo instead.
    val data =
        "0301CC00${BlueUtils.padPreFix(info.queryType, 1)}" +
                "000000${MmkvUtils.getDeviceNumberHex()}${BlueUtils.rightZeroShift(BlueUtils.string2HexString(info.chargeCardNo),64)}" +
                "${BlueUtils.padPreFix(BlueUtils.string2HexString(info.chaCardMoney), 4)}" +
                "${info.blacklistSign}${info.password}${info.randomNumber}${info.m1No}"
    // The wrapped frame is posted under the same code, 204, as the normal query.
    val sendDataHex = BlueUtils.sendCCData(data)
    EventBus.getDefault().post(SendMsgEvent(204, sendDataHex))
}

/**
 * Builds the same string as send204Normal and posts it with event code 204, not 8.
 */
fun send8(info: AccountInfo) {
    val data =
        "0301CC00${BlueUtils.padPreFix(info.queryType, 1)}${BlueUtils.padPreFix(info.gunNo, 1)}" +
                "0000${MmkvUtils.getDeviceNumberHex()}${BlueUtils.rightZeroShift(BlueUtils.string2HexString(info.chargeCardNo),64)}" +
                "${BlueUtils.padPreFix(BlueUtils.string2HexString(info.chaCardMoney), 4)}" +
                "${info.blacklistSign}${info.password}${info.randomNumber}${info.m1No}"
    val sendDataHex = BlueUtils.sendCCData(data)
    EventBus.getDefault().post(SendMsgEvent(204, sendDataHex))
}


/**
 * Builds a power report from the pile total block, the gun count and one block per gun, all
 * encoded by createGunPowerMsg.
 */
fun send1204(info: PowerInfo) {
    // Blocks are joined in list order by string concatenation.
    var gunPowerStr: String = ""
    info.gunPowerList.forEach { gunPowerInfo ->
        gunPowerStr += createGunPowerMsg(gunPowerInfo)
    }
    // The total block uses the same builder as the per-gun blocks, so all of them have the same
    // layout.
    val allGunPowerStr = createGunPowerMsg(info.allGunPowerInfo)
    // The count is written in hex, so 12 guns becomes "C". Hex letters upper-case the same way in
    // every locale.
    val size = info.gunPowerList.size.toString(16).uppercase(Locale.getDefault())
    // There is no device number in this frame. The count byte must agree with the number of blocks
    // that follow it.
    val data = "0301B404" + allGunPowerStr + "${BlueUtils.padPreFix(size, 1)}" + gunPowerStr
    // The 1204 frame goes through sendCCData, while the two EMS variants below use sendEmsData.
    val sendDataHex = BlueUtils.sendCCData(data)
    EventBus.getDefault().post(SendMsgEvent(1204, sendDataHex))
}

/**
 * Differs from send1204 only in the total block, which comes from createPilePowerMsg, and in using
 * sendEmsData with SendEmsMsgEvent.
 */
fun sendEms1204(info: PowerInfo) {
    var gunPowerStr: String = ""
    info.gunPowerList.forEach { gunPowerInfo ->
        gunPowerStr += createGunPowerMsg(gunPowerInfo)
    }
    // The pile block carries no voltage, current, energy or SOC. Zeros fill the tail instead.
    val allGunPowerStr = createPilePowerMsg(info.allGunPowerInfo)
    val size = info.gunPowerList.size.toString(16).uppercase(Locale.getDefault())
    val data = "0301B404" + allGunPowerStr + "${BlueUtils.padPreFix(size, 1)}" + gunPowerStr
    // The EMS wrapper is used instead of sendCCData.
    val sendEmsDataHex = BlueUtils.sendEmsData(data)
    EventBus.getDefault().post(SendEmsMsgEvent(1204, sendEmsDataHex))
}

/**
 * Same frame shape as sendEms1204, built from the Ailuo record types and their own block builders.
 */
fun sendEms1204Ailuo(info: PowerInfoAiluo) {
    var gunPowerStr: String = ""
    info.gunPowerList.forEach { gunPowerInfo ->
        gunPowerStr += createGunPowerMsgAiluo(gunPowerInfo)
    }
    // The total block carries per-phase voltages and currents, unlike the per-gun blocks.
    val allGunPowerStr = createGunPowerMsgAiluoAll(info.allGunPowerInfo)
    val size = info.gunPowerList.size.toString(16).uppercase(Locale.getDefault())
    val data = "0301B404" + allGunPowerStr + "${BlueUtils.padPreFix(size, 1)}" + gunPowerStr
    val sendEmsDataHex = BlueUtils.sendEmsData(data)
    // Posted on the EMS event with code 1204, the same as sendEms1204.
    EventBus.getDefault().post(SendEmsMsgEvent(1204, sendEmsDataHex))
}

/**
 * EMS 故障上报帧（CMD=0x01B5）
 * [0x03][0x01][0xB5][0x04][DeviceErrorCount(1)][GunsErrors]
 */
fun sendEms1205Ailuo(info: ErrorInfoAiluo) {
    // Each error adds a code-and-gun block in list order.
    var gunsErrorHex = ""
    info.errorList.forEach { gunErrorInfo ->
        gunsErrorHex += createGunErrorMsg(gunErrorInfo)
    }
    // errorCount is read from info rather than from errorList.size, so the two must agree for the
    // count byte to match the blocks.
    val count = info.errorCount
    val countHex = count.toString(16).uppercase(Locale.getDefault())
    // The count is padded to one byte, and the gun error blocks follow directly.
    val data = "0301B504" + BlueUtils.padPreFix(countHex, 1) + gunsErrorHex
    val sendEmsDataHex = BlueUtils.sendEmsData(data)
    EventBus.getDefault().post(SendEmsMsgEvent(1205, sendEmsDataHex))
}

/** 生成单条 GunErrors：故障码 + 枪号 */
fun createGunErrorMsg(gunErrorInfo: GunErrorInfo): String {
    // The code goes to hex and formatMsg sizes it with width 2, for example 300 becomes "12C".
    val errorCodeHex = gunErrorInfo.errorCode.toString(16).uppercase()
    val errorCodeResultHex = BlueUtils.formatMsg(errorCodeHex, 2)
    val gunIndexHex = gunErrorInfo.gunIndex.toString(16).uppercase()
    val gunIndexResultHex = BlueUtils.formatMsg(gunIndexHex, 1)
    // Each block is the error code followed by the gun index, with no separator.
    return errorCodeResultHex + gunIndexResultHex
}

/** ---------- V2G 1206/1210 ---------- **/

/**
 * 发送 1206
 *
 * 数据区：
 *  CHAOrderID[32hex(16B)] + OrderIDQty[0001] + StartTime[BCD7] + StopTime[BCD7]
 *  + DeviceNumber[14] + GunNo[1B] + ChaPrice[4B] + ChaDegree[4B]
 *  + ReportTime[BCD7] + EndReason[1B]
 */
fun sendEms1206V2G(orderNo: String) {
    // Looks the record up by serial number through the package chargeRecordInfoDao.
    val info = chargeRecordInfoDao.queryRecordBySerialNumber(orderNo)
    // A missing record ends the call without posting anything.
    if (info == null) return
    // With no EMS address stored, nothing is built or posted.
    if (MmkvUtils.getEmsInfo().emsIP.isEmpty()) return
    logger.info("==sendEms1206V2G info== $info")

    // 1) CHAOrderID：ASCII -> 16B（不足补0）
    val chaOrderIdHex = asciiToFixedHex(info.chaSerialNumber, 16)

    // 2) Start/End：时间 -> BCD7(7B, hex)
    val startBcd = timeToBcd7(info.chaStartTime)
    // endBcd is used again later as the report time, so the stop time and the report time are
    // always equal.
    val endBcd = timeToBcd7(info.chaEndTime)

    // 3) DeviceNumber：取前14位
    val deviceNoHex = info.deviceNumber.take(14)

    // 4) GunNo：1B
    val gunNoHex = "${BlueUtils.padPreFix(info.gunNo, 1)}"

    // 5) ChaPrice：4B
    val chaPriceHex = BlueUtils.intToHexBE( info.currentChaPrice.toInt(),4)


    // 6) ChaDegree：4B
    val chaDegreeKWH = info.currentChaPower.toInt()
    // toInt on the stored strings throws NumberFormatException for fractional text such as "12.5".
    val chaDegreeHex = BlueUtils.intToHexBE(chaDegreeKWH,4)

    // 8) EndReason：1B
    val endReasonHex = run {
        // 先把 endReason2 安全转成 Int（失败/空都当 0）
        val code = info.endReason2.toIntOrNull() ?: 0

        // null or non-numeric text becomes 0, which gives "00". For example 2000 gives "15", 300
        // gives 300 and 0xFF, which is 44, then "2C", and -1 gives "FF".
        if (code > 1000) {
            // >1000 才传固定值 0x15
            "15"
        } else {
            // 直接取低 8 位（0~255）
            String.format("%02X", (code and 0xFF))
        }
    }

    // 拼接数据区
    val payload =
        chaOrderIdHex + "0001" + startBcd + endBcd +
                deviceNoHex + gunNoHex + chaPriceHex + chaDegreeHex +
                endBcd + endReasonHex

    // The header is added in front of the payload before it is wrapped for EMS.
    val ems1206Data = BlueUtils.sendEmsData("0301B604" + payload)
    logger.info("==sendEms1206V2G emsSend== $ems1206Data")
    // Posted with code 1206.
    EventBus.getDefault().post(SendEmsMsgEvent(1206, ems1206Data))
}

/** ---------- V2G 1210 ---------- **/

fun sendEms1210(gunInfoList: List<GunInfo>) {
    // No hex is built here. The gun list is forwarded as it is inside the event.
    EventBus.getDefault().post(SendEmsGunInfoEvent(1210, gunInfoList))
}

/* ---------------- 工具函数 ---------------- */

/** 把ASCII字符串转换为定长字节的十六进制（不足补0，超长截断） */
fun asciiToFixedHex(src: String, byteLen: Int): String {
    // Pads with NUL characters and then cuts to byteLen. For example "AB" with 4 gives "AB\0\0"
    // and then "41420000", and "ABCDEF" with 4 gives "ABCD". A negative byteLen makes padEnd
    // throw.
    val padded = src.padEnd(byteLen, '\u0000').substring(0, byteLen)
    // Characters outside ASCII are encoded as '?' (0x3F) by the US_ASCII charset.
    val bytes = padded.toByteArray(Charsets.US_ASCII)
    // and 0xFF keeps each byte in 0 to 255 before two-digit formatting.
    return bytes.joinToString("") { "%02X".format(it.toInt() and 0xFF) }
}

/** 时间字符串 → BCD7(hex) */
fun timeToBcd7(timeStr: String): String {
    // Removes every 'F' or 'f', wherever it appears. After that at least 14 characters must
    // remain, otherwise substring throws. For input of the form YYYYMMDDhhmmss the result is
    // YYMMDDhhmmss plus "00".
    val s = timeStr.replace("F", "", true)
    // 前两位年份前缀（如 "20"）不入 BCD7，取 YYMMDDHHmmss
    val core = s.substring(2, 14)          // 12位
    // 最后补一对 00，凑7字节(14 hex)
    return core + "00"
}

/**
 * 单个充电枪功率数据处理
 */
fun createGunPowerMsg(gunPowerInfo: GunPowerInfo): String {
    // Each value goes to upper-case hex. Power, voltage, current and energy are sized with
    // formatMsg width 2, and status and SOC with padPreFix width 1.
    val ratedPowerHex = gunPowerInfo.ratedPower.toString(16).uppercase()
    val ratedPowerResultHex = BlueUtils.formatMsg(ratedPowerHex, 2)
    val maxAllowedPowerHex = gunPowerInfo.maxAllowedPower.toString(16).uppercase()
    val maxAllowedPowerResultHex = BlueUtils.formatMsg(maxAllowedPowerHex, 2)
    val currentPowerHex = gunPowerInfo.currentPower.toString(16).uppercase()
    val currentPowerResultHex = BlueUtils.formatMsg(currentPowerHex, 2)
    val demandPowerHex = gunPowerInfo.demandPower.toString(16).uppercase()
    val demandPowerResultHex = BlueUtils.formatMsg(demandPowerHex, 2)
    val workingStatusHex = gunPowerInfo.workingStatus.toString(16).uppercase()
    val workingStatusResultHex = BlueUtils.padPreFix(workingStatusHex, 1)
    val voltageHex = gunPowerInfo.voltage.toString(16).uppercase()
    val voltageResultHex = BlueUtils.formatMsg(voltageHex, 2)
    val currentHex = gunPowerInfo.current.toString(16).uppercase()
    val currentResultHex = BlueUtils.formatMsg(currentHex, 2)
    val energyHex = gunPowerInfo.energy.toString(16).uppercase()
    val energyResultHex = BlueUtils.formatMsg(energyHex, 2)
    val socHex = gunPowerInfo.soc.toString(16).uppercase()
    val socResultHex = BlueUtils.padPreFix(socHex, 1)
    val returnStr =
        ratedPowerResultHex +
                maxAllowedPowerResultHex +
                currentPowerResultHex +
                demandPowerResultHex +
                workingStatusResultHex +
                voltageResultHex +
                currentResultHex +
                energyResultHex +
                socResultHex +
                "00"
    // The block always ends with a trailing "00" after the SOC.
    return returnStr
}

/**
 * Only the five power and status fields are encoded. Sixteen zero characters take the place of the
 * gun-only fields.
 */
fun createPilePowerMsg(pileInfo: GunPowerInfo): String {
    //额定功率
    val m1 = pileInfo.ratedPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //最大允许功率
    val m2 = pileInfo.maxAllowedPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //当前功率
    val m3 = pileInfo.currentPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //需求功率
    val m4 = pileInfo.demandPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //工作状态
    val m5 = pileInfo.workingStatus.toString(16).uppercase(Locale.ROOT).padPreFix(1)

    // The fixed zero tail keeps the length in step with the field set. Changing the fields
    // requires changing this tail too.
    return "$m1$m2$m3$m4${m5}0000000000000000"
}

/**
 * Energy is sized with width 6 and temperature with width 1. The String extension functions
 * formatMsg and padPreFix are used directly.
 */
fun createGunPowerMsgAiluo(gunPowerInfo: GunPowerInfoAiluo): String {
    //额定功率
    val m1 = gunPowerInfo.ratedPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //累计能量
    val m2 = gunPowerInfo.totalEnergy.toString(16).uppercase(Locale.ROOT).formatMsg(6)
    //温度
    val m3 = gunPowerInfo.temperature.toString(16).uppercase(Locale.ROOT).formatMsg(1)
    //电压
    val m4 = gunPowerInfo.voltage.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //电流
    val m5 = gunPowerInfo.current.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //最大允许功率
    val m6 = gunPowerInfo.maxAllowedPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //当前功率
    val m7 = gunPowerInfo.currentPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //需求功率
    val m8 = gunPowerInfo.demandPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //需求电压
    val m9 = gunPowerInfo.demandVoltage.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //需求电流
    val m10 = gunPowerInfo.demandCurrent.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //工作状态
    val m11 = gunPowerInfo.workingStatus.toString(16).uppercase(Locale.ROOT).padPreFix(1)

    // The fields are joined in the order m1 to m11, followed by the sixteen-zero tail.
    return "$m1$m2$m3$m4$m5$m6$m7$m8$m9$m10${m11}0000000000000000"
}

/**
 * Same structure as the per-gun Ailuo block, but with voltage and current for each of phases A, B
 * and C.
 */
fun createGunPowerMsgAiluoAll(gunPowerInfo: GunPowerInfoAiluoAll): String {
    //额定功率
    val m1 = gunPowerInfo.ratedPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //累计能量
    val m2 = gunPowerInfo.totalEnergy.toString(16).uppercase(Locale.ROOT).formatMsg(6)
    //温度
    val m3 = gunPowerInfo.temperature.toString(16).uppercase(Locale.ROOT).formatMsg(1)
    //电压
    val m4 = gunPowerInfo.voltageA.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    // Phases B and C use the same width as phase A.
    val m5 = gunPowerInfo.voltageB.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    val m6 = gunPowerInfo.voltageC.toString(16).uppercase(Locale.ROOT).formatMsg(2)

    //电流
    val m7 = gunPowerInfo.currentA.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    // The currents follow the three voltages in A, B, C order.
    val m8 = gunPowerInfo.currentB.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    val m9 = gunPowerInfo.currentC.toString(16).uppercase(Locale.ROOT).formatMsg(2)

    //最大允许功率
    val m10 = gunPowerInfo.maxAllowedPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //当前功率
    val m11 = gunPowerInfo.currentPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //需求功率
    val m12 = gunPowerInfo.demandPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //工作状态
    val m13 = gunPowerInfo.workingStatus.toString(16).uppercase(Locale.ROOT).padPreFix(1)

    // The field order is the wire order, ending in status and the sixteen-zero tail.
    return "$m1$m2$m3$m4$m5$m6$m7$m8$m9$m10${m11}${m12}${m13}0000000000000000"
}

/**
 * Builds a Cmd102 carrying the device number, serializes it with MessageBuilder.serializeAddCheck,
 * and posts the bytes with code 8.
 */
fun testMsg() {
    // Uses getDeviceNumber, not the hex form used by the string builders above.
    val cmd2 = Cmd102(deviceNumber = MmkvUtils.getDeviceNumber())
    val msg = MessageBuilder.serializeAddCheck(cmd2)
    // A SendByteMsgEvent carries bytes, unlike the hex strings posted elsewhere in this file.
    EventBus.getDefault().post(SendByteMsgEvent(8, msg))
}
