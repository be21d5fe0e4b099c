/*
 * Holds pricing display and time-offset settings as a Gson-mapped data class whose JSON keys match
 * the capitalised property names exactly.
 */
package com.drarotor.androidtcu.ocpp.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor;
 * CustomDisplayCostAndPrice starts true, the rest false or empty.
 */
data class OCPPCaliforniaPricingBean(
        @SerializedName("CustomIdleFeeAfterStop")
        var CustomIdleFeeAfterStop: Boolean = false,

        @SerializedName("CustomDisplayCostAndPrice")
        var CustomDisplayCostAndPrice: Boolean = true,

        @SerializedName("TimeOffset")
        var TimeOffset: String = "",

        @SerializedName("NextTimeOffsetTransitionDateTime")
        var NextTimeOffsetTransitionDateTime: String = "",

        @SerializedName("TimeOffsetNextTransition")
        var TimeOffsetNextTransition: String = ""
)
