/*
 * Carries the fields of one Adyen POS request as an immutable value object.
 */
package com.drarotor.androidtcu.service.adyen

/**
 * Callers must supply amount, saleId, poiId and merchantReference; the other fields have defaults.
 */
data class AdyenPosRequest (
    val authType: AuthType = AuthType.PAYMENT,
    val amount: Double,
    val currency: String = "ADYEN",
    val saleId: String,
    val poiId: String,
    val merchantReference: String,
    val pspReference: String? = null,
    val transactionTimeStamp:  String? = null
)
