package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

//风机配置
data class FanBody(
    @SerializedName("autoControl")
    var autoControl: Boolean = true,
    @SerializedName("fanCnt")
    var fanCnt: Int = 5,
    @SerializedName("fanCheck")
    var fanCheck: Int = 2,
    @SerializedName("pwmFreq")
    var pwmFreq: Int = 1,
    @SerializedName("speedControl")
    var speedControl: Boolean = false,
    @SerializedName("states")
    var states: List<State> = mutableListOf(State()),
    @SerializedName("targetTemp")
    var targetTemp: Int = 40
)
