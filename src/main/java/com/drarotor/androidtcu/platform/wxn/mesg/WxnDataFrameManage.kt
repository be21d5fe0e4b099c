package com.drarotor.androidtcu.platform.wxn.mesg

import com.drarotor.androidtcu.ccu.message.MessageBuilder
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.wxn.common.Crc16Modbus
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFrameManage
import java.nio.ByteBuffer
import java.nio.ByteOrder
import unnamed.Sm4Utils

class WxnDataFrameManage : DataFrameManage() {

    override fun buildFrame(sequenceNumber: Int, frameType: Enum<*>, magic: BaseMagic, encrypt: Boolean, key: ByteArray?): ByteArray =
        buildFrameByteArray(sequenceNumber, frameType, MessageBuilder.serialize(magic), encrypt)

    /** The body is SM4 (CBC) encrypted when encrypt is set; an empty array when frameType is not a BusinessType. */
    fun buildFrameByteArray(sequenceNumber: Int, frameType: Enum<*>, messageBody: ByteArray, encrypt: Boolean): ByteArray {
        if (frameType !is BusinessType) return ByteArray(0)
        val body = if (encrypt) Sm4Utils.encryptCbc(messageBody) else messageBody
        val flag: Byte = if (encrypt) 1 else 0
        val unsigned = WxnDataFrame(sequenceNumber, flag, frameType, body, 0).toByteArray()
        val crc = Crc16Modbus.calc(unsigned, 4, unsigned.size - 6)
        return WxnDataFrame(sequenceNumber, flag, frameType, body, crc).toByteArray()
    }

    /** Takes one whole frame; throws on a bad start, length or CRC. An encrypted body is decrypted. */
    override fun parseFrame(bytes: ByteArray): WxnDataFrame {
        require(bytes.size >= WxnDataFrame.HEADER_SIZE + 2) { "帧长度不足" }
        require(bytes[0] == WxnDataFrame.START_1 && bytes[1] == WxnDataFrame.START_2) { "起始域错误" }
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        buffer.position(2)
        val length = buffer.short.toInt() and 0xFFFF
        require(length == bytes.size) { "长度错误" }
        val sequence = buffer.short.toInt() and 0xFFFF
        val flag = buffer.get()
        val command = buffer.short.toInt() and 0xFFFF
        val crc = (bytes[bytes.size - 2].toInt() and 0xFF) or ((bytes[bytes.size - 1].toInt() and 0xFF) shl 8)
        require(crc == Crc16Modbus.calc(bytes, 4, bytes.size - 6)) { "CRC校验失败" }
        val frameType = CommandFactory.getStrategy(ProtocolType.PROTOCOL_WXN).fromCommand(command.toString())
        var body = bytes.copyOfRange(WxnDataFrame.HEADER_SIZE, bytes.size - 2)
        if (flag.toInt() == 1) body = Sm4Utils.decryptCbc(body)
        return WxnDataFrame(sequence, flag, frameType, body, crc)
    }
}
