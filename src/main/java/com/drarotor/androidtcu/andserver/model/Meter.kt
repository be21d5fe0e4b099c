/*
 * Holds one meter's readings and on/off status as a record, with each property bound by Gson to
 * the JSON key of the same name.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so the class can be built with no arguments.
 */
data class Meter(
    @SerializedName("current")
    var current: Int = 0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("kwh")
    var kwh: Int = 0,
    @SerializedName("status")
    var status: Boolean = false,
    @SerializedName("voltage")
    var voltage: Int = 0

)
