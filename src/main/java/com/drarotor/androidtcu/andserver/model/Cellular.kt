package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

/**
 * 移动信号
 */
data class Cellular(
    @SerializedName("csq") var csq: Int = 0,
    @SerializedName("iccid") var iccid: String = "",
    @SerializedName("linkUp") var linkUp: Boolean = false,
    @SerializedName("model") var model: String = ""
)
