/*
 * Ends the active transactions on one connector, or on every connector when stopConnectorId is 0,
 * using a MasterPass token. run first picks the matching entries from the shared
 * OCPPService2.userInfoList, then sends an Ended TransactionEvent for each one through
 * sendTransactionEventSync. Only after all sends and a 500 ms pause does it reset each picked
 * connector's user info. The reset has to come last because each event reads its transaction id
 * and token type from those same entries.
 */
package com.drarotor.androidtcu.ocpp2

import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import kotlinx.coroutines.delay

/**
 * 停止交易 (带 MasterPass 标记，stopConnectorId 为 0 时停止所有枪)
 * 通过 sendTransactionEventSync 直接发送并等待响应
 */
internal class StopAllTransactionsWithMasterPass(
    private val masterPassIdTag: String,
    private val stopConnectorId: Int,
    private val service: OCPPService2
) {
    suspend fun run() {
        OCPPService2.logger.info(
            "Stopping transactions with MasterPass (idToken=$masterPassIdTag, " +
                "connector=$stopConnectorId)"
        )
        // Connector ids are list positions plus one, so index 0 is connector 1. For example, with
        // three entries and stopConnectorId 2, only index 1 can match; with 0, all three can. An
        // entry is kept only if isInTransaction is set and its transactionId is not empty.
        val targetItems = OCPPService2.userInfoList
            .mapIndexedNotNull { index, info ->
                val connectorId = index + 1
                if ((stopConnectorId == 0 || connectorId == stopConnectorId) &&
                    info.isInTransaction && info.transactionId.isNotEmpty()
                ) {
                    connectorId to info
                } else {
                    null
                }
            }

        // When nothing matches, no event is sent and no entry is reset.
        if (targetItems.isEmpty()) {
            OCPPService2.logger.warn(
                "stopAllTransactionsWithMasterPass No active transactions to stop"
            )
            return
        }

        targetItems.forEach { (connectorId, info) ->
            OCPPService2.logger.info(
                "Stopping transaction on connector=$connectorId, txId=${info.transactionId}"
            )
            // The stop is credited to masterPassIdTag, but the token type comes from the
            // connector's own entry. The event is flagged offline whenever OCPPService2 reports no
            // connection.
            service.sendTransactionEventSync(
                connectorId = connectorId,
                transactionId = info.transactionId,
                chargingState = ChargingStateEnum.EVConnected,
                eventType = TransactionEventEnum.Ended,
                triggerReason = TriggerReasonEnum.StopAuthorized,
                
                stoppedReason = ReasonEnum.MasterPass,
                isOfflineEvent = !OCPPService2.isConnected(),
                overrideIdToken = masterPassIdTag,
                overrideIdTokenType = info.idTokenType
            )
        }

        // MasterPass 路徑: 發送完成後延遲 500ms 再直接 reset
        delay(500)
        // The resets use the list built before sending, so a connector that starts a transaction
        // during the delay is left alone.
        targetItems.forEach { (connectorId) ->
            service.resetUserInfoList(connectorId)
        }
    }
}
