package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.ocpp2.OCPPService2

import eu.chargetime.ocpp.v201.model.messages.ResetRequest
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum

import kotlinx.coroutines.delay

/**
 * Sends an Ended event for every session in transaction on the requested EVSE, waits one second, then reports the EVSE
 * as Available. The !! throws NullPointerException if the request has no evseId.
 */
internal suspend fun ProvisioningHandler.resetRequestStatusAfterTransactions(
    hasOngoingTransaction: Boolean,
    request: ResetRequest
) {
    // 如果有进行中的事务，先发送 TransactionEvent(Ended) + ReasonEnum.ImmediateReset
    if (hasOngoingTransaction) {
        // Only users flagged isInTransaction on the requested EVSE get an event. When hasOngoingTransaction is false,
        // this list is never read.
        OCPPService2.userInfoList
            .filter { it.isInTransaction && it.connectorId == request.evseId }
            .forEach { userInfo ->
                // 发送带有 ImmediateReset 原因的 TransactionEvent(Ended)
                ocppService.sendTransactionEvent(
                    connectorId = userInfo.connectorId,
                    transactionId = userInfo.transactionId,
                    chargingState = ChargingStateEnum.EVConnected,
                    eventType = TransactionEventEnum.Ended,
                    triggerReason = TriggerReasonEnum.ResetCommand,
                    
                    stoppedReason = ReasonEnum.ImmediateReset
                )
            }
    }

    // 延迟1秒
    delay(1000)

    // 发送 StatusNotification(Available)
    ocppService.sendStatusNotificationRequest201(request.evseId!!, ConnectorStatusEnum.Available)
}

/** Reset of one EVSE, as the Reset handler launches it. */
internal suspend fun ProvisioningHandler.resetWithEvse(hasOngoingTransaction: Boolean, request: ResetRequest) =
    resetRequestStatusAfterTransactions(hasOngoingTransaction, request)
