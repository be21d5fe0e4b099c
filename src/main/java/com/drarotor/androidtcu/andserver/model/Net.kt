/*
 * Describes one network interface as a Gson-mapped record: an eth flag plus address, gateway,
 * netmask, MAC, name, SSID and link strings.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a no-argument constructor exists; linkUp is a String, not a
 * Boolean.
 */
data class Net(
    @SerializedName("eth")
    var eth: Boolean = false,
    @SerializedName("gateway")
    var gateway: String = "",
    @SerializedName("ip")
    var ip: String = "",
    @SerializedName("linkUp")
    var linkUp: String = "",
    @SerializedName("mac")
    var mac: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("netmask")
    var netmask: String = "",
    @SerializedName("ssid")
    var ssid: String = ""
)
