package com.drarotor.androidtcu.platform.xinlv.mesg

import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.ykc.common.DataFrame

/**
 * XinLv frame: FA F5, length, sequence (2 bytes, low first), command, body, checksum. The length
 * counts the sequence, command and body bytes; the checksum is the low byte of the sum of the
 * command and body bytes (what XnlvFrameBuffer.verifyChecksum checks).
 */
class XinLvDataFrame(
    override val sequenceNumber: Int,
    override val encryptionFlag: Byte,
    override val frameType: BusinessType,
    override val messageBody: ByteArray,
    override val crc: Int
) : DataFrame(sequenceNumber, encryptionFlag, frameType, messageBody, crc) {

    override fun calculateDataLength(): Byte = (messageBody.size + 3).toByte()

    override fun toByteArray(): ByteArray {
        val cmd = CommandFactory.getStrategy(ProtocolType.PROTOCOL_XL).getCommand(frameType).removePrefix("0x").toInt(16)
        return byteArrayOf(
            START_1, START_2, calculateDataLength(),
            (sequenceNumber and 0xFF).toByte(), ((sequenceNumber shr 8) and 0xFF).toByte(),
            cmd.toByte()
        ) + messageBody + (crc and 0xFF).toByte()
    }

    companion object {
        const val START_1 = 0xFA.toByte()
        const val START_2 = 0xF5.toByte()
    }
}
