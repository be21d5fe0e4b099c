/*
 * Renders bytes as space-separated two-digit uppercase hex, e.g. 0A FF.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

fun ByteArray.toHexString(): String {
    return joinToString(" ") {
        String.format("%02X", it)
    }
}
