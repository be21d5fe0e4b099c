/*
 * Carries the details of a closing payment request and turns itself into JSON with Gson.
 */
package com.drarotor.androidtcu.ocpp.bean

import com.google.gson.Gson

data class PosAuthoriseCloseReq(

        val connectorId: Int,
        val merchantReference: String,
        val pspReference: String,
        val merchantRefund: String,
        val pspRefund: String,
        val refundStatus: Int,
        val refundAccount: Int,
        val idTag: String,
        val offlineType: Int,
        val sendTime: String) {
    fun toJson(): String {
        val gson = Gson()
        return gson.toJson(this)
    }
}
