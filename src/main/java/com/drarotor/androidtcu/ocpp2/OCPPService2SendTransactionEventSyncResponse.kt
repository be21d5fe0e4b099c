package com.drarotor.androidtcu.ocpp2

import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.v201.model.messages.TransactionEventRequest
import eu.chargetime.ocpp.v201.model.messages.TransactionEventResponse

/**
 * Sends a transaction event for the synchronous path and waits for the response.
 * @param request The TransactionEventRequest to send.
 * @return The confirmation from the server.
 */
suspend fun OCPPService2.sendTransactionEventSyncResponse(request: TransactionEventRequest): eu.chargetime.ocpp.model.Confirmation? {
    // This is the same call as sendTransactionEventResponse, and the result likewise needs a cast
    // to TransactionEventResponse.
    return this.sendRequestAndWaitForResponse(request, TransactionEventResponse::class.java)
}
