/*
 * Sends readDisKwh, plus its checksum and a trailing "16", through the serial helper. Returns null
 * when no helper is set.
 */
package com.drarotor.androidtcu.service

import com.drarotor.androidtcu.utils.BlueUtils

class SendEleReadDisKwh(private val service: EleService, private val readDisKwh: String) {
    operator fun invoke(): Unit? {
        return service.eleSerialHelper?.sendHex(readDisKwh + BlueUtils.makeChecksumSingle(readDisKwh) + "16")
    }
}
