/*
 * Gson-mapped body giving an air conditioner's address and whether it is switched on.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class AirConditionerCtrlParams(
    @SerializedName("address") var address: Int,
    @SerializedName("on") var on: Boolean
)
