/*
 * Collects received bytes in a shared buffer, finds frames that start with FA F5, cuts each one by
 * its length byte, checks its sum checksum and turns it into a XinLvDataFrame. Callers append
 * bytes with addData and then call parseFrames. A frame that is not yet complete stays buffered
 * for the next call. XinLvDataFrameManage also builds outgoing frames, mapping a business type to
 * its command byte and using the same checksum.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg

import java.util.LinkedList
import com.drarotor.androidtcu.ccu.message.MessageBuilder
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFrameManage

object XnlvFrameBuffer {
    /**
     * The buffer lives in a singleton and keeps bytes between parseFrames calls, so a frame split
     * across two reads is completed after the next addData.
     */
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
        // The loop keeps going while a frame comes out or the buffer shrinks. It stops once a pass
        // leaves the size unchanged, which means only an incomplete frame or a single leftover
        // byte remains.
        while (true) {
            val before = buffer.size
            val frame = parseOneFrame()
            if (frame != null) frames.add(frame) else if (buffer.size == before) break
        }
        return frames
    }

    // 尝试从缓冲区中解析出一帧数据，如果成功，则返回解析后的帧，否则返回 null
    fun parseOneFrame(): XinLvDataFrame? {
        val startIndex = findStartIndex()
        if (startIndex < 0) {
            // Keep only the last byte, since it may be the first byte of a start marker.
            while (buffer.size > 1) buffer.removeFirst()
            return null // 未找到起始标识
        }
        if (buffer.size < startIndex + 3) {
            return null // 长度字节未完整地保存在缓冲区中
        }
        val lengthByte = buffer[startIndex + 2]
        // A frame spans length + 4 bytes: start (2), length byte, length bytes, checksum. For
        // example, a marker at index 2 with length 3 gives endIndex 9, a 7-byte frame with an
        // empty body.
        val endIndex = startIndex + 4 + (lengthByte.toInt() and 0xFF)
        if (buffer.size < endIndex) {
            return null // 帧数据未完整地保存在缓冲区中
        }
        val frameData = ByteArray(endIndex - startIndex)
        for ( i in frameData.indices) {
            frameData[i] = buffer[startIndex + i]
        }
        // Dropping bytes through the first marker byte makes the next search skip this marker.
        // parseFrames goes on with the rest of the buffer.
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
        if (frame.size < 7) {
            return false
        }
        // The length byte covers sequence, command and body, so subtracting 3 leaves the body
        // length.
        val dataLen = (frame[2].toInt() and 0xff) - 3
        if (6 + dataLen > frame.size) {
            return false
        }
        // The sum starts at the command byte and adds the body. For example, command 0x10 with
        // body 0xF5 sums to 0x105, so the last byte must be 0x05.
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
        // A marker needs two bytes, so the scan ends one byte short of the end. An empty or
        // one-byte buffer gives an empty range and -1.
        for (i in 0 until buffer.size - 1) {
            if (buffer[i] == 0xFA.toByte() && buffer[i + 1] == 0xF5.toByte()) {
                startIndex = i
                break
            }
        }
        return startIndex
    }

}

/**
 * Builds and parses XinLv frames (layout in XinLvDataFrame): FA F5, length, sequence (2 bytes,
 * low first), one command byte, body, checksum = low byte of the sum of command and body bytes.
 */
class XinLvDataFrameManage : DataFrameManage() {

    override fun buildFrame(
        sequenceNumber: Int,
        frameType: Enum<*>,
        magic: BaseMagic,
        encrypt: Boolean,
        key: ByteArray?
    ): ByteArray {
        // Any frame type that is not a BusinessType yields an empty array instead of a frame.
        if (frameType !is BusinessType)
            return ByteArray(0)
        return buildFrameByteArray(sequenceNumber, frameType, MessageBuilder.serialize(magic))
    }

    fun buildFrameByteArray(
        sequenceNumber: Int,
        frameType: Enum<*>,
        payload: ByteArray
    ): ByteArray {
        if (frameType !is BusinessType)
            return ByteArray(0)
        // The strategy gives the command as hex text, for example "0x21", which becomes 33 here.
        val command = CommandFactory.getStrategy(ProtocolType.PROTOCOL_XL).getCommand(frameType)
            .removePrefix("0x").toInt(16)
        // This matches verifyChecksum: the command byte plus the payload, keeping only the low
        // byte.
        val checksum = calcChecksum(byteArrayOf(command.toByte()) + payload)
        return XinLvDataFrame(sequenceNumber, 0, frameType, payload, checksum).toByteArray()
    }

    override fun parseFrame(bytes: ByteArray): XinLvDataFrame {
        // 7 bytes is the smallest frame: start (2), length, sequence (2), command, checksum.
        require(bytes.size >= 7) { "帧长度不足" }
        require(bytes[0] == XinLvDataFrame.START_1 && bytes[1] == XinLvDataFrame.START_2) { "起始域错误" }
        val length = bytes[2].toInt() and 0xFF
        require(length + 4 == bytes.size) { "长度错误" }
        // The sequence is stored low byte first, so bytes 34 12 give 0x1234.
        val sequenceNumber = (bytes[3].toInt() and 0xFF) or ((bytes[4].toInt() and 0xFF) shl 8)
        val cmd = bytes[5].toInt() and 0xFF
        // The command is looked up as two uppercase hex digits without "0x"; for example, 0x0A
        // becomes "0A".
        val frameType = CommandFactory.getStrategy(ProtocolType.PROTOCOL_XL).fromCommand("%02X".format(cmd))
        val messageBody = bytes.copyOfRange(6, bytes.size - 1)
        val crc = bytes.last().toInt() and 0xFF
        return XinLvDataFrame(sequenceNumber, 0, frameType, messageBody, crc)
    }

    fun calcChecksum(data: ByteArray): Int {
        var sum = 0
        for (b in data) {
            sum += (b.toInt() and 0xFF)
        }
        return sum and 0xFF
    }
}
