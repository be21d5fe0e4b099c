/*
 * Maps one little-endian binary frame for the MagicClass serializer and gives it an equality that
 * ignores the payload. Fields are laid out by their order values: fixed-width header fields first,
 * then the dynamically sized dataMsg, then a one-byte checkMsg last.
 */
package com.drarotor.androidtcu.net

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField
import com.github.misterchangray.core.enums.ByteOrder

/**
 * headMsg is the only property with a default, so every other field must be passed when a frame is
 * built by hand.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
data class CCData(
        @MagicField(order = 1, size = 2)
        var headMsg: Int = 0xaaf5,
        @MagicField(order = 2, size = 2, calcLength = true)
        var lengthMsg: Int,
        @MagicField(order = 3, size = 1)
        var infoMsg: Int,
        @MagicField(order = 4, size = 1)
        var serialMsg: Int,
        @MagicField(order = 5, size = 2)
        var cmdMsg: Int,
        @MagicField(order = 6, dynamicSize = true)
        var dataMsg: ByteArray,
        @MagicField(order = 7, size = 1, calcCheckCode = true)
        var checkMsg: Int
) {
        // dataMsg is not part of equality or the hash code
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // A data class cannot be subclassed, so passing this check means other is exactly
                // a CCData.
                if (other !is CCData) return false

                if (headMsg != other.headMsg) return false
                if (lengthMsg != other.lengthMsg) return false
                if (infoMsg != other.infoMsg) return false
                if (serialMsg != other.serialMsg) return false
                if (cmdMsg != other.cmdMsg) return false
                if (checkMsg != other.checkMsg) return false

                return true
        }

        override fun hashCode(): Int {
                // Uses the same six fields as equals, so equal frames always hash alike; the
                // multiply-and-add steps wrap on Int overflow instead of failing.
                var result = headMsg.hashCode()
                result = 31 * result + lengthMsg
                result = 31 * result + infoMsg
                result = 31 * result + serialMsg
                result = 31 * result + cmdMsg
                result = 31 * result + checkMsg
                return result
        }
}
