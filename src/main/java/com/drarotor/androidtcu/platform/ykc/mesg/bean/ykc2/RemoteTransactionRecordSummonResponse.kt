/*
 * Holds the remote transaction record summon confirmation as fixed-size binary fields. The
 * MagicField order and size values set the layout: 16 bytes of transaction id, 7 of pile id, then
 * one byte each for gun, result and reason. printValues renders them as readable text. It maps the
 * result and reason bytes through the two extension functions, and it prints 空 for an empty array
 * instead of BCD-decoding it.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

// 远程交易记录召唤确认
class RemoteTransactionRecordSummonResponse(
    @field:MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(), // 交易流水号
    @field:MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(), // 桩编号
    @field:MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0,  // 枪号
    @field:MagicField(order = 4, size = 1)
    var summonResult: Byte = 0, // 召唤结果: BIN, 0=成功, 1=失败
    @field:MagicField(order = 5, size = 1)
    var failReason: Byte = 0 // 失败原因: BIN, 0=无, 1=交易记录不存在, 2=召唤交易正在充电中
) : BaseMagic() {

    /**
     * Only 0 and 1 have names. Any other byte prints as 未知 with its signed decimal value, so 0xFF
     * shows as 未知(-1).
     */
    fun Byte.toResultString(): String = when (this) {
        0x00.toByte() -> "成功"
        0x01.toByte() -> "失败"
        else -> "未知($this)"
    }

    /**
     * Codes 0 to 2 have names, and anything else falls back to 未知 in the same signed form.
     */
    fun Byte.toFailReasonString(): String = when (this) {
        0x00.toByte() -> "无"
        0x01.toByte() -> "交易记录不存在"
        0x02.toByte() -> "召唤交易正在充电中"
        else -> "未知($this)"
    }

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("交易记录召唤确认 ===\n")
        sb.append("交易流水号: ${if (transactionId.isEmpty()) "空" else DataFormatUtils.bcdToString(transactionId)}\n")
        sb.append("桩编号: ${if (pileId.isEmpty()) "空" else DataFormatUtils.bcdToString(pileId)}\n")
        sb.append("枪号: $gunNumber\n")
        sb.append("召唤结果: ${summonResult.toResultString()}\n")
        sb.append("失败原因: ${failReason.toFailReasonString()}\n")
        return sb.toString()
    }
}
