/*
 * Holds one connector's readings and settings as a Gson-mapped record, with each property bound to
 * the JSON key named in its @SerializedName annotation.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

/**
 * Every property except plugIn has a default of an empty string or zero, so Kotlin code must pass
 * plugIn when building one but may omit the rest.
 */
data class ConnectorInfo(
    @SerializedName("connectorPosition")
    var connectorPosition: String = "",

    @SerializedName("current")
    var current: Int = 0,

    @SerializedName("currentDemand")
    var currentDemand: Int = 0,

    @SerializedName("dc")
    var dc: String = "",

    @SerializedName("dcbusCurrent")
    var dcbusCurrent: Int = 0,

    @SerializedName("dcbusVoltage")
    var dcbusVoltage: Int = 0,

    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("insulationVoltage")
    var insulationVoltage: Int = 0,

    @SerializedName("plugIn")
    var plugIn: String,

    @SerializedName("soc")
    var soc: Int = 0,

    @SerializedName("status")
    var status: Int = 0,

    @SerializedName("tempN")
    var tempN: Int = 0,

    @SerializedName("tempP")
    var tempP: Int = 0,

    @SerializedName("voltage")
    var voltage: Int = 0,

    @SerializedName("voltageDemand")
    var voltageDemand: Int = 0
)
