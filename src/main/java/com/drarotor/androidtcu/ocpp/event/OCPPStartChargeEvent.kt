package com.drarotor.androidtcu.ocpp.event

/**
 * Start charge event
 *
 *  @property connectorId Connector charging started
 *  @property idTag User identifier (RFID card number, etc.)
 *  @property tcuDischarge Whether it is a discharge event
 *  @property localTransactionId Whether it is a local transaction ID
 */
data class OCPPStartChargeEvent(
    val connectorId: Int,
    val idTag: String,
    var tcuDischarge: Boolean = false,
    var localTransactionId: Boolean = false
)
