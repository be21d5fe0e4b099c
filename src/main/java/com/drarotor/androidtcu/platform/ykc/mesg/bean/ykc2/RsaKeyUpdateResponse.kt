/*
 * Holds the key update reply: a 7-byte BCD pile number followed by a 1-byte result. printValues
 * renders both as text for logs.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class RsaKeyUpdateResponse(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(0),

    @field:MagicField(order = 2, size = 1)
    var result: Byte = 0
) : BaseMagic() {

    override fun printValues(): String {
        // Masking with 0xFF keeps the byte unsigned, so a raw -1 is matched and printed as 0xFF,
        // not as a negative number.
        val resultText = when (result.toInt() and 0xFF) {
            0x00 -> "失败"
            0x01 -> "成功"
            else -> String.format("未知(0x%02X)", result.toInt() and 0xFF)
        }

        return buildString {
            appendLine("密钥更新应答 ===")
            appendLine("桩编号: ${DataFormatUtils.bcdToString(pileId)}")
            appendLine("设置结果: ${String.format("0x%02X", result.toInt() and 0xFF)} ($resultText)")
        }
    }
}
