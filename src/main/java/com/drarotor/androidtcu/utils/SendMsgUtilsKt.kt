/*
 * Turns one RealTimeStatusInfo snapshot into a single hex-text status message and hands it to the
 * event bus. Most numeric fields arrive as decimal strings, are parsed with BigInteger, rendered
 * as uppercase hex and then sized by BlueUtils.formatMsg or padPreFix. Some fields are used
 * exactly as stored, and the card number, VIN and order number are first converted from text
 * through string2HexString. The pieces are joined in a fixed order, passed through
 * BlueUtils.sendCCData, and the result is posted with code 104. Any numeric field that BigInteger
 * cannot parse, such as an empty, null or non-digit string, throws before the message is built, so
 * nothing is posted for that snapshot.
 */
package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.bean.db.RealTimeStatusInfo
import com.drarotor.androidtcu.bean.event.SendMsgEvent
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import org.greenrobot.eventbus.EventBus

// Builds the 104 status message from real-time charging data and posts it on the event bus.
fun send104Kewang(info: RealTimeStatusInfo) {
    //设备号
    var deviceNumber = info.deviceNumber

    //桩枪数1
    var gunCount = BlueUtils.padPreFix(info.gunCount, 1)
    //枪序号1
    var gunNo = BlueUtils.padPreFix(info.gunNo, 1)
    //枪类型1
    var gunType = BlueUtils.padPreFix(info.gunType, 1)
    //工作状态1
    var workStatus = BlueUtils.padPreFix(info.workStatus, 1)
    //soc1
    var nowSocMsg = BlueUtils.padPreFix(BigInteger(info.nowSOC).toString(16).uppercase(), 1)
    //故障码4
    var warningCodeMsg = BlueUtils.padPreFix(info.warningCode, 4)
    //连接状态1
    var linkStatusMsg = BlueUtils.padPreFix(info.linkStatus, 1)
    //当前电价
    var currentChaPriceMsg =
        BlueUtils.formatMsg(BigInteger(info.currentChaPrice).toString(16).uppercase(), 4)
    //最大允许电流4
    var maxAllowElectricityMsg = BlueUtils.padPreFix(info.maxAllowElectricity, 4)
    //最大允许电压4
    var maxAllowVoltageMsg = BlueUtils.padPreFix(info.maxAllowVoltage, 4)
    //充电电压2
    var chaVoltageMsg = BlueUtils.formatMsg(BigInteger(info.chaVoltage).toString(16).uppercase(), 2)
    //充电电流2
    var chaElectricityMsg =
        BlueUtils.formatMsg(BigInteger(info.chaElectricity).toString(16).uppercase(), 2)
    //电池当前电压2
    var bmsVoltageMsg =
        BlueUtils.formatMsg(BigInteger(info.BMSVoltage).toString(16).uppercase(), 2)
    //电池当前电流2
    var bmsElectricityMsg =
        BlueUtils.formatMsg(BigInteger(info.BMSElectricity).toString(16).uppercase(), 2)
    //电池充电模式1
    var bmsPatternMsg = BlueUtils.padPreFix(info.BMSPattern, 1)
    //A相电压2
    var voltageAMsg = BlueUtils.formatMsg(BigInteger(info.voltageA).toString(16).uppercase(), 2)
    //B相电压2
    var voltageBMsg = BlueUtils.padPreFix(info.voltageB, 2)
    //C相电压2
    var voltageCMsg = BlueUtils.padPreFix(info.voltageC, 2)
    //A相电流2
    var electricityAMsg =
        BlueUtils.formatMsg(BigInteger(info.electricityA).toString(16).uppercase(), 2)
    //B相电流2
    var electricityBMsg = BlueUtils.padPreFix(info.electricityB, 2)
    //C相电流2
    var electricityCMsg = BlueUtils.padPreFix(info.electricityC, 2)
    //剩余时间2
    var surplusTimeMsg = BlueUtils.formatMsg(BigInteger(info.surplusTime).toString(16).uppercase(), 2)
    //已充时间4
    var chaTimeMsg = BlueUtils.formatMsg(BigInteger(info.chaTime).toString(16).uppercase(), 4)
    //累计充电量4
    var allPowerMsg =
        BlueUtils.formatMsg(
            BigInteger(
                BigDecimal(
                    info.allPower
                ).movePointLeft(1).setScale(0, RoundingMode.HALF_UP).toString()
            ).toString(16)
                .uppercase(), 4
        )
    //充电前电表示值4
    var beforeEleValueMsg =
        BlueUtils.formatMsg(BigInteger(info.beforeEleValue).toString(16).uppercase(), 4)
    //当前电表示值4
    var nowEleValueMsg =
        BlueUtils.formatMsg(BigInteger(info.nowEleValue).toString(16).uppercase(), 4)
    //启动方式1
    var startModeMsg = BlueUtils.padPreFix(info.startMode, 1)
    //充电策略1
    var chargingStrategyMsg = BlueUtils.padPreFix(info.chargingStrategy, 1)
    //充电策略参数4
    var chargingStrategyParamsMsg =
        BlueUtils.formatMsg(BigInteger(info.chargingStrategyParams).toString(16).uppercase(), 4)
    //订单标志1
    var orderSignMsg = BlueUtils.padPreFix(info.orderSign, 1)
    //卡号32
    var cardNoMsg = BlueUtils.padEndFix(BlueUtils.string2HexString(info.cardNo), 32)
    //超时停车1
    var overTimeMsg = BlueUtils.padPreFix(info.overTime, 1)
    //启动时间8
    var startTimeMsg = BlueUtils.padPreFix(info.startTime, 8)
    //充电前卡内金额4
    var chaBeforeCardMoneyMsg =
        BlueUtils.formatMsg(BigInteger(info.chaBeforeCardMoney).toString(16).uppercase(), 4)
    //系统允许的最高温度
    var maxAllowTempMsg = BlueUtils.padPreFix(BigInteger(info.maxAllowTemp).toString(16).uppercase(), 4)
    //充电功率4
    var chaPowerMsg =
        BlueUtils.formatMsg(BigInteger(info.chaPower).toString(16).uppercase(), 4)
    //充电服务费4
    var chaServicePriceMsg =
        BlueUtils.formatMsg(BigInteger(info.chaServicePrice).toString(16).uppercase(), 4)
    //枪额定容量4
    var ratedCapacityMsg = BlueUtils.padPreFix(
        BigInteger(info.ratedCapacity).toString(16).uppercase(),
        4
    )
    //枪额定电压4
    var maxVoltageMsg =
        BlueUtils.formatMsg(BigInteger(info.maxVoltage).toString(16).uppercase(), 4)
    //出风口温度1
    var airOutTempMsg = BlueUtils.padPreFix(
        BigInteger(info.airOutTemp).toString(16).uppercase(),
        1
    )
    //环境温度1
    var environmentTempMsg = BlueUtils.padPreFix(
        BigInteger(info.environmentTemp).toString(16).uppercase(),
        1
    )
    //枪温度
    var gunTempMsg = BlueUtils.padPreFix(
        BigInteger(info.gunTemp).toString(16).uppercase(),
        1
    )

    //VIN
    var carVinMsg = BlueUtils.padEndFix(BlueUtils.string2HexString(info.carVIN), 18)
    //门禁
    var doorStatusMsg = BlueUtils.padPreFix(info.doorStatus, 1)

    // The order number is converted from text to hex like the card number and VIN, but it is sized
    // with padSuffix to width 32 instead of padEndFix; its position just before the repeated price
    // fields fixes where it lands in the message.
    var orderNoMsg = BlueUtils.padSuffix(BlueUtils.string2HexString(info.orderNo), 32)

    //末尾再次附加当前电价4
    var currentChaPriceMsg2 =
        BlueUtils.formatMsg(BigInteger(info.currentChaPrice).toString(16).uppercase(), 4)
    //末尾再次附加充电服务费4
    var chaServicePriceMsg2 =
        BlueUtils.formatMsg(BigInteger(info.chaServicePrice).toString(16).uppercase(), 4)

    // The order of the interpolated fields is the message layout: moving a field or changing its
    // width shifts every field after it. The leading constant and deviceNumber are inserted
    // unchanged, with no padding. The current price and the service fee each appear twice, in
    // their main slots and again at the end, both times built from the same input. For the
    // accumulated energy field, allPower "1235" becomes 123.5 after movePointLeft(1), rounds
    // HALF_UP to 124, and becomes hex "7C" before formatMsg sizes it to width 4.
    val sb1 = "0301680000000000$deviceNumber$gunCount$gunNo$gunType$workStatus$nowSocMsg$warningCodeMsg$linkStatusMsg" +
            "$currentChaPriceMsg$maxAllowElectricityMsg$maxAllowVoltageMsg$chaVoltageMsg$chaElectricityMsg$bmsVoltageMsg$bmsElectricityMsg" +
            "$bmsPatternMsg$voltageAMsg$voltageBMsg$voltageCMsg$electricityAMsg$electricityBMsg$electricityCMsg$surplusTimeMsg" +
            "$chaTimeMsg$allPowerMsg$beforeEleValueMsg$nowEleValueMsg$startModeMsg$chargingStrategyMsg$chargingStrategyParamsMsg" +
            "$orderSignMsg$cardNoMsg$overTimeMsg$startTimeMsg$chaBeforeCardMoneyMsg$maxAllowTempMsg$chaPowerMsg" +
            "$chaServicePriceMsg$ratedCapacityMsg$maxVoltageMsg$airOutTempMsg$environmentTempMsg$gunTempMsg$carVinMsg" +
            "$doorStatusMsg$orderNoMsg$currentChaPriceMsg2$chaServicePriceMsg2"

    // Whatever sendCCData returns for the assembled string is what gets posted; the raw string
    // itself is not sent anywhere else in this function.
    var send = BlueUtils.sendCCData(sb1)
    // Publishes the result on the default EventBus, wrapped in a SendMsgEvent whose first argument
    // is the message code 104, so that any subscriber registered for SendMsgEvent receives it.
    val post = EventBus.getDefault().post(SendMsgEvent(104, send))
}
