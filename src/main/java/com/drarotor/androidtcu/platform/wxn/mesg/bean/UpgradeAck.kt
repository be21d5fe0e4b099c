/*
 * Models the 301 reply the charging pile sends after an upgrade command. It holds three
 * fixed-width byte fields whose MagicField order and size set the layout: 4 bytes of time, 2 of
 * result and 16 of serial, 22 bytes in all. Handling is left to BaseMagic. printValues builds a
 * log text, with the result code turned into words through getResultDesc.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 充电桩应答升级指令
 * 301指令
 */
class UpgradeAck(
    // 当前时间
    @MagicField(order = 1, size = 4)
    var currentTime: ByteArray = ByteArray(4),

    // 应答结果
    // 1:成功；2:当前状态不允许升级；3:版本号不合法；4:其他错误
    @MagicField(order = 2, size = 2)
    var resultCode: ByteArray = ByteArray(2),

    // 操作流水号
    @MagicField(order = 3, size = 16)
    var operationSerialNo: ByteArray = ByteArray(16)
) : BaseMagic() {

    /**
     * Adds nothing to the BaseMagic handling.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        val sb = StringBuilder().apply {
            append("301 充电桩应答升级指令 ===").append('\n')
            append("1. 当前时间: ${DataFormatUtils.formatTimestamp(currentTime)}").append('\n')
            // The two result bytes are decoded with byteArrayToIntLE before the lookup.
            append("2. 应答结果: ${getResultDesc(DataFormatUtils.byteArrayToIntLE(resultCode))}").append('\n')
            append("3. 操作流水号: ${DataFormatUtils.byteToAsciiString(operationSerialNo)}").append('\n')
        }
        return sb.toString()
    }

    /**
     * 获取应答结果描述
     */
    fun getResultDesc(code: Int): String {
        // Only codes 1 to 4 have text. Any other value, for example 7, gives "未知结果(7)".
        return when (code) {
            1 -> "成功"
            2 -> "当前状态不允许升级"
            3 -> "版本号不合法"
            4 -> "其他错误"
            else -> "未知结果($code)"
        }
    }
}
