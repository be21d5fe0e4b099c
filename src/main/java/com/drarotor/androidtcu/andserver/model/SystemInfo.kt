/*
 * Gathers a status snapshot into one object that Gson can serialise: uptimes, server connectivity
 * counters, memory and flash usage, temperature, and lists of connector, meter, network and error
 * entries. Each property's SerializedName matches its Kotlin name, so renaming a property leaves
 * its JSON key unchanged.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

/**
 * cellular is the only property without a default, so a caller must always pass it; each list
 * starts out empty and mutable.
 */
data class SystemInfo(
    @SerializedName("appRunDuration")
    var appRunDuration: Int = 0,
    @SerializedName("cellular")
    var cellular: Cellular,
    @SerializedName("connector")
    var connector: MutableList<ConnectorInfo> = mutableListOf(),
    @SerializedName("deviceTemp")
    var deviceTemp: Int = 0,
    @SerializedName("errMsg")
    var errMsg: MutableList<String> = mutableListOf(),
    @SerializedName("meter")
    var meter: MutableList<Meter> = mutableListOf(),
    @SerializedName("net")
    var net: MutableList<Net> = mutableListOf(),
    @SerializedName("serverOfflineCnt")
    var serverOfflineCnt: Int = 0,
    @SerializedName("serverOfflineDuration")
    var serverOfflineDuration: Int = 0,
    @SerializedName("serverStatus")
    var serverStatus: Boolean = false,
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("sysRunDuration")
    var sysRunDuration: Int = 0,
    @SerializedName("totalFlash")
    var totalFlash: Int = 0,
    @SerializedName("totalMemory")
    var totalMemory: Int = 0,
    @SerializedName("usedFlash")
    var usedFlash: Int = 0,
    @SerializedName("usedMemory")
    var usedMemory: Int = 0
)
