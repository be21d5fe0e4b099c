/*
 * Pairs idRule with a list of qrcode strings for Gson JSON mapping.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class QRCodeBody(
    @SerializedName("idRule")
    var idRule: Int,
    @SerializedName("qrcode")
    var qrcode: List<String>
)
