/*
 * Models the platform's 120 reply to a VIN authorization request. Seven fixed fields follow
 * MagicField order: 1 + 32 + 32 + 17 + 6 + 1 + 2 = 91 bytes. processorResponseData acts only when
 * authResult is not 1. In that case it posts two events on the default EventBus, first a
 * WrongKeyEvent and then ChargeUserInfo(999, "", "9999"). A successful result posts nothing here.
 * printValues renders every field and adds the failure-reason text only when the result is 2.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import org.greenrobot.eventbus.EventBus

/**
 * 该指令用于回复 VIN 码鉴权结果
 * 120指令 0x78
 */
class VinAuthResponse(
    // 充电枪口
    @MagicField(order = 1, size = 1)
    var gunNo: Byte = 0,

    // 设备流水号
    @MagicField(order = 2, size = 32)
    var deviceSerialNo: ByteArray = ByteArray(32),

    // 平台流水号
    @MagicField(order = 3, size = 32)
    var platformSerialNo: ByteArray = ByteArray(32),

    // VIN 码
    @MagicField(order = 4, size = 17)
    var vinCode: ByteArray = ByteArray(17),

    // VIN 停机码
    @MagicField(order = 5, size = 6)
    var stopCode: ByteArray = ByteArray(6),

    // 鉴权结果
    // 1：成功； 2：失败
    @MagicField(order = 6, size = 1)
    var authResult: Byte = 0,

    // 鉴权失败原因
    @MagicField(order = 7, size = 2)
    var failReason: ByteArray = ByteArray(2)
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // Any value other than 1 counts as failure. This includes 2, but also 0 or an unknown
        // byte.
        if (authResult != 1.toByte()) {
            // The decoded failReason is passed in, but getFailureReason always returns 5, so the
            // event carries 5 whatever the platform sent.
            EventBus.getDefault().post(
                WrongKeyEvent(getFailureReason(DataFormatUtils.byteArrayToIntLE(this.failReason)))
            )
            // This second event is posted after WrongKeyEvent and always carries the same fixed
            // values.
            EventBus.getDefault().post(
                ChargeUserInfo(999, "", "9999")
            )
        }
    }

    override fun printValues(): String {
        val sb = StringBuilder().apply {
            append("120 平台回复 VIN 码鉴权指令 ===").append('\n')
            append("1. 充电枪口: $gunNo").append('\n')
            append("2. 设备流水号: ${DataFormatUtils.byteToAsciiString(deviceSerialNo)}").append('\n')
            append("3. 平台流水号: ${DataFormatUtils.byteToAsciiString(platformSerialNo)}").append('\n')
            append("4. VIN 码: ${DataFormatUtils.byteToAsciiString(vinCode)}").append('\n')
            // The stop code is printed as a number through byteArrayToLong, unlike the other text
            // fields, which are read as ASCII.
            append("5. VIN 停机码: ${DataFormatUtils.byteArrayToLong(stopCode)}").append('\n')
            append("6. 鉴权结果: ${
                when (authResult) {
                    1.toByte() -> "成功"
                    2.toByte() -> "失败"
                    else -> "未知($authResult)"
                }
            }").append('\n')
            // Only result 2 prints a reason. Other non-1 results still trigger the events above
            // but log no reason line.
            if (authResult == 2.toByte()) {
                append("7. 鉴权失败原因: ${
                    when (val reasonCode = DataFormatUtils.byteArrayToIntLE(failReason)) {
                        1 -> "系统异常"
                        2 -> "解密失败"
                        3 -> "账户状态已冻结或失效"
                        4 -> "账户不存在"
                        5 -> "交易流水号重复"
                        6 -> "授信额度不足"
                        7 -> "存在待支付订单"
                        8 -> "用户余额不足"
                        9 -> "流水号为空"
                        10 -> "企业不存在"
                        11 -> "用户未设置停机码"
                        else -> "未知原因($reasonCode)"
                    }
                }").append('\n')
            }
        }
        return sb.toString()
    }

    /**
     * 鉴权失败时上报的错误类型，固定为 5
     */
    fun getFailureReason(failReason: Int): Int {
        // The parameter is ignored, and every failure maps to 5.
        return 5
    }
}
