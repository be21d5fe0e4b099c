/*
 * Holds OCPP configuration read through Gson: two display or fee flags and three time-offset
 * strings.
 */
package com.drarotor.androidtcu.ocpp.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is a var with a default, so values can change after parsing; offsets stay
 * unparsed strings.
 */
data class W9898OCPPConfigBean(
    @SerializedName("CustomIdleFeeAfterStop")
    var CustomIdleFeeAfterStop: Boolean = false,
    @SerializedName("CustomDisplayCostAndPrice")
    var CustomDisplayCostAndPrice: Boolean = true,

    @SerializedName("TimeOffset")
    var TimeOffset: String = "", // +08:00
    @SerializedName("NextTimeOffsetTransitionDateTime")
    var NextTimeOffsetTransitionDateTime: String = "",
    @SerializedName("TimeOffsetNextTransition")
    var TimeOffsetNextTransition: String = "" //"+08:00",


)
