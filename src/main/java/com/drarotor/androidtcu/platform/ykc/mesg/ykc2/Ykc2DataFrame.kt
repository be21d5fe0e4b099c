/*
 * Holds one incoming or outgoing frame and serializes it as: start byte, big-endian length,
 * little-endian sequence number, 7-byte time tag, encryption flag, command byte, body, and CRC
 * with the low byte first. The CRC is taken as given and is not recomputed here.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.ykc2

import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame

/**
 * 云快充数据帧
 *
 */
class Ykc2DataFrame(
    override val sequenceNumber: Int,
    override val encryptionFlag: Byte,  //byte
    override val frameType: BusinessType,
    override val messageBody: ByteArray,
    override val crc: Int,
    val sendTime: ByteArray = DataFormatUtils.nowToCP56Time2a()
) : DataFrame(sequenceNumber, encryptionFlag, frameType, messageBody, crc) {

    // 2. 重写必实现的方法
    override fun calculateDataLength(): Byte {
        // Only the low 8 bits survive toByte, so a 250-byte body gives 261 and returns 5.
        val totalLength = 11 + messageBody.size  //2序号+7时间标签+1加密+1命令
        return totalLength.toByte()  //确保返回值是 Byte 类型
    }

    override fun toByteArray(): ByteArray {
        // E.g. a 5-byte body gives 16, written as 0x00 0x10, and the whole frame is 21 bytes.
        val headLength: Int = 11 + messageBody.size  //2序号+7时间标签+1加密+1命令
        val dataLength = byteArrayOf(
            (headLength shr 8).toByte(),
            headLength.toByte()
        )
        // The strategy returns a hex string; its 0x prefix is stripped before parsing in base 16.
        val command = CommandFactory.getStrategy(ProtocolType.getPlatformType()).getCommand(frameType).removePrefix("0x").toInt(16).toByte()

        // 构建保护头部（不包含CRC）
        val protectedHeader = byteArrayOf(
            START_BYTE,//START_BYTE
            dataLength[0], dataLength[1],
            sequenceNumber.toByte(),//低
            (sequenceNumber shr 8).toByte(),//高
        ) + sendTime.copyOfRange(0, 7) + byteArrayOf(  //时间标签取7字节
            encryptionFlag,
            command
        )
        // 构建完整帧
        val crcBytes = byteArrayOf(
            crc.toByte(),
            (crc shr 8).toByte()
        )

        return protectedHeader + messageBody + crcBytes
    }

    companion object {
        const val START_BYTE: Byte = 0x68 // 'h'
    }
}
