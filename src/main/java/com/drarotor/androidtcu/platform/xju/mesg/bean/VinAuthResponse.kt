/*
 * Holds the VIN authorization result frame and acts on it. processorResponseData finds the gun by
 * its number and marks its VIN start as complete. It then posts either the user's charge info or
 * the failure events. On failure it sends an event report, posts an error event with a mapped
 * reason, and posts charge info under gun 999. printValues and getFailReasonDesc turn the raw
 * fields into log text.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.greenrobot.eventbus.EventBus

/**
 * @Description VIN鉴权结果应答
 */
class VinAuthResponse(
    @MagicField(order = 1, size = 32)
    var pileNo: ByteArray = ByteArray(32),

    @MagicField(order = 2, size = 1)
    var gunNo: Byte = 1,

    @MagicField(order = 3, size = 32)
    var orderNo: ByteArray = ByteArray(32),

    @MagicField(order = 4, size = 17)
    var vin: ByteArray = ByteArray(17),

    /** 账户余额 精度0.01 */
    @MagicField(order = 5, size = 4)
    var balance: ByteArray = ByteArray(4),

    /** 鉴权结果 0成功 其他失败 */
    @MagicField(order = 6, size = 1)
    var authResult: Byte = 0,

    /** 失败原因码 */
    @MagicField(order = 7, size = 1)
    var failReason: Byte = 0,

    /** 可充电余额对应的里程 */
    @MagicField(order = 8, size = 4)
    var remainMileage: ByteArray = ByteArray(4),

    /** 可充电余额对应的电量 */
    @MagicField(order = 9, size = 4)
    var remainPower: ByteArray = ByteArray(4),

    /** 可充电余额对应的充电次数 */
    @MagicField(order = 10, size = 4)
    var remainCount: ByteArray = ByteArray(4),

    /** 手机号后四位 */
    @MagicField(order = 11, size = 2)
    var phoneLast4: ByteArray = ByteArray(2)
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // Gun numbers are 1-based, so gun 1 is index 0. Gun 0, a number past the list, or a byte
        // above 127 (negative here, e.g. 200 becomes -56) gives null, and the method returns
        // before changing anything.
        val gun: GunInfo = ChargeDataManager.gunInfoList.getOrNull(gunNo - 1) ?: return
        gun.vinStartComplete = true

        // The balance bytes are converted with the argument 2, matching the field's noted 0.01
        // precision, then passed through getAmountOffset.
        val balanceD = DataFormatUtils.getAmountOffset(DataFormatUtils.byteArrayToDoubleData(balance, 2))
        val phoneLast4Str = DataFormatUtils.bytesToHexString(phoneLast4)

        // Success needs both a zero result byte and a balance above zero. A result of 0 with a
        // balance of 0 still takes the failure branch.
        if (authResult == 0.toByte() && balanceD.toDouble() > 0) {
            val realOrder = DataFormatUtils.byteToAsciiString(orderNo)
            EventBus.getDefault().post(
                ChargeUserInfo(gunNo.toInt(), phoneLast4Str, balanceD, realOrder)
            )
        } else {
            // A non-positive balance replaces the received reason with 4, so getFailureReason
            // yields 2. Because the field itself changes, a later printValues also shows reason 4.
            if (balanceD.toDouble() <= 0) failReason = 4
            XjuFrameSengUtils.eventReport130(gunNo.toInt(), 3, -1)

            // Only reasons 4 and 5 map to 2. Every other reason, e.g. 7, maps to -1 in the posted
            // WrongKeyEvent.
            val errorMsg = getFailureReason(failReason)
            EventBus.getDefault().post(WrongKeyEvent(errorMsg))
            EventBus.getDefault().post(ChargeUserInfo(999, "", balanceD))
        }
    }

    override fun printValues(): String {
        return buildString {
            append("VIN鉴权结果(CODE41)===\n")
            append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}\n")
            append("充电口号: ${gunNo.toInt() and 0xff}\n")
            append("订单号: ${DataFormatUtils.byteToAsciiString(orderNo)}\n")
            append("VIN码: ${DataFormatUtils.byteToAsciiString(vin)}\n")
            append("账户余额: ${DataFormatUtils.byteArrayToDoubleData(balance, 2)}\n")
            append("鉴权结果: ${if (authResult == 0.toByte()) "成功" else "失败"}\n")
            // Masking turns byte -1 into 255, so it matches the 0xFF case instead of falling to
            // the unknown branch.
            append("失败原因: ${getFailReasonDesc(failReason.toInt() and 0xff)}\n")
            append("剩余里程: ${DataFormatUtils.byteArrayToDoubleData(remainMileage, 2)}\n")
            append("可充电量: ${DataFormatUtils.byteArrayToDoubleData(remainPower, 2)}\n")
            append("剩余次数: ${DataFormatUtils.byteArrayToDoubleData(remainCount, 2)}\n")
            append("手机号后四位: ${DataFormatUtils.bytesToHexString(phoneLast4)}\n")
        }
    }

    fun getFailReasonDesc(code: Int): String = when (code) {
        0 -> "成功"
        1 -> "无效VIN码"
        2 -> "VIN码未入白名单"
        3 -> "枪口不可用"
        4 -> "余额不足"
        5 -> "套餐余额不足"
        6 -> "对应产品信息不存在"
        7 -> "无效车状态"
        8 -> "无效账户状态"
        9 -> "客户信息不存在"
        10 -> "车辆信息不存在"
        11 -> "客户禁用充电"
        0xFF -> "系统错误"
        else -> "未知错误($code)"
    }

    /** 余额不足类原因(4、5)映射为 2，其余为 -1 */
    fun getFailureReason(failReason: Byte): Int {
        return when (failReason) {
            4.toByte(), 5.toByte() -> 2
            else -> -1
        }
    }
}
