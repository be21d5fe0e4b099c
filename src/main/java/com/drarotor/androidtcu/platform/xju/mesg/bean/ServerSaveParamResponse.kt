/*
 * Holds the pile's reply to the general-parameter set command: a 40-byte fixed header followed by
 * a list of failed parameter ids with reasons. toByteArray writes this frame by hand, because the
 * failure list has variable length. printValues renders the same fields for logging, reading
 * result, successCount and failCount as unsigned bytes. FailItem is a plain pair of id and reason
 * bytes with its own log formatter.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 后台服务器应答 - 设置充电桩通用保存参数（应答）
 * 方向：充电桩 → 后台
 * 固定头部：pileNo(32) + reserve(4) + result(2) + successCount(1) + failCount(1) = 40字节
 * 可变失败列表：FailList[FailCount]
 *   每项：paramId(1) + reason(1)
 */
class ServerSaveParamResponse(

    @MagicField(order = 1, size = 32)
    var pileNo: ByteArray = ByteArray(32),

    @MagicField(order = 2, size = 4)
    var reserve: ByteArray = ByteArray(4),

    @MagicField(order = 3, size = 2)
    var result: ByteArray = ByteArray(2),

    @MagicField(order = 4, size = 1)
    var successCount: Byte = 0,

    @MagicField(order = 5, size = 1)
    var failCount: Byte = 0
) : BaseMagic() {

    /** 可变失败列表 */
    var failList: MutableList<FailItem> = mutableListOf()

    /** 手动构建响应体字节数组（固定头部 + 可变失败列表） */
    fun toByteArray(): ByteArray {
        // Fields are appended at their current array lengths in header order, then two bytes per
        // failure. For example, a 32/4/2-byte header with two failures yields 40 + 4 = 44 bytes.
        // failCount is written as stored and not recomputed from failList.
        val output = mutableListOf<Byte>()
        output.addAll(pileNo.toList())
        output.addAll(reserve.toList())
        output.addAll(result.toList())
        output.add(successCount)
        output.add(failCount)
        failList.forEach { item ->
            output.add(item.paramId)
            output.add(item.reason)
        }
        return output.toByteArray()
    }

    class FailItem(
        var paramId: Byte = 0,
        var reason: Byte = 0
    ) {
        fun printValues(): String {
            val sb = StringBuilder()
            sb.append("失败参数项: ${paramId.toInt() and 0xFF}").append("\n")
            // Reason 0 prints as unknown. Any other value is shown as a numeric error code.
            sb.append("失败原因: ${if (reason.toInt() and 0xFF == 0x00) "未知" else "错误码(${reason.toInt() and 0xFF})"}").append("\n")
            return sb.toString()
        }
    }

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("充电桩通用保存参数设置应答===").append("\n")
        sb.append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}").append("\n")
        // Only the first of the two result bytes decides whether the message is reported as valid.
        sb.append("结果: ${if (result[0].toInt() and 0xFF == 0x00) "报文有效" else "报文无效"}").append("\n")
        sb.append("设置成功个数: ${successCount.toInt() and 0xFF}").append("\n")
        sb.append("失败个数: ${failCount.toInt() and 0xFF}").append("\n")
        if (failList.isNotEmpty()) {
            sb.append("失败列表:").append("\n")
            failList.forEachIndexed { index, item ->
                sb.append("----失败项${index + 1}----").append("\n")
                sb.append(item.printValues())
            }
        }
        return sb.toString()
    }
}
