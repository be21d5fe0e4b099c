package com.drarotor.androidtcu.ocpp.event

/**
 * Start charging registration
 *
 * @property connectorId Connector ID
 * @property transactionId Transaction ID
 */
data class OCPPStartConfirmationEvent(var connectorId:Int, var transactionId: Int)
