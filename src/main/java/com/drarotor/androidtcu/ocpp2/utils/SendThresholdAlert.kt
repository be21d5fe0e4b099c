/*
 * Builds an OCPP 2.0.1 NotifyEvent for a custom monitor whose value crossed or returned from a
 * threshold, and sends it to the central system, waiting for the reply. When offline, the event is
 * queued through DiagnosticsObject only if its severity passes the offline check; otherwise it is
 * logged and dropped. Any exception is logged here instead of being thrown to the caller.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.drarotor.androidtcu.ocpp2.OCPPService2
import eu.chargetime.ocpp.v201.model.messages.NotifyEventRequest
import eu.chargetime.ocpp.v201.model.messages.NotifyEventResponse
import eu.chargetime.ocpp.v201.model.types.EventData
import eu.chargetime.ocpp.v201.model.types.EventNotificationEnum
import eu.chargetime.ocpp.v201.model.types.EventTriggerEnum
import java.time.ZoneOffset
import java.time.ZonedDateTime

suspend fun sendThresholdAlert(
    entry: VariableMonitoringStorage.StoredMonitorEntry,
    evseId: Int,
    trigger: EventTriggerEnum,
    actualValueStr: String,
    cleared: Boolean
) {
    try {
        val vm = entry.variableMonitoring
        val component = entry.component
        val variable = entry.variable

        val severity = vm.severity
        // evseId is 1-based, and getOrNull yields null for out-of-range indexes, so evseId 0 gives
        // no transactionId.
        val txId = OCPPService2.userInfoList.getOrNull(evseId - 1)?.transactionId

        // The event id is the clock in milliseconds modulo one million, so it stays in 0..999999;
        // 1_700_000_123_456 ms gives 123456.
        val eventData = EventData(
            (System.currentTimeMillis() % 1_000_000).toInt(),
            ZonedDateTime.now(ZoneOffset.UTC),
            trigger,
            actualValueStr,
            component,
            EventNotificationEnum.CustomMonitor,
            variable
        )
        eventData.cleared = cleared
        eventData.variableMonitoringId = vm.id
        txId?.let { eventData.transactionId = it }

        // The offline branch runs before the activeMonitoringLevel check, so queued Alerting
        // events skip that filter.
        if (!OCPPService2.isConnected()) {
            if (DiagnosticsObject.shouldQueueOffline(severity)) {
                DiagnosticsObject.queueNotifyEventOffline(eventData, severity)
            } else {
                OCPPService2.logger.info(
                    "NotifyEvent dropped (offline, severity=$severity > OfflineQueuingSeverity): " +
                    "component=${component.name}, variable=${variable.name}, actualValue=$actualValueStr"
                )
            }
            return
        }

        // Alerting above the active monitoring level is suppressed and the monitor
        // is dropped from alertingMonitors.
        if (trigger == EventTriggerEnum.Alerting) {
            // Without coreConfig the level is 0, so any Alerting event with severity above 0 is
            // suppressed.
            val actLevel = OCPPService2.coreConfig?.activeMonitoringLevel ?: 0
            if (severity > actLevel) {
                OCPPService2.logger.info(
                    "NotifyEvent suppressed: severity=$severity > activeMonitoringLevel=$actLevel, " +
                    "component=${component.name}, variable=${variable.name}, monitorId=${vm.id}"
                )
                DiagnosticsObject.resetAlertingState(vm.id)
                return
            }
        }

        val request = NotifyEventRequest(
            ZonedDateTime.now(ZoneOffset.UTC), 0, arrayOf(eventData)
        )

        OCPPService2.logger.info(
            "Sending NotifyEventRequest: trigger=$trigger, variable=${variable.name}, " +
            "actualValue=$actualValueStr, cleared=$cleared, monitorId=${vm.id}, transactionId=$txId, severity=$severity"
        )
        // If instance is null nothing is sent, although the send was already logged; the response
        // is not inspected.
        OCPPService2.instance?.sendRequestAndWaitForResponse(
            request, NotifyEventResponse::class.java
        )
    } catch (e: Exception) {
        OCPPService2.logger.error("Failed to send threshold alert: ${e.message}", e)
    }
}
