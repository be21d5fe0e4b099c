/*
 * Sends the readKwh hex frame through the service's serial helper; a null helper means nothing is
 * sent.
 */
package com.drarotor.androidtcu.service

import com.drarotor.androidtcu.utils.BlueUtils

suspend fun sendInputReadKwh(service:EleService, readKwh: String) {
    // 数据后追加校验和与结束符 16
    service.eleSerialHelper?.sendHex(readKwh + BlueUtils.makeChecksumSingle(readKwh)+"16")
}
