package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.event.AvailabilityChangeEvent
import kotlinx.coroutines.delay

/**
 * Sends a delayed StatusNotification for an availability change.
 * The notification is skipped while the connector is in a transaction.
 */
class AvailabilityChangeDelayedNotification(
    private val event: AvailabilityChangeEvent,
    private val service: OCPPService2
) {
    suspend fun run() {
        // steps: delay 1 second; if no transaction, send status notification.
        delay(1000)
        // The transaction check happens only after the one-second delay, and the status is sent
        // only when the event reports no transaction.
        if (!event.isInTransaction) {
            service.sendStatusNotificationRequest201(event.connectorId, event.status)
        }
    }
}
