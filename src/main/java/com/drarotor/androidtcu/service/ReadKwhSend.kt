/*
 * Sends the frame held in readKwh, read at call time, plus its checksum and trailing "16" through
 * the serial helper. Returns null if there is no helper.
 */
package com.drarotor.androidtcu.service

import com.drarotor.androidtcu.utils.BlueUtils
import kotlin.jvm.internal.Ref

class ReadKwhSend(private val service: EleService, private val readKwh: Ref.ObjectRef<String>) {
    operator fun invoke(): Unit? {
        return service.eleSerialHelper?.sendHex(readKwh.element + BlueUtils.makeChecksumSingle(readKwh.element) +  // 校验和
                "16")
    }
}
