/*
 * Carries a POS payment authorization request for one connector and turns it into JSON with Gson.
 */
package com.drarotor.androidtcu.ocpp.bean

import com.google.gson.Gson

data class PosAuthorizeReq(
    val connectorId: Int,
    val merchantReference: String,
    val pspReference: String,
    val account: Int,
    val idTag: String,
    val offlineType: Int,// 离线标识 0：该交易为在线模式下完成的交易  1：该交易为离线模式下完成的交易
    val bankNum: String? = null,// 银行卡号
    val sendTime: String,
) {
    fun toJson(): String {
        // Gson leaves out null fields by default, so the JSON has no bankNum key when the card
        // number is null.
        val json = Gson().toJson(this)
        return json
    }
}
