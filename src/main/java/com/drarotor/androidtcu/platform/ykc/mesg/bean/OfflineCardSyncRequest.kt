/*
 * Models an offline card sync request whose header is a 7-byte pile number and a 1-byte card
 * count, followed by 16 bytes per card. processorResponseData cuts the bytes after that 8-byte
 * header out of the frame and splits them with splitCardByteArray into logical and physical card
 * number lists. It then hands over to the base class. printValues renders the result as log text,
 * with logical numbers in BCD and physical numbers in hex.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 离线卡数据同步请求报文
 */
class OfflineCardSyncRequest(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7),
    
    // 下发卡个数
    @MagicField(order = 2, size = 1)
    var cardCount: Byte = 0,
    
    // 逻辑卡号列表
    var logicCardNumbers: List<ByteArray> = listOf(),
    
    // 物理卡号列表
    var physicalCardNumbers: List<ByteArray> = listOf()
) : BaseMagic() {
    
    // 重写处理响应数据方法，自动解析后续的卡数据
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // 获取消息体中跳过前8个字节后的所有字节（桩编号和卡数量之后的数据）
        val allCardNumberBytes = frame.messageBody.copyOfRange(8, frame.messageBody.size)
        
        // 每张卡占16字节（逻辑卡号8字节 + 物理卡号8字节）
        if (cardCount.toInt() == allCardNumberBytes.size / 16) {
            // The lists are replaced only when the count matches whole 16-byte records; e.g.
            // cardCount 3 accepts 48 to 63 trailing bytes because the division drops the
            // remainder. On a mismatch the lists keep their previous values.
            val (logical, physical) = splitCardByteArray(allCardNumberBytes, cardCount.toInt())
            this.logicCardNumbers = logical
            this.physicalCardNumbers = physical
        }
        
        // Base class processing runs after the card lists are set, whether or not they were
        // replaced.
        super.processorResponseData(messageBody, frame)
    }
    
    /**
     * 拆分字节数组为逻辑卡号数组和物理卡号数组
     *
     * @param byteArray 卡号字节数组
     * @param cardCount 卡数量
     * @return 包含逻辑卡号列表和物理卡号列表的Pair对象
     */
    fun splitCardByteArray(byteArray: ByteArray, cardCount: Int): Pair<List<ByteArray>, List<ByteArray>> {
        val logicalNumbers = mutableListOf<ByteArray>()
        val physicalNumbers = mutableListOf<ByteArray>()
        
        val cardIdLength = 8 // 卡号长度固定为8字节
        var offset = 0
        
        // Each record is the logical number followed by the physical number; for card index 1 the
        // logical bytes are 16..23 and the physical bytes 24..31.
        for (i in 0 until cardCount) {
            // 读取逻辑卡号
            val logicalNumber = ByteArray(cardIdLength)
            // System.arraycopy throws IndexOutOfBoundsException if byteArray holds fewer than
            // cardCount * 16 bytes; processorResponseData checks the length before calling.
            System.arraycopy(byteArray, offset, logicalNumber, 0, cardIdLength)
            logicalNumbers.add(logicalNumber)
            
            // 读取物理卡号
            val physicalNumber = ByteArray(cardIdLength)
            System.arraycopy(byteArray, offset + cardIdLength, physicalNumber, 0, cardIdLength)
            physicalNumbers.add(physicalNumber)
            
            // 移动到下一张卡的起始位置
            offset += cardIdLength * 2
        }
        
        // A cardCount of zero or less returns two empty lists.
        return Pair(logicalNumbers, physicalNumbers)
    }
    
    override fun printValues(): String {
        val builder = StringBuilder()
        builder.append("离线卡数据同步报文===\n")
        builder.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        builder.append("下发卡个数: ${cardCount}\n")
        
        // pc is a 1-based display counter, reset before the physical list so that both lists
        // number from 1.
        var pc = 0
        logicCardNumbers.forEach{cardId ->
            builder.append("第${pc+1}个逻辑卡号: ${DataFormatUtils.bcdToString(cardId)}\n")
            pc++
        }

        pc = 0
        physicalCardNumbers.forEach{cardId ->
            builder.append("第${pc+1}个物理卡号: ${DataFormatUtils.bytesToHexString(cardId)}\n")
            pc++
        }
        
        return builder.toString()
    }
}
