/*
 * Holds connection and identity settings and reads them from a JSON string with Gson, giving null
 * instead of throwing when the text is malformed.
 */
package com.drarotor.androidtcu.bean.device

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

data class OtherSet (
    var projectCode: String ="",
    var serverAddress: String ="",
    var apiKey: String ="",
    var ip: String ="",
    var port: Int = 0,
    var clientid: String = "",
    var username: String = "",
    var password: String = "",
    var appId: String = "",
    var deviceId: String = "",
    var physicalModelId: String = "",
)

fun parseJsonToOtherSet(jsonString: String): OtherSet? {
    try {
        val gson = Gson()
        return gson.fromJson(jsonString, OtherSet::class.java)
    } catch (e: JsonSyntaxException) {
        e.printStackTrace()
        // Malformed JSON ends here after the stack trace prints, so callers must check the result
        // for null.
        return null
    }
}
