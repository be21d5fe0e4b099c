/*
 * Maps the connection fields of a POS endpoint to JSON through Gson, with each key matching its
 * property name.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so Kotlin callers must pass all seven fields.
 */
data class POSBody(
    @SerializedName("ip")
    var ip: String,
    @SerializedName("port")
    var port: Int,
    @SerializedName("type")
    var type: Int,
    @SerializedName("terminalId")
    var terminalId: String,
    @SerializedName("version")
    var version: String,
    @SerializedName("identifier")
    var identifier: String,
    @SerializedName("passphrase")
    var passphrase: String
)
