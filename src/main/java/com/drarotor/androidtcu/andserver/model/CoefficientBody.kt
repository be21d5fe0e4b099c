package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

/**
 * 修正系数
 */
data class CoefficientBody(
    @SerializedName("connectorIdx") var connectorIdx: Int = 0,
    @SerializedName("channel") var channel: Int = 0,
    @SerializedName("restore") var restore: Boolean = false,
    @SerializedName("gain") var gain: Double = 0.0,
    @SerializedName("offset") var offset: Double = 0.0
)
