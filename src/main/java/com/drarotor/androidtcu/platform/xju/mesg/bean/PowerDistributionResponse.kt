/*
 * Reply body for a power allocation command, laid out by MagicField as a 32-byte pile code, a
 * 1-byte gun number and a 1-byte result. printValues renders these values as text, using
 * getResultDesc to turn the result code into a description.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 远程功率分配策略应答
 */
class PowerDistributionResponse(
    @MagicField(order = 1, size = 32)
    var pileNo: ByteArray = ByteArray(32),
    @MagicField(order = 2, size = 1)
    var gunNo: Byte = 0,
    @MagicField(order = 3, size = 1)
    var result: Byte = 0
) : BaseMagic(){


    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("功率分配策略应答(CODE20)===")
        sb.appendLine("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}")
        sb.appendLine("充电枪口: ${gunNo.toInt() and 0xff}")
        // The result is masked to 0..255 first, so a byte of -1 reads as 255 and prints as
        // "未知错误(255)".
        sb.appendLine("执行结果: ${getResultDesc(result.toInt() and 0xff)}")

        return sb.toString()
    }

    /**
     * Codes 0 to 3 have fixed text, and any other value falls to the else branch, which keeps the
     * number in the message.
     */
    fun getResultDesc(code: Int): String {
        return when (code) {
            0 -> "成功"
            1 -> "长度错误"
            2 -> "枪号错误"
            3 -> "其它错误"
            else -> "未知错误($code)"
        }
    }

}
