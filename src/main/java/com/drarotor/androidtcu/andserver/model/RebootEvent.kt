/*
 * Gson body that holds the system and app boolean flags plus a list of ccu integers.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class RebootEvent(
    @SerializedName("system")
    var system: Boolean,
    @SerializedName("app")
    var app: Boolean,
    @SerializedName("ccu")
    var ccu: List<Int>
)
