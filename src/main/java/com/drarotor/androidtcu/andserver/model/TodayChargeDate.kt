/*
 * Holds a date string and two numeric totals, all defaulting to empty or zero, so it can be built
 * with no arguments.
 */
package com.drarotor.androidtcu.andserver.model

data class TodayChargeDate(
    var totalDate: String = "",
    var totalKwh: Double = 0.00,
    var totalMoney: Double = 0.00
)
