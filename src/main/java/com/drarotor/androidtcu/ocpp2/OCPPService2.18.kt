package com.drarotor.androidtcu.ocpp2

import android.os.Binder
import com.drarotor.androidtcu.bean.db.ConnectorDao
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent
import com.drarotor.androidtcu.ocpp2.event.ProvisioningGetBaseReportEvent
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.ProtocolVersion
import eu.chargetime.ocpp.v201.model.messages.TransactionEventResponse
import eu.chargetime.ocpp.v201.model.messages.UnlockConnectorRequest
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.RegistrationStatusEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService2 : FakeChargePoint(), FakeChargingStation {
    companion object {
        /**
         * These fields are shared by every instance of the service.
         */
        val logger: Logger = LoggerFactory.getLogger("ocpplog")
        var bootSuccess = false
        var bootStatus = RegistrationStatusEnum.Rejected
        var userInfoList: MutableList<OCPP2UserInfo> = mutableListOf()
        var isConnected = false
    }

    inner class OCPP2Binder : Binder() {
        fun initOCPP(
            chargePointId: String = MmkvUtils.getDeviceNumber(),
            serverUri: String = MmkvUtils.getCCAddress(),
            port: Int = MmkvUtils.getCCPort(),
            protocolVersions: List<ProtocolVersion> = listOf(ProtocolVersion.OCPP2_0_1)
        ) {
            this@OCPPService2.chargePointId = chargePointId
            this@OCPPService2.protocolVersions = protocolVersions

            this@OCPPService2.setServerUri(MmkvUtils.getCCAddress())
            this@OCPPService2.port =MmkvUtils.getCCPort()
            // Only the first address seen is kept as the fallback. Later calls leave it unchanged.
            if (originalServerUri.isBlank()) {
                originalServerUri = MmkvUtils.getCCAddress()
                logger.info("Saved original CSMS URL for fallback: $originalServerUri")
            }

            OCPP2Utils.applyNetworkProfileByPriority()
            this@OCPPService2.createMultiProtocolClient()
            this@OCPPService2.initConnect()
            // userInfoList lives in the companion and outlives re-initialisation. Filling it only
            // when empty keeps a reconnect from adding duplicate connectors or extra jobs to
            // waitJobList.
            if (userInfoList.isEmpty()) {
                val connectors = this@OCPPService2.connectorDao.getAllConnector()
                // The current UTC time is truncated to whole seconds, in ISO-8601 form ending in
                // "Z", and is used to query active reservations.
                val now =
                    ZonedDateTime.now(ZoneOffset.UTC)
                        .withNano(0).toString()
                val reservations =
                    reserveDao.getAllActiveReservations(now)
                if (reservations.isNotEmpty()) {
                    reservations.forEach {
                        logger.error("==initUser1==reservationId=${it.reservationId}, connectorId=${it.connectorId}, idTag=${it.idTag}, parentIdTag=${it.parentIdTag}, expiryDate=${it.expiryDate}")
                    }
                }
                for (i in 1..ConnectorService.getConnectorCount()) {
                    // Connectors are numbered from 1 and map to connectors[i - 1]. Any connector
                    // beyond the stored rows is treated as not DC.
                    val isDc =
                        if (i <= connectors.size) connectors[i - 1].dc else false
                    // If several reservations share a connectorId, only the first one found
                    // counts.
                    val matchedReservation = reservations.find {
                        it.connectorId == i
                    }
                    val isEnabled = MmkvUtils.getOCPPAvailability(i)
                    // A disabled connector is Unavailable even when it holds a reservation.
                    val status = when {
                        matchedReservation != null && isEnabled -> ConnectorStatusEnum.Reserved
                        isEnabled -> ConnectorStatusEnum.Available
                        else -> ConnectorStatusEnum.Unavailable
                    }
                    connectors.getOrNull(i - 1)?.type
                    userInfoList.add(
                        OCPP2UserInfo(
                            connectorId = i,
                            evseId = i,
                            isAvailable =
                                MmkvUtils.getOCPPAvailability(i),
                            isDC = isDc,
                            timesOfOcpp2 = status
                        )
                    )
                    // There is one Job per connector, so waitJobList[i - 1] belongs to connector
                    // i.
                    waitJobList.add(Job())
                }
                // The reset config is sized from connectorCount, then saved and published so
                // collectors see the persisted value.
                coreConfig.initAllowReset(ConnectorService.getConnectorCount())
                MmkvUtils.setOCPP2Configuration(coreConfig)
                _coreConfigFlow.value = coreConfig
            }
        }

        fun disconnect() {
            this@OCPPService2.disconnect()
        }
    }

    var serverUri = "ws://192.168.1.100"
    var port = 8080
    var chargePointId = "CP_001"

    var protocolVersions = listOf(ProtocolVersion.OCPP2_0_1)

    val _coreConfigFlow = MutableStateFlow(MmkvUtils.getOCPP2Configuration())

    private var waitJobList = mutableListOf<Job>()
    @Volatile
    private var isReplayingOfflineEvents = false

    lateinit var connectorDao: ConnectorDao

    val invalidatedTransactionIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val txUpdatedPaused = AtomicBoolean(false)
    val pendingStopTransactionsAfterReplay: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val pendingSuspendedEVSEAfterReplay: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun handleUnlockConnector(request: UnlockConnectorRequest) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProvisioningGetBaseReportEvent(event: ProvisioningGetBaseReportEvent) {
    }

    /**
     * 回放离线期间积压的 TransactionEvent。
     */
    suspend fun replayPendingTransactionEvents(events: List<PendingTransactionEvent>) {
        // The first Throwable that escapes the loop is held here so the finally block still
        // restores reporting and runs the deferred actions. It is rethrown only at the end.
        var firstFatal: Throwable? = null
        try {
            isReplayingOfflineEvents = true
            for (evt in events) {
                // Events for transactions marked invalid are never resent, whatever their type or
                // seqNo.
                if (invalidatedTransactionIds.contains(evt.transactionId)) {
                    logger.warn("Skip replay of invalidated transaction ${evt.transactionId}")
                    continue
                }
                val request =
                    buildTransactionEventRequest(
                        evt.connectorId,
                        evt.transactionId,
                        evt.chargingState,
                        evt.eventType,
                        evt.triggerReason,
                        evt.remoteStartId,
                        evt.sendIdToken,
                        evt.stoppedReason,
                        evt.seqNo,
                        evt.meterValueWh,
                        true,
                        evt.idToken,
                        evt.idTokenType,
                    )
                try {
                    sendRequestAndWaitForResponse(request, TransactionEventResponse::class.java)
                    logger.info(
                        "Replayed offline TransactionEvent [${evt.eventType}/${evt.triggerReason}] for txId=${evt.transactionId}, seqNo=${request.seqNo}",
                    )
                } catch (e: Exception) {
                    // A failed send for one event is logged and replay moves on to the next event.
                    // Only throws from outside this block reach firstFatal.
                    logger.error("Failed to replay offline event: ${e.message}")
                }
            }
        } catch (e: Throwable) {
            firstFatal = e
        } finally {
            // 回放结束后恢复定时上报，并执行回放期间延后的操作
            isReplayingOfflineEvents = false
            txUpdatedPaused.set(false)
            
            initTxUpdatedJob()
            initTxEndedSampledJob()
            
            // The set is copied and then emptied, so the loop works on a fixed list and each
            // deferred stop runs once per replay.
            val toStop = pendingStopTransactionsAfterReplay.toList()
            pendingStopTransactionsAfterReplay.clear()
            for (transactionId in toStop) {
                val u = userInfoList.firstOrNull { it.transactionId == transactionId }
                // A deferred stop is sent only if a connector still holds this transaction id and
                // is still in a transaction. Otherwise it is dropped with a warning, not kept for
                // a later replay.
                if (u != null && u.isInTransaction) {
                    logger.info("Executing deferred Deauthorized stop for transaction $transactionId after offline replay")
                    sendStopTransaction(
                        u.connectorId,
                        transactionId,
                        TriggerReasonEnum.Deauthorized,
                        ReasonEnum.DeAuthorized
                    )
                } else {
                    logger.warn("Deferred stop for transaction $transactionId skipped: userInfo not found or not in transaction")
                }
            }
            
            val toSuspend = pendingSuspendedEVSEAfterReplay.toList()
            pendingSuspendedEVSEAfterReplay.clear()
            // Deferred SuspendedEVSE events follow the same rule as deferred stops and are sent
            // live with offline = false.
            for (transactionId in toSuspend) {
                val u = userInfoList.firstOrNull { it.transactionId == transactionId }
                if (u != null && u.isInTransaction) {
                    logger.info("Sending deferred SuspendedEVSE for transaction $transactionId after offline replay")
                    sendTransactionEvent(
                        connectorId = u.connectorId,
                        transactionId = transactionId,
                        chargingState = ChargingStateEnum.SuspendedEVSE,
                        eventType = TransactionEventEnum.Updated,
                        triggerReason = TriggerReasonEnum.ChargingStateChanged,
                        remoteStartId = u.remoteStartId,
                        sendIdToken = false,
                        offline = false
                    )
                } else {
                    logger.warn("Deferred SuspendedEVSE for transaction $transactionId skipped: userInfo not found or not in transaction")
                }
            }
            
        }
        firstFatal?.let { throw it }
    }


}
