/*
 * Builds and checks frames for business messages. Outgoing bodies are paired with a two-byte
 * command, looked up through CommandFactory, and with a checksum, and XjuDataFrame then serializes
 * them. In the other direction, parseFrame validates a received byte array field by field and
 * rebuilds the frame. Both directions use calcChecksum over the command bytes plus the body, so
 * these ranges must stay aligned.
 */
package com.drarotor.androidtcu.platform.xju.mesg

import com.drarotor.androidtcu.ccu.message.MessageBuilder
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFrameManage

class XjuDataFrameManage : DataFrameManage() {

    override fun buildFrame(
        sequenceNumber: Int,
        frameType: Enum<*>,
        magic: BaseMagic,
        encrypt: Boolean,
        key: ByteArray?
    ): ByteArray {
        // Types that are not BusinessType get an empty array rather than an exception, so callers
        // must check for zero length.
        if (frameType !is BusinessType)
            return ByteArray(0)
        val messageBody = MessageBuilder.serialize(magic)
        // After the 0x prefix is removed, the remaining text is parsed by toInt in base 10. The
        // value is then written low byte first, so 258 gives the bytes 2 and 1.
        var command = CommandFactory.getStrategy(ProtocolType.getPlatformType()).getCommand(frameType)
            .removePrefix("0x").toInt()
        val byteArray = byteArrayOf((command and 0xFF).toByte(), ((command shr 8) and 0xFF).toByte())
        // The checksum covers the command bytes followed by the body, which is the same span
        // parseFrame checks from offset 12 up to the last byte.
        val checksum = calcChecksum(byteArray+messageBody)
        return XjuDataFrame(
            sequenceNumber,
            0,
            frameType,
            messageBody,
            checksum
        ).toByteArray()
    }

    /**
     * Works like buildFrame, but takes an already serialized payload instead of a BaseMagic.
     */
    fun buildFrameByteArray(
        sequenceNumber: Int,
        frameType: Enum<*>,
        payload: ByteArray
    ): ByteArray {
        if (frameType !is BusinessType)
            return ByteArray(0)
        var command = CommandFactory.getStrategy(ProtocolType.getPlatformType()).getCommand(frameType)
            .removePrefix("0x").toInt()
        val byteArray = byteArrayOf((command and 0xFF).toByte(), ((command shr 8) and 0xFF).toByte())
        val data = byteArray + payload
        val checksum = calcChecksum(data)
        return XjuDataFrame(
            sequenceNumber,
            0,
            frameType,
            payload,
            checksum
        ).toByteArray()
    }

    override fun parseFrame(bytes: ByteArray): XjuDataFrame {
        require(bytes.size >= 15) { "帧长度不足" }
        // The start field is read high byte first, while every other multi-byte field here is
        // little-endian.
        require(((bytes[0].toInt() and 0xFF) shl 8 or (bytes[1].toInt() and 0xFF)) == 0x7DD0) { "起始域错误" }
        var length = bytes[2].toInt() and 0xFF or (bytes[3].toInt() and 0xFF shl 8)
        // The length field must equal the size of the whole array, which includes the start field
        // and the checksum byte.
        require(length == bytes.size) { "长度错误" }
        var sequenceNumber: Int =
            bytes[8].toInt() and 0xFF or (bytes[9].toInt() and 0xFF shl 8) or (bytes[10].toInt() and 0xFF shl 16) or (bytes[11].toInt() and 0xFF shl 24)
        val cmd = bytes[12].toInt() and 0xFF or (bytes[13].toInt() and 0xFF shl 8)
        val frameType =
            CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(cmd.toString())
        // The body runs from offset 14 up to, but not including, the final checksum byte, so a
        // frame of the minimum 15 bytes has an empty body.
        val messageBody = bytes.copyOfRange(14, bytes.size - 1)
        val crc = bytes.last().toInt() and 0xFF
        val calcCrc = calcChecksum(bytes.copyOfRange(12, bytes.size - 1))
        require(crc == calcCrc) { "校验和错误" }
        return XjuDataFrame(sequenceNumber, 0, frameType, messageBody, crc)
    }

    /**
     * Sums the unsigned byte values and reduces the total modulo 127, giving 0 to 126. For
     * example, bytes 200 and 100 give 300 % 127 = 46.
     */
    fun calcChecksum(data: ByteArray): Int {
        var sum = 0
        for (b in data) {
            sum += (b.toInt() and 0xFF)
        }
        return sum % 127
    }
}
