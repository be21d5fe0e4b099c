/*
 * Decodes the reply to a power change (pile number, gun number and a one-byte result) and prints
 * it for debugging.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class PowerLimitReply(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(0),// 桩编号 7字节 BCD码

    @field:MagicField(order = 2, size = 1)
    var gunNo: Byte = 0,// 枪号 1字节

    @field:MagicField(order = 3, size = 1)
    var result: Byte = 0// 设置结果 1字节 0=失败, 1=成功

) : BaseMagic(){

    override fun printValues(): String {
        // Masking with 0xFF reads the byte as 0 to 255, so a raw -1 prints as 0xFF (未知) rather
        // than as a negative code.
        val resultText = when (result.toInt() and 0xFF) {
            0 -> "失败"
            1 -> "成功"
            else -> "未知"
        }

        return "功率修改应答(0x51) ===\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: $gunNo\n" +
                "设置结果: ${String.format("0x%02X", result.toInt() and 0xFF)} ($resultText)\n"
    }
}
