/*
 * Holds the pile's reply to a start-charge command as five fixed-size fields, read in MagicField
 * order (16 + 7 + 1 + 1 + 1 = 26 bytes), and turns it into readable log text. printValues decodes
 * the two BCD byte arrays and calls the two description methods to map the result and reason codes
 * to labels.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 启动充电结果回复
 */
class StartChargeResponse(
    @field:MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(), // 交易流水号

    @field:MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(), // 桩编码

    @field:MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0, // 枪号

    @field:MagicField(order = 4, size = 1)
    var startResult: Byte = 0, // 启动结果

    @field:MagicField(order = 5, size = 1)
    var failureReason: Byte = 0 // 失败原因
) : BaseMagic() {

    override fun printValues(): String {
        var result = "启动充电结果回复===\n"
        result += "交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n"
        result += "桩编码: ${DataFormatUtils.bcdToString(pileId)}\n"
        // Byte.toInt sign-extends, so a gun byte above 0x7F prints as a negative number; for
        // example, 0x80 prints as -128.
        result += "枪号: ${gunIndex.toInt()}\n"

        val resultDesc = getStartResultDescription()
        result += "启动结果: $resultDesc\n"

        val reasonDesc = getFailureReasonDescription()
        result += "失败原因: $reasonDesc\n"

        return result
    }

    /**
     * 获取启动结果描述
     */
    fun getStartResultDescription(): String {
        // Only codes 0 and 1 are known; any other value, including a negative Int from a byte
        // above 0x7F, gives "未知".
        return when (startResult.toInt()) {
            0 -> "失败"
            1 -> "成功"
            else -> "未知"
        }
    }

    /**
     * 获取失败原因描述
     */
    fun getFailureReasonDescription(): String {
        // The reason is decoded whatever startResult says; code 0 means no reason, and 6 or any
        // other value falls through to "未知原因".
        return when (failureReason.toInt()) {
            0 -> "无"
            1 -> "设备编号不匹配"
            2 -> "枪已在充电"
            3 -> "设备故障"
            4 -> "设备离线"
            5 -> "未插枪"
            else -> "未知原因"
        }
    }
}
