package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import kotlinx.coroutines.delay

suspend fun OCPPService.sendBootStatusUpdate(gunId: Int) {
    delay(200)
    // gunId is 1-based, but the event takes a 0-based index.
    val event = CCURealTimeInfoUpdateEvent(gunId - 1, System.currentTimeMillis())
    getStatusCcuRealTime(event)
}

/**
 * After the boot sync, refreshes the status of the connector that was charging when the charger
 * restarted.
 */
suspend fun OCPPService.ConnectorRestartNotice(gunId: Int) = sendBootStatusUpdate(gunId)
