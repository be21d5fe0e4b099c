/*
 * Pairs a transaction id with a timestamp that is kept as an unparsed string.
 */
package com.drarotor.androidtcu.ocpp.event

data class OCPPConnectorUnpluggedEvent(
    val transactionId: Int,
    val timestamp: String
)
