/*
 * Performs an immediate station reset. If the caller reports an ongoing transaction, every entry
 * in OCPPService2.userInfoList with isInTransaction set is reported as Ended. After a pause, a
 * RebootEvent is posted on the default EventBus. resetImmediately is the alias the Reset handler
 * calls.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.andserver.model.RebootEvent
import com.drarotor.androidtcu.ocpp2.OCPPService2

import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus

internal suspend fun ProvisioningHandler.rebootAfterTransactions(hasOngoingTransaction: Boolean) {
    // 如果有进行中的事务，先发送 TransactionEvent(Ended) + ReasonEnum.ImmediateReset
    if (hasOngoingTransaction) {
        // Each Ended event carries trigger ResetCommand and stopped reason ImmediateReset. The
        // caller's flag gates this loop, so with false nothing is sent even if the list holds
        // active entries.
        OCPPService2.userInfoList
            .filter { it.isInTransaction }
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

    // 延迟1.5秒
    delay(1500)

    // This is posted only after the 1.5 second pause and uses the same fixed RebootEvent arguments
    // as rebootAfterDelay.
    EventBus.getDefault().post(RebootEvent(true, false, ArrayList()))
}

/** Immediate reset of the station, as the Reset handler launches it. */
internal suspend fun ProvisioningHandler.resetImmediately(hasOngoingTransaction: Boolean) =
    rebootAfterTransactions(hasOngoingTransaction)
