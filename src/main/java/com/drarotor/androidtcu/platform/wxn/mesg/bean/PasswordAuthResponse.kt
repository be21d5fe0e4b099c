/*
 * Holds the platform's reply to a password authentication request and reacts when it fails. When
 * response data is processed, any authResult other than 0x01 turns the two-byte failReason into an
 * int and maps it through getFailureReason. It then posts a WrongKeyEvent and a ChargeUserInfo
 * event on the default EventBus. printValues renders the fields for logging and masks the
 * password.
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
 * 平台回复密码鉴权指令
 * @param gunPort  充电枪口
 * @param deviceSerialNo    设备流水号
 * @param platformSerialNo    平台流水号
 * @param password    密码
 * @param authResult    鉴权结果
 * @param failReason    鉴权失败原因
 */
class PasswordAuthResponse(@MagicField(order = 1, size = 1)
                           @kotlin.jvm.JvmField var gunPort: Byte = 0,
                           @MagicField(order = 2, size = 32)
                           @kotlin.jvm.JvmField var deviceSerialNo: ByteArray = ByteArray(32),
                           @MagicField(order = 3, size = 32)
                           @kotlin.jvm.JvmField var platformSerialNo: ByteArray = ByteArray(32),
                           @MagicField(order = 4, size = 6)
                           @kotlin.jvm.JvmField var password: ByteArray = ByteArray(6),
                           @MagicField(order = 5, size = 1)
                           @kotlin.jvm.JvmField var authResult: Byte = 0,    // 1成功，2失败
                           @MagicField(order = 6, size = 2)
                           @kotlin.jvm.JvmField var failReason: ByteArray = ByteArray(2), // 如果authResult为0x02，该字段表示失败原因
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // Only 0x01 counts as success, so 0x02 and any unexpected byte both take the failure path.
        if (authResult != 0x01.toByte()){
            val reason = DataFormatUtils.byteArrayToIntLE(failReason)
            // The event carries the mapped code from getFailureReason, not the raw platform
            // reason.
            EventBus.getDefault().post(WrongKeyEvent(getFailureReason(reason)))
            // Posted after the WrongKeyEvent, always with the same fixed values.
            EventBus.getDefault().post(ChargeUserInfo(999,"","9999"))
        }
    }

    /**
     * 转义失败原因
     */
    fun getFailureReason(failReason: Int) : Int{
        // Maps platform reason codes to a smaller set. Codes 7 and 9, which printValues labels as
        // insufficient credit and insufficient balance, give 2. Codes 3 and 5 give -1, and 4 gives
        // 1. Every other value, including 0, gives 5.
        return when(failReason){
            7,9 -> 2
            3 -> -1
            4 -> 1
            5 -> -1
            else -> 5
        }
    }



    override fun printValues(): String {
        val builder = StringBuilder()
        builder.appendLine("134 平台回复密码鉴权指令 ===")
        builder.appendLine("1. 充电枪口: ${gunPort.toInt()}")
        builder.appendLine("2. 设备流水号: ${DataFormatUtils.byteToAsciiString(deviceSerialNo)}")
        builder.appendLine("3. 平台流水号: ${DataFormatUtils.byteToAsciiString(platformSerialNo)}")
        // Masked as in the request, so the echoed password is not logged.
        builder.appendLine("4. 密码: ******")
        // A result byte that is neither 0x01 nor 0x02 is printed with its number, so 0x03 shows as
        // 未知(3).
        builder.appendLine("5. 鉴权结果: ${when (authResult) {
            0x01.toByte() -> "成功"
            0x02.toByte() -> "失败"
            else -> "未知(${authResult.toInt()})"
        }}")
        // The reason line appears only for 0x02, while processorResponseData treats any byte other
        // than 0x01 as a failure.
        if (authResult == 0x02.toByte()) {
            builder.appendLine("6. 鉴权失败原因: " + when(DataFormatUtils.byteArrayToIntLE(failReason)){
                1 -> "系统异常"
                2 -> "解密失败"
                3 -> "密码为空或不正确"
                4 -> "账户状态已冻结或失效"
                5 -> "账户不存在"
                6 -> "交易流水号重复"
                7 -> "授信额度不足"
                8 -> "存在待支付订单"
                9 -> "用户余额不足"
                10 -> "流水号为空"
                11 -> "企业不存在"
                else -> "未知原因"
            })
    }
        return builder.toString()
    }
}
