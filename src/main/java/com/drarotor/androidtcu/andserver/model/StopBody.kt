/*
 * Gson maps the JSON keys connectorIdx and stopReason onto two Int fields without defaults.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class StopBody(

    @SerializedName("connectorIdx")

    var connectorIdx: Int,

    @SerializedName("stopReason")

    var stopReason: Int
)
