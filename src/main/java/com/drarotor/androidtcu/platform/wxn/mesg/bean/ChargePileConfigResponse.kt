/*
 * Decodes the charge pile's reply to a configuration command: gun port (0 meaning all guns), a
 * two-byte command address and a two-byte result. Processing does nothing beyond the base-class
 * handling. printValues decodes both two-byte fields with byteArrayToIntLE and labels the result.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteArrayToIntLE
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 201 充电桩回复配置充电桩信息
 * 
 */
class ChargePileConfigResponse(
    @MagicField(order = 1, size = 1)
    var gunPort: Byte = 0, // 1=A枪,2=B枪，0=所有枪
    @MagicField(order = 2, size = 2)
    var commandAddress: ByteArray = ByteArray(2), // 命令地址
    @MagicField(order = 3, size = 2)
    var result: ByteArray = ByteArray(2) //配置结果：1=配置成功，2=配置失败
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        val builder = StringBuilder()
        builder.appendLine("201 充电桩回复配置充电桩信息 ===")
        // A port of 0 prints as 所有 (all guns); any other value prints as its number.
        builder.appendLine("充电枪口: ${if(gunPort == 0.toByte()) "所有" else gunPort}")
        builder.appendLine("命令地址: ${byteArrayToIntLE(commandAddress)}")
        // Result 1 is shown as success and 2 as failure; every other decoded value, including 0,
        // shows as unknown.
        builder.appendLine("配置结果: ${
            when(byteArrayToIntLE(result)) {
                1 -> "配置成功"
                2 -> "配置失败"
                else -> "未知"
            }
        }")
        return builder.toString()
    }
}
