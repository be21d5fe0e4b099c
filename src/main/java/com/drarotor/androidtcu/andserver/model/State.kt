/*
 * Gson-mapped speed and temp integers, each zero when its key is absent from the JSON.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class State(
    @SerializedName("speed")
    var speed: Int = 0,
    @SerializedName("temp")
    var temp: Int = 0
)
