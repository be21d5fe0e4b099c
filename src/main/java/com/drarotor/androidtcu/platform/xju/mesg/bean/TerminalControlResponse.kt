/*
 * Holds the 40-byte terminal control reply in MagicField order and sizes: pile code, 4 reserved
 * bytes, result byte, failure reason byte and 2 reserved bytes. Receiving one does nothing beyond
 * the base handler. printValues turns the result and failure reason into labels through resultDesc
 * and failReasonDesc.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 *  终端控制报文回复
 *  CODE=0x0200
 */
class TerminalControlResponse(

    // 充电桩编码
    @MagicField(order = 1, size = 32)
    var pileNo: ByteArray = ByteArray(32),

    // 预留
    @MagicField(order = 2, size = 4)
    var reserve: ByteArray = ByteArray(4),

    // 结果值 0x00 成功 0x01 失败
    @MagicField(order = 3, size = 1)
    var result: Byte = 0x00,

    // 失败原因
    @MagicField(order = 4, size = 1)
    var failReason: Byte = 0x00,

    // 预留
    @MagicField(order = 5, size = 2)
    var reserve2: ByteArray = ByteArray(2)
) : BaseMagic() {
    /**
     * Only delegates to the base class; this override changes no state and sends no reply.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        val builder = StringBuilder()
        builder.append("充电桩编码: ").append(DataFormatUtils.byteToAsciiString(pileNo)).append("\n")
        builder.append("结果: ").append(resultDesc()).append("\n")
        builder.append("失败原因: ").append(failReasonDesc()).append("\n")
        return "=== 终端控制应答(CODE=512) ===\n${builder.toString()}"
    }

    fun resultDesc(): String {
        // Masking with 0xFF reads the byte as unsigned, so a raw -1 shows as 未知(255) rather than a
        // negative code.
        return when (result.toInt() and 0xFF) {
            0x00 -> "成功"
            0x01 -> "失败"
            else -> "未知(${result.toInt() and 0xFF})"
        }
    }

    fun failReasonDesc(): String {
        // Codes 0x00 through 0x05 have labels; the fallback also masks, so 0x80 reads as 未知(128).
        return when (failReason.toInt() and 0xFF) {
            0x00 -> "默认/未知原因"
            0x01 -> "参数错误"
            0x02 -> "设备不支持该控制"
            0x03 -> "状态不允许执行"
            0x04 -> "执行超时"
            0x05 -> "通信异常"
            else -> "未知(${failReason.toInt() and 0xFF})"
        }
    }
}
