package com.drarotor.androidtcu.ocpp.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can use the no-arg constructor and keep these values for
 * missing keys.
 */
data class ChargingSchedulePeriodBean(
        //Offset of the start of this period in seconds from the start of the schedule
        @SerializedName("startPeriod")
        var startPeriod: Int = 0,

        //Limit for this period
        @SerializedName("limit")
        val limit: Double = 0.0,

        //The number of phases used for this period, 3 (three) by default
        @SerializedName("numberPhases")
        var numberPhases: Int = 3


)
