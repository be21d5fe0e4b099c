/*
 * Parses and prints an offline-card clear command body: a 7-byte pile id, a 1-byte count, then
 * 16-byte card records, each holding an 8-byte logic number followed by an 8-byte physical number.
 * processorResponseData drops the 8-byte header and, when the count matches, fills two parallel
 * lists through splitCardByteArray before the base processing. Index i in both lists describes the
 * same card.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 离线卡数据清除命令帧的报文体
 *
 */
class OfflineCardCleanRequest(

    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7), // 本命令帧发送的桩 Id

    @MagicField(order = 2, size = 1)
    var cardCount: Byte = 0, // 帧报文内含有的离线卡的个数

    var logicCardNumbers: List<ByteArray> = listOf(), // 逻辑卡号列表
    var physicalCardNumbers: List<ByteArray> = listOf() // 物理卡号列表

) : BaseMagic() {
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {

        // 跳过桩编号(7字节)和卡个数(1字节)，其后每张卡为8字节逻辑卡号加8字节物理卡号
        val tmp: ByteArray = frame.messageBody.copyOfRange(8, frame.messageBody.size)

        // The count byte is signed, so a value above 127 turns negative and never matches. Integer
        // division ignores a trailing partial record, so 35 bytes give 2 records. On a mismatch
        // both lists keep their previous values.
        if (cardCount.toInt() == tmp.size / 16) {
            val resultPair = splitCardByteArray(tmp, cardCount.toInt())
            logicCardNumbers = resultPair.first
            physicalCardNumbers = resultPair.second
        }

        // Both card lists are assigned before the base processing runs.
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        val sb = StringBuilder("离线卡数据清除报文===\n")
        sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        sb.append("清除离线卡个数: $cardCount\n")
        // Logic numbers are printed as BCD, and the next loop prints physical numbers as hex.
        logicCardNumbers.forEachIndexed { index, cardNumber ->
            sb.append("第${index + 1}个逻辑卡号: ${DataFormatUtils.bcdToString(cardNumber)}\n")
        }
        physicalCardNumbers.forEachIndexed { index, cardNumber ->
            sb.append("第${index + 1}个物理卡号: ${DataFormatUtils.bytesToHexString(cardNumber)}\n")
        }
        return sb.toString()
    }

    /**
     * Returns the logic and physical numbers at matching indexes. For card index 1, the logic
     * number is bytes 16..23 and the physical number is bytes 24..31. System.arraycopy throws if
     * the array holds fewer than cardCount * 16 bytes.
     */
    fun splitCardByteArray(cardByteArray: ByteArray, cardCount: Int): Pair<List<ByteArray>, List<ByteArray>> {
        val logicCardNumbers = mutableListOf<ByteArray>()
        val physicalCardNumbers = mutableListOf<ByteArray>()

        var offset = 0
        for (i in 0 until cardCount) {
            // 拆分逻辑卡号
            val logicCardNumber = ByteArray(8)
            System.arraycopy(cardByteArray, offset, logicCardNumber, 0, logicCardNumber.size)
            logicCardNumbers.add(logicCardNumber)

            // 拆分物理卡号
            val physicalCardNumber = ByteArray(8)
            System.arraycopy(cardByteArray, offset + 8, physicalCardNumber, 0, physicalCardNumber.size)
            physicalCardNumbers.add(physicalCardNumber)

            offset += 16
        }

        return Pair(logicCardNumbers, physicalCardNumbers)
    }
}
