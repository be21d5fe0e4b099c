/*
 * Orders pending stop transactions by timestamp, earliest first, through compareValues.
 */
package com.drarotor.androidtcu.ocpp

class PendingStopTransactionTimestampComparator : Comparator<OCPPService.PendingStopTransaction> {
    override fun compare(
        p0: OCPPService.PendingStopTransaction,
        p1: OCPPService.PendingStopTransaction
    ) = compareValues(p0.timestamp, p1.timestamp)
}
