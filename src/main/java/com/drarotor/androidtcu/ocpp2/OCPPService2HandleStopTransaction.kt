/*
 * Carries out a remote stop request on the charger. After a short pause it finds the transaction's
 * entry in OCPPService2.userInfoList, tells the UI over EventBus, then sends a TransactionEvent
 * Updated and then an Ended event, both holding the same final energy reading. If Ended gets no
 * answer it goes into the service's pending queue under that queue's lock. Only after both sends
 * does it reset the connector's entry and mark it Occupied.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils

import eu.chargetime.ocpp.v201.model.messages.RequestStopTransactionRequest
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

import org.greenrobot.eventbus.EventBus

/**
 * One-shot handler bound to a single request and the service that sends its messages; run is a
 * suspend function and must be called from a coroutine.
 */
class OCPPService2HandleStopTransaction(
    private val request: RequestStopTransactionRequest,
    private val service: OCPPService2
) {

    /**
     * Runs every step in order inside one try, so an exception at any step skips all later steps,
     * including the queueing and the state reset.
     */
    suspend fun run() {
        try {
            // Step 1: Initial delay
            delay(500)

            // Step 3: Get active transaction info
            val transactionInfo = OCPPService2.userInfoList.find {
                // An unknown transactionId leaves transactionInfo null, and then nothing is stopped
                // or reported.
                it.transactionId == request.transactionId
            }
            if (transactionInfo == null) {
                OCPPService2.logger.info("handleStopTransaction: no transaction found for transactionId=${request.transactionId}")
                return
            }

            // connectorId serves as the EVSE id, and connectorId minus one serves as both the UI
            // gun index and the userInfoList slot, so connector 2 maps to index 1.
            val connectorId = transactionInfo?.connectorId ?: 1
            // Step 2 (after the lookup): post event with state 0x49 to this transaction's gun, 0-based
            EventBus.getDefault().post(StopChargeFragmentEvent(connectorId - 1, 0x49))
            // A missing meter reading becomes 0.0; otherwise 1500 becomes 1500.0, sent in Wh with
            // multiplier 0, meaning the value is used as-is.
            val finalMeterValue = transactionInfo?.meterValue?.toDouble() ?: 0.0

            // Step 4: Create EVSE
            val evse = EVSE(connectorId).apply {
                // The EVSE id comes from the transaction's connector while the connector inside it
                // is fixed at 1, so connectorId 2 gives EVSE 2, connector 1.
                setConnectorId(1)
            }

            // Step 5: Create transaction object for the Updated event
            val transaction = Transaction(request.transactionId).apply {
                chargingState = ChargingStateEnum.EVConnected
            }

            // Step 6: Create final meter value
            val meterValue = SampledValue(finalMeterValue)
                .withContext(ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                .withUnitOfMeasure(
                    UnitOfMeasure()
                        .withUnit("Wh")
                        .withMultiplier(0)
                )
                .withLocation(LocationEnum.Outlet)

            val meterValues = arrayOf(
                MeterValue(
                    arrayOf(meterValue),
                    ZonedDateTime.now(ZoneOffset.UTC)
                )
            )

            // Step 7: Send Updated event
            val event =
                TransactionEventRequest(
                    TransactionEventEnum.Updated,
                    ZonedDateTime.now(ZoneOffset.UTC),
                    TriggerReasonEnum.RemoteStop,
                    OCPP2Utils.getNextSeqNo(request.transactionId),
                    transaction
                )

            event.withEvse(evse)
            event.withMeterValue(meterValues)

            // Add idToken if available
            if (transactionInfo != null) {
                val idTag = transactionInfo.idTag
                // A blank idTag leaves the idToken out of the event entirely rather than sending
                // an empty token.
                if (idTag.isNotBlank()) {
                    val idTokenType = transactionInfo.idTokenType
                    event.withIdToken(IdToken(idTag, idTokenType))
                }
            }

            OCPPService2.logger.info("handleStopTransaction: sending Updated event (stopping), connectorId=${connectorId}")
            // The reply to Updated is not checked: whether it is answered, times out or returns
            // null, the flow goes on to Ended, and only Ended is ever queued.
            service.sendRequestAndWaitForResponse(event,TransactionEventResponse::class.java)

            // Step 8: Final Ended event
            val endTransaction = Transaction(request.transactionId).apply {
                chargingState = ChargingStateEnum.EVConnected
                // Only the Ended transaction carries the stopped reason Remote; the Updated
                // transaction has none.
                setStoppedReason(ReasonEnum.Remote)
            }

            // Same energy value as the Updated event, but tagged TransactionEnd instead of
            // SamplePeriodic, marking it as the closing reading.
            val endMeterValue = SampledValue(finalMeterValue)
                .withContext(ReadingContextEnum.TransactionEnd)
                .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                .withUnitOfMeasure(
                    UnitOfMeasure()
                        .withUnit("Wh")
                        .withMultiplier(0)
                )
                .withLocation(LocationEnum.Outlet)

            val endMeterValues = arrayOf(
                MeterValue(
                    arrayOf(endMeterValue),
                    ZonedDateTime.now(ZoneOffset.UTC)
                )
            )

            // Its seq number is requested after the Updated event's, so Ended is numbered after
            // Updated for the same transaction.
            val endTransactionEvent = TransactionEventRequest(
                TransactionEventEnum.Ended,
                ZonedDateTime.now(ZoneOffset.UTC),
                TriggerReasonEnum.RemoteStop,
                OCPP2Utils.getNextSeqNo(request.transactionId),
                endTransaction
            ).apply {
                withEvse(evse)
                withMeterValue(endMeterValues)
            }

            // Add idToken
            if (transactionInfo != null) {
                val idTag = transactionInfo.idTag
                if (idTag.isNotBlank()) {
                    val idTokenType = transactionInfo.idTokenType
                    endTransactionEvent.withIdToken(IdToken(idTag, idTokenType))
                }
            }

            // Unanswered (no link, or no answer within the message timeout), Ended waits in the
            // offline queue with its seqNo and goes out with the replay after reconnecting.
            if (service.sendRequestAndWaitForResponse(endTransactionEvent,TransactionEventResponse::class.java) == null) {
                // The lock is shared with whatever drains the queue. The entry keeps Ended's own
                // seqNo, and the meter is stored as Int, which truncates: 1234.7 Wh is stored as
                // 1234.
                synchronized(service.pendingTransactionEventQueueLock) {
                    service.pendingTransactionEventQueue.addLast(PendingTransactionEvent(connectorId, request.transactionId,
                        ChargingStateEnum.EVConnected, TransactionEventEnum.Ended, TriggerReasonEnum.RemoteStop, transactionInfo.remoteStartId,
                        transactionInfo.idTag.isNotBlank(), ReasonEnum.Remote, endTransactionEvent.seqNo, finalMeterValue.toInt(), true, transactionInfo.idTag, transactionInfo.idTokenType))
                }
            }
            // Logged in both cases, whether Ended was answered or was only queued.
            OCPPService2.logger.info("handleStopTransaction: sent Ended event (stopped), connectorId=${connectorId}")

            // Step 9: Reset state
            service.resetUserInfoList(connectorId)
            // Runs after resetUserInfoList, so the status set here lands on the freshly reset
            // entry. getOrNull skips the update without error when connectorId minus one is
            // outside the list.
            OCPPService2.userInfoList.getOrNull(connectorId - 1)
                ?.connectorStatus = ConnectorStatusEnum.Occupied

        } catch (e: Exception) {
            // Errors are logged and swallowed, so the caller never sees a failure and nothing is
            // queued for events not yet built.
            OCPPService2.logger.error("Failed to stop transaction: ${e.message}", e)
        }
    }
}
