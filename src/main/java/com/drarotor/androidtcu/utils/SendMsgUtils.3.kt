package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.event.SendMsgEvent
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * This is a single file-level logger named "sendMsg", shared by every sender in this file.
 */
val logger: Logger =
    LoggerFactory.getLogger("sendMsg")

/**
 * 正常充电记录(202)
 */
fun send202Normal(info: ChargeRecordInfo) {
    // The whole record is logged through its toString before any parsing, so it shows up even when
    // a later conversion throws.
    logger.debug("==========202========={}", info)
    // The reserved block is 48 × "0000", i.e. 192 zero characters. It sits between the plate
    // number and the start mode in the frame.
    var sumPower = ""
    //预留位
    for (i in 0 until 48) {
        sumPower += "0000"
    }
    // The device number is appended exactly as stored, with no padding, so its length also shifts
    // every later field.
    val deviceNumber = info.deviceNumber
    // The gun location type and gun number are each padded to width 1.
    val connectorID = BlueUtils.padPreFix(info.gunLocType, 1)
    val gunNo = BlueUtils.padPreFix(info.gunNo, 1)
    val chargeCardNo = BlueUtils.string2HexString(info.chargeCardNo)
    // padEndFix pads the card number on the right, unlike the numeric fields, which use padPreFix.
    val chargeCardNo1 = BlueUtils.padEndFix(chargeCardNo, 32)
    //时间
    val chaStartTime = BlueUtils.padPreFix(info.chaStartTime, 8)
    val chaEndTime = BlueUtils.padPreFix(info.chaEndTime, 8)
    //计费时间
    val totalTime = BigInteger(info.chaTotalTime).toString(16).uppercase(Locale.ROOT)
    val toalTime1 = BlueUtils.padPreFix(totalTime, 4)
    // The width given here must match the padPreFix width on the line above. The same pairing
    // holds for every pad-then-getBigSmallChange step below.
    val toalTime2 = BlueUtils.getBigSmallChange(4, toalTime1)
    // Both SOC values are padded to width 1 and are not passed through getBigSmallChange.
    val startSoc = BigInteger(info.startSoc).toString(16).uppercase(Locale.ROOT)
    val startSoc1Hex = BlueUtils.padPreFix(startSoc, 1)
    // Parsing as BigInteger means a non-integer endSoc throws, just as startSoc does.
    val endSoc = BigInteger(info.endSoc).toString(16).uppercase(Locale.ROOT)
    val endSoc1Hex = BlueUtils.padPreFix(endSoc, 1)
    val endReason = BigInteger(info.endReason1).toString(16).uppercase(Locale.ROOT)
    val endReason1Hex = BlueUtils.padPreFix(endReason, 4)
    val endReason2Hex = BlueUtils.getBigSmallChange(4, endReason1Hex)
    // The power is scaled down by ten and rounded half up, e.g. "1235" → 123.5 → 124 → "7C".
    // Unlike the other fields, it goes through formatMsg rather than padPreFix plus
    // getBigSmallChange.
    val power =
        BigDecimal(info.currentChaPower).movePointLeft(1)
            .setScale(0, RoundingMode.HALF_UP).toString()
    val powerHex = BigInteger(power).toString(16).uppercase(Locale.ROOT)
    val powerHex1 = BlueUtils.formatMsg(powerHex, 4)
    // Integer division truncates instead of rounding, e.g. 12345 → 1234 → "4D2". This differs from
    // the rounding used for power above.
    val beforeEleValue =
        BigInteger(info.beforeEleValue).divide(BigInteger.TEN).toString(16).uppercase(Locale.ROOT)
    val beforeEleValue1 = BlueUtils.padPreFix(beforeEleValue, 4)
    val beforeEleVale2 = BlueUtils.getBigSmallChange(4, beforeEleValue1)
    val afterEleVale =
        BigInteger(info.afterEleValue).divide(BigInteger.TEN).toString(16).uppercase(Locale.ROOT)
    // The same truncating divide-by-ten as beforeEleValue applies here, so both readings stay on
    // one scale.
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
    val sumNum1: String = BlueUtils.getBigSmallChange(4, sumNum)

    //计费策略
    val carType = "00" + BlueUtils.padPreFix(info.chargingStrategy, 1)

    //计费策略参数
    val carType1 = info.chargingStrategyParams
    // The strategy parameters are padded directly, without conversion.
    val carType2 = BlueUtils.padPreFix(carType1, 4)

    //Vin码
    val CarVIN = info.carVIN
    val CarVIN1: String = BlueUtils.string2HexString(CarVIN)
    // The VIN is padded with width 17, whereas the card number above uses 32.
    val CarVIN2: String = BlueUtils.padEndFix(CarVIN1, 17)

    //车牌号
    val carNO = info.carNumber

    // startMode is padded to width 1, without conversion.
    val startMode = BlueUtils.padPreFix(info.startMode, 1)
    val billSN = BlueUtils.string2HexString(info.chaSerialNumber)
    // The serial number uses padSuffix, while the card number and VIN use padEndFix.
    val billSN1 = BlueUtils.padSuffix(billSN, 32)
    //服务费用
    val servicePrice = BigDecimal(info.chaServicePrice).toBigInteger()
        .toString(16).uppercase(Locale.ROOT)
    val servicePrice1 = BlueUtils.padPreFix(servicePrice, 4)
    val servicePrice2 = BlueUtils.getBigSmallChange(4, servicePrice1)
    //停止原因
    val endReason21 = BigInteger(info.endReason2).toString(16).uppercase(Locale.ROOT)
    val endReason2 = BlueUtils.padPreFix(endReason21, 4)
    val endReason3 = BlueUtils.getBigSmallChange(4, endReason2)

    // These repeat power and the meter readings without the divide-by-ten, e.g. 12345 → "3039".
    // They are appended after the close reason, so the frame carries both the scaled and the
    // unscaled form.
    val power2 = BigInteger(info.currentChaPower).toString(16).uppercase(Locale.ROOT)
    val power3Hex = BlueUtils.formatMsg(power2, 4)
    val beforeEleValue2 = BigInteger(info.beforeEleValue).toString(16).uppercase(Locale.ROOT)
    val beforeEleValue3 = BlueUtils.padPreFix(beforeEleValue2, 4)
    val beforeEleVale4 = BlueUtils.getBigSmallChange(4, beforeEleValue3)
    val afterEleVale2 = BigInteger(info.afterEleValue).toString(16).uppercase(Locale.ROOT)
    val afterEleVale3 = BlueUtils.padPreFix(afterEleVale2, 4)
    val afterEleVale4 = BlueUtils.getBigSmallChange(4, afterEleVale3)
    // The 48 per-period values use width 3, not 4. Any fraction is dropped by toBigInteger before
    // the hex conversion.
    val totalTime1 = BigDecimal(info.time01Power).toBigInteger().toString(16)
        .uppercase(Locale.ROOT)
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

    // Concatenation order is the wire layout. Fields carry no tags, so reordering, adding or
    // removing a term shifts every field after it.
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
    // The "CA" in this header and the 0xCA passed to SendMsgEvent must stay in step.
    val send = "0301CA0000000000" +
            s

    // The framed string is what gets logged and posted, not the raw payload s.
    val sendCC: String = BlueUtils.sendCCData(send)
    logger.debug(sendCC)
    // Delivery goes through the default EventBus. Only subscribers registered for SendMsgEvent
    // receive it.
    EventBus.getDefault().post(SendMsgEvent(0xCA, sendCC))
}
