package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPReserveDao
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import com.drarotor.androidtcu.service.EleService
import eu.chargetime.ocpp.MultiProtocolJSONClient
import eu.chargetime.ocpp.v201.model.messages.HeartbeatRequest
import eu.chargetime.ocpp.v201.model.messages.HeartbeatResponse
import eu.chargetime.ocpp.v201.model.messages.ReservationStatusUpdateRequest
import eu.chargetime.ocpp.v201.model.messages.ReservationStatusUpdateResponse
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReservationUpdateStatusEnum
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService2 : FakeChargePoint(), FakeChargingStation {

    private var meterJob: Job? = null

    private var heartbeatJob: Job? = null

    private var multiProtocolJSONClient: MultiProtocolJSONClient? = null

    private val pendingTransactionEventQueue: ArrayDeque<PendingTransactionEvent> = ArrayDeque()
    private val pendingTransactionEventQueueLock = Any()

    // Transactions whose pending events were dropped and whose SeqNo was reset
    private val invalidatedTransactionIds: MutableSet<String> = mutableSetOf()

    fun sendHeartbeatRequest(interval: Int) {
        // Cancelling any earlier loop first keeps a single heartbeat coroutine running. The
        // interval is in seconds.
        stopHeartbeat()
        heartbeatJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // The loop is re-checked once per pass and stops once the connection drops or the
                // client is cleared.
                while (isConnected && multiProtocolJSONClient != null) {
                    try {
                        // 1. Check and handle expired reservations
                        checkAndHandleExpiredReservations()
                        // 2. Send heartbeat
                        val request = HeartbeatRequest()
                        sendRequestAndWaitForResponse(
                            request,
                            HeartbeatResponse::class.java
                        )
                        logger.info("Send HeartbeatRequest = $request")

                        // Wait for the next heartbeat interval
                        delay(interval * 1000L)
                    } catch (e: CancellationException) {
                        // Rethrown so that stopHeartbeat ends the loop instead of having the
                        // cancellation logged and swallowed by the generic catch below.
                        throw e
                    } catch (e: Exception) {
                        logger.error("Failed to send heartbeat: ${e.message}", e)
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation ends here with a warning and is not propagated further.
                logger.warn("Heartbeat coroutine was cancelled")
            }
        }
    }

    suspend fun checkAndHandleExpiredReservations() {
        val now = ZonedDateTime.now(ZoneOffset.UTC)
        // List index 0 is connector 1.
        userInfoList.forEachIndexed { index, userInfo ->
            val connectorId = index + 1
            val reserveInfo = userInfo.reserveInfo
            // A reservationId of -1 marks an EVSE with no reservation.
            if (reserveInfo.reservationId == -1) {
                return@forEachIndexed
            }
            // Check if expiryDate is before or equal to now (less than or equal to current UTC time)
            if (reserveInfo.expiryDate <= now) {
                val reservationId = reserveInfo.reservationId
                try {
                    val statusUpdate = ReservationStatusUpdateRequest(
                        reservationId,
                        ReservationUpdateStatusEnum.Expired
                    )
                    // If this request throws, the in-memory reservation and its database row stay
                    // in place, so the expiry is retried on the next heartbeat.
                    sendRequestAndWaitForResponse(
                        statusUpdate,
                        ReservationStatusUpdateResponse::class.java
                    )

                    // Clear reservation info
                    userInfo.reserveInfo = OCPPReserveNowEvent()

                    // Clear reservation ID from database
                    reserveDao.deleteReservationIdByReservationId(reservationId)
                    sendStatusNotificationRequest201(
                        connectorId,
                        ConnectorStatusEnum.Available
                    )
                } catch (e: Exception) {
                    logger.error(
                        "Failed to handle expired reservation for connectorId=$connectorId: ${e.message}",
                        e
                    )
                }
            }

        }
    }

    fun initMeterValuesJob() {
        // Cancelling the previous collector keeps only one subscription to coreConfigFlow.
        meterJob?.cancel()

        meterJob = CoroutineScope(Dispatchers.Default).launch {
            // Only a config that differs from the last one emitted is logged.
            coreConfigFlow
                .distinctUntilChanged { old, new -> old == new }
                .collectLatest { config ->
                    logger.info("Core config changed: $config")
                }
        }
    }

    fun getMeterInfoFromEleService(evseId: Int): MeterInfo? {
        return try {
            EleService.getMeterInfo(evseId - 1) // Convert to 0-based index
        } catch (e: Exception) {
            logger.error("Failed to get meter info for EVSE $evseId from EleService: ${e.message}")
            // Callers get null when EleService throws, not an exception.
            null
        }
    }

    /**
     * Clears all pending transaction events for the specified transaction from the queue
     * @param transactionId The transaction ID to clear events for
     */
    fun clearPendingEventsForTransaction(
        transactionId: String,
        resetSeqNoAndInvalidate: Boolean = false
    ) {

        // The queue and invalidatedTransactionIds are both changed only under this lock here.
        synchronized(pendingTransactionEventQueueLock) {
            // With resetSeqNoAndInvalidate, every branch invalidates the id and resets its SeqNo
            // to 0, whether or not any events were removed. Only the warning log depends on the
            // count.
            if (pendingTransactionEventQueue.isEmpty()) {
                if (resetSeqNoAndInvalidate) {
                    invalidatedTransactionIds.add(transactionId)
                    OCPP2Utils.initSeqNo(transactionId, 0)
                }
                return
            }

            val initialSize = pendingTransactionEventQueue.size
            pendingTransactionEventQueue.removeIf { it.transactionId == transactionId }
            // For example, 5 queued events with 3 remaining after removal gives 2 cleared.
            val clearedCount = initialSize - pendingTransactionEventQueue.size

            if (clearedCount > 0) {
                logger.warn("Cleared $clearedCount pending events for transaction $transactionId")
                if (resetSeqNoAndInvalidate) {
                    invalidatedTransactionIds.add(transactionId)
                    OCPP2Utils.initSeqNo(transactionId, 0)
                }
            } else {
                // Even if no events were found to clear, still reset SeqNo and invalidate
                if (resetSeqNoAndInvalidate) {
                    invalidatedTransactionIds.add(transactionId)
                    OCPP2Utils.initSeqNo(transactionId, 0)
                }
            }
        }
    }

    /**
     * This state is shared by every OCPPService2 instance.
     */
    companion object {
        // ChargePoint connection state
        var isConnected: Boolean = false

        val logger: Logger = LoggerFactory.getLogger("ocpplog")

        // Per-EVSE user info, including reservation state
        private var userInfoList: MutableList<OCPP2UserInfo> = mutableListOf()

        // Database DAO for reservationId management
        val reserveDao: OCPPReserveDao = DbManager.db.reserveDao()

    }


}
