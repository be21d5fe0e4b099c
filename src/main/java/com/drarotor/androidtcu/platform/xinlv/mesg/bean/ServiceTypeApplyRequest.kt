/*
 * Holds a service type apply request whose annotated fields describe a 29-byte layout. The layout
 * is a two-byte userId, a two-byte cmdSeq, a 16-byte card number, a trade type byte that defaults
 * to 0x20, and an eight-byte trade time. printValues labels the trade type through parse.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class ServiceTypeApplyRequest(
    @MagicField(order = 1, size = 2)
    var userId: ByteArray = ByteArray(2),
    @MagicField(order = 2, size = 2)
    var cmdSeq: ByteArray = ByteArray(2),
    @MagicField(order = 3, size = 16)
    var cardNo: ByteArray = ByteArray(16),
    @MagicField(order = 4, size = 1)
    var tradeType: Byte = 0x20,
    @MagicField(order = 5, size = 8)
    var tradeTime: ByteArray = ByteArray(8)
) : BaseMagic() {

    override fun printValues(): String = buildString {
        appendLine("充电桩上报服务类型申请(0x71) ===")
        appendLine("用户ID: ${DataFormatUtils.bytesToHexString(userId)}")
        appendLine("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}")
        appendLine("卡号: ${DataFormatUtils.byteToString(cardNo)}")
        appendLine("交易类型: ${parse(tradeType)}")
        appendLine("交易时间: ${DataFormatUtils.parseTradeTimeString(tradeTime)}")
    }

    /**
     * The byte is masked to 0..255 before matching. An unmatched value such as 0x55 is shown as
     * two uppercase hex digits, giving 未知服务类型(0x55).
     */
    fun parse(value: Byte): String {
        val v = value.toInt() and 0xFF
        return when (v) {
            0x01 -> "换电服务（2块）"
            0x02 -> "换电服务（4块）"
            0x10 -> "充电服务"
            0x20 -> "自然充满"
            0x30 -> "按时间"
            0x40 -> "按电量"
            else -> "未知服务类型(0x%02X)".format(value)
        }
    }
}
