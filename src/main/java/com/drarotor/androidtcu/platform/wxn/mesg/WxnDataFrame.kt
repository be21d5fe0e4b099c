package com.drarotor.androidtcu.platform.wxn.mesg

import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.wxn.common.LittleEndian
import com.drarotor.androidtcu.platform.ykc.common.DataFrame

/**
 * WXN frame: AA 55, length of the whole frame, sequence, encryption flag (1 = SM4), command
 * code, body, CRC16 Modbus over sequence..body. Multi-byte fields are written low byte first.
 */
class WxnDataFrame(
    override val sequenceNumber: Int,
    override val encryptionFlag: Byte,
    override val frameType: BusinessType,
    override val messageBody: ByteArray,
    override val crc: Int
) : DataFrame(sequenceNumber, encryptionFlag, frameType, messageBody, crc) {

    override fun calculateDataLength(): Byte = (HEADER_SIZE + messageBody.size + 2).toByte()

    override fun toByteArray(): ByteArray {
        val cmd = CommandFactory.getStrategy(ProtocolType.PROTOCOL_WXN).getCommand(frameType).removePrefix("0x").toInt()
        val data = mutableListOf(START_1, START_2)
        LittleEndian.writeUInt16(data, HEADER_SIZE + messageBody.size + 2)
        LittleEndian.writeUInt16(data, sequenceNumber)
        data.add(encryptionFlag)
        LittleEndian.writeUInt16(data, cmd)
        data.addAll(messageBody.toList())
        LittleEndian.writeUInt16(data, crc)
        return data.toByteArray()
    }

    companion object {
        const val START_1 = 0xAA.toByte()
        const val START_2 = 0x55.toByte()
        /** start 2 + length 2 + sequence 2 + flag 1 + command 2 */
        const val HEADER_SIZE = 9
    }
}
