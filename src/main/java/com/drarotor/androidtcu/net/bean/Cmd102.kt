/*
 * Defines the little-endian binary frame for command 0x0066, with fields written in MagicField
 * order and a device number and state text in fixed 32-byte slots.
 */
package com.drarotor.androidtcu.net.bean

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField
import com.github.misterchangray.core.enums.ByteOrder

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
data class Cmd102(
        @MagicField(order = 1) var headMsg: Short = 0xF5AA.toShort(),
        @MagicField(order = 2, size = 2, calcLength = true) var lengthMsg: Short = 0,
        @MagicField(order = 3) var infoMsg: Byte = 0x03.toByte(),
        @MagicField(order = 4) var serialMsg: Byte = 0x01.toByte(),
        @MagicField(order = 5) var cmdMsg: Short = 0x0066.toShort(),
        @MagicField(order = 6) var reserve1: Int = 0,
        @MagicField(order = 7, size = 32) var deviceNumber: String = "",
        @MagicField(order = 8) var serialNumber: Short = 0,
        @MagicField(order = 9, size = 32) var state: String = "",
        @MagicField(order = 11, calcCheckCode = true) var checkMsg : Byte = 0x00.toByte()
)
