/*
 * Parses a payment authorisation reply from JSON into a data class.
 */
package com.drarotor.androidtcu.ocpp.bean

import com.google.gson.Gson

data class PosAuthorizeConfirmation(
        val idTag: String? = null,
        val status: String
) {
    companion object {
        /**
         * Builds a new Gson per call; JSON keys idTag and status fill the matching properties.
         */
        fun fromJson(json: String): PosAuthorizeConfirmation {
            val gson = Gson()
            return gson.fromJson(json, PosAuthorizeConfirmation::class.java)
        }
    }
}
