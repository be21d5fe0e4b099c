/*
 * Immutable record of one charge session: identifiers, string start and end times, duration,
 * energy, VIN, power figures and status codes.
 */
package com.drarotor.androidtcu.platform.common.event

data class ChargeInfo(
    val chargedId: String,
    val pileCode: String,
    val gunCode: Int,
    val startApproach: Int,
    val charger: String,
    val startTime: String,
    val endTime: String,
    val chargeDuration: Int,
    val chargeEnergy: Int,
    val vin: String,
    val maxChargePower: Int,
    val maxDemandPower: Int,
    val orderStatus: Int,
    val endApproach: Int
)
