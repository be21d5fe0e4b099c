/*
 * Ends a charging transaction by building an OCPP 2.0.1 TransactionEvent of type Ended and sending
 * it to the central system, or by queuing an equivalent event when offline or when no response
 * comes back. It takes its data from the OCPPService2.userInfoList entry matched by transactionId,
 * including the final meter reading and the cached meter values. Every path that reaches the send
 * or queue step ends with resetUserInfoList. After a successful send it sets the connector status,
 * may send a StatusNotification, waits one second, and then runs an OnIdle reset that was already
 * pending. Any exception is logged and swallowed.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent
import com.drarotor.androidtcu.ocpp2.utils.DisplayMessageStorage
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils

import eu.chargetime.ocpp.v201.model.messages.TransactionEventRequest
import eu.chargetime.ocpp.v201.model.messages.TransactionEventResponse
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.EVSE
import eu.chargetime.ocpp.v201.model.types.IdToken
import eu.chargetime.ocpp.v201.model.types.LocationEnum
import eu.chargetime.ocpp.v201.model.types.MeasurandEnum
import eu.chargetime.ocpp.v201.model.types.MeterValue
import eu.chargetime.ocpp.v201.model.types.ReadingContextEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.SampledValue
import eu.chargetime.ocpp.v201.model.types.Transaction
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import eu.chargetime.ocpp.v201.model.types.UnitOfMeasure

import java.time.ZoneOffset
import java.time.ZonedDateTime

import kotlinx.coroutines.delay

/**
 * Sends the Ended TransactionEvent for [transactionId], or queues it while offline.
 */
internal suspend fun OCPPService2.sendStopTransaction(
    transactionId: String,
    connectorId: Int,
    triggerReason: TriggerReasonEnum,
    reason: ReasonEnum,
    includeIdToken: Boolean,
) {
    // Any exception below is logged at the catch rather than passed to the caller, and state
    // changed before the failure stays changed.
    try {
        DisplayMessageStorage.removeMessagesByTransactionId(transactionId)
        // When no entry has this transactionId, userInfo is null: the meter becomes 0.0,
        // remoteStartId 0, no ID token is added and there are no cached values to append.
        val userInfo = OCPPService2.userInfoList.firstOrNull { it.transactionId == transactionId }
        val meterValue = userInfo?.meterValue ?: 0.0

        // The queued event always carries a charging state (EVConnectTimeout maps to EVConnected
        // here), never the ID token, whatever includeIdToken says, and the meter truncated to whole
        // Wh (1234.9 becomes 1234). The queue is shared with whatever replays it, so it is only
        // touched under this lock; addLast keeps the order FIFO.
        fun queueEndedEvent(seqNo: Int) {
            val pendingEvent = PendingTransactionEvent(
                connectorId = connectorId,
                transactionId = transactionId,
                chargingState = when (triggerReason) {
                    TriggerReasonEnum.EVCommunicationLost -> ChargingStateEnum.Idle
                    else -> ChargingStateEnum.EVConnected
                },
                eventType = TransactionEventEnum.Ended,
                triggerReason = triggerReason,
                remoteStartId = userInfo?.remoteStartId ?: 0,
                sendIdToken = false,
                stoppedReason = reason,
                seqNo = seqNo,
                meterValueWh = meterValue.toInt(),
            )
            synchronized(this.pendingTransactionEventQueueLock) {
                this.pendingTransactionEventQueue.addLast(pendingEvent)
                OCPPService2.logger.warn("Offline: queued TransactionEvent [Ended/$triggerReason] for connectorId=$connectorId, queueSize=${this.pendingTransactionEventQueue.size}")
            }
        }

        if (!OCPPService2.isConnected) {
            // Each path draws exactly one sequence number for the Ended event, this one offline or
            // endedSeqNo online.
            val seqNo = OCPP2Utils.getNextSeqNo(transactionId)
            queueEndedEvent(seqNo)
            // Still need to clean up local state
            resetUserInfoList(connectorId)
            return
        }

        val sampledDataSignReadings = coreConfigFlow.value.sampledDataSignReadings
        // The reading is sent as raw Wh with multiplier 0, not truncated as in the queued event,
        // so 1234.9 goes out as 1234.9.
        val sampledValue = SampledValue(meterValue.toDouble()).withContext(ReadingContextEnum.TransactionEnd)
            .withMeasurand(MeasurandEnum.EnergyActiveImportRegister).withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0)).withLocation(LocationEnum.Outlet)
        if (sampledDataSignReadings) {
            // Only when SampledDataSignReadings is on is a value from createSignedMeterValue for
            // the same register added.
            sampledValue.withSignedMeterValue(createSignedMeterValue("Energy.Active.Import.Register"))
        }

        // The final TransactionEnd reading comes first, then the cached clock-aligned values, then
        // the periodic ones.
        val meterValuesToSend = mutableListOf(
            MeterValue(
                arrayOf(sampledValue),
                ZonedDateTime.now(
                    ZoneOffset.UTC
                )
            )
        )
        userInfo?.cachedClockAlignedMeterValues?.let { cached ->
            if (cached.isNotEmpty()) {
                meterValuesToSend.addAll(cached)
                // Clearing happens before the send, so a later queued event carries only
                // meterValueWh and not these cached readings.
                cached.clear()
            }
        }
        // Append the cached Sample.Periodic meter values to the Ended event.
        userInfo?.cachedPeriodicMeterValues?.let { cached ->
            if (cached.isNotEmpty()) {
                meterValuesToSend.addAll(cached)
                OCPPService2.logger.info("sendStopTransaction: appending ${cached.size} cached Sample.Periodic meter values to Ended event")
                cached.clear()
            }
        }
        // The EVSE id is the connectorId, and the connector inside it is always 1, so connectorId
        // 2 gives EVSE 2, connector 1.
        val evse = EVSE(connectorId)
        evse.connectorId = 1
        val transactionInfo = Transaction(transactionId)
        // This is the same mapping as the queued event, except that EVConnectTimeout leaves
        // chargingState unset here.
        when (triggerReason) {
            TriggerReasonEnum.EVCommunicationLost -> transactionInfo.chargingState =
                ChargingStateEnum.Idle

            TriggerReasonEnum.EVConnectTimeout -> {
                OCPPService2.logger.info("EVConnectTimeout: omitting chargingState field from transactionInfo")
                // Do not set chargingState field
            }

            else -> transactionInfo.chargingState = ChargingStateEnum.EVConnected
        }
        transactionInfo.setStoppedReason(reason)
        val endedSeqNo = OCPP2Utils.getNextSeqNo(transactionId)
        val event = TransactionEventRequest(
            TransactionEventEnum.Ended,
            ZonedDateTime.now(ZoneOffset.UTC),
            triggerReason,
            endedSeqNo,
            transactionInfo
        )
        event.withEvse(evse)
        event.withMeterValue(meterValuesToSend.toTypedArray())
        // The token is attached only when the caller asks for it, the user entry exists and the
        // stored idTag is not blank.
        if (includeIdToken && userInfo != null) {
            val idTagValue = userInfo.idTag
            if (idTagValue.isNotBlank()) {
                // Send the idTokenType stored with the token
                val tokenType = userInfo.idTokenType

                val idToken = IdToken(
                    idTagValue, tokenType
                )
                event.withIdToken(idToken)
            }
        }
        // Only an EVDisconnected stop frees the connector, and any other reason keeps it Occupied.
        val newConnectorStatus = if (reason == ReasonEnum.EVDisconnected) {
            ConnectorStatusEnum.Available
        } else {
            ConnectorStatusEnum.Occupied
        }
        // userInfoList is indexed by connectorId - 1, so connectorId 1 reads index 0; a missing
        // entry counts as available and nothing is stored.
        val connectorAvailabilityInfo = OCPPService2.userInfoList.getOrNull(connectorId - 1)
        val isAvailable = connectorAvailabilityInfo?.isAvailability ?: true
        val finalConnectorStatus =
            if (isAvailable) newConnectorStatus else ConnectorStatusEnum.Unavailable
        // The status is stored before the request goes out, so it holds even if the event ends up
        // queued.
        connectorAvailabilityInfo?.connectorStatus = finalConnectorStatus

        OCPPService2.logger.info("Sending sendStopTransaction: $event")
        // sendRequestAndWaitForResponse gives null, not an exception, when the send fails or times out.
        if (this.sendRequestAndWaitForResponse(event, TransactionEventResponse::class.java) == null) {
            OCPPService2.logger.error("sendStopTransaction: no response, queuing Ended event")
            // The queued copy reuses endedSeqNo, so the retry keeps the sequence number of the
            // failed attempt.
            queueEndedEvent(endedSeqNo)
            // This path returns before any StatusNotification or pending-reset check.
            resetUserInfoList(connectorId)
            return
        }
        // Local state is cleared after a response arrives, or once the event is queued.
        resetUserInfoList(connectorId)

        // After transaction ends, check if there's a pending OnIdle reset
        val hasPendingReset = OCPPService2.hasPendingOnIdleReset
        val connectorInfo = OCPPService2.userInfoList.getOrNull(connectorId - 1)
        if (connectorInfo != null) {
            if (connectorInfo.isAvailability) {
                connectorInfo.connectorStatus = newConnectorStatus
                // Occupied is never reported from here, and no StatusNotification goes out while
                // an OnIdle reset is pending.
                if (!OCPPService2.hasPendingOnIdleReset && newConnectorStatus != ConnectorStatusEnum.Occupied) {
                    sendStatusNotificationRequest201(connectorId, newConnectorStatus)
                }
            } else {
                connectorInfo.connectorStatus = ConnectorStatusEnum.Unavailable
                if (!OCPPService2.hasPendingOnIdleReset) {
                    sendStatusNotificationRequest201(connectorId, ConnectorStatusEnum.Unavailable)
                }
            }
        }
        // The connector status is updated without triggering auto-start.
        OCPPService2.logger.info("sendStopTransaction: updated connectorStatus to $newConnectorStatus without triggering auto-start, connectorId=$connectorId, reason=$reason")
        // The one-second pause comes before the pending reset check.
        delay(1000)
        if (hasPendingReset) {
            checkAndExecutePendingOnIdleReset(isIdleReset = true)
        }
    } catch (e: Exception) {
        // Only the message and stack trace are logged.
        OCPPService2.logger.error("Failed to sendStopTransaction: ${e.message}", e)
    }
}
