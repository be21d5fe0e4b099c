/*
 * Holds the charger's password authentication request: a gun port byte, then a 32-byte device
 * serial number, then a 6-byte password, with each field's order and byte size set by its
 * MagicField annotation.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 充电桩发送密码鉴权指令
 * @param gunPort  充电枪口
 * @param deviceSerialNo    设备流水号
 * @param password    密码
 */
class PasswordAuthRequest(@MagicField(order = 1, size = 1)
                            @kotlin.jvm.JvmField var gunPort: Byte = 0,
                          @MagicField(order = 2, size = 32)
                            @kotlin.jvm.JvmField var deviceSerialNo: ByteArray = ByteArray(32),
                          @MagicField(order = 3, size = 6)
                            @kotlin.jvm.JvmField var password: ByteArray = ByteArray(6),
) : BaseMagic() {


    /**
     * Adds nothing of its own and passes the work to the BaseMagic handling.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        val builder = StringBuilder()
        builder.appendLine("133 充电桩发送密码鉴权指令 ===")
        builder.appendLine("1. 充电枪口: ${gunPort.toInt()}")
        builder.appendLine("2. 设备流水号: ${DataFormatUtils.byteToAsciiString(deviceSerialNo)}")
        // The password is masked, so its bytes never reach the log text; only the gun port and
        // serial number are shown.
        builder.appendLine("3. 密码: ******")
        return builder.toString()
    }
}
