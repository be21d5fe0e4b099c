/*
 * Answers a GetTransactionStatusRequest from the shared connector user info list and the running
 * service's pending-event state. It reports whether matching transaction events are still waiting,
 * and schedules a replay of them when some are.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.ocpp2.OCPPService2
import eu.chargetime.ocpp.v201.feature.function.ClientTransactionsFunction
import eu.chargetime.ocpp.v201.model.messages.GetTransactionStatusRequest
import eu.chargetime.ocpp.v201.model.messages.GetTransactionStatusResponse

class TransactionsHandler : BaseOCPPHandler() {
    /**
     * The handler stores the request in receivedRequest before computing anything, so it can still
     * be read after the call.
     */
    val clientTransactions =
        ClientTransactionsFunction { request: GetTransactionStatusRequest ->
            receivedRequest = request
            logger.debug("Received GetTransactionStatusRequest: {}", request)

            val transactionId = request.transactionId

            // 直接查実際の状態（ユーザー情報リスト）
            val ongoingIndicator = if (transactionId != null) {
                OCPPService2.userInfoList.any {
                    it.isInTransaction && it.transactionId == transactionId
                }
            } else {
                OCPPService2.userInfoList.any { it.isInTransaction }
            }

            // キュー内または送信済み待ちがあるか
            val hasPendingTransactionEvents = OCPPService2.instance?.hasPendingTransactionEvents(transactionId) ?: false

            logger.info(
                "GetTransactionStatusResponse: transactionId={}, ongoingIndicator={}, messagesInQueue={}",
                transactionId,
                ongoingIndicator,
                hasPendingTransactionEvents
            )

            // 保留イベントがあるなら再送をスケジュール
            if (hasPendingTransactionEvents) {
                OCPPService2.instance?.scheduleReplayAfterGetStatus()
            }

            // The pending flag is passed to the constructor. ongoingIndicator is set only when the
            // request named a transaction, so a request without an id gets no ongoingIndicator
            // even though one was computed above.
            val response = GetTransactionStatusResponse(hasPendingTransactionEvents)
            if (transactionId != null) {
                response.withOngoingIndicator(ongoingIndicator)
            }
            response
        }
}
