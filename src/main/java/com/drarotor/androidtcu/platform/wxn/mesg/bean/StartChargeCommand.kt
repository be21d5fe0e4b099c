/*
 * Decodes the platform's remote start-charge frame, laid out field by field through MagicField
 * order and size, and acts on it for one gun. processorResponseData acknowledges the frame, checks
 * the gun number, then branches on the gun's chargeType and status. Each branch either posts a
 * ChargeUserInfo event, stores limits in chargeParamList and marks the gun with type 4 and the
 * order number, or replies with a failure. State is shared through the ChargeDataManager lists,
 * indexed by gun number minus one, and through ConfigInfo. printValues renders the same fields as
 * readable log text.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ConfigInfo
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

/**
 * 平台发送启动充电命令
 * 根据启动平台命令处理
 */
class StartChargeCommand(

    @field:MagicField(order = 1, size = 1)
    var gunPort: Byte = 0,

    @field:MagicField(order = 2, size = 32)
    var orderNo: ByteArray = ByteArray(32),

    @field:MagicField(order = 3, size = 6)
    var stopChargeCode: ByteArray = ByteArray(6),

    /**
     * 充电模式：
     * 1=不限制（充满为止）
     * 2=限制金额
     * 3=限制电量
     * 4=限制充电时长
     * 5=限制SOC
     */
    @field:MagicField(order = 4, size = 1)
    var chargeMode: Byte = 0,

    /**
     * 限制值：
     * - chargeMode=1 时无意义（传0或不处理）
     * - chargeMode=2 时为金额，单位：分
     * - chargeMode=3 时为电量，单位：度 (精确到0.01)
     * - chargeMode=4 时为时长，单位：分钟
     * - chargeMode=5 时为SOC，单位：%
     */
    @field:MagicField(order = 5, size = 4)
    var limitValue: ByteArray = ByteArray(4),

    /**
     * 预约充电模式 0表示立即启动 1表示预约启动
     */
    @field:MagicField(order = 6, size = 1)
    var reserveMode: Byte = 0,

    /**
     * 预约开始时间
     */
    @field:MagicField(order = 7, size = 4)
    var reserveStartTime: ByteArray = ByteArray(4),

    /**
     * 预约结束时间
     */
    @field:MagicField(order = 8, size = 4)
    var reserveEndTime: ByteArray = ByteArray(4)
) : BaseMagic() {


    /**
     * The acknowledgement with code 3028 goes out before any check, so even a rejected start gets
     * it. A result reply follows only in some branches; the chargeType 0 branch and both branches
     * that end in showStepTwo send none here.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        val gunNo =gunPort.toInt()
        // Port 1 maps to list index 0. The byte is signed, so a port byte of 0x80 or above becomes
        // negative and is rejected by the range check below.
        val index = gunNo - 1 //枪口

        // The order number without its zero padding goes into every reply and into gunInfoList,
        // as the stop command and the bill confirmation compare it.
        val hexOrderNo  = DataFormatUtils.byteToAsciiString(orderNo)
        //平台回复启动命令
        WxnFrameSengUtils.remoteStartResponse(hexOrderNo, gunPort.toInt(), 2, 3028)

        //枪口有效性检查
        if(gunNo <= 0 || gunNo > ChargeDataManager.gunInfoList.size){
            // With two guns, for example, gunPort 0 or 3 gets the failure reply and stops before
            // any list is indexed.
            WxnFrameSengUtils.remoteStartResultResponse(hexOrderNo, gunPort.toInt(), 2, 1)
            return
        }
        val manager = ChargeDataManager
        // This holds the same text as hexOrderNo and is the order number shown on screen.
        val authDisplayNo = DataFormatUtils.byteToAsciiString(orderNo)
        // In the chargeType 1 case, success is confirmed at once without looking at the gun
        // status.
        if( manager.gunInfoList[index].chargeType == 1) {
            //确认启动成功
           WxnFrameSengUtils.remoteStartResultResponse(hexOrderNo, gunPort.toInt(), 1, 1)
            // In isBcMode, entries 0 and 1 are both marked whatever port was asked for, so
            // gunInfoList must hold at least two guns. bcMainGunNo records the requesting port.
            if(ConfigInfo.isBcMode){
                ConfigInfo.bcMainGunNo = gunPort.toInt()
                manager.gunInfoList[0].vinStartComplete =true
                manager.gunInfoList[1].vinStartComplete =true
            }else
                manager.gunInfoList[index].vinStartComplete =true
            //更新页面
            EventBus.getDefault().post(
                ChargeUserInfo(gunNo, "",
                    "9999", authDisplayNo))
        } else if(manager.gunInfoList[index].chargeType == 0 && manager.isCardPage){
            // This case shows the account balance instead of 9999 and clears isAuthCard.
            EventBus.getDefault().post(
                ChargeUserInfo(gunNo, "",
                    "${manager.gunInfoList[index].accountMoney}", authDisplayNo))
            //恢复状态
            manager.isAuthCard =false
        } else if(manager.gunInfoList[index].chargeType == 2) {
            //发送用户信息
            EventBus.getDefault().post(
                ChargeUserInfo(
                    gunNo, "",
                    "9999", authDisplayNo))
            // Type 4 and the order number mark the gun as started by this command. With
            // reserveMode other than 0, nothing further is triggered here.
            manager.gunInfoList[index].chargeType =4
            manager.gunInfoList[index].orderNo = hexOrderNo
            //发送启动命令
            if(reserveMode.toInt() ==0 )
                ChargeManager.uiListener?.showStepTwo(index,4,"");
        }else if(manager.gunInfoList[index].status == StatusData.ChargeStatusType.READY) {
            //设置参数
            when(chargeMode.toInt()) {
                1 ->{
                    // Mode 1 stores parameter type 0 with a 9999 limit, the same as an unknown
                    // mode below.
                    manager.chargeParamList[index] = ChargeParamEvent(0, BigDecimal(9999), gunNo,"")
                }
                2 -> {
                    // A decoded amount of zero or less ends with reason code 1011, and no
                    // parameters are stored.
                    val amount  = DataFormatUtils.byteArrayToDoubleData(limitValue,2)
                    if(amount <=0){
                        //提示金额错误
                        WxnFrameSengUtils.remoteStartResultResponse(hexOrderNo, gunPort.toInt(), 2, 1011)
                        return
                    }
                     // The same amount goes as text into userInfoList and as a BigDecimal into a
                     // type 2 parameter.
                     val startAmount  = DataFormatUtils.byteArrayToDoubleData(limitValue,2).toString()
                     manager.userInfoList[index] = CardUserInfo(gunNo,startAmount)
                     manager.chargeParamList[index] = ChargeParamEvent(2, BigDecimal(startAmount), gunNo,"")
                }
                3 -> {
                    //限制电量
                    val endDegree  = DataFormatUtils.byteArrayToDoubleData(limitValue,2).toString()
                    // The energy limit is stored as parameter type 3, decoded the same way as the
                    // amount.
                    manager.chargeParamList[index] = ChargeParamEvent(3, BigDecimal(endDegree), gunNo,"")
                }
                4 -> {
                    //限制时间 乘以60
                    val endTime  = (DataFormatUtils.byteArrayToDoubleData(limitValue,2)*60).toString()
                    // The decoded minutes are multiplied by 60 and stored as type 1. A decoded
                    // 30.0 becomes "1800.0".
                    manager.chargeParamList[index] = ChargeParamEvent(1, BigDecimal(endTime), gunNo,"")
                }
                5 -> {
                    //限制SOC
                    val endSoc  = (DataFormatUtils.byteArrayToIntLE(limitValue)).toString()
                    // SOC is read as an unscaled integer, unlike the other limits, and stored as
                    // type 8.
                    manager.chargeParamList[index] = ChargeParamEvent(8, BigDecimal(endSoc), gunNo,"")
                }
                else -> {
                    manager.chargeParamList[index] = ChargeParamEvent(0, BigDecimal(9999), gunNo,"")
                }
            }
            // The same marking as in the chargeType 2 case follows every mode that reaches this
            // point.
            manager.gunInfoList[index].chargeType =4
            manager.gunInfoList[index].orderNo = hexOrderNo
            //发送启动命令
            if(reserveMode.toInt() ==0 )
                ChargeManager.uiListener?.showStepTwo(index,4,"");
        } else {
            // Any other status or chargeType is refused with reason code 1011.
            WxnFrameSengUtils.remoteStartResultResponse(hexOrderNo, gunPort.toInt(), 2, 1011)
            return
        }
    }

    /**
     * The log divides the raw money and energy integers by 100, so a raw 10000 prints as 100.0 元.
     * stopChargeCode appears only here.
     */
    override fun printValues(): String {
        val sb = StringBuilder()

        sb.appendLine("112 平台发送启动充电命令 ===")
        sb.appendLine("1. 充电枪口: $gunPort")

        val startChargeOrder = DataFormatUtils.byteToAsciiString(orderNo)
        sb.appendLine("2. 订单号: $startChargeOrder")

        val stopChargeCodeStr = DataFormatUtils.byteToAsciiString(stopChargeCode)
        sb.appendLine("3. 屏幕停止充电码: $stopChargeCodeStr")

        // ChargeMode
        sb.appendLine(
            "4. 充电模式: ${
                when (chargeMode.toInt()) {
                    1 -> "不限制（充满为止）"
                    2 -> "限制金额"
                    3 -> "限制电量"
                    4 -> "限制充电时长"
                    5 -> "限制SOC"
                    else -> "未知(${chargeMode.toInt()})"
                }
            }"
        )

        // LimitValue
        sb.appendLine(
            "5. 限制值: ${
                when (chargeMode.toInt()) {
                    1 -> "无"
                    2 -> "${DataFormatUtils.byteArrayToIntLE(limitValue) / 100.0} 元"
                    3 -> "${DataFormatUtils.byteArrayToIntLE(limitValue) / 100.0} kWh"
                    4 -> "${DataFormatUtils.byteArrayToIntLE(limitValue)} 分钟"
                    5 -> "${DataFormatUtils.byteArrayToIntLE(limitValue)} %"
                    else -> DataFormatUtils.byteArrayToIntLE(limitValue)
                }
            }"
        )

        // 预约模式
        sb.appendLine("6. 预约充电模式: ${if (reserveMode.toInt() ==1) "预约充电" else "立即启动"}")

        // 预约时间（只有预约模式生效）
        val startTimeStr = if (reserveMode.toInt() == 1) {
            // The reserve times are formatted only when reserveMode is exactly 1.
            // processorResponseData treats every nonzero reserveMode as not immediate.
            DataFormatUtils.formatTimestamp(reserveStartTime)
        } else {
            "无"
        }

        val endTimeStr = if (reserveMode.toInt() == 1) {
            DataFormatUtils.formatTimestamp(reserveEndTime)
        } else {
            "无"
        }

        sb.appendLine("7. 预约开始时间: $startTimeStr")
        sb.appendLine("8. 预约结束时间: $endTimeStr")

        return sb.toString()
    }

}
