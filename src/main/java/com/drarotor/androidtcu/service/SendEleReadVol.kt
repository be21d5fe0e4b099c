/*
 * Sends the frame held in readVol, read at call time so later changes to the shared reference
 * apply, plus checksum and "16". Returns null without a helper.
 */
package com.drarotor.androidtcu.service

import com.drarotor.androidtcu.utils.BlueUtils
import kotlin.jvm.internal.Ref

class SendEleReadVol(private val service: EleService, private val readVol: Ref.ObjectRef<String>) {
    operator fun invoke(): Unit? {
        return service.eleSerialHelper?.sendHex(readVol.element + BlueUtils.makeChecksumSingle(readVol.element) +  // 校验和
                "16")
    }
}
