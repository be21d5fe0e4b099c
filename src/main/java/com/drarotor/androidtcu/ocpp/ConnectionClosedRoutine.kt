/*
 * Reacts to a lost server link by marking the server offline and adding up offline time, then
 * reconnecting after a backoff.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.service.ServerInfo
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

private suspend fun OCPPService.connectionClosedRoutine(vendox: String, model: String) {
    offlineTimes++
    if (ServerInfo.serverStatus) {
        ServerInfo.serverStatus = false
        ServerInfo.serverOfflineCnt++
        EventBus.getDefault().postSticky(SignalEvent(false))
    } else {
        // If the server is already offline, the time since the last close is added to the total.
        ServerInfo.serverOfflineDuration = ServerInfo.serverOfflineDuration + (System.currentTimeMillis() - offlineDurationTemp)
    }
    offlineDurationTemp = System.currentTimeMillis()

    // The backoff grows with each close and is capped at three times REST_TIME.
    delay(REST_TIME * Math.min(offlineTimes, 3).toLong())
    if (!OCPPService.isConnected) {
        safeConnect(vendox, model)
    }
}

internal suspend fun connectionClosedWork(service: OCPPService, vendor: String, model: String) = service.connectionClosedRoutine(vendor, model)
