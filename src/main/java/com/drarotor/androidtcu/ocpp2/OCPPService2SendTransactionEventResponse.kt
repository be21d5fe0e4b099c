package com.drarotor.androidtcu.ocpp2

import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.v201.model.messages.TransactionEventRequest
import eu.chargetime.ocpp.v201.model.messages.TransactionEventResponse

/**
 * Sends a transaction event and waits for the response.
 *
 * @param request The TransactionEventRequest to send.
 * @return The confirmation from the server.
 */
suspend fun OCPPService2.sendTransactionEventResponse(request: TransactionEventRequest): eu.chargetime.ocpp.model.Confirmation? {
    // The response is parsed as TransactionEventResponse but returned as the base Confirmation, so
    // callers must cast.
    return this.sendRequestAndWaitForResponse(request, TransactionEventResponse::class.java)
}
