/*
 * Parses and prints an offline-card query body: a 7-byte pile id, a 1-byte count, then 8-byte
 * physical card numbers. processorResponseData skips the 8-byte header and checks the count
 * against the number of whole records. On a match it fills physicalCardNumbers through
 * splitCardByteArray before the base processing, and printValues renders those numbers as hex.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 离线卡数据查询请求命令帧的报文体
 *
 */
class OfflineCardQueryRequest(

    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7), // 本命令帧发送的桩 Id

    @MagicField(order = 2, size = 1)
    var cardCount: Byte = 0, // 查询的离线卡个数

    var physicalCardNumbers: List<ByteArray> = listOf() // 卡号列表

) : BaseMagic() {
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {

        // 跳过桩编号(7字节)和卡个数(1字节)，其后每张卡为8字节物理卡号
        val tmp: ByteArray = frame.messageBody.copyOfRange(8, frame.messageBody.size)

        // A count above 127 turns negative and never matches. Bytes short of a full record are
        // dropped, and a mismatch leaves the list unchanged.
        if (cardCount.toInt() == tmp.size / 8) {
           physicalCardNumbers = splitCardByteArray(tmp, cardCount.toInt())
        }
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        val sb = StringBuilder("离线卡数据查询报文===\n")
        sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        sb.append("查询的离线卡个数: $cardCount\n")
        physicalCardNumbers.forEachIndexed { index, cardNumber ->
            sb.append("第${index + 1}个物理卡号: ${DataFormatUtils.bytesToHexString(cardNumber)}\n")
        }
        return sb.toString()
    }

    /**
     * Card i occupies bytes i*8 to i*8+7, so card index 1 is bytes 8..15. System.arraycopy throws
     * if fewer than cardCount * 8 bytes are present.
     */
    fun splitCardByteArray(cardByteArray: ByteArray, cardCount: Int): List<ByteArray> {
        val cardNumbers = mutableListOf<ByteArray>()
        var offset = 0
        for (i in 0 until cardCount) {
            val chunk = ByteArray(8)
            System.arraycopy(cardByteArray, offset, chunk, 0, chunk.size)
            cardNumbers.add(chunk)
            offset += 8
        }
        return cardNumbers
    }
}
