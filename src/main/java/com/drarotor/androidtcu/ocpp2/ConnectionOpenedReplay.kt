/*
 * Runs after a link to the central system opens, two seconds later. If boot has not yet succeeded,
 * it sends a BootNotification with the persisted reason, consumes that reason and stops there.
 * Otherwise it sends any pending invalid CSMS certificate event and a heartbeat, then replays
 * pending notify events. It reports connector statuses next: every connector after a long outage,
 * or only the changed ones after a short one. Last, it replays the queued transaction events. Both
 * the status filtering and the transaction queue work on pendingEventsToReplayAfterGetStatus,
 * which is always touched under pendingTransactionEventQueueLock.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.utils.DiagnosticsObject
import com.drarotor.androidtcu.utils.MmkvUtils

import eu.chargetime.ocpp.v201.model.types.BootReasonEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum

import kotlinx.coroutines.delay

internal suspend fun OCPPService2.connectionOpenedReplay() {
    delay(2000)

    // The rest of the replay is skipped on this call while boot has not succeeded.
    if (!OCPPService2.bootSuccess) {

        val persistInfo = MmkvUtils.getOCPP2SaveInfo()

        sendBootNotification(
            vendor = OCPPService2.coreConfig.chargePointVendor,
            model = OCPPService2.coreConfig.chargePointModel,
            reason = persistInfo.bootReason,
        )

        // A non-PowerUp reason is reported once and then stored back as PowerUp, so the next boot
        // reports PowerUp. ScheduledReset also flags that a reboot is needed after unplug.
        if (persistInfo.bootReason != BootReasonEnum.PowerUp) {
            if (persistInfo.bootReason == BootReasonEnum.ScheduledReset) {
                OCPPService2.needsRebootAfterUnplug = true
            }
            persistInfo.bootReason = BootReasonEnum.PowerUp
            MmkvUtils.setOCPP2SaveInfo(persistInfo)
        }

        return
    }

    pendingInvalidCsmsCertificateReport?.let {
        sendInvalidCsmsCertificateEvent(it)
        // Cleared after sending so that a later open does not resend the same report.
        pendingInvalidCsmsCertificateReport = null
    }

    val interval = OCPPService2.coreConfig.heartbeatInterval
    sendHeartbeatRequest(interval)

    delay(1500)

    val disconnectTime = disconnectTime
    val offlineDurationMs = System.currentTimeMillis() - disconnectTime
    // The threshold is in seconds and the duration in milliseconds. For example, a threshold of 60
    // gives 60000 ms, so a 45000 ms outage takes the changed-connectors branch.
    val offlineThresholdMs = OCPPService2.coreConfig.offlineThreshold * 1000L
    OCPPService2.logger.info("Offline duration: ${offlineDurationMs}ms, Threshold: ${offlineThresholdMs}ms")

    DiagnosticsObject.replayPendingNotifyEvents()

    // Connectors with a queued EVDetected event get their status from the replayed event instead
    synchronized(pendingTransactionEventQueueLock) {
        val pendingAuthorizedConnectors = pendingEventsToReplayAfterGetStatus
            .filter { it.triggerReason == TriggerReasonEnum.EVDetected }
            .map { it.connectorId }
            .toSet()

        if (pendingAuthorizedConnectors.isNotEmpty()) {
            changedConnectors.removeAll(pendingAuthorizedConnectors)
            OCPPService2.logger.info("C_24: Filtered changedConnectors by pending EVDetected: removed=$pendingAuthorizedConnectors")
        }
    }

    // Offline longer than the threshold: report every connector, otherwise only the changed ones
    if (offlineDurationMs >= offlineThresholdMs) {
        OCPPService2.userInfoList.forEach { userInfo ->
            val latestStatus = if (ConnectorService.getConnectorStatusData(userInfo.connectorId - 1).plugIn)
                ConnectorStatusEnum.Occupied else userInfo.connectorStatus

            userInfo.connectorStatus = latestStatus
            userInfo.prevChargingState = latestStatus

            sendStatusNotificationRequest201(
                connectorId = userInfo.connectorId,
                status = latestStatus
            )
            // Spaces the status notifications 800 ms apart.
            delay(800)
        }
    } else {
        changedConnectors.forEach { connectorId ->
            val userInfo = OCPPService2.userInfoList.first { it.connectorId == connectorId }
            val latestStatus = if (ConnectorService.getConnectorStatusData(userInfo.connectorId - 1).plugIn)
                ConnectorStatusEnum.Occupied else userInfo.connectorStatus
            userInfo.connectorStatus = latestStatus
            userInfo.prevChargingState = latestStatus
            sendStatusNotificationRequest201(
                connectorId = connectorId,
                status = latestStatus
            )
            delay(800)
        }
        changedConnectors.clear()
    }

    // The queue is copied and emptied under the lock, and replay then runs outside it.
    val eventsToReplay = synchronized(pendingTransactionEventQueueLock) {
        if (pendingEventsToReplayAfterGetStatus.isNotEmpty()) {
            val events = pendingEventsToReplayAfterGetStatus.toList()
            pendingEventsToReplayAfterGetStatus.clear()
            events
        } else null
    }

    if (eventsToReplay != null) {
        // Gives the status notifications a head start before the transaction events follow.
        delay(500)
        replayPendingTransactionEvents(eventsToReplay)
    }
}
