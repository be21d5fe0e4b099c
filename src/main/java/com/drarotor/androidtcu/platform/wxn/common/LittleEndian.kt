/*
 * Writes and reads unsigned 16-bit values low byte first; writeUInt16 appends to a growable list,
 * while readUInt16 consumes two bytes from a ByteBuffer's current position.
 */
package com.drarotor.androidtcu.platform.wxn.common

import java.nio.ByteBuffer

object LittleEndian {
    fun writeUInt16(buffer: MutableList<Byte>, value: Int, length: Int = 2) {
        // 小端，先低字节
        if (length >= 1) buffer.add((value and 0xFF).toByte())
        if (length >= 2) buffer.add(((value shr 8) and 0xFF).toByte())
    }

    fun readUInt16(buffer: ByteBuffer): Int {
        // 小端字序，先读低字节
        val lo = buffer.get().toInt() and 0xFF
        val hi = buffer.get().toInt() and 0xFF
        // Bytes 0x34 then 0x12 give 0x1234, whatever byte order the ByteBuffer itself is set to.
        return (hi shl 8) or lo
    }
}
