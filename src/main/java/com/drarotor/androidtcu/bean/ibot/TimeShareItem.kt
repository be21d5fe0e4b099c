/*
 * Holds one priced time slot: its start and end times and the energy charged.
 */
package com.drarotor.androidtcu.bean.ibot

data class TimeShareItem(
    val priceRuleTimeSlotId: Long,
    val sruleStartTime: String,
    val ruleEndTime: String,
    val timeSlotChargedEnergy: Double
)
