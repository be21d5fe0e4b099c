package com.drarotor.androidtcu.platform.xinlv.mesg

import com.drarotor.androidtcu.ccu.message.MessageBuilder
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFrameManage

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
        val command = CommandFactory.getStrategy(ProtocolType.PROTOCOL_XL).getCommand(frameType)
            .removePrefix("0x").toInt(16)
        val checksum = calcChecksum(byteArrayOf(command.toByte()) + payload)
        return XinLvDataFrame(sequenceNumber, 0, frameType, payload, checksum).toByteArray()
    }

    override fun parseFrame(bytes: ByteArray): XinLvDataFrame {
        // 7 bytes is the smallest frame: start (2), length, sequence (2), command, checksum.
        require(bytes.size >= 7) { "帧长度不足" }
        require(bytes[0] == XinLvDataFrame.START_1 && bytes[1] == XinLvDataFrame.START_2) { "起始域错误" }
        val length = bytes[2].toInt() and 0xFF
        require(length + 4 == bytes.size) { "长度错误" }
        val sequenceNumber = (bytes[3].toInt() and 0xFF) or ((bytes[4].toInt() and 0xFF) shl 8)
        val cmd = bytes[5].toInt() and 0xFF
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
