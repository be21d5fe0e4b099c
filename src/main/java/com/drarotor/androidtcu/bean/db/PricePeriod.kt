/*
 * Holds the startTime and endTime columns projected by getLowestPricePeriod.
 */
package com.drarotor.androidtcu.bean.db

data class PricePeriod(
    val startTime: String,

    val endTime: String
)
