/*
 * Holds the reply to an offline-card clear command: a 7-byte pile id annotated for the MagicField
 * layout, plus an unannotated list of per-card results. printValues writes one block per card and
 * turns the clear flag and failure reason bytes into labels through the two lookup functions.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 离线卡数据清除应答命令帧的报文体
 *
 */
class OfflineCardClearResponse(

    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7),

    var cardResponses: List<CardResponse> = listOf()

) : BaseMagic() {

    override fun printValues(): String {
        val sb = StringBuilder("离线卡数据清除应答报文===\n")
        sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        cardResponses.forEachIndexed { index, response ->
            sb.append("第${index + 1}个物理卡号: ${DataFormatUtils.bcdToString(response.physicalCardNumber)}\n")
            sb.append("清除标记: ${getClearFlagDescription(response.clearFlag)}\n")
            sb.append("失败原因: ${getFailureReasonDescription(response.failureReason)}\n")
        }
        return sb.toString()
    }

    /**
     * Only 0 and 1 have labels; any other byte prints as unknown.
     */
    fun getClearFlagDescription(clearFlag: Byte): String {
        return when (clearFlag) {
            0.toByte() -> "清除失败"
            1.toByte() -> "清除成功"
            else -> "未知"
        }
    }

    /**
     * Bytes without a case, including 0, print as no error.
     */
    fun getFailureReasonDescription(failureReason: Byte): String {
        return when (failureReason) {
            1.toByte() -> "卡号格式错误"
            2.toByte() -> "清除成功"
            else -> "无错误"
        }
    }

    data class CardResponse(
        var physicalCardNumber: ByteArray = ByteArray(8),
        var clearFlag: Byte = 0, // 清除标记
        var failureReason: Byte = 0 // 失败原因
    )
}
