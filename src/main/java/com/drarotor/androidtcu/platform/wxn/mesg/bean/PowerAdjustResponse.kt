/*
 * Holds the device's 305 reply to a power adjustment, laid out as the command's four fields
 * followed by a one-byte execution result. processorResponseData only delegates to the base class,
 * so receiving this message triggers no power control; printValues formats the fields as labelled
 * log lines the same way the 306 command does, adding the result.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 305 设备响应功率调节指令。
 */
class PowerAdjustResponse(
    // 充电枪口号。
    @field:MagicField(order = 1, size = 1)
    var gunNo: Byte = 0,

    // 功率调节模式，0x01 为功率调节，0x02 为解除功率调节。
    @field:MagicField(order = 2, size = 1)
    var adjustMode: Byte = 0,

    // 功率调节类型，0x01 为功率绝对值，0x02 为百分比。
    @field:MagicField(order = 3, size = 1)
    var adjustType: Byte = 0,

    // 2 字节的功率调节参数。
    @field:MagicField(order = 4, size = 2)
    var adjustParam: ByteArray = ByteArray(2),

    // 执行结果，0x00 成功，0x01 失败。
    @field:MagicField(order = 5, size = 1)
    var execResult: Byte = 0
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        val stringBuilder = StringBuilder()
        val originalAdjustMode = adjustMode
        val originalAdjustType = adjustType
        val originalExecResult = execResult
        // Parameter bytes are decoded once and reused below; for an absolute type, 300 is shown as
        // 300.0 kW, with no scaling by ten applied here.
        val originalAdjustParam = DataFormatUtils.byteArrayToIntLE(adjustParam)
        stringBuilder.append("305 设备响应功率调节指令 ===").append("\n")
        // A gun number of 0 prints as unspecified.
        stringBuilder.append("1. 充电枪口: ${if (gunNo == 0.toByte()) "不指定" else gunNo}").append("\n")
        stringBuilder.append("2. 功率调节模式: ${when (originalAdjustMode) {
            0x01.toByte() -> "功率调节"
            0x02.toByte() -> "解除功率调节"
            else -> "未知($originalAdjustMode)"
        }}").append("\n")
        stringBuilder.append("3. 功率调节类型: ${when (originalAdjustType) {
            0x01.toByte() -> "功率绝对值"
            0x02.toByte() -> "百分比"
            else -> "未知($adjustType)"
        }}").append("\n")
        // A negative decoded value is labelled discharge and zero or above is labelled charge;
        // types other than 0x01 and 0x02 fall back to the raw number.
        stringBuilder.append(
            "4. 功率调节参数: ${
                when (originalAdjustType) {
                    0x01.toByte() -> {
                        val value = BigDecimal(originalAdjustParam)
                            .setScale(1, RoundingMode.HALF_UP)
                        val direction = if (value.signum() >= 0) "充电" else "放电"
                        "$value kW（$direction）"
                    }
                    0x02.toByte() -> "$originalAdjustParam %"
                    else -> "原始值=$originalAdjustParam"
                }
            }"
        ).append("\n")
        // Only 0x00 counts as success and 0x01 as failure; any other byte is printed as unknown
        // with its numeric value.
        stringBuilder.append("5. 执行结果: ${when (originalExecResult) {
            0x00.toByte() -> "执行成功"
            0x01.toByte() -> "执行失败"
            else -> "未知($originalExecResult)"
        }}").append("\n")
        return stringBuilder.toString()
    }
}
