/*
 * Polls one connector once per second, for up to EVConnectionTimeOut ticks, to check whether the
 * configured transaction start points are met. Each tick reads the shared userInfoList entry and
 * the connector's plug state. When the start condition holds, it sends a Started or Updated
 * TransactionEvent, records the transaction in the entry, and ends the wait by calling
 * stopWaitReady and cancelling the given scope. If the countdown reaches 0 first, it does one of
 * three things: discards the authorization, stops an already started transaction with
 * EVConnectTimeout, or reports Available and clears the local state.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.EventBus

/**
 * 等待 EV 连接就绪，按 EVConnectionTimeOut 倒计时 (1 秒一个间隔)
 */
internal class WaitReadyJob(
    private val connectorId: Int,
    private val service: OCPPService2
) {
    /**
     * Counts down from evConnectionTimeOut to 0, one tick per second. If the timeout is 0 or
     * negative the range is empty, so nothing runs and the timeout branch never fires.
     */
    suspend fun run(scope: CoroutineScope) {
        ((OCPPService2.coreConfig.evConnectionTimeOut downTo (if (OCPPService2.coreConfig.evConnectionTimeOut > 0) 0 else 1))
            .asFlow()
            .onEach {
                // connectorId is 1-based, while userInfoList and ConnectorService are indexed from
                // 0.
                val userInfo = OCPPService2.userInfoList[connectorId - 1]
                val connectorStatusData = ConnectorService.getConnectorStatusData(connectorId - 1)
                val evConnected = OCPP2Utils.containsTxStartPoint(OCPPService2.coreConfig, "EVConnected")
                val authorized = OCPP2Utils.containsTxStartPoint(OCPPService2.coreConfig, "Authorized")
                OCPPService2.coreConfig.txStartPoint
                // A start point counts only when TxStartPoint contains it. Authorized also needs a
                // stored idTag, and EVConnected, PowerPathClosed and DataSigned also need the
                // cable plugged in.
                val isAuthorize = authorized && userInfo.idTag.isNotEmpty()
                val isEVConnected = evConnected && connectorStatusData.plugIn
                val powerPathClosed = OCPP2Utils.containsTxStartPoint(OCPPService2.coreConfig, "PowerPathClosed") && connectorStatusData.plugIn
                val dataSigned = OCPP2Utils.containsTxStartPoint(OCPPService2.coreConfig, "DataSigned") && connectorStatusData.plugIn
                // true when EnergyTransfer is not a start point and at least one other start point is met
                val energyTransfer = !(OCPP2Utils.containsTxStartPoint(OCPPService2.coreConfig, "EnergyTransfer") || (!isAuthorize && !isEVConnected && !powerPathClosed && !dataSigned))

                // EnergyTransfer start point with EV plugged in and transaction active: cancel timeout wait
                if (OCPP2Utils.containsTxStartPoint(OCPPService2.coreConfig, "EnergyTransfer") && connectorStatusData.plugIn && userInfo.idTag.isNotEmpty() && userInfo.isInTransaction) {
                    OCPPService2.logger.info("startWaitReady: EnergyTransfer mode, EV connected for connectorId=$connectorId, cancelling timeout wait and starting charging")
                    // No TransactionEvent is sent on this path, because the transaction is already
                    // active. Only the wait is ended.
                    userInfo.waitReady = false
                    service.stopWaitReady(connectorId)
                    // Cancelling the scope stops further ticks, so the timeout branch cannot run
                    // later for this wait.
                    scope.cancel()
                    return@onEach
                }
                // Entries authorized by MasterPass never start a transaction here, so for them
                // only the timeout branch at tick 0 can act.
                if (energyTransfer && connectorStatusData.plugIn && !userInfo.isMasterPassAuth) {
                    // If the connector is already Charging, the wait simply ends and no further
                    // event is sent.
                    if (userInfo.chargingState == ChargingStateEnum.Charging) {
                        userInfo.waitReady = false
                        service.stopWaitReady(connectorId)
                        scope.cancel()
                        return@onEach
                    }
                    // An existing transactionId is reused; otherwise a random UUID becomes the new
                    // id.
                    val transactionId = userInfo.transactionId.takeIf { it.isNotEmpty() } ?: UUID.randomUUID().toString()
                    // Started goes out only once per transaction, as tracked by
                    // hasSentStartedEvent; any later pass sends Updated.
                    val eventType = if (userInfo.hasSentStartedEvent) TransactionEventEnum.Updated else TransactionEventEnum.Started
                    // DataSigned is treated as the cause only when neither EVConnected nor
                    // PowerPathClosed is also configured.
                    val snapshotDataSigned =
                        OCPP2Utils.containsTxStartPoint(OCPPService2.coreConfig, "DataSigned") &&
                            !OCPP2Utils.containsTxStartPoint(OCPPService2.coreConfig, "EVConnected") &&
                            !OCPP2Utils.containsTxStartPoint(OCPPService2.coreConfig, "PowerPathClosed")

                    // The branches are tried in order, so Authorized takes precedence over the
                    // cable reasons. Example: TxStartPoint holds Authorized and EVConnected, the
                    // idTag is set, the cable is plugged in and no Started event has been sent
                    // yet, which gives Authorized. With the same inputs after Started has been
                    // sent, the first five branches fail and the result is ChargingStateChanged.
                    val triggerReason = when {
                        isAuthorize && !userInfo.hasSentStartedEvent -> TriggerReasonEnum.Authorized
                        snapshotDataSigned && connectorStatusData.plugIn && !userInfo.hasSentStartedEvent -> TriggerReasonEnum.SignedDataReceived
                        connectorStatusData.plugIn && !userInfo.hasSentStartedEvent -> TriggerReasonEnum.CablePluggedIn
                        powerPathClosed && !userInfo.hasSentStartedEvent -> TriggerReasonEnum.CablePluggedIn
                        isEVConnected && !userInfo.hasSentStartedEvent -> TriggerReasonEnum.EVDetected
                        connectorStatusData.plugIn -> TriggerReasonEnum.ChargingStateChanged
                        else -> TriggerReasonEnum.Authorized
                    }

                    OCPPService2.logger.info("startWaitReady: sending $eventType with triggerReason=$triggerReason, hasSentStartedEvent=${userInfo.hasSentStartedEvent}")

                    // An Authorized trigger reports Idle; every other trigger reports EVConnected.
                    // The same value is stored in the entry below.
                    val initialChargingState = if (triggerReason == TriggerReasonEnum.Authorized) ChargingStateEnum.Idle else ChargingStateEnum.EVConnected
                    service.sendTransactionEvent(
                        connectorId = connectorId,
                        transactionId = transactionId,
                        chargingState = initialChargingState,
                        eventType = eventType,
                        triggerReason = triggerReason,
                        sendIdToken = userInfo.idTag.isNotEmpty(),
                        isOfflineEvent = !OCPPService2.isConnected()
                    )
                    // The entry is updated after sending, so a later event on this connector
                    // reuses this transactionId and goes out as Updated rather than Started.
                    userInfo.chargingState = initialChargingState
                    userInfo.transactionId = transactionId
                    userInfo.isInTransaction = true
                    userInfo.hasSentStartedEvent = true
                    userInfo.waitReady = false
                    service.stopWaitReady(connectorId)
                    scope.cancel()
                } else if (it == 0) {
                    // This branch is reached only on tick 0, which means the start condition never
                    // held. With a timeout of 3 the ticks are 3, 2, 1 and 0, so this runs after
                    // about three seconds of waiting.
                    userInfo.waitReady = false

                    OCPPService2.logger.warn(
                        "OCPP ConnectorId $connectorId EVConnectionTimeOut expired, " +
                            "isInTransaction=${userInfo.isInTransaction}, hasSentStartedEvent=${userInfo.hasSentStartedEvent}")
                    // With no transaction and no Started event, the authorization is discarded
                    // whether or not the cable is plugged in.
                    if (!userInfo.isInTransaction && !userInfo.hasSentStartedEvent) {
                        if (!userInfo.isInTransaction) {
                            // 更新状态为 Available
                            service.updateStatus(connectorId, ConnectorStatusEnum.Available)
                            // Listeners receive a failed authorization result for the stored
                            // idTag, with reason 1.
                            EventBus.getDefault().post(
                                OCPPAuthorizeResultEvent(
                                    connectorId = connectorId,
                                    idTag = userInfo.idTag,
                                    isSuccess = false,
                                    reason = 1/* timeout*/
                                )
                            )
                            OCPPService2.logger.error("OCPP ConnectorId $connectorId verify timeout")
                            // The entry is reset only after the event has been built, so the event
                            // still carries the original idTag.
                            service.resetUserInfoList(connectorId)
                        }
                    } else if (userInfo.hasSentStartedEvent) {
                        // Transaction was started but EV didn't connect within EVConnectionTimeOut
                        service.sendStopTransaction(
                            connectorId = connectorId,
                            transactionId = userInfo.transactionId,
                            triggerReason = TriggerReasonEnum.EVConnectTimeout,
                            reason = ReasonEnum.Timeout
                        )
                    } else {
                        // Transaction was created but not started (ConnectionTimeOut)
                        OCPPService2.logger.info("EVConnectionTimeOut: transaction created but not started for connectorId=$connectorId, sending StatusNotification(Available)")

                        // Send StatusNotification Available
                        service.sendStatusNotificationRequest201(connectorId, ConnectorStatusEnum.Available)
                        service.updateStatus(connectorId, ConnectorStatusEnum.Available)

                        // Clean up local transaction state (don't send TransactionEvent)
                        service.resetUserInfoList(connectorId)
                    }
                }
                // The one-second pause follows every tick that is not left early through
                // return@onEach.
                delay(1000)
            }
            .catch {
                // Exceptions thrown during a tick are only logged and are not rethrown, and
                // collection then ends.
                OCPPService2.logger.error("waitJobError: ${it.message}")
            }).collect()
    }
}
