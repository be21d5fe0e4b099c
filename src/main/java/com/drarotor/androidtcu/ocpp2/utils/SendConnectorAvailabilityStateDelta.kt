/*
 * Builds a Delta NotifyEvent for an AvailabilityState change on connector 1 of the given EVSE and
 * sends it, suspending until the response arrives. The EVSE id is treated as 1-based: userInfoList
 * is read at evseId - 1 to attach that EVSE's transaction id when one exists. While offline, the
 * event is queued or dropped according to severity instead of being sent. Exceptions are caught
 * and logged, so callers never see a failure.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.drarotor.androidtcu.ocpp2.OCPPService2
import eu.chargetime.ocpp.v201.model.messages.NotifyEventRequest
import eu.chargetime.ocpp.v201.model.messages.NotifyEventResponse
import eu.chargetime.ocpp.v201.model.types.Component
import eu.chargetime.ocpp.v201.model.types.EVSE
import eu.chargetime.ocpp.v201.model.types.EventData
import eu.chargetime.ocpp.v201.model.types.EventNotificationEnum
import eu.chargetime.ocpp.v201.model.types.EventTriggerEnum
import eu.chargetime.ocpp.v201.model.types.Variable
import java.time.ZoneOffset
import java.time.ZonedDateTime

suspend fun sendConnectorAvailabilityStateDelta(evseId: Int, newState: String) {
    try {
        // Connector AvailabilityState change reported as a Delta event
        val component = Component("Connector").withEvse(EVSE(evseId).withConnectorId(1))
        val variable  = Variable("AvailabilityState")
        // getOrNull means an evseId of 0, or one past the list's end, attaches no transaction id
        // instead of throwing.
        val txId = OCPPService2.userInfoList.getOrNull(evseId - 1)?.transactionId
        // The event id is the clock's milliseconds modulo 1,000,000, so 1_700_000_234_567 gives
        // 234567; ids wrap around and two events in the same millisecond share an id.
        val event = EventData(
            (System.currentTimeMillis() % 1_000_000).toInt(),
            ZonedDateTime.now(ZoneOffset.UTC),
            EventTriggerEnum.Delta,
            newState,
            component,
            EventNotificationEnum.HardWiredMonitor,
            variable
        ).also { data -> txId?.let { data.transactionId = it } }

        if (!OCPPService2.isConnected()) {
            // The fixed severity 4 is what shouldQueueOffline weighs to decide whether this event
            // is kept for later or dropped.
            val severity = 4
            if (DiagnosticsObject.shouldQueueOffline(severity)) {
                DiagnosticsObject.queueNotifyEventOffline(event, severity)
            } else {
                OCPPService2.logger.info("Connector Delta NotifyEvent dropped (offline, severity=$severity > OfflineQueuingSeverity)")
            }
            return
        }

        val request = NotifyEventRequest(
            ZonedDateTime.now(ZoneOffset.UTC), 0, arrayOf(event)
        )
        OCPPService2.logger.info("Sending Connector Delta NotifyEvent: evseId=$evseId, newState=$newState")
        // With a null instance nothing is sent and nothing is logged beyond the line above.
        OCPPService2.instance?.sendRequestAndWaitForResponse(
            request, NotifyEventResponse::class.java
        )
    } catch (e: Exception) {
        OCPPService2.logger.error("Failed to send Connector Delta NotifyEvent: ${e.message}", e)
    }
}
