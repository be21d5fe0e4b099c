/*
 * Describes a pricing period starting at atTime, with required charging and optional idle prices.
 */
package com.drarotor.androidtcu.ocpp.event

import com.google.gson.annotations.SerializedName

data class NextPeriod(
    @SerializedName("atTime") val atTime: String,
    @SerializedName("chargingPrice") val chargingPrice: ChargingPrice,
    @SerializedName("idlePrice") val idlePrice: IdlePrice? = null
)
