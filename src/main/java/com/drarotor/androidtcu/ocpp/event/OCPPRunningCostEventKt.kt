/*
 * Copies a RunningCostData field by field into an OCPPRunningCostEvent, and checks it against
 * value rules. validate records every rule that fails rather than stopping at the first, so an
 * empty list means all checks passed.
 */
@file:JvmName("OCPPRunningCostEventKt")

package com.drarotor.androidtcu.ocpp.event

// 顶级扩展函数（不在RunningCostData内）
fun RunningCostData.toEvent(): OCPPRunningCostEvent = OCPPRunningCostEvent(
    transactionId,
    timestamp,
    meterValue,
    cost,
    state,
    chargingPrice,
    idlePrice,
    nextPeriod,
    triggerMeterValue
)

fun RunningCostData.validate(): List<String> {
    val errors = mutableListOf<String>()

    // Required fields
    if (transactionId <= 0) errors.add("transactionId must be positive")
    if (timestamp.isEmpty()) errors.add("timestamp is required")
    if (meterValue < 0) errors.add("meterValue must be non-negative")
    if (cost < 0) errors.add("cost must be non-negative")
    // The match is case-sensitive, so "charging" is reported.
    if (state !in listOf("Charging", "Idle")) errors.add("state must be Charging or Idle")

    // Idle-specific
    idlePrice?.let {
        if (it.graceMinutes != null && it.graceMinutes < 0) errors.add("graceMinutes must be >= 0")
        // A negative idle hourPrice is also caught by the price check below, so -1.0 yields two
        // messages.
        if (it.hourPrice != null && it.hourPrice < 0) errors.add("idlePrice.hourPrice must be >= 0")
    }

    // NextPeriod
    nextPeriod?.let {
        if (it.atTime.isEmpty()) errors.add("nextPeriod.atTime required")
    }

    // Triggers
    triggerMeterValue?.let {
        // A null atCPStatus skips both status checks.
        it.atCPStatus?.let { status ->
            if (status.size > 6) errors.add("atCPStatus max 6")
            val validStatus = listOf("Available", "Preparing", "Charging", "SuspendedEVSE", "SuspendedEV", "Finishing")
            val invalid = status.filterNot { s -> validStatus.contains(s) }
            // The list prints in brackets, e.g. "invalid atCPStatus: [Faulted]".
            if (invalid.isNotEmpty()) errors.add("invalid atCPStatus: $invalid")
        }
    }

    // Prices non-negative
    listOf(chargingPrice.kWhPrice, chargingPrice.hourPrice, chargingPrice.flatFee, idlePrice?.hourPrice)
        .filterNotNull()
        .forEach { if (it < 0) errors.add("negative price: $it") }

    return errors
}
