/*
 * Carries the one-byte reply to a remote reboot, made up of the pile id and a result byte, and
 * renders it as text for logging.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class RemoteRebootReply(
    // 桩编号
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    // 设置结果 无符号数
    @MagicField(order = 2, size = 1)
    var result: Byte = 0x00
) : BaseMagic() {

    /**
     * 输出打印变量
     *
     * @return 变量值的格式化字符串
     */
    override fun printValues(): String {
        // Masking with 0xFF reads the byte as unsigned, so 0xFF becomes 255 and is labelled "未知"
        // instead of showing as -1.
        val resultStr = when (result.toInt() and 0xFF) {
            0 -> "失败"
            1 -> "成功"
            else -> "未知"
        }

        val sb = StringBuilder()
        sb.append("远程重启应答(0x91) ===\n")
        sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        sb.append("设置结果: ${String.format("0x%02X", (result.toInt() and 0xFF))} ($resultStr)\n")
        return sb.toString()
    }
}
