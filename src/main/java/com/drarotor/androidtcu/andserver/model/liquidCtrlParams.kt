/*
 * Pairs a connector index with a Boolean on flag, both mutable, which Gson binds from same-named
 * JSON keys.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class liquidCtrlParams(
        @SerializedName("connectorIdx")
        var connectorIdx: Int,
        @SerializedName("on")
        var on: Boolean
)
