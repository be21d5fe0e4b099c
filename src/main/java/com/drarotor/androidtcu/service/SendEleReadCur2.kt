/*
 * Sends the fixed readCur frame, plus its checksum and a trailing "16", through the serial helper.
 * Returns null if there is none.
 */
package com.drarotor.androidtcu.service

import com.drarotor.androidtcu.utils.BlueUtils

class SendEleReadCur2(private val service: EleService, private val readCur: String) {
    operator fun invoke(): Unit? {
        return service.eleSerialHelper?.sendHex(readCur + BlueUtils.makeChecksumSingle(readCur) + "16")
    }
}
