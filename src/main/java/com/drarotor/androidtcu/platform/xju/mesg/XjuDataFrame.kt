/*
 * Serializes one frame into its wire layout: the 0x7D 0xD0 start, a little-endian length, the
 * fixed four-byte VERSION, a little-endian sequence number, a two-byte command, the body and a
 * single check byte.
 */
package com.drarotor.androidtcu.platform.xju.mesg

import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.ykc.common.DataFrame

class XjuDataFrame(
    override val sequenceNumber: Int,
    override val encryptionFlag: Byte,
    override val frameType: BusinessType,
    override val messageBody: ByteArray,
    override val crc: Int
) : DataFrame(sequenceNumber, encryptionFlag, frameType, messageBody, crc) {

    companion object {
        const val START: Int = 0x7DD0    //0x7D,0xD0
        @JvmField
        val VERSION: ByteArray = byteArrayOf(4, 0, 0, 3)
    }

    override fun toByteArray(): ByteArray {
        // The command string from the active platform strategy has any leading "0x" removed, and
        // the rest is parsed by toInt() in base 10.
        val cmd = CommandFactory.getStrategy(ProtocolType.getPlatformType())
            .getCommand(this.frameType)
            .removePrefix("0x").toInt()
        // The command is written low byte first, so 258 becomes 0x02, 0x01.
        val cmdByteArray = byteArrayOf((cmd and 0xFF).toByte(), ((cmd shr 8) and 0xFF).toByte())
        // The length is the whole frame: 2 start, 2 length, 4 version, 4 sequence and 2 command
        // bytes make 14, plus 1 check byte; a 10-byte body gives 25, which is the value parseFrame
        // compares with the received size.
        val length: Int = 1 + 14 + messageBody.size

        val data: MutableList<Byte> = mutableListOf()
        data.add(0x7D)
        data.add(0xD0.toByte())
        data.add((length and 0xFF).toByte())
        data.add(((length shr 8) and 0xFF).toByte())
        data.addAll(VERSION.toList())
        data.add((this.sequenceNumber and 0xFF).toByte())
        data.add(((this.sequenceNumber shr 8) and 0xFF).toByte())
        data.add(((this.sequenceNumber shr 16) and 0xFF).toByte())
        data.add(((this.sequenceNumber shr 24) and 0xFF).toByte())
        data.addAll(cmdByteArray.toList())
        data.addAll(messageBody.toList())  //cmd+body
        // Only the low 8 bits of crc are sent.
        data.add((this.crc and 0xFF).toByte())
        return data.toByteArray()
    }

    override fun calculateDataLength(): Byte {
        return 0
    }


}
