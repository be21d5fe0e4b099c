package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import kotlinx.coroutines.delay

suspend fun OCPPService.sendBootStatusUpdate(gunId: Int) {
    delay(200)
    // gunId is 1-based, but the event takes a 0-based index.
    val event = CCURealTimeInfoUpdateEvent(gunId - 1, System.currentTimeMillis())
    getStatusCcuRealTime(event)
}
