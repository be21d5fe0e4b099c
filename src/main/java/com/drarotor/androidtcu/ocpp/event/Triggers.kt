/*
 * Gson-mapped trigger values, each nullable and left null when its JSON key is missing, so any mix
 * of them may be set.
 */
package com.drarotor.androidtcu.ocpp.event

import com.google.gson.annotations.SerializedName

data class Triggers(
    @SerializedName("atTime")
    val atTime:String? =null,
    @SerializedName("atEnergykWh")
    val atEnergykWh:Double? =null,
    @SerializedName("atPowerkW")
    val atPowerkW:Double? =null,
    @SerializedName("atCPStatus")
    val atCPStatus:List<String>? =null,
)
