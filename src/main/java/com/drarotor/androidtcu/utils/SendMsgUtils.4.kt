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
 * One logger named "sendMsg" is shared by every function in this file.
 */
val logger: Logger = LoggerFactory.getLogger("sendMsg")

// Builds the 202 charge-record message from a ChargeRecordInfo, encodes it through BlueUtils
// and posts the result on the event bus.
fun send202Kewang(info: ChargeRecordInfo) {
    logger.debug("==========202========={}", info)
    val bmsDataStr = StringBuilder()
    for (i in 0 until 48) {
        bmsDataStr.append("0000")
    }
    val deviceNumber = info.deviceNumber //设备编号
    val gunLocTypeStr = BlueUtils.padPreFix(info.gunLocType, 1) //枪位置
    val gunNoStr = BlueUtils.padPreFix(info.gunNo, 1) //枪序号
    val chargeCardNoStr = BlueUtils.padEndFix(BlueUtils.string2HexString(info.chargeCardNo), 32) //充电卡号
    val chaStartTimeStr = BlueUtils.padPreFix(info.chaStartTime, 8) //开始充电时间
    val chaEndTimeStr = BlueUtils.padPreFix(info.chaEndTime, 8) //结束充电时间
    // Numeric fields are parsed with BigInteger, so a blank or non-numeric value throws before
    // anything is posted. A negative value would put a leading minus sign into the hex text.
    // Example: chaTotalTime "90" becomes "5A", which is then padded to width 4 and passed through
    // getBigSmallChange with the same width.
    val chaTotalTimeStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.chaTotalTime).toString(16).uppercase(Locale.ROOT), 4)) //总充电时长
    // The SOC values are decimal text written as hex at width 1. Example: "85" becomes "55".
    val startSocStr = BlueUtils.padPreFix(BigInteger(info.startSoc).toString(16).uppercase(Locale.ROOT), 1) //开始荷电状态
    val endSocStr = BlueUtils.padPreFix(BigInteger(info.endSoc).toString(16).uppercase(Locale.ROOT), 1) //结束荷电状态
    val endReasonStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.endReason1).toString(16).uppercase(Locale.ROOT), 4)) //bms主动停机故障码
    // This value is divided by ten and rounded half up, so "1235" becomes 123.5, then 124, then
    // "7C". It goes through formatMsg instead of padPreFix and getBigSmallChange.
    val currentChaPower = BlueUtils.formatMsg(BigInteger(BigDecimal(info.currentChaPower).movePointLeft(1).setScale(0, RoundingMode.HALF_UP).toString()).toString(16).uppercase(Locale.ROOT), 4) //枪上产生电量
    // Meter readings are divided by ten with BigInteger.divide, which drops the remainder instead
    // of rounding. Example: "12349" becomes 1234, then "4D2". This differs from the half-up
    // rounding used for currentChaPower.
    val beforeEleChange = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.beforeEleValue).divide(BigInteger.TEN).toString(16).uppercase(Locale.ROOT), 4)) //充电前电表读数
    val afterEleChange = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.afterEleValue).divide(BigInteger.TEN).toString(16).uppercase(Locale.ROOT), 4)) //充电后电表读数
    val currentChaPriceStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigInteger(info.currentChaPrice).toString(16).uppercase(Locale.ROOT), 4)) //充电单价
    val idStr1 = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(Integer.toHexString(info.id), 4)) //充电总金额
    val chaBeforeCardMoneyStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BlueUtils.string2HexString(info.chaBeforeCardMoney), 4)) //充电前卡内余额
    val idStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(Integer.toHexString(info.id), 4)) //充电总次数
    // sumNum is padded as given, with no decimal-to-hex conversion.
    val sumNumStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(info.sumNum, 4)) //充电次数
    // The billing mode is always written as "00", whatever the record holds.
    val orderAccountingMode = "00" //订单计费模式
    val chargingStrategyStr = BlueUtils.padPreFix(info.chargingStrategy, 1) //充电策略
    val chargingStrategyParamsStr = BlueUtils.padPreFix(info.chargingStrategyParams, 4) //充电策略参数
    // The VIN and the card number are turned into hex text first and then padded at the end,
    // unlike the numeric fields, which are padded at the front.
    val carVinStr = BlueUtils.padEndFix(BlueUtils.string2HexString(info.carVIN), 17) //车架号
    val carNumberStr = info.carNumber //车牌号
    // All 48 hourly values use the same encoding as the other numeric fields. They are joined in
    // order time01 to time48, and that order is their position in the message.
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
    val startModeStr = BlueUtils.padPreFix(info.startMode, 1) //启动方式
    // padSuffix is a different helper from the padEndFix used for the card number and the VIN.
    val chaSerialNumberStr = BlueUtils.padSuffix(BlueUtils.string2HexString(info.chaSerialNumber), 32) //运营商单号
    // The service price may be a decimal. toBigInteger drops the fraction without rounding, so
    // "12.9" becomes 12, then "C", and "0.8" becomes 0.
    val chaServicePriceStr = BlueUtils.getBigSmallChange(4, BlueUtils.padPreFix(BigDecimal(info.chaServicePrice).toBigInteger().toString(16).uppercase(Locale.ROOT), 4)) //服务费单价

    // The order of concatenation is the field layout of the message, so moving or dropping a term
    // shifts every field after it. deviceNumber and carNumber are added unchanged, so the caller
    // must supply them already at their field width.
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
    // This logs the string after sendCCData has encoded it, which is what subscribers receive.
    logger.debug(send)
    // Nothing is written to a channel here. The frame only reaches subscribers of SendMsgEvent on
    // the default EventBus, tagged with 202.
    EventBus.getDefault().post(SendMsgEvent(202, send))
}
