/*
 * Acts as a predicate that matches pending transaction events whose transactionId equals the one
 * given at construction, usable wherever a lambda is expected.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent

internal class TransactionIdMatcher(
    private val transactionId: String
) : Function1<PendingTransactionEvent, Boolean> {
    override fun invoke(event: PendingTransactionEvent): Boolean =
        event.transactionId == transactionId
}
