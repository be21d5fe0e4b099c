/*
 * Holds the electronic-lock control answer in the same 2 + 2 + 32 + 1 + 1 byte MagicField layout
 * as the request, with the result as the last byte. Only printValues is overridden, to turn the
 * fields into readable log text.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 电子锁控制应答
 */
class LockControlResponse(
    @field:MagicField(order = 1, size = 2)
    var reserve1: ByteArray = ByteArray(2),

    @field:MagicField(order = 2, size = 2)
    var reserve2: ByteArray = ByteArray(2),

    @field:MagicField(order = 3, size = 32)
    var pileNo: ByteArray = ByteArray(32),

    @field:MagicField(order = 4, size = 1)
    var connectorNo: Byte = 0,

    @field:MagicField(order = 5, size = 1)
    var result: Byte = 0 // 0: 成功, 1: 失败
) : BaseMagic() {

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("电子锁控制应答===\n")
        sb.append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}\n")
        sb.append("充电口号: ${connectorNo.toInt() and 0xFF}\n")
        // The result is masked to unsigned; any value other than 0 or 1 prints as unknown with its
        // number, for example 0x80 prints as 128.
        sb.append("执行结果: ${when (result.toInt() and 0xFF) {
            0 -> "成功"
            1 -> "失败"
            else -> "未知(${result.toInt() and 0xFF})"
        }}\n")
        return sb.toString()
    }
}
