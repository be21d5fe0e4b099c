/*
 * Builds outgoing frames and decodes incoming ones. buildFrame serializes a BusinessType message
 * and delegates to buildBusinessFrame. That method optionally encrypts the body, stamps the
 * current time, computes the CRC over everything after the start and length bytes, and lets
 * Ykc2DataFrame lay out the bytes. parseFrame reads a complete frame field by field, decrypts the
 * body if it is flagged, and checks the CRC. Both directions rely on CommandFactory's strategy for
 * the current platform to map between BusinessType and command codes.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.ykc2

import com.drarotor.androidtcu.ccu.message.MessageBuilder
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.CRC16
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrameManage
import com.drarotor.androidtcu.platform.ykc.common.TripleDES
import org.slf4j.LoggerFactory

class Ykc2DataFrameManage  : DataFrameManage() {
    private val logger = LoggerFactory.getLogger("platform5")

    override fun buildFrame(
        sequenceNumber: Int,
        frameType: Enum<*>,
        magic: BaseMagic,
        encrypt: Boolean,
        key: ByteArray?
    ): ByteArray {
        // 1. 向下转型为 BusinessType 处理
        return when (frameType) {
            is BusinessType -> buildBusinessFrame(frameType, sequenceNumber, MessageBuilder.serialize(magic), encrypt)
            else -> ByteArray(0) // 其他类型的枚举不生成帧
        }
    }

    /** The frame around a body given as bytes (ZSH's transaction record, whose rate list varies in length). */
    fun buildBusinessFrame(
        frameType: BusinessType,
        sequenceNumber: Int,
        rawData: ByteArray,
        encrypt: Boolean = false, // 是否加密
    ): ByteArray {
        // 2. 条件加密
        val (messageBody, encryptionFlag) = if (encrypt) {
            // Flag 1 marks a TripleDES-encrypted body; the CRC below is computed over the
            // encrypted bytes, as they are sent.
            TripleDES.encrypt(rawData) to 1.toByte()
        } else {
            rawData to 0.toByte()
        }

        // 3. 生成发送时间
        val sendTime: ByteArray = DataFormatUtils.nowToCP56Time2a()
        val command = DataFormatUtils.hexToByte(
            CommandFactory.getStrategy(ProtocolType.getPlatformType()).getCommand(frameType)
        )
        // Must match the byte order that Ykc2DataFrame.toByteArray writes between the length and
        // the CRC, or the receiver's CRC check fails.
        val protectedData = byteArrayOf(
            sequenceNumber.toByte(),
            (sequenceNumber shr 8).toByte(),
        ) + sendTime.copyOfRange(0, 7) + encryptionFlag +command + messageBody  //不包含头部
        val crc = CRC16.calculateCRC(protectedData)

        // 5. 构建最终帧
        return Ykc2DataFrame(
            sequenceNumber, encryptionFlag, frameType, messageBody, crc, sendTime
        ).toByteArray()
    }

    /**
     * Expects exactly one frame, as cut by FrameBuffer2; a bad start byte, length, encryption flag
     * or CRC throws IllegalArgumentException.
     */
    override fun parseFrame(bytes: ByteArray): Ykc2DataFrame {
        val iterator = bytes.iterator()

        // 1. 检查起始字节
        if (iterator.nextByte() != 0x68.toByte())  throw IllegalArgumentException("无效的起始字节")
        // 2. 读取并验证数据长度
        val dataLength = (iterator.nextByte().toInt() and 0xFF shl 8) or
                (iterator.nextByte().toInt() and 0xFF)
        // Rejects extra or missing bytes; a dataLength below 11 still passes here but makes the
        // body size negative, so the array creation below throws.
        if (bytes.size != 3 + dataLength + 2) { // 3=起始+长度, 2=CRC
            throw IllegalArgumentException("数据长度不匹配")
        }
        // 3. 解析报文序列号
        val sequenceNumber =
            iterator.nextByte().toPositiveInt() or (iterator.nextByte().toPositiveInt() shl 8)

        // 4. 提取时间标签 (7字节)
        val sendTime = ByteArray(7) { iterator.nextByte() }  //依次读取7个字节

        // 5. 提取加密标志
        val encryptionFlag = iterator.nextByte()

        // 6. 提取命令编码（1字节）
        val commandCode = DataFormatUtils.byteToHex(iterator.nextByte())
        val frameType: BusinessType = CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(commandCode)

        // 7. 提取报文体
        var messageData = ByteArray(dataLength - 11) { iterator.nextByte() }  // 11=时间标签7+加密标志1+报文序列号(2)+命令编码(1)

        // 8. 解密处理
        when (encryptionFlag.toInt() and 0xFF) {
            0 -> { /* 不加密，直接使用 */ }
            // Decrypts with TripleDES.privateAESKey, so the returned body is plaintext while the
            // frame keeps flag 1 and the received CRC.
            1 -> {
                // 执行3DES解密
                messageData = TripleDES.decrypt(messageData, TripleDES.privateAESKey)
            }
            else -> throw IllegalArgumentException("不支持的加密标志: ${encryptionFlag.toInt()}")
        }

        // 9. 验证CRC
        val frameCRC =
            iterator.nextByte().toPositiveInt() or (iterator.nextByte().toPositiveInt() shl 8)
        // Uses the received bytes, not messageData, so the CRC is checked against the encrypted
        // body as it was sent.
        val calculatedCRC = CRC16.calculateCRC(bytes.copyOfRange(3, 3 + dataLength))  // 排除起始字节和长度字段
        if (frameCRC != calculatedCRC) {
            throw IllegalArgumentException("CRC校验失败")
        }

        // 10. 返回帧对象
        return Ykc2DataFrame(
            sequenceNumber,
            encryptionFlag,
            frameType,
            messageData,
            frameCRC,
            sendTime
        )
    }

    // 转换为无符号整数（0-255）
    fun Byte.toPositiveInt(): Int = toInt() and 0xFF

}
