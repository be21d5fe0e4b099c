/*
 * Immutable value holding a transaction's final cost, with optional price and QR texts.
 */
package com.drarotor.androidtcu.ocpp.event

data class OCPPFinalCostEvent(
    val transactionId: Long,
    val cost: Double,
    val priceText: String? = null,
    val qrCodeText: String? = null
)
