/*
 * Holds the platform's 306 power adjustment command, whose annotated fields give the body's byte
 * order and sizes (1, 1, 1 and 2 bytes). When handled, processorResponseData runs the base
 * handling, then applies or clears a power limit on the gun through PowerControl, and finally
 * replies by echoing the fields back; printValues renders the same fields as labelled log lines.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 306 平台发送功率调节指令。
 */
class PowerAdjustCommand(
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
    var adjustParam: ByteArray = ByteArray(2)
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // Only mode 0x01 sets a limit; 0x02 and any unrecognised mode value fall through to
        // clearing it.
        if (adjustMode == 0x01.toByte()) {
            PowerControl.setPower(
                0,
                gunNo.toInt(),
                if (adjustType == 0x01.toByte()) {
                    // Absolute type 0x01 maps to flag 0 for PowerControl; every other type,
                    // percentage or not, maps to 1.
                    0
                } else {
                    1
                },
                if (adjustType == 0x01.toByte()) {
                    // Absolute values are scaled by ten before being passed: a decoded parameter
                    // of 300 reaches setPower as 3000, while a percentage of 80 stays 80.
                    DataFormatUtils.byteArrayToIntLE(adjustParam) * 10
                } else {
                    DataFormatUtils.byteArrayToIntLE(adjustParam)
                }
            )
        } else {
            PowerControl.clearPower(0, gunNo.toInt())
        }
        // The reply is sent after either branch and echoes the received gun, mode, type and raw
        // parameter bytes, with a result code of 0 in every case.
        WxnFrameSengUtils.powerAdjustResponse(
            gunNo.toInt(),
            adjustMode,
            adjustType,
            adjustParam,
            0
        )
    }

    override fun printValues(): String {
        val stringBuilder = StringBuilder()

        val originalAdjustMode = adjustMode
        val originalAdjustType = adjustType
        val originalAdjustParam = DataFormatUtils.byteArrayToIntLE(adjustParam)

        stringBuilder.append("306 平台发送功率调节指令 ===").append("\n")

        // Gun number 0 is printed as unspecified rather than as a number.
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

        // The label depends on type: absolute 300 prints as 300.0 kW, with charge or discharge
        // chosen by the sign of the decoded value, while a percentage prints the raw number with a
        // % sign.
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
        return stringBuilder.toString()
    }
}
