/*
 * Formats one byte as two uppercase hex digits, so -1 becomes FF.
 */
package com.drarotor.androidtcu.utils

internal object HexByteFormatter : Function1<Byte, CharSequence> {
    override fun invoke(b: Byte): CharSequence {
        return String.format("%02X", b)
    }
}
