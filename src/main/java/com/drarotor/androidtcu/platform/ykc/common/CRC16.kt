/*
 * Computes the Modbus-style CRC-16 (reflected polynomial 0xA001, start value 0xFFFF, no final
 * XOR); getCrc16 returns the same value as calculateCRC but can stop after the first length bytes.
 */
package com.drarotor.androidtcu.platform.ykc.common

internal object CRC16 {

    fun calculateCRC(bytes: ByteArray): Int {
        var crc = 0xFFFF
        for (i in bytes.indices) {
            // Masking stops sign extension, so byte -1 enters as 0xFF.
            crc = crc xor (bytes[i].toInt() and 0xFF)
            for (j in 0..7) {
                if ((crc and 0x01) != 0) {
                    crc = crc shr 1
                    crc = crc xor 0xA001
                } else {
                    crc = crc shr 1
                }
            }
        }
        return crc
    }

    /**
     * length must be at most data.size, or indexing throws.
     */
    fun getCrc16(data: ByteArray, length: Int = data.size): Int {
        var crc = 0xFFFF
        for (i in 0 until length) {
            val b = data[i].toInt() and 0xFF
            crc = crc xor b
            for (j in 0..7) {
                if (crc and 0x0001 != 0) {
                    crc = crc shr 1
                    crc = crc xor 0xA001
                } else {
                    crc = crc shr 1
                }
            }
        }
        return crc and 0xFFFF
    }

}
