/*
 * Computes the MagicChecker check code as an 8-bit additive checksum: each byte is summed as an
 * unsigned value and only the low eight bits are kept.
 */
package com.drarotor.androidtcu.utils

import com.github.misterchangray.core.MagicChecker

class AddChecker: MagicChecker {
     override fun calcCheckCode(bytes: ByteArray): Long {
        return addChecksum(bytes).toLong()
    }

    fun addChecksum(buffer: ByteArray?): Int {
        if (buffer == null) return 0
        var sum = 0
        for (b in buffer) {
            sum += b.toInt() and 0xFF
        }
        return sum and 0xFF
    }
}
