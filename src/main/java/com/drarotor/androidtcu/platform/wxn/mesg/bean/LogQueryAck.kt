/*
 * Holds the pile's reply to a log query command: a 4-byte time and a 2-byte result code, laid out
 * in that order by their MagicField order values, with a text dump for logging.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

class LogQueryAck(

    /**
     * 当前时间
     */
    @field:MagicField(order = 1, size = 4)
    var currentTime: ByteArray = ByteArray(4),

    /**
     * 命令执行结果
     */
    @field:MagicField(order = 2, size = 2)
    var resultCode: ByteArray = ByteArray(2)
) : BaseMagic() {

    /**
     * Adds nothing beyond the base handling.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

    }

    override fun printValues(): String = buildString {
        appendLine("303 充电桩应答日志查询指令 ===")
        appendLine("1. 当前时间: ${DataFormatUtils.formatTimestamp(currentTime)}")
        // The result bytes are read little-endian before the lookup.
        appendLine("2. 结果: ${getResultDesc(DataFormatUtils.byteArrayToIntLE(resultCode))}")
    }

    /**
     * Codes 1 to 3 have fixed texts; any other, such as 0, yields 未知结果(0).
     */
    fun getResultDesc(code: Int): String {
        return when (code) {
            0x01 -> "成功"
            0x02 -> "当前状态不允许上传文件"
            0x03 -> "其他"
            else -> "未知结果($code)"
        }
    }
}
