/*
 * Holds one meter's readings and settings. The explicit serialized names fix each JSON key for
 * Gson, so renaming a Kotlin property leaves its key unchanged; the default values apply when the
 * object is built in Kotlin.
 */
package com.drarotor.androidtcu.bean.device

import com.google.gson.annotations.SerializedName

data class MeterInfo(
    @SerializedName("id")
    var id: Int,
    @SerializedName("status")
    var status: Boolean,
    @SerializedName("kwh")
    var kwh: Double,
    @SerializedName("disKwh")
    var disKwh: Double,
    @SerializedName("power")
    var power: Double = 0.00,
    @SerializedName("voltage")
    var voltage: Double,
    @SerializedName("current")
    var current: Double,
    @SerializedName("address")
    var address: String,
    @SerializedName("useKwh")
    var useKwh: Double = 0.0,
    @SerializedName("realUseKwh")
    var realUseKwh: Double = 0.0,
    @SerializedName("isDC")
    var isDC: Boolean = true,
    @SerializedName("protocol")
    var protocol: Int = 0
)
