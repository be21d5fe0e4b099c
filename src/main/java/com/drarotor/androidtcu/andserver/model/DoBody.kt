/*
 * Pairs a connector index and sn with a string status; no property has a default.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class DoBody(
    @SerializedName("connectorIdx")
    var connectorIdx: Int,
    @SerializedName("sn")
    var sn: Int,
    @SerializedName("status")
    var status: String
)
