/*
 * Holds the pile's answer to an offline card query. It has a 7-byte pile number bound as the first
 * MagicField and a per-card result list that carries no MagicField annotation. printValues turns
 * both into log text, naming each result byte through getClearFlagDescription.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 离线卡数据查询应答报文
 */
class OfflineCardQueryResponse(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7),
    
    // 卡信息列表
    var cardResponses: List<CardResponse> = listOf()
) : BaseMagic() {
    
    /**
     * 卡信息
     */
    data class CardResponse(
        var physicalCardNumber: ByteArray = ByteArray(8),
        var queryResult: Byte = 0
    )
    
    override fun printValues(): String {
        val builder = StringBuilder()
        builder.append("离线卡数据查询应答报文===\n")
        builder.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        
        /**
         * Card numbering in the text starts at 1; an empty list yields only the title and pile
         * number lines.
         */
        cardResponses.forEachIndexed { index, cardInfo ->
            builder.append("第${index + 1}个物理卡号: ${DataFormatUtils.bcdToString(cardInfo.physicalCardNumber)}\n")
            builder.append("查询结果: ${getClearFlagDescription(cardInfo.queryResult)}\n")
        }
        
        return builder.toString()
    }
    
    /**
     * 获取查询结果的描述
     */
    fun getClearFlagDescription(queryResult: Byte): String {
        // Only 0x00 (not present) and 0x01 (present) are named; any other byte, e.g. 0x02, reads
        // as unknown.
        return when (queryResult) {
            0x00.toByte() -> "不存在"
            0x01.toByte() -> "存在"
            else -> "未知"
        }
    }
}
