/*
 * Decodes a remote start-charge command and applies it to the shared per-gun charging state.
 * processorResponseData reads the little-endian charge type and starts charging, starts
 * discharging, only updates the strategy, or logs that reservations are unsupported. startCharge
 * checks the gun number, turns a STOPPED gun back to READY, stores the order and strategy in
 * ChargeDataManager's per-gun lists, then hands control to the UI listener. A gun that is not
 * READY gets a failure reply through XjuFrameSengUtils, and updateStrategy turns the strategy code
 * and parameter into a ChargeParamEvent for that gun.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ConfigInfo

import java.math.BigDecimal

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Each MagicField gives the field's position and byte width, so the command body is 72 bytes in
 * this order; the multi-byte numbers are read as little-endian ints by the getters below.
 */
class StartChargeCommand(

    @MagicField(order = 1, size = 2)
    var reserve1 :ByteArray = ByteArray(2),
    @MagicField(order = 2, size = 2)
    var phoneLast4 :ByteArray = ByteArray(2),
    @MagicField(order = 3, size = 1)
    var gunNo :Byte =0,
    @MagicField(order = 4, size = 4)
    var chargeType :ByteArray =ByteArray(4),
    @MagicField(order = 5, size = 4)
    var reserve2 :ByteArray =ByteArray(4),
    @MagicField(order = 6, size = 4)
    var strategy :ByteArray =ByteArray(4),
    @MagicField(order = 7, size = 4)
    var strategyParam :ByteArray =ByteArray(4),
    @MagicField(order = 8, size = 8)
    var reserveTime :ByteArray =ByteArray(8),
    @MagicField(order = 9, size = 1)
    var reserveTimeout :Byte =0,
    @MagicField(order = 10, size = 32)
    var orderId :ByteArray =ByteArray(32),
    @MagicField(order = 11, size = 1)
    var offlineEnable :Byte =0,
    @MagicField(order = 12, size = 4)
    var offlineEnergy :ByteArray =ByteArray(4),
    @MagicField(order = 13, size = 1)
    var delayFee :Byte =0,
    @MagicField(order = 14, size = 4)
    var delayWait :ByteArray =ByteArray(4)

) :BaseMagic(){
    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Charge types outside 0 to 3 fall through the when and do nothing, so no reply is sent for
     * them.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        when(getChargeTypeValue()){
            0->{
                startCharge(false)
            }
            1->{
                updateStrategy(false)
            }
            2->{
                logger.info("暂不支持预约充电")
            }
            3->{
                startCharge(true)
            }
        }
    }

    /**
     * 启动充电逻辑处理
     */
    fun startCharge(isDisCharge:Boolean){
        // The order number is converted before the gun check so that even the invalid-gun fault
        // reply carries it.
        val orderNoString = DataFormatUtils.byteToAsciiString(orderId)
        // The one-based gun number must index all three per-gun lists; a byte such as 0 gives
        // index -1 and is rejected here.
        if (!isGunNoInRange()) {
            logger.warn("枪口号无效: $gunNo")
            startChargeResultFault(gunNo.toInt(), orderNoString)
            return
        }
        // The status is read before any reset, so only a gun that had finished charging is brought
        // back to READY.
        val type = ChargeDataManager.gunInfoList[gunNo - 1].status
        val chargeIndex = gunNo - 1
        if (type == StatusData.ChargeStatusType.STOPPED) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).debug("已充电完成不需要拔枪可以继续远程启动充电")
            // In BC mode guns 0 and 1 are both reset together, whatever gun the command named.
            if(!ConfigInfo.isBcMode){
                ConnectorService.getConnector(chargeIndex).statusData
                    .chargeStatus = StatusData.ChargeStatusType.READY
                ChargeDataManager
                    .gunInfoList.get(chargeIndex).status = StatusData.ChargeStatusType.READY
                ChargeDataManager.resetData(chargeIndex)
            }else{
                ConnectorService.getConnector(0).statusData
                    .chargeStatus = StatusData.ChargeStatusType.READY
                ConnectorService.getConnector(1).statusData
                    .chargeStatus = StatusData.ChargeStatusType.READY
                ChargeDataManager
                    .gunInfoList.get(0).status = StatusData.ChargeStatusType.READY
                ChargeDataManager.resetData(0)
                ChargeDataManager
                    .gunInfoList.get(1).status = StatusData.ChargeStatusType.READY
                ChargeDataManager.resetData(1)
            }
        }
        // Read again because the STOPPED branch above may have just set this gun to READY.
        val status = ChargeDataManager.gunInfoList[chargeIndex].status
        if (status == StatusData.ChargeStatusType.READY) {

            //充电类型为远程启动，走启动充电
            ChargeDataManager
                .gunInfoList[chargeIndex].tcuDischarge = isDisCharge
            updateStrategy(isDisCharge)
            ChargeDataManager.gunInfoList[chargeIndex].chargeType =
                4
            ChargeDataManager.gunInfoList[chargeIndex].orderNo = orderNoString
            // If no UI listener is set, the state above is still written but no next step is
            // shown.
            ChargeManager.uiListener?.apply {  showStepTwo(chargeIndex,4,"") }
        } else {
            // Any status other than READY, such as a gun still charging, is refused with a failure
            // reply.
            startChargeResultFault(gunNo.toInt(), orderNoString)
        }
    }

    /**
     * 充电策略逻辑处理
     */
    fun updateStrategy(isDisCharge: Boolean){
        // Unlike startCharge, an invalid gun here only logs and sends no reply.
        if (!isGunNoInRange()) {
            logger.warn("枪口号无效: $gunNo")
            return
        }
        val insertOffset = gunNo - 1

        ChargeDataManager
            .gunInfoList[insertOffset].offlineAllowEnergy = DataFormatUtils.byteArrayToDoubleData(offlineEnergy, 2)
        ChargeDataManager
            .gunInfoList[insertOffset].offlineMode = if (offlineEnable.toInt() == 0) 1 else 0
        when (getStrategyValue()) {
            0 -> {
                // Charge-until-full uses 9999 as the limit value, and unknown strategy codes below
                // do the same.
                ChargeDataManager.chargeParamList[insertOffset] = ChargeParamEvent(
                    0,
                    BigDecimal(9999),
                    gunNo.toInt(),
                    ""
                )
            }
            1 -> {
                // The time limit is kept as whole seconds, as printValues shows it.
                val value = DataFormatUtils.byteArrayToIntLE(strategyParam).toString()
                ChargeDataManager.chargeParamList[insertOffset] =
                    ChargeParamEvent(1, BigDecimal(value), gunNo.toInt(), "")
            }
            2 -> {
                val money = DataFormatUtils.byteArrayToDoubleData(strategyParam, 2).toString()
                // An amount-limited charge also writes a CardUserInfo for the gun with the same
                // amount string.
                ChargeDataManager.userInfoList[insertOffset] = CardUserInfo(gunNo.toInt(), money)
                ChargeDataManager.chargeParamList[insertOffset] =
                    ChargeParamEvent(2, BigDecimal(money), gunNo.toInt(), "")
            }
            3 -> {
                val electric = DataFormatUtils.byteArrayToDoubleData(strategyParam, 2).toString()
                ChargeDataManager.chargeParamList[insertOffset] =
                    ChargeParamEvent(
                        3,
                        BigDecimal(electric),
                        gunNo.toInt(),
                        ""
                    )
            }
            4 -> {

                // An SOC limit becomes type 7 when discharging and 8 when charging; a
                // strategy-only update passes false, so it always gives 8.
                val type = if (isDisCharge) 7 else 8
                val batterySoc = DataFormatUtils.byteArrayToIntLE(strategyParam).toString()
                ChargeDataManager.chargeParamList[insertOffset] =
                    ChargeParamEvent(type, BigDecimal(batterySoc), gunNo.toInt(), "")
            }
            else -> {
                ChargeDataManager.chargeParamList[insertOffset] =
                    ChargeParamEvent(0, BigDecimal(9999), gunNo.toInt(), "")
            }
        }
    }

    private fun isGunNoInRange(): Boolean {
        val index = gunNo - 1
        // The index must be valid in every list that startCharge and updateStrategy write to, so
        // none of them can go out of bounds.
        return index in ChargeDataManager.gunInfoList.indices &&
                index in ChargeDataManager.chargeParamList.indices &&
                index in ChargeDataManager.userInfoList.indices
    }

    //启动充电失败结果返回
    fun startChargeResultFault(gunNo: Int, tradeOrder: String) {
        // The fixed values 2 and 0 are passed for every refused start, whatever the reason.
        XjuFrameSengUtils.remoteStartResponse(tradeOrder, gunNo, 2, 0)
    }



    /**
     * 关键属性取值转换
     */
    fun getChargeTypeValue():Int{
        // All four bytes of chargeType are read as one little-endian int, so a non-zero byte
        // anywhere changes the value.
        return DataFormatUtils.byteArrayToIntLE(chargeType)
    }

    fun getStrategyValue():Int{
        return DataFormatUtils.byteArrayToIntLE(strategy)
    }

    fun getStrategyParamValue():Int{
        return DataFormatUtils.byteArrayToIntLE(strategyParam)
    }


    /**
     * 属性转可读
     */
    override fun printValues(): String {
        // Builds a readable dump for logging and changes no state.
        var str =""

            str += "启动充电控制命令(CODE7)===\n"
            str += "手机后4位: ${DataFormatUtils.byteToAsciiString(phoneLast4)}\n"
            str += "枪口号: ${gunNo}\n"
            str += "充电生效类型: ${getChargeTypeDesc()}\n"
            str += "充电策略: ${getStrategyDesc()}\n"
            str += "充电策略参数: ${getStrategyParamDesc()}\n"
            str += "预约启动时间: ${DataFormatUtils.bcdToTime(reserveTime)}\n"
            str += "预约超时时间: ${reserveTimeout}分钟\n"
            // The trim drops padding on both ends, including NUL bytes and any character up to a
            // space.
            str += "订单号: ${DataFormatUtils.byteToAsciiString(orderId).trim { it <= ' ' || it == '\u0000' }}\n"
            str += "断网允许充电: ${if (offlineEnable.toInt() == 1) "允许" else "不允许"}\n"
            str += "离线可充电电量: ${DataFormatUtils.byteArrayToIntLE(offlineEnergy) / 100.0}kWh\n"
            str += "是否收取延时费: ${if (delayFee.toInt() == 1) "收取" else "不收取"}\n"
            str += "延时费等待时间: ${DataFormatUtils.byteArrayToIntLE(delayWait)}分钟\n"

        return str
    }

    /**
     * Codes with no label show their raw number as 未知(n).
     */
    fun getChargeTypeDesc(): String {
        return when (getChargeTypeValue()) {
            0 -> "即时充电"
            1 -> "更新策略"
            2 -> "预约充电"
            3 -> "放电"
            else -> "未知(${getChargeTypeValue()})"
        }
    }

    fun getStrategyDesc(): String {
        return when (getStrategyValue()) {
            0 -> "充满为止"
            1 -> "时间控制充电"
            2 -> "金额控制充电"
            3 -> "电量控制充电"
            4 -> "SOC控制充电"
            else -> "未知(${getStrategyValue()})"
        }
    }

    fun getStrategyParamDesc(): String {

        val paramValue = getStrategyParamValue()
        return when (getStrategyValue()) {
            0 -> "充满为止"
            // Seconds are split into hours, minutes and seconds; for example 5025 gives 1小时23分45秒
            // (5025/3600=1, 1425/60=23, 5025%60=45).
            1 -> "${paramValue}秒 (${paramValue / 3600}小时${paramValue % 3600 / 60}分${paramValue % 60}秒)"
            // Money and energy are hundredths, so 1234 is shown as 12.34元 or 12.34kWh.
            2 -> "${paramValue / 100.0}元"
            3 -> "${paramValue / 100.0}kWh"
            4 -> "$paramValue%"

            else -> "$paramValue"
        }
    }
}
