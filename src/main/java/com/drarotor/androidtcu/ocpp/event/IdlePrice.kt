package com.drarotor.androidtcu.ocpp.event

import com.google.gson.annotations.SerializedName

/**
 * 直流桩怠速费信息数据类
 */
data class IdlePrice(
    @SerializedName("graceMinutes") val graceMinutes: Int? = null,
    @SerializedName("hourPrice") val hourPrice: Double? = null
)
