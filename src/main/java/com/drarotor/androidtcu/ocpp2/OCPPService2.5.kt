package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorization
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorizationDao
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.v201.model.messages.AuthorizeResponse
import eu.chargetime.ocpp.v201.model.messages.BootNotificationResponse
import eu.chargetime.ocpp.v201.model.messages.RequestStartTransactionResponse
import eu.chargetime.ocpp.v201.model.messages.TransactionEventResponse
import eu.chargetime.ocpp.v201.model.types.AuthorizationStatusEnum
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.RegistrationStatusEnum
import eu.chargetime.ocpp.v201.model.types.RequestStartStopStatusEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService2 : FakeChargePoint(), FakeChargingStation {
    companion object {
        @JvmField
        var bootSuccess = false
        @JvmField
        var pendingCertificateRenewalReconnect = false
        @JvmField
        val logger: Logger = LoggerFactory.getLogger("ocpplog")
        @JvmField
        var bootStatus: RegistrationStatusEnum = RegistrationStatusEnum.Rejected
        @JvmField
        var userInfoList = mutableListOf<OCPP2UserInfo>()
        /**
         * This must be assigned before a BootNotification or TransactionEvent response arrives,
         * because both branches read it.
         */
        lateinit var coreConfig: OCPP2ConfigBean
    }

    /**
     * This is written and read from different threads. While it is true, stops and SuspendedEVSE
     * transitions are collected in the two sets below instead of being acted on.
     */
    @Volatile
    var isReplayingOfflineEvents = false
    lateinit var localAuthorizationDao: OCPPLocalAuthorizationDao
    val pendingTransactionEventQueue = ArrayDeque<PendingTransactionEvent>()
    /**
     * Transaction ids in this set are skipped when a later rejection arrives for the same
     * transaction.
     */
    val invalidatedTransactionIds = mutableSetOf<String>()
    /**
     * Ids of transactions whose stop is deferred until offline replay completes.
     */
    val pendingStopTransactionsAfterReplay = mutableSetOf<String>()
    /**
     * Ids of transactions whose SuspendedEVSE transition is deferred until offline replay
     * completes.
     */
    val pendingSuspendedEVSEAfterReplay = mutableSetOf<String>()

    /**
     * This is the single entry point for OCPP 2.0.1 responses. It dispatches on the response type
     * and updates the per-connector state in userInfoList.
     */
    fun handleConfirmation(confirmation: Confirmation) {
        // The latest confirmation is stored, and any earlier exception is cleared before dispatch.
        receivedConfirmation = confirmation
        receivedException = null
        logger.debug("Received confirmation: {}", confirmation)
        when (confirmation) {
            is BootNotificationResponse -> {
                // bootStatus is stored for every registration status, while bootSuccess is true
                // only for Accepted.
                bootStatus = confirmation.status
                when (confirmation.status) {
                    RegistrationStatusEnum.Accepted -> {
                        bootSuccess = true
                        // An Accepted boot clears any pending reconnect for certificate renewal.
                        pendingCertificateRenewalReconnect = false
                        val heartbeatInterval = confirmation.interval.toInt()
                        if (heartbeatInterval > 0) {
                            // The heartbeat below uses the configured interval, not this one
                        }

                        // Heartbeat and meter value jobs are started only on an Accepted boot.
                        sendHeartbeatRequest(coreConfig.heartbeatInterval)
                        initMeterValuesJob()

                        // Report every connector's status after a delay
                        CoroutineScope(Dispatchers.IO).launch {
                            // The first StatusNotification goes out 5.5 s (3000 + 2500 ms) after
                            // boot is accepted. With the 1 s gap between connectors, the second
                            // connector reports at about 6.5 s.
                            delay(3000)
                            delay(2500)

                            // Send status notification for each connector
                            getUserInfoList().forEach { userInfo ->
                                val connectorId = userInfo.connectorId

                                // Get actual connector plugIn status
                                val actualStatus = if (ConnectorService.getConnectorStatusData(connectorId-1).plugIn) {
                                    ConnectorStatusEnum.Occupied
                                } else {
                                    getConnectorStatus(connectorId)
                                }

                                // Update connector status
                                userInfo.connectorStatus = actualStatus

                                sendStatusNotificationRequest201(
                                    connectorId = connectorId,
                                    status = actualStatus
                                )
                                delay(1000) // Wait 1 second between status notifications
                            }
                        }
                    }
                    else -> {
                        bootSuccess = false
                        CoroutineScope(Dispatchers.Default).launch {
                        }
                    }
                }
            }
            is AuthorizeResponse -> {
                // A response without idTokenInfo has a null status, which is logged as a failure.
                val authStatus = confirmation.idTokenInfo?.status
                if (authStatus == AuthorizationStatusEnum.Accepted) {
                    logger.info("Authorization successful: $authStatus")
                } else {
                    logger.warn("Authorization failed: $authStatus")
                }
            }
            is RequestStartTransactionResponse -> {
                val status = confirmation.status
                if (status == RequestStartStopStatusEnum.Accepted) {
                    logger.info("Start transaction successful: ${confirmation.transactionId}")
                } else {
                    logger.warn("Start transaction failed: $status")
                }
            }
            is TransactionEventResponse -> {
                val idTokenInfo = confirmation.idTokenInfo
                val authStatus = idTokenInfo?.status

                // ── AuthCacheEnabled: TransactionEventResponse ────────────────
                if (idTokenInfo != null && authStatus != null && coreConfig.authCacheEnabled) {
                    val activeTx = userInfoList.firstOrNull { it.isInTransaction }
                    if (activeTx != null && activeTx.idTag.isNotBlank()) {
                        // The expiry is now plus authCacheLifeTime seconds; for example, 3600
                        // gives an entry valid for one hour.
                        val expiresAt = ZonedDateTime.now().plusSeconds(coreConfig.authCacheLifeTime.toLong())
                        // A missing group token is stored as an empty string rather than null.
                        val groupIdToken = idTokenInfo.groupIdToken?.idToken ?: ""
                        localAuthorizationDao.insertOCPPLocalAuthorization(
                            OCPPLocalAuthorization(
                                idTag = activeTx.idTag,
                                expiresAt = expiresAt,
                                groupId = groupIdToken,
                                status = authStatus.toString()
                            )
                        )
                        logger.info("Authorization cache updated from TransactionEventResponse for idTag=${activeTx.idTag}, status=$authStatus, expiry=$expiresAt")
                    }
                }

                // A rejected status is applied to every connector in a transaction, not only the
                // one this response belongs to. The branches are tried in order:
                // StopTxOnInvalidId, then MaxEnergyOnInvalidId > 0, then AuthCacheEnabled, and
                // otherwise the transaction is ended.
                if (idTokenInfo != null && authStatus != null && authStatus != AuthorizationStatusEnum.Accepted) {
                    if (coreConfig.stopTxOnInvalidId) {
                        logger.error("Transaction IdTokenInfo failed (status=$authStatus), StopTxOnInvalidId=true → stop charging")
                        userInfoList.forEachIndexed { index, userInfo ->
                            if (userInfo.isInTransaction) {
                                // While offline events are being replayed, only the transaction id
                                // is recorded here, and the stop is left until replay completes.
                                if (isReplayingOfflineEvents) {
                                    pendingStopTransactionsAfterReplay.add(userInfo.transactionId)
                                    logger.info("Deferring stop transaction until replay completes for transaction ${userInfo.transactionId}")
                                } else if (invalidatedTransactionIds.contains(userInfo.transactionId)) {
                                    logger.debug("Transaction ${userInfo.transactionId} already invalidated by StopTxOnInvalidId, skip duplicate processing")
                                } else {
                                    logger.debug("Clearing pending events for transaction ${userInfo.transactionId}, queue size before: ${pendingTransactionEventQueue.size}")
                                    // Queued events for this transaction are dropped before the
                                    // Deauthorized event is built, so none of them can be sent
                                    // after it.
                                    clearPendingEventsForTransaction(userInfo.transactionId, resetSeqNoAndInvalidate = true)
                                    logger.debug("Queue size after clearing: ${pendingTransactionEventQueue.size}")

                                    EventBus.getDefault().post(StopChargeFragmentEvent(index, 73))
                                    // The waiting send runs off the caller's thread.
                                    // resetUserInfoList runs only after sendTransactionEventSync
                                    // has returned.
                                    CoroutineScope(Dispatchers.Default).launch {
                                        sendTransactionEventSync(
                                            connectorId = userInfo.connectorId,
                                            transactionId = userInfo.transactionId,
                                            chargingState = ChargingStateEnum.EVConnected,
                                            eventType = TransactionEventEnum.Updated,
                                            triggerReason = TriggerReasonEnum.Deauthorized,
                                            waitForConfirmation = true
                                        )
                                        resetUserInfoList(userInfo.connectorId)
                                    }
                                }
                            }
                        }
                    } else if (coreConfig.maxEnergyOnInvalidId > 0) {
                        logger.warn("Transaction IdTokenInfo failed (status=$authStatus), StopTxOnInvalidId=false, MaxEnergyOnInvalidId=${coreConfig.maxEnergyOnInvalidId}Wh → apply energy limit")
                        userInfoList.forEach { userInfo ->
                            if (userInfo.isInTransaction) {
                                // The limit flag is set and the queued events are cleared for
                                // every active transaction in this loop. Only then does the second
                                // loop send anything, so no send can interleave with the clearing.
                                userInfo.maxEnergyLimitActive = true
                                logger.debug("StopTxOnInvalidId=false, MaxEnergyOnInvalidId>0: clearing pending events for transaction ${userInfo.transactionId}")
                                clearPendingEventsForTransaction(userInfo.transactionId, resetSeqNoAndInvalidate = true)
                            }
                        }
                        userInfoList.forEach { userInfo ->
                            if (userInfo.isInTransaction) {
                                logger.info("Sending ChargingStateChanged event for ongoing charging after Invalid response (MaxEnergyOnInvalidId>0)")
                                sendTransactionEvent(
                                    connectorId = userInfo.connectorId,
                                    transactionId = userInfo.transactionId,
                                    chargingState = ChargingStateEnum.Charging,
                                    eventType = TransactionEventEnum.Updated,
                                    triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                    remoteStartId = userInfo.remoteStartId,
                                    waitForConfirmation = false,
                                    includeIdToken = true
                                )
                            }
                        }
                    } else if (coreConfig.authCacheEnabled) {
                        // StopTxOnInvalidId=false, MaxEnergyOnInvalidId=0, AuthCacheEnabled=true
                        // → transition to SuspendedEVSE
                        logger.warn("StopTxOnInvalidId=false, MaxEnergyOnInvalidId=0, authCacheEnabled=true → transitioning to SuspendedEVSE")
                        // During replay, each transaction id is recorded and the stop screen event
                        // is posted, but no SuspendedEVSE event is sent until replay completes.
                        if (isReplayingOfflineEvents) {
                            userInfoList.forEach { userInfo ->
                                if (userInfo.isInTransaction) {
                                    pendingSuspendedEVSEAfterReplay.add(userInfo.transactionId)
                                    EventBus.getDefault().post(
                                        StopChargeFragmentEvent(
                                            userInfo.connectorId - 1,
                                            73
                                        )
                                    )
                                    logger.info("Deferred SuspendedEVSE for transaction ${userInfo.transactionId} until replay completes")
                                }
                            }
                        } else {
                            userInfoList.forEach { userInfo ->
                                if (userInfo.isInTransaction) {
                                    EventBus.getDefault().post(
                                        StopChargeFragmentEvent(
                                            userInfo.connectorId - 1,
                                            73
                                        )
                                    )
                                    sendTransactionEvent(
                                        connectorId = userInfo.connectorId,
                                        transactionId = userInfo.transactionId,
                                        chargingState = ChargingStateEnum.SuspendedEVSE,
                                        eventType = TransactionEventEnum.Updated,
                                        triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                        remoteStartId = userInfo.remoteStartId,
                                        waitForConfirmation = false,
                                        includeIdToken = false
                                    )
                                }
                            }
                        }
                    } else {
                        // TC_C_26: StopTxOnInvalidId=false, MaxEnergyOnInvalidId=0, AuthCacheEnabled=false
                        // → stop CCU and send Ended(EVCommunicationLost)
                        logger.warn("TC_C_26: StopTxOnInvalidId=false, MaxEnergyOnInvalidId=0 → stop CCU + send Ended(EVCommunicationLost)")
                        // The list is read after the 2 s delay, so it reflects the state at that
                        // moment. Each connector then gets two Updated events 500 ms apart and an
                        // Ended event. join() makes connectors finish one after another, so each
                        // one takes at least 1 s after the initial delay.
                        CoroutineScope(Dispatchers.Default).launch {
                            delay(2000)
                            getUserInfoList().forEach { userInfo ->
                                if (userInfo.isInTransaction) {
                                    EventBus.getDefault().post(
                                        StopChargeFragmentEvent(
                                            userInfo.connectorId - 1,
                                            73
                                        )
                                    )
                                    sendTransactionEventSync(
                                        connectorId = userInfo.connectorId,
                                        transactionId = userInfo.transactionId,
                                        chargingState = ChargingStateEnum.EVConnected,
                                        eventType = TransactionEventEnum.Updated,
                                        triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                        remoteStartId = userInfo.remoteStartId,
                                        waitForConfirmation = false
                                    )
                                    // Short gap between the Updated events and Ended
                                    kotlinx.coroutines.delay(500)
                                    // Send StopAuthorized
                                    sendTransactionEventSync(
                                        connectorId = userInfo.connectorId,
                                        transactionId = userInfo.transactionId,
                                        chargingState = ChargingStateEnum.EVConnected,
                                        eventType = TransactionEventEnum.Updated,
                                        triggerReason = TriggerReasonEnum.StopAuthorized,
                                        remoteStartId = userInfo.remoteStartId,
                                        waitForConfirmation = false
                                    )
                                    kotlinx.coroutines.delay(500)
                                    // Then send Ended via sendStopTransaction (with TriggerReason override)
                                    sendStopTransaction(
                                        connectorId = userInfo.connectorId,
                                        transactionId = userInfo.transactionId,
                                        triggerReason = TriggerReasonEnum.EVCommunicationLost,
                                        reason = ReasonEnum.Local,
                                        includeIdToken = false
                                    ).join()
                                }
                            }
                        }
                    }
                } else if (authStatus == AuthorizationStatusEnum.Accepted) {
                    logger.info("Transaction IdTokenInfo accepted, status: $authStatus")
                    // An Accepted status clears the energy limit on every connector that is in a
                    // transaction.
                    userInfoList.forEach { userInfo ->
                        if (userInfo.isInTransaction) {
                            userInfo.maxEnergyLimitActive = false
                        }
                    }
                }
            }
            else -> {
                // Other response types are only printed and leave no state changed.
                println("==ocpplog==handleConfirmation type: ${confirmation.javaClass.simpleName}")
            }
        }
    }

}
