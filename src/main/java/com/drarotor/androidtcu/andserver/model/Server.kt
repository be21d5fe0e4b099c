/*
 * Describes a server endpoint for Gson mapping. Every parameter has a default, so any JSON key
 * that is missing keeps the value shown here.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class Server(
    @SerializedName("stationId")
    var stationId: String = "",
    @SerializedName("addr")
    var addr: String = "203.0.113.10",
    @SerializedName("port")
    var port: Int = 59003,
    @SerializedName("protocol")
    var protocol: Int = 0,
    @SerializedName("serialNumber")
    var serialNumber: String = ""
)
