package com.drarotor.androidtcu.platform.ykc.mesg

import com.drarotor.androidtcu.platform.ykc.common.CRC16
import java.util.LinkedList

/**
 * One shared buffer for all callers. Unparsed bytes stay between addData calls, so a frame split
 * across two reads is joined.
 */
object FrameBuffer {
    @JvmField
    val buffer = LinkedList<Byte>()

    fun addData(data: ByteArray) {
        buffer.addAll(data.toList())
    }

    fun parseFrames(): List<YkcDataFrame> {
        val frames = mutableListOf<YkcDataFrame>()
        while (true) {
            val sizeBefore = buffer.size
            val frame = parseFrame()
            if (frame == null) {
                if (buffer.size == sizeBefore) break
            } else {
                frames.add(frame)
            }
        }
        return frames
    }

    /**
     * Null means either more bytes are needed or a bad start byte was dropped. parseFrames keeps
     * going after a drop and stops only when no bytes were consumed.
     */
    fun parseFrame(): YkcDataFrame? {
        val startIndex = findStartByte()
        if (startIndex == -1) {
            // 没有起始字节，缓冲区中的数据无法组成帧
            buffer.clear()
            return null
        }

        // 至少需要起始字节和长度字节
        if (buffer.size < startIndex + 2) return null

        val dataLength = buffer[startIndex + 1].toInt() and 0xFF
        if (dataLength < 4) {
            // 长度不足以包含D0-D3，移除无效的起始字节
            repeat(startIndex + 1) { buffer.removeFirst() }
            return null
        }
        // Length counts D0-D3 and the body. For example, length 10 gives 14 bytes: start, length,
        // 10 data bytes and two CRC bytes.
        val totalFrameLength = dataLength + 4  // 68 LENGTH D0D1D2D3 ... CRC CRC

        if (buffer.size < startIndex + totalFrameLength) return null

        // 提取完整帧数据
        val frameBytes = ByteArray(totalFrameLength)
        for (i in 0 until totalFrameLength) {
            frameBytes[i] = buffer[startIndex + i]
        }

        // 校验CRC
        if (!verifyCrc(frameBytes, dataLength)) {
            // 移除无效的起始字节
            repeat(startIndex + 1) { buffer.removeFirst() }
            return null
        }

        // 移除已处理的数据
        repeat(startIndex + totalFrameLength) { buffer.removeFirst() }

        // 解析为YKC数据帧
        return YkcDataFrameManage().parseFrame(frameBytes)
    }

    fun verifyCrc(frameBytes: ByteArray, dataLength: Int): Boolean {
        // CRC校验范围: D0-D3 + MessageBody (排除起始字节、Length和CRC字段)
        // 起始字节: 索引0 (0x68)
        // Length: 索引1
        // D0-D3 + MessageBody: 索引2到2+dataLength
        // 最后两个字节: CRC校验码
        val crcData = frameBytes.copyOfRange(2, 2 + dataLength)
        val actualCrc = CRC16.calculateCRC(crcData)
        // The CRC is stored low byte first, so 34 12 reads as 0x1234.
        val expectedCrc = (frameBytes[frameBytes.size - 2].toInt() and 0xFF) or
                ((frameBytes[frameBytes.size - 1].toInt() and 0xFF) shl 8)
        return actualCrc == expectedCrc
    }

    fun findStartByte(): Int {
        return buffer.indexOfFirst { it.toInt() == 0x68 }
    }
}
