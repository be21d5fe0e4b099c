/*
 * Applies a status report for a 1-based connector to the shared per-connector state in
 * OCPPService2's companion, and decides which OCPP 2.0.1 messages to send. Invoking an instance
 * first handles the pending-reset and not-booted cases. It then checks the index, reads plug state
 * from ConnectorService and drops repeated reports. For Occupied it may open a transaction with a
 * Started TransactionEvent. It then sends a StatusNotification when the connector is available or
 * faulted, plus Updated events for a reconnect or a charging-state change, and writes the userInfo
 * flags that gate later calls.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.bootSuccess
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.coreConfig
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.hasPendingOnIdleReset
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.isConnected
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.logger
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.userInfoList
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils

import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum

/**
 * Holds one status report; all the work happens in invoke, which reads and writes the shared
 * userInfoList entry at index connectorId - 1.
 */
class OCPPService2UpdateStatus(
    private val connectorId: Int,
    private val status: ConnectorStatusEnum,
    private val service: OCPPService2,
) {
    operator fun invoke() {
        logger.debug("==updateStatus==connectorId: {}, status: {}", connectorId, status)
        // Before boot succeeds, only the local status is stored and nothing is sent; a
        // StatusNotification goes out only when an on-idle reset is pending. getOrNull tolerates a
        // bad id here, because range checking comes later: connectorId 0 gives index -1, so
        // nothing is stored.
        if (hasPendingOnIdleReset || !bootSuccess) {
            logger.debug("Pending OnIdle Reset → skip MeterValues upload for connector $connectorId, but still send StatusNotification")
            userInfoList.getOrNull(connectorId - 1)?.let { it.connectorStatus = status }

            if (hasPendingOnIdleReset) {
                service.sendStatusNotificationRequest201(connectorId, status)
            }
            return
        }

        // Accepted range is 1..size; with two entries, ids 1 and 2 pass and ids 0 and 3 are
        // rejected.
        if (connectorId <= 0 || connectorId > userInfoList.size) {
            logger.error("Invalid connectorId: $connectorId, userInfoList size: ${userInfoList.size}")
            return
        }

        val userInfo = userInfoList[connectorId - 1]

        val connectorState =
            ConnectorService.getConnectorStatusData(connectorId - 1)
        val hasPlugIn = connectorState.plugIn

        // An Occupied report with no plug-in is dropped entirely, so the stored status, flags and
        // messages all stay unchanged.
        if (status == ConnectorStatusEnum.Occupied && !hasPlugIn) {
            logger.warn("Prevented setting Occupied without auth + plugIn for connectorId=$connectorId")
            return
        }

        val isFaulted = status == ConnectorStatusEnum.Faulted
        // isFault always mirrors whether the latest report that got this far was Faulted.
        if (userInfo.isFault != isFaulted) {
            userInfo.isFault = isFaulted
            logger.info("Updated isFault for connectorId=$connectorId to $isFaulted")
        }
        val disconnectedWhileTx = userInfo.isEVDisconnectedWhileInTransaction

        // === 统一的 Started 事件发送逻辑 ===
        // 触发条件：插枪 Occupied 且需要发送 Started 事件
        // 智能逻辑：如果配置了 DataSigned 但未插枪，等待插枪后再发
        // 例外：waitReady=true 或 isMasterPassAuth=true 时不自动发 Started
        var shouldSendStartedEvent =
            OCPP2Utils.containsTxStartPoint(coreConfig, "EVConnected") ||
                    OCPP2Utils.containsTxStartPoint(coreConfig, "PowerPathClosed") ||
                    OCPP2Utils.containsTxStartPoint(coreConfig, "DataSigned")
        // True only for Occupied when at least one of the three start points is configured, no
        // Started event has gone out for the current transaction, and neither waitReady nor
        // isMasterPassAuth is set.
        val shouldSendStarted =
            status == ConnectorStatusEnum.Occupied &&
                    shouldSendStartedEvent &&
                    (!userInfo.isInTransaction || (userInfo.isInTransaction && !userInfo.hasSentStartedEvent)) && !userInfo.waitReady &&
                    !userInfo.isMasterPassAuth

        // A repeated status is ignored unless something still needs sending. Repeated Faulted
        // reports pass this check, as do reports where the EV was unplugged mid-transaction or a
        // Started event is due.
        if (status == userInfo.connectorStatus && !isFaulted && !userInfo.isFault &&
            !disconnectedWhileTx &&
            !shouldSendStarted
        ) {
            logger.debug("No status change for connectorId={}, current status: {}", connectorId, userInfo.connectorStatus)
            return
        }

        // The new status is stored before monitors are checked and messages are built, so those
        // steps see it.
        userInfo.connectorStatus = status

        // Check AvailabilityState monitors when availabilityState changes
        logger.info("updateStatus: checking AvailabilityState monitors for connectorId=$connectorId, availabilityState=${status.name}")
        com.drarotor.androidtcu.ocpp2.utils.DiagnosticsObject.checkAvailabilityStateMonitors(connectorId, status.name)

        // Same condition as shouldSendStarted.
        if (status == ConnectorStatusEnum.Occupied &&
            shouldSendStartedEvent &&
            (!userInfo.isInTransaction || (userInfo.isInTransaction && !userInfo.hasSentStartedEvent)) && !userInfo.waitReady &&
            !userInfo.isMasterPassAuth
        ) {
            // 检查是否是仅配置了 DataSigned 的模式
            val isDataSignedMode = OCPP2Utils.containsTxStartPoint(coreConfig, "DataSigned") &&
                    !OCPP2Utils.containsTxStartPoint(coreConfig, "EVConnected") &&
                    !OCPP2Utils.containsTxStartPoint(coreConfig, "PowerPathClosed")
            // 智能判断：如果配置了 DataSigned，必须等插枪后再发 Started
            if (isDataSignedMode && !hasPlugIn) {
                logger.info("updateStatus: DataSigned mode but not plugged in yet, deferring Started")
                // 不发送，等待插枪后再触发
            } else {
                // SignedDataReceived is used only when DataSigned is the sole configured start
                // point; any EVConnected or PowerPathClosed start point gives CablePluggedIn.
                val triggerReason = if (isDataSignedMode) {
                    TriggerReasonEnum.SignedDataReceived  // DataSigned 的原因
                } else {
                    TriggerReasonEnum.CablePluggedIn      // 普通插枪的原因
                }

                // 检查是否已有 transactionId
                val existingTransactionId = userInfo.transactionId
                // An id already on the connector is reused so Started refers to the same
                // transaction; otherwise a random UUID is created.
                val transactionId = if (existingTransactionId.isNotEmpty()) {
                    existingTransactionId
                } else {
                    java.util.UUID.randomUUID().toString()
                }
                val hasIdToken = userInfo.idTag.isNotEmpty()

                logger.info("updateStatus: sending Started($triggerReason), isInTransaction=${userInfo.isInTransaction}, hasSentStartedEvent=${userInfo.hasSentStartedEvent}, sendIdToken=$hasIdToken")

                // isOfflineEvent flags events produced while the CSMS connection is down.
                service.sendTransactionEvent(
                    connectorId = connectorId,
                    transactionId = transactionId,
                    chargingState = ChargingStateEnum.EVConnected,
                    eventType = TransactionEventEnum.Started,
                    triggerReason = triggerReason,
                    sendIdToken = hasIdToken,  // 有 idTag 就发，无 idTag 不发
                    isOfflineEvent = !isConnected
                )
                // Setting these after the send makes shouldSendStarted false for later Occupied
                // reports, so a second Started is not sent for this transaction.
                userInfo.transactionId = transactionId
                userInfo.isInTransaction = true
                userInfo.hasSentStartedEvent = true
                logger.info("Started transaction for connectorId=$connectorId, transactionId=$transactionId")
            }
        }

        // StatusNotification is sent only when the connector's availability flag is set or the
        // status is Faulted; otherwise the status is kept locally only.
        if (userInfo.isAvailability || status == ConnectorStatusEnum.Faulted) {
            service.sendStatusNotificationRequest201(connectorId, status)
            logger.info("Sent StatusNotificationRequest for connectorId=$connectorId, status=$status")
            // This branch handles a return to Occupied after the EV was unplugged mid-transaction.
            // It reports CablePluggedIn, clears the disconnect flag and sets chargingState to
            // EVConnected. It also posts an event with the 0-based connector index to restart
            // charging.
            if (status == ConnectorStatusEnum.Occupied && userInfo.isInTransaction && userInfo.isEVDisconnectedWhileInTransaction) {
                service.sendTransactionEvent(
                    connectorId = connectorId,
                    transactionId = userInfo.transactionId,
                    chargingState = ChargingStateEnum.EVConnected,
                    eventType = TransactionEventEnum.Updated,
                    triggerReason = TriggerReasonEnum.CablePluggedIn,
                    remoteStartId = userInfo.remoteStartId,
                    sendIdToken = false,
                    isOfflineEvent = !isConnected
                )
                //mark disconnected as false
                userInfo.isEVDisconnectedWhileInTransaction = false
                //restart charging
                userInfo.chargingState = ChargingStateEnum.EVConnected
                logger.info("restarting charging after EV reconnect for connectorId=$connectorId")

                // Trigger charging fragment to auto-start charging
                org.greenrobot.eventbus.EventBus.getDefault().post(
                    com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent(connectorId - 1, 0, userInfo.idTag)
                )
            }

            // After the reconnect branch has set EVConnected, isWorking is true, so the next
            // Updated event is not sent again for the same report.
            val isWorking = (userInfo.chargingState == ChargingStateEnum.Charging ||
                    userInfo.chargingState == ChargingStateEnum.EVConnected)
            // 从 Occupied（准备中）变为 EVConnected（完成）时，立即发送 TransactionEvent
            if (status == ConnectorStatusEnum.Occupied && userInfo.isInTransaction && userInfo.hasSentStartedEvent && !isWorking) {
                // This Updated event is sent once a transaction has started but its charging state
                // is neither Charging nor EVConnected. For example, chargingState Idle sends
                // ChargingStateChanged and becomes EVConnected, so the next Occupied report skips
                // it.
                service.sendTransactionEvent(
                    connectorId = connectorId,
                    transactionId = userInfo.transactionId,
                    chargingState = ChargingStateEnum.EVConnected,
                    eventType = TransactionEventEnum.Updated,
                    triggerReason = TriggerReasonEnum.ChargingStateChanged,
                    remoteStartId = userInfo.remoteStartId,
                    sendIdToken = userInfo.idTag.isNotEmpty(),
                    isOfflineEvent = !isConnected
                )
                // 更新本地状态
                userInfo.chargingState = ChargingStateEnum.EVConnected
            }
        } else {
            // The connectorStatus and isFault changes above stay stored even though no
            // notification is sent.
            logger.debug("Skipped StatusNotificationRequest for connectorId={}, status={}", connectorId, status)
        }
    }

}
