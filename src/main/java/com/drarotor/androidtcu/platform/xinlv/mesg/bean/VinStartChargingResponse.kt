/*
 * Handles the platform's answer to a VIN start-charging request (0x7E): the fields are read from
 * and written to the frame in MagicField order and at the given byte sizes, and
 * processorResponseData then acts on the result. On failure it posts an error event and a
 * placeholder user, then replies to the platform with fault code 0x06. On success it marks the gun
 * as VIN-started, clears remote mode, posts the user and trade number, and replies with 0x01. The
 * describe helpers turn the raw codes into the text used by printValues.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ConfigInfo
import org.greenrobot.eventbus.EventBus

/**
 * 平台下发VIN启动充电指令（0x7E）- 应答
 *
 * 协议说明：
 * 1. 枪编号：充电枪编号
 * 2. 充电满策略[1B]：0x01 自定义时间，0x02 自定义电量，0x03 自定义金额，0x04 自然充电
 * 3. 充电满策略参数[2B]：时间/电量/金额数值
 * 4. 处理结果[1B]：1成功 2非法VIN 3余额不足 4其他
 */
class VinStartChargingResponse(

    @field:MagicField(order = 1, size = 2)
    var userId: ByteArray = ByteArray(2),

    @field:MagicField(order = 2, size = 2)
    var cmdSeq: ByteArray = ByteArray(2),

    @field:MagicField(order = 3, size = 8)
    var tradeTime: ByteArray = ByteArray(8),

    /**
     * 枪编号 - 充电枪编号
     */
    @field:MagicField(order = 4, size = 1)
    var gunIndex: Byte = 0,

    @field:MagicField(order = 5, size = 17)
    var vinCode: ByteArray = ByteArray(17),

    /**
     * 充电满策略
     * 0x01=自定义时间充电满
     * 0x02=自定义电量充电满
     * 0x03=自定义金额充电满
     * 0x04=自然充电
     */
    @field:MagicField(order = 6, size = 1)
    var chargeFullStrategy: Byte = 0,

    /**
     * 充电满策略参数
     * 当充电满策略=自定义时间时，单位为分钟
     * 当充电满策略=自定义电量时，单位为度(kWh)
     * 当充电满策略=自定义金额时，单位为元
     */
    @field:MagicField(order = 7, size = 2)
    var chargeFullParam: ByteArray = ByteArray(2),

    @field:MagicField(order = 8, size = 15)
    var centerTradeNo: ByteArray = ByteArray(15),

    @field:MagicField(order = 9, size = 16)
    var cardNo: ByteArray = ByteArray(16),

    @field:MagicField(order = 10, size = 1)
    var processStatus: Byte = 0
) : BaseMagic() {

    /**
     * 处理状态码说明
     * 01=成功
     * 02=非法VIN
     * 03=余额不足
     * 04=其他错误
     * 05=VIN启动失败，设备非法
     * 06=VIN启动失败，未找到车辆
     * 07=VIN启动失败，车辆不允许在此设备充电
     * 08=VIN启动失败，设备未设置计价方案
     * 09=VIN启动失败，当前枪状态异常
     * 10=VIN启动失败，当前枪已存在合法订单
     * 11=VIN启动失败，设备不允许VIN启动
     * 12=VIN启动失败，车辆不允许VIN启动
     * 13=VIN启动失败，当前时段不允许充电
     * 14=VIN启动失败，车辆存在合法订单
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // The base class processing runs first, and every field below is read only after it
        // returns.
        super.processorResponseData(messageBody, frame)
        // The card and trade numbers go through byteToString here, while printValues shows them
        // through byteToAsciiString.
        val id = DataFormatUtils.byteToString(cardNo)
        val tradeNo = DataFormatUtils.byteToString(centerTradeNo)

        // Any non-success status takes the failure branch, whether or not a trade number is
        // present.
        if (processStatus != 0x01.toByte()) {
            // 未成功则发送错误消息
            EventBus.getDefault().post(WrongKeyEvent(getFailureReason(processStatus)))
            // On failure the user event carries gun 999 and an empty user id in place of a real
            // gun and card.
            EventBus.getDefault().post(ChargeUserInfo(999, "", "9999"))
            // 第一个响应值为障碍码 第二个响应值为处理结果
            XinLvFrameSengUtils.remoteStartResponse(tradeNo, gunIndex.toInt(), 0x06, 0x01)
        } else {
            // gunIndex is 1-based, so gun 1 maps to list index 0. A gun of 0, or one past the
            // list, gives null, and the method returns with no event and no reply to the platform.
            val gunInfo = ChargeDataManager.gunInfoList.getOrNull(gunIndex - 1) ?: return
            gunInfo.vinStartComplete = true
            // Success always leaves remote mode off, whatever it was before.
            ConfigInfo.isRemoteBcMode = false
            // 发送充电相关消息
            EventBus.getDefault().post(ChargeUserInfo(gunIndex.toInt(), id, "9999", tradeNo))
            // 第一个响应值为障碍码 第二个响应值为处理结果
            XinLvFrameSengUtils.remoteStartResponse(tradeNo, gunIndex.toInt(), 0x01, 0x01)
        }
    }


    /**
     * Builds a multi-line log text. It decodes the trade time as a time, shows the VIN, trade and
     * card numbers as ASCII, and shows the id and sequence as hex.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("用户ID: ").append(DataFormatUtils.bytesToHexString(userId)).append("\n")
        sb.append("指令序号: ").append(DataFormatUtils.bytesToHexString(cmdSeq)).append("\n")
        sb.append("交易时间: ").append(DataFormatUtils.parseTradeTimeString(tradeTime)).append("\n")
        sb.append("充电枪编号: ").append(gunIndex.toInt()).append("\n")
        sb.append("VIN码: ").append(DataFormatUtils.byteToAsciiString(vinCode)).append("\n")
        sb.append("充电满策略: ").append(getStrategyDesc()).append("\n")
        sb.append("策略参数: ").append(getStrategyParamDesc()).append("\n")
        sb.append("中心交易流水: ").append(DataFormatUtils.byteToAsciiString(centerTradeNo)).append("\n")
        sb.append("卡号: ").append(DataFormatUtils.byteToAsciiString(cardNo)).append("\n")
        sb.append("处理结果: ").append(getProcessStatusDesc()).append("\n")
        return "平台应答 VIN 启动指令 (0x7E) ===\n$sb"
    }

    /**
     * Any strategy byte outside 0x01–0x04 falls to the unknown text.
     */
    fun getStrategyDesc(): String = when (chargeFullStrategy) {
        0x01.toByte() -> "自定义时间充电"
        0x02.toByte() -> "自定义电量充电"
        0x03.toByte() -> "自定义金额充电"
        0x04.toByte() -> "自然充电"
        else -> "未知策略"
    }

    /**
     * Minutes are read as a whole number. Energy and money go through byteArrayToDoubleData with
     * 2. Natural charging prints 0 and ignores the bytes. Unknown strategies show the raw hex.
     */
    fun getStrategyParamDesc(): String {
        return when (chargeFullStrategy) {
            0x01.toByte() -> "${DataFormatUtils.byteArrayToLong(chargeFullParam)} 分钟"
            0x02.toByte() -> "${DataFormatUtils.byteArrayToDoubleData(chargeFullParam, 2)} kWh"
            0x03.toByte() -> "${DataFormatUtils.byteArrayToDoubleData(chargeFullParam, 2)} 元"
            0x04.toByte() -> "0"
            else -> DataFormatUtils.bytesToHexString(chargeFullParam)
        }
    }

    /**
     * Masking with 0xFF compares the status as unsigned 0–255. The else text uses the signed
     * value, so byte 0xFF prints as -1.
     */
    fun getProcessStatusDesc(): String = when (processStatus.toInt() and 0xFF) {
        0x01 -> "成功"
        0x02 -> "VIN非法"
        0x03 -> "余额不足"
        0x04 -> "其他错误"
        0x05 -> "VIN启动失败，设备非法"
        0x06 -> "VIN启动失败，未找到车辆"
        0x07 -> "VIN启动失败，车辆不允许在此设备充电"
        0x08 -> "VIN启动失败，设备未设置计价方案"
        0x09 -> "VIN启动失败，当前枪状态异常"
        0x0A -> "VIN启动失败，当前枪已存在合法订单"
        0x0B -> "VIN启动失败，设备不允许VIN启动"
        0x0C -> "VIN启动失败，车辆不允许VIN启动"
        0x0D -> "VIN启动失败，当前时段不允许充电"
        0x0E -> "VIN启动失败，车辆存在合法订单"
        else -> "未知状态码(${processStatus.toInt()})"
    }

    /**
     * 获取失败原因
     */
    fun getFailureReason(failReason: Byte): Int {
        // Insufficient balance (0x03) maps to 3. 0x02 and every code 0x05–0x0E map to 5. 0x01,
        // 0x04 and unlisted codes map to -1. processorResponseData calls this only when the status
        // is not 0x01, so the 0x01 case never arrives from there.
        return when (failReason) {
            0x01.toByte() -> -1
            0x02.toByte() -> 5
            0x03.toByte() -> 3
            0x04.toByte() -> -1
            0x05.toByte() -> 5
            0x06.toByte() -> 5
            0x07.toByte() -> 5
            0x08.toByte() -> 5
            0x09.toByte() -> 5
            0x0A.toByte() -> 5
            0x0B.toByte() -> 5
            0x0C.toByte() -> 5
            0x0D.toByte() -> 5
            0x0E.toByte() -> 5
            else -> -1
        }
    }

}
