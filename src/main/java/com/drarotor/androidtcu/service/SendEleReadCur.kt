/*
 * Sends readCur with its checksum and trailing "16" through the serial helper. Returns null when
 * there is no helper.
 */
package com.drarotor.androidtcu.service

import com.drarotor.androidtcu.utils.BlueUtils

class SendEleReadCur(private val service: EleService, private val readCur: String) {
    operator fun invoke(): Unit? {
        return service.eleSerialHelper?.sendHex(readCur + BlueUtils.makeChecksumSingle(readCur) + "16")
    }
}
