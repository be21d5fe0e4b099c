/*
 * Reports an EVSE's availability state to the central system as one or two AvailabilityState
 * events, sending them when online and queueing them otherwise. run() always builds a
 * connector-level event for connector 1 and adds an EVSE-level event when userInfoList has at most
 * one entry. It then sends all events in one NotifyEvent request if OCPPService2 is connected and
 * a client exists. A missing response or no connection hands each event to DiagnosticsObject's
 * offline reservation queue instead.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.utils.DiagnosticsObject
import eu.chargetime.ocpp.v201.model.messages.NotifyEventRequest
import eu.chargetime.ocpp.v201.model.messages.NotifyEventResponse
import eu.chargetime.ocpp.v201.model.types.Component
import eu.chargetime.ocpp.v201.model.types.EVSE
import eu.chargetime.ocpp.v201.model.types.EventData
import eu.chargetime.ocpp.v201.model.types.EventNotificationEnum
import eu.chargetime.ocpp.v201.model.types.EventTriggerEnum
import eu.chargetime.ocpp.v201.model.types.Variable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import java.time.ZoneOffset
import java.time.ZonedDateTime

/**
 * availabilityState is used unchanged as the actual value of every event, and evseId picks the
 * EVSE.
 */
class ReservationNotifyEventTask (
    private val availabilityState: String,
    private val service: OCPPService2,
    private val evseId: Int
) {
    private val logger = OCPPService2.logger
    private fun isConnected() = OCPPService2.isConnected()
    suspend fun run() {
        try {
            val eventDataList = mutableListOf<EventData>()
            // seqNo is post-incremented, so the connector event gets 1 and the optional EVSE event
            // gets 2.
            var seqNo = 1
            eventDataList.add(
                EventData(
                    seqNo++,
                    ZonedDateTime.now(ZoneOffset.UTC),
                    EventTriggerEnum.Delta,
                    availabilityState,
                    Component("Connector").also {
                        // connectorId is always 1 here, whatever connectors the EVSE has.
                        it.evse = EVSE(evseId).also { evse -> evse.connectorId = 1 }
                    },
                    EventNotificationEnum.HardWiredNotification,
                    Variable("AvailabilityState")
                )
            )
            // With at most one connector, also report the state at EVSE level
            if (OCPPService2.userInfoList.size <= 1) {
                // The EVSE component carries no connectorId, which sets it apart from the
                // connector event.
                eventDataList.add(
                    EventData(
                        seqNo++,
                        ZonedDateTime.now(ZoneOffset.UTC),
                        EventTriggerEnum.Delta,
                        availabilityState,
                        Component("EVSE").also { it.evse = EVSE(evseId) },
                        EventNotificationEnum.HardWiredNotification,
                        Variable("AvailabilityState")
                    )
                )
            }
            // Both checks must pass; if either fails, nothing is sent and the events go straight
            // to the offline queue.
            if (isConnected() && service.multiProtocolJSONClient != null) {
                // All events go in this single request, whose own sequence number is 0.
                val notifyEventRequest = NotifyEventRequest(
                    ZonedDateTime.now(ZoneOffset.UTC),
                    0,
                    eventDataList.toTypedArray()
                )
                logger.info("Send NotifyEventRequest for reservation: availabilityState=$availabilityState, evseId=$evseId")
                // A failed or timed-out send gives null, not an exception.
                if (service.sendRequestAndWaitForResponse(notifyEventRequest, NotifyEventResponse::class.java) == null) {
                    logger.error("No NotifyEventResponse, queueing offline")
                    // Each event is queued on its own, so a lost response keeps both the connector
                    // and EVSE events.
                    for (evt in eventDataList) {
                        DiagnosticsObject.queueNotifyEventOfflineForReservation(evt, 5)
                    }
                }
            } else {
                for (evt in eventDataList) {
                    DiagnosticsObject.queueNotifyEventOfflineForReservation(evt, 5)
                }
                // The logged count is 1 or 2, depending on the connector check above.
                logger.info("sendNotifyEventForReservation: offline, queued ${eventDataList.size} NotifyEvent(s) for availabilityState=$availabilityState, evseId=$evseId")
            }
        } catch (e: Exception) {
            // Apart from cancellation, exceptions are logged and swallowed, so a send or queue
            // failure never reaches the caller of run().
            currentCoroutineContext().ensureActive()
            logger.error("Failed to send NotifyEventRequest: ${e.message}", e)
        }
    }
}
