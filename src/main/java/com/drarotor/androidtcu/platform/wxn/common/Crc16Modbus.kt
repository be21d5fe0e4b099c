/*
 * Computes the CRC-16/Modbus checksum over a byte range, starting from 0xFFFF and shifting right
 * with the reflected polynomial 0xA001 for each bit.
 */
package com.drarotor.androidtcu.platform.wxn.common

/**
 * CRC16 Modbus
 */
object Crc16Modbus {
    fun calc(data: ByteArray, offset: Int = 0, len: Int = data.size): Int {
        var crc = 0xFFFF
        for (i in offset until offset + len) {
            crc = crc xor (data[i].toInt() and 0xFF)
            repeat(8) {
                // When the low bit is set, the bit shifted out triggers the polynomial XOR.
                crc = if ((crc and 0x0001) != 0) {
                    (crc ushr 1) xor 0xA001
                } else {
                    crc ushr 1
                }
            }
        }
        return crc and 0xFFFF
    }
}
