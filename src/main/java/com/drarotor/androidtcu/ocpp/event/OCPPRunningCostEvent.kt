/*
 * Holds one running-cost snapshot of a transaction, including meter value, accumulated cost, state
 * and charging, idle and next-period pricing.
 */
package com.drarotor.androidtcu.ocpp.event

data class OCPPRunningCostEvent(
    val transactionId: Int,
    val timestamp: String,
    val meterValue: Long,
    val cost: Double,
    val state: String,
    val chargingPrice: ChargingPrice,
    val idlePrice: IdlePrice?,
    val nextPeriod: NextPeriod?,
    val triggerMeterValue: Triggers?
)
