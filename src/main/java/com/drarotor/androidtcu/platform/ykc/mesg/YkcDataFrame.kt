/*
 * Holds one frame, either decoded or waiting to be sent, and writes it out as the start byte, the
 * length, D0-D3, the message body and the CRC. The fields are given as they are, and toByteArray
 * does not recompute anything except the length and the command byte.
 */
package com.drarotor.androidtcu.platform.ykc.mesg

import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.ykc.common.DataFrame

/**
 * YKC数据帧，继承自抽象基类DataFrame
 */
class YkcDataFrame(
    override val sequenceNumber: Int,
    override val encryptionFlag: Byte,
    override val frameType: BusinessType,
    override val messageBody: ByteArray,
    override val crc: Int
) : DataFrame(sequenceNumber, encryptionFlag, frameType, messageBody, crc) {

    // 帧格式: 68 LENGTH D0D1D2D3 消息体 CRC校验码
    // LENGTH = 4(D0-D3) + 消息体长度
    override fun calculateDataLength(): Byte {
        // For example, a 10-byte body gives 14; the value only fits the unsigned byte range for
        // bodies of up to 251 bytes.
        return (messageBody.size + 4).toByte()
    }

    /**
     * 构建数据帧，格式: 68 LENGTH D0D1D2D3 消息体 CRC校验码
     * @return 完整的数据帧字节数组
     */
    override fun toByteArray(): ByteArray {
        val headerSize = 1 + 1 + 4  // 起始字节 + Length + D0-D3
        val frame = ByteArray(headerSize)
        frame[0] = START_BYTE
        frame[1] = calculateDataLength()  // LENGTH = 4 + 消息体长度
        // The sequence number is written low byte first, and only its lower 16 bits are kept.
        frame[2] = sequenceNumber.and(0xFF).toByte()
        frame[3] = (sequenceNumber shr 8).toByte()
        frame[4] = encryptionFlag
        // The platform strategy returns the command code as a hex string; the "0x" prefix is
        // removed and the rest is parsed in base 16 to get a single byte.
        frame[5] = CommandFactory.getStrategy(ProtocolType.getPlatformType()).getCommand(frameType).removePrefix("0x").toInt(16).toByte()
        // 添加CRC校验码（低字节在前）
        val crcBytes = byteArrayOf(crc.and(0xFF).toByte(), (crc shr 8).and(0xFF).toByte())
        // The stored crc is written unchanged, so the caller must supply the CRC over D0-D3 and
        // the body, as buildFrame does.
        return frame + messageBody + crcBytes
    }

    companion object {
        const val START_BYTE = 0x68.toByte()
    }
}
