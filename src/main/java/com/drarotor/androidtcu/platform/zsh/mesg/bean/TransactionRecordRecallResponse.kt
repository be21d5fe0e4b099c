/*
 * Holds the reply to a transaction-record recall as a fixed-width binary bean, with field
 * positions and byte widths set by the MagicField order and size values: a 16-byte serial, a
 * 7-byte pile code, then one byte each for gun, result and fail reason. printValues builds a
 * readable multi-line dump and relies on getResultDesc and getFailReasonDesc to turn the two
 * status bytes into text.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class TransactionRecordRecallResponse (
    /**
     *  交易流水号
     */
    @MagicField(order = 1, size = 16)
    var transactionSerial: ByteArray = byteArrayOf(),

    /**
     * 桩编码
     */
    @MagicField(order = 2, size = 7)
    var pileCode: ByteArray = byteArrayOf(),

    /**
     * 枪号
     */
    @MagicField(order = 3, size = 1)
    var gunNo: Byte = 0,

    /**
     * 召唤结果
     * 00H: 失败
     * 01H: 成功
     */
    @MagicField(order = 4, size = 1)
    var recallResult: Byte = 0,

    /**
     * 失败原因
     * 00H: 无
     * 01H: 交易记录不存在
     * 02H: 召唤交易正在充电中
     * 03H~FFH: 未知原因
     */
    @MagicField(order = 5, size = 1)
    var failReason: Byte = 0
) : BaseMagic() {

    override fun printValues(): String {
        return with(DataFormatUtils) {
            val sb = StringBuilder()
            // The serial and the pile code are shown through bcdToString. The single-byte gun
            // number is shown as a plain integer.
            sb.append("交易流水号: ${DataFormatUtils.bcdToString(transactionSerial)}\n")
            sb.append("桩编码: ${DataFormatUtils.bcdToString(pileCode)}\n")
            sb.append("枪号: ${gunNo.toInt()}\n")
            // The report body is built first and the header line is put in front only in the
            // returned string, so the header comes before every field line.
            sb.append("召唤结果: ${getResultDesc()}\n")
            sb.append("失败原因: ${getFailReasonDesc()}\n")
            "交易记录召唤应答===\n${sb.toString()}"
        }
    }

    /**
     * 获取召回结果描述
     */
    fun getResultDesc(): String {
        // Byte.toInt() sign-extends, so a raw 0xFF becomes -1 and falls to "未知". Only the values 0
        // and 1 have their own text.
        return when (recallResult.toInt()) {
            0 -> "失败"
            1 -> "成功"
            else -> "未知"
        }
    }

    /**
     * 获取失败原因描述
     */
    fun getFailReasonDesc(): String {
        // Only the codes 0, 1 and 2 get their own text. Any other byte, including high values that
        // sign-extend to negatives, is reported as "未知原因".
        return when (failReason.toInt()) {
            0 -> "无"
            1 -> "交易记录不存在"
            2 -> "召唤交易正在充电中"
            else -> "未知原因"
        }
    }
}
