/*
 * Resends the boot notification after REST_TIME if bootSuccess is still false.
 */
package com.drarotor.androidtcu.ocpp

import kotlinx.coroutines.delay

suspend fun OCPPService.retryBootAfterRest() {
    delay(REST_TIME) // 等待一段时间后若仍未启动成功则再次发送
    if (!bootSuccess)
        sendBootNotification(coreConfig.chargePointVendor, coreConfig.chargePointModel)
}
