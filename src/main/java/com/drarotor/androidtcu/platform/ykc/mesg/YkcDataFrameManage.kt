/*
 * Converts between business messages and YKC wire frames. buildFrame serializes a message,
 * optionally encrypts it, builds the D0-D3 header, computes the CRC over the header and body, and
 * leaves the byte layout to YkcDataFrame.toByteArray. parseFrame does the reverse: it reads the
 * frame with one iterator, checks the start byte, the length, the frame size and the CRC, and maps
 * the command byte back to a BusinessType. Any failed check throws IllegalArgumentException from
 * require. Both directions depend on the command strategy that CommandFactory selects for the
 * current platform type.
 */
package com.drarotor.androidtcu.platform.ykc.mesg

import com.drarotor.androidtcu.ccu.message.MessageBuilder
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.CRC16
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrameManage
import com.drarotor.androidtcu.platform.ykc.common.TripleDES

class YkcDataFrameManage : DataFrameManage() {

    override fun buildFrame(sequenceNumber: Int, frameType: Enum<*>, magic: BaseMagic, encrypt: Boolean, key: ByteArray?): ByteArray {
        // Frame types that are not BusinessType produce an empty array instead of an exception.
        val bmsType = if (frameType is BusinessType) frameType
        else return ByteArray(0)

        // 序列化消息体
        val messageBody = MessageBuilder.serialize(magic)

        // 加密处理
        val (finalMessage, encryptFlag) = if (encrypt && key != null) {
            // The flag is 0x01 only when encryption is requested and a key is present; in every
            // other case the plain body is sent with flag 0x00.
            TripleDES.encrypt(messageBody) to 0x01
        } else {
            messageBody to 0x00
        }

        // 构建D0-D3区域
        val headerData = ByteArray(4).apply {
            this[0] = (sequenceNumber and 0xFF).toByte()
            this[1] = (sequenceNumber shr 8).toByte()
            this[2] = encryptFlag.toByte()
            this[3] = DataFormatUtils.hexToByte(CommandFactory.getStrategy(ProtocolType.getPlatformType()).getCommand(bmsType))
        }

        // 构建完整数据以计算CRC
        val crcData = ByteArray(headerData.size + finalMessage.size).apply {
            headerData.copyInto(this, 0)
            finalMessage.copyInto(this, headerData.size)
        }
        // headerData[2] passes on the 0x00/0x01 flag as a byte, and the CRC here covers exactly
        // the same header and body that toByteArray writes out.
        return YkcDataFrame(sequenceNumber, headerData[2], bmsType, finalMessage, CRC16.calculateCRC(crcData)).toByteArray()
    }

    override fun parseFrame(bytes: ByteArray): YkcDataFrame {
        val iterator = bytes.iterator()

        // 验证起始字节
        val start = iterator.nextByte()
        require(start == YkcDataFrame.START_BYTE) { "无效的起始字节" }

        // 解析长度字段（第2字节，索引1）
        val length = iterator.nextByte().toPositiveInt()
        require(length <= 300) { "数据域长度超过限制" }
        require(length >= 4) { "数据域长度不足" }
        // This check makes sure the iterator cannot run out below; for example, length 6 needs 10
        // bytes: start, length, 4 header bytes, a 2-byte body and 2 CRC bytes.
        require(bytes.size >= length + 4) { "数据帧长度不足" }

        // 解析D0-D3
        val seqLow = iterator.nextByte().toPositiveInt()
        val seqHigh = iterator.nextByte().toPositiveInt()
        // The sequence number is read low byte first, the same order that toByteArray writes.
        val sequence = seqLow or (seqHigh shl 8)

        val encryptFlag = iterator.nextByte()
        val frameType = DataFormatUtils.byteToHex(iterator.nextByte())
        val bmsType = CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(frameType)

        // 解析消息体（注意：Length字段已包含D0-D3，所以消息体长度 = Length - 4）
        val messageBody = ByteArray(length - 4) { iterator.nextByte() }

        // 解析CRC（低字节在前，高字节在后）
        val crcLow = iterator.nextByte().toPositiveInt()
        val crcHigh = iterator.nextByte().toPositiveInt()
        val crc = crcLow or (crcHigh shl 8)

        // CRC校验区域：从D0到消息体结束（不包括起始字节、Length字段和CRC字段）
        val crcData = bytes.copyOfRange(2, length + 2)
        // The CRC range is index 2 through length+1, which is D0-D3 plus the body, matching the
        // range used by FrameBuffer.verifyCrc.
        require(crc == CRC16.calculateCRC(crcData)) { "CRC校验失败" }

        return YkcDataFrame(sequence, encryptFlag, bmsType, messageBody, crc)
    }

    /**
     * Reads a byte as unsigned 0..255; this helper is visible only through this class.
     */
    fun Byte.toPositiveInt(): Int = this.toInt() and 0xFF
}
