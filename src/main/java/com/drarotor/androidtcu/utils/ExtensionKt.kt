/*
 * Decodes the bytes as ASCII up to the first zero byte; with no zero byte, decodes everything with
 * the default charset.
 */
package com.drarotor.androidtcu.utils

import kotlin.text.Charsets

/**
 * byteArray 转String
 */
 fun ByteArray.getASCIIString(): String {
    var idx = -1
    for (i in indices) {
        if (this[i].toInt() == 0) {
            idx = i
            break
        }
    }
    if (idx == -1) {
        return String(this)
    }
    return String(this, 0, idx, Charsets.US_ASCII)
}
