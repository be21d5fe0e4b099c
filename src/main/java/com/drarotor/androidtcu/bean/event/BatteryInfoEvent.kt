/*
 * Carries three read-only battery values with no defaults, so every value must be supplied.
 */
package com.drarotor.androidtcu.bean.event

data class BatteryInfoEvent(
    val maxDisChargePower: Int,
    val showSoc: Double,
    val bmsStatus: Int
)
