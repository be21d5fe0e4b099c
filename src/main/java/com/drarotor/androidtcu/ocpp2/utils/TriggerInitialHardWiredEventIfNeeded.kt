/*
 * After suspending for 15 seconds, sends one fixed HardWiredNotification NotifyEvent that reports
 * EmergencyStop as Alerting for connector 1 of EVSE 1 on the ChargingStation component. Unlike the
 * other senders, it does not check the connection state, offline queuing or the monitoring level,
 * so any failure of the send is only logged.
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
import kotlinx.coroutines.delay

suspend fun triggerInitialHardWiredEventIfNeeded() {
    // Wait 15 s before sending the simulated EmergencyStop notification.
    delay(15000)

    try {
        val component = Component("ChargingStation").withEvse(EVSE(1).withConnectorId(1))
        val variable = Variable("EmergencyStop")
        // Index 0 is the first EVSE's entry, matching the EVSE 1 named in the component.
        val txId = OCPPService2.userInfoList.getOrNull(0)?.transactionId

        // The event id and actual value are both fixed at 1000, so every call sends the same event
        // id.
        val event = EventData(
            1000,
            ZonedDateTime.now(ZoneOffset.UTC),
            EventTriggerEnum.Alerting,
            "1000",
            component,
            EventNotificationEnum.HardWiredNotification,
            variable
        ).also { data -> txId?.let { data.transactionId = it } }

        val request = NotifyEventRequest(
            ZonedDateTime.now(ZoneOffset.UTC), 0, arrayOf(event)
        )

        OCPPService2.logger.info("Sending simulated HardWiredNotification: EmergencyStop, actualValue=1000, eventId=1000")
        OCPPService2.instance?.sendRequestAndWaitForResponse(
            request, NotifyEventResponse::class.java
        )
    } catch (e: Exception) {
        OCPPService2.logger.error("Failed to send simulated HardWiredNotification: ${e.message}", e)
    }
}
