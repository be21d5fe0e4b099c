package com.drarotor.androidtcu.platform.xinlv.mesg

import java.util.LinkedList

/**
 * Keeps bytes across reads, so a frame split over several addData calls is still assembled. One
 * buffer is shared by all callers.
 */
object XnlvFrameBuffer {
    val buffer = LinkedList<Byte>()

    // 将新接收的数据追加到缓冲区
    fun addData(data: ByteArray) {
        for (byte in data) {
            buffer.add(byte)
        }
    }

    // 尝试从缓冲区中解析出一帧或多帧数据
    fun parseFrames(): List<XinLvDataFrame> {
        val frames = mutableListOf<XinLvDataFrame>()
        while (true) {
            val frame = parseOneFrame() ?: break
            frames.add(frame)
        }
        return frames
    }

    // 尝试从缓冲区中解析出一帧数据，如果成功，则返回解析后的帧，否则返回 null
    fun parseOneFrame(): XinLvDataFrame? {
        // A frame is 0xFA 0xF5, a length byte, then length + 1 more bytes, the last of which is
        // the checksum. A length of 10 gives a 14-byte frame.
        val startIndex = findStartIndex()
        if (startIndex < 0) {
            return null // 未找到起始标识
        }
        if (buffer.size < startIndex + 3) {
            return null // 长度字节未完整地保存在缓冲区中
        }
        val lengthByte = buffer[startIndex + 2]
        val endIndex = startIndex + 4 + (lengthByte.toInt() and 0xFF)
        if (buffer.size < endIndex) {
            return null // 帧数据未完整地保存在缓冲区中
        }
        val frameData = ByteArray(endIndex - startIndex)
        for ( i in frameData.indices) {
            frameData[i] = buffer[startIndex + i]
        }
        // Dropping bytes through the first marker byte makes the next search skip this marker.
        // Returning null also ends the current parseFrames loop, so any later frames wait for the
        // next call.
        if (!verifyChecksum(frameData)) {
            // 校验和错误，删除错误部分并继续查找
            for ( i in 0 until startIndex + 1) {
                buffer.removeFirst()
            }
            return null
        }
        // 成功解析出一帧数据，从缓冲区中删除该帧
        for ( i in 0 until endIndex) {
            buffer.removeFirst()
        }
        return XinLvDataFrameManage().parseFrame(frameData)
    }

    // 验证校验和
    fun verifyChecksum(frame: ByteArray): Boolean {
        if (frame.size < 6) {
            return false
        }
        // The sum covers byte 5 through the byte before the checksum and keeps the low 8 bits.
        // With length 10, bytes 5 to 12 are summed and compared with byte 13.
        val dataLen = (frame[2].toInt() and 0xff) - 3
        if (6 + dataLen > frame.size) {
            return false
        }
        var sum = (frame!![5].toInt() and 0xff).toInt()
        for (i in 0 until dataLen) {
            sum += (frame[6 + i].toInt() and 0xff)
        }
        val sum_byte = (sum and 0xFF).toByte()
        return sum_byte == frame[frame.size - 1]
    }

    // 查找起始标识的索引位置，如果没有找到则返回 -1
    fun findStartIndex(): Int {
        var startIndex = -1
        // The scan stops one byte early because a marker takes two bytes. An empty or one-byte
        // buffer returns -1.
        for (i in 0 until buffer.size - 1) {
            if (buffer[i] == 0xFA.toByte() && buffer[i + 1] == 0xF5.toByte()) {
                startIndex = i
                break
            }
        }
        return startIndex
    }

}
