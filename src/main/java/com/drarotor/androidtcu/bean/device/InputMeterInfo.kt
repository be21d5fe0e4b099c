/*
 * Holds meter readings that Gson maps through the SerializedName keys, including three-entry
 * current and voltage lists.
 */
package com.drarotor.androidtcu.bean.device

import com.google.gson.annotations.SerializedName

/**
 * Current and voltage default to three zeros each, with a new list built for every instance.
 */
data class InputMeterInfo(
    @SerializedName("current")
    var current: MutableList<Double> = mutableListOf(0.0, 0.0, 0.0),
    @SerializedName("kwh")
    var kwh: Double = 0.0,
    @SerializedName("disKwh")
    var disKwh: Double = 0.0,
    @SerializedName("power")
    var power: Double = 0.0,
    @SerializedName("status")
    var status: Boolean = false,
    @SerializedName("voltage")
    var voltage: MutableList<Double> = mutableListOf(0.0, 0.0, 0.0)
)
