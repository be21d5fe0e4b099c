/*
 * Sends one HardWiredNotification NotifyEvent for any component and variable, tagging it with the
 * transaction of the EVSE at userInfoList index evseId - 1 when present. Offline, the event goes
 * to the diagnostics offline queue or is dropped depending on severity, and the active monitoring
 * level is not consulted on that path. Online, an event whose severity exceeds
 * activeMonitoringLevel is suppressed and only logged. Exceptions are caught and logged rather
 * than passed to the caller.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.drarotor.androidtcu.ocpp2.OCPPService2
import eu.chargetime.ocpp.v201.model.messages.NotifyEventRequest
import eu.chargetime.ocpp.v201.model.messages.NotifyEventResponse
import eu.chargetime.ocpp.v201.model.types.Component
import eu.chargetime.ocpp.v201.model.types.EventData
import eu.chargetime.ocpp.v201.model.types.EventNotificationEnum
import eu.chargetime.ocpp.v201.model.types.EventTriggerEnum
import eu.chargetime.ocpp.v201.model.types.Variable
import java.time.ZoneOffset
import java.time.ZonedDateTime

suspend fun sendHardWiredEvent(
    evseId: Int,
    eventId: Int?,
    trigger: EventTriggerEnum,
    actualValue: String,
    component: Component,
    variable: Variable,
    severity: Int
) {
    try {
        val txId = OCPPService2.userInfoList.getOrNull(evseId - 1)?.transactionId
        // A caller-supplied eventId is used as is; only when it is null does the id fall back to
        // milliseconds modulo 1,000,000.
        val event = EventData(
            eventId ?: (System.currentTimeMillis() % 1_000_000).toInt(),
            ZonedDateTime.now(ZoneOffset.UTC),
            trigger,
            actualValue,
            component,
            EventNotificationEnum.HardWiredNotification,
            variable
        ).also { data -> txId?.let { data.transactionId = it } }

        // The offline check runs first, so a queued event skips the monitoring-level filter below.
        if (!OCPPService2.isConnected()) {
            if (DiagnosticsObject.shouldQueueOffline(severity)) {
                DiagnosticsObject.queueNotifyEventOffline(event, severity)
            } else {
                OCPPService2.logger.info(
                    "HardWiredEvent dropped (offline, severity=$severity > OfflineQueuingSeverity): " +
                    "component=${component.name}, variable=${variable.name}, actualValue=$actualValue"
                )
            }
            return
        }

        // A missing coreConfig gives level 0, so only severity 0 passes; with level 5, severity 4
        // is sent and severity 6 is suppressed.
        val activeLevel = OCPPService2.coreConfig?.activeMonitoringLevel ?: 0
        if (severity > activeLevel) {
            OCPPService2.logger.info(
                "HardWiredEvent suppressed: severity=$severity > activeMonitoringLevel=$activeLevel, " +
                "component=${component.name}, variable=${variable.name}"
            )
            return
        }

        val request = NotifyEventRequest(
            ZonedDateTime.now(ZoneOffset.UTC), 0, arrayOf(event)
        )
        OCPPService2.logger.info(
            "Sending HardWiredEvent: component=${component.name}, variable=${variable.name}, trigger=$trigger, " +
            "actualValue=$actualValue, transactionId=$txId, severity=$severity"
        )
        // The response is awaited but not inspected, and a null instance means the event is
        // silently not sent.
        OCPPService2.instance?.sendRequestAndWaitForResponse(
            request, NotifyEventResponse::class.java
        )
    } catch (e: Exception) {
        OCPPService2.logger.error("Failed to send hardwired event: ${e.message}", e)
    }
}
