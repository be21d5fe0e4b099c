/*
 * Converts a byte buffer to text, stopping at the first zero byte; e.g. bytes 41 42 00 43 give
 * "AB".
 */
package com.drarotor.androidtcu.utils

import kotlin.text.Charsets

/**
 * byteArray 转String
 */
 fun ByteArray.getASCIIString(): String {
    var byteArray = this
    var idx = -1
    for (i in byteArray.indices) {
        if (byteArray[i].toInt() == 0) {
            idx = i
            break
        }
    }
    if (idx == -1) {
        // With no zero byte the whole array is decoded with the platform default charset rather
        // than US-ASCII.
        return String(byteArray)
    }
    return String(byteArray, 0, idx, Charsets.US_ASCII)
}
