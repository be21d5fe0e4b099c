/*
 * Describes a little-endian frame for command 0x0008 in which every field has a default, so a
 * caller can set only the values that differ.
 */
package com.drarotor.androidtcu.net.bean

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField
import com.github.misterchangray.core.enums.ByteOrder

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
data class Cmd008(
        @MagicField(order = 1)
        var headMsg: Short = 0xf5aa.toShort(),
        @MagicField(order = 2, size = 2, calcLength = true)
        var lengthMsg: Short = 0,
        @MagicField(order = 3)
        var infoMsg: Byte = 0x03.toByte(),
        @MagicField(order = 4)
        var serialMsg: Byte = 0x01.toByte(),
        @MagicField(order = 5)
        var cmdMsg: Short = 0x0008,
        @MagicField(order = 6)
        var reserve1: Int = 0,
        @MagicField(order = 7, size = 32)
        var deviceNumber: String = "",
        @MagicField(order = 8)
        var gunNo: Byte = 1.toByte(),
        @MagicField(order = 9)
        var result: Int = 0,
        @MagicField(order = 10, size = 32)
        var serialNumber: String = "",
        @MagicField(order = 11, calcCheckCode = true)
        var checkMsg: Byte = 0
) {
}
