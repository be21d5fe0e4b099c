/*
 * Holds the platform's 0x59 answer to a default maximum power setting: a 7-byte BCD pile id, the
 * gun number and one result byte, laid out in that order by the MagicField annotations, and
 * renders them as readable text for logging.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 功能：默认最大功率设置应答（0x59）
 *
 */
internal class DefaultMaxPowerReply(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),          // 桩编号 7字节 BCD

    @field:MagicField(order = 2, size = 1)
    var gunNo: Byte = 0,                          // 枪号 1字节

    @field:MagicField(order = 3, size = 1)
    var result: Byte = 0                         // 设置结果 1字节
) : BaseMagic() {

    override fun printValues(): String {
        // The byte is masked with 0xFF so it reads as 0 to 255. Only 0 and 1 have names, so a byte
        // of -1 reads as 255 and prints as 未知.
        val resultDesc = when (result.toInt() and 0xFF) {
            0 -> "失败"
            1 -> "成功"
            else -> "未知"
        }

        return "默认最大功率应答(0x59) ===\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: ${gunNo}\n" +
                "设置结果: ${String.format("0x%02X", result.toInt() and 0xFF)} ($resultDesc)\n"
    }
}
