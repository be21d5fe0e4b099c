/*
 * Every parameter has a default, so Gson keeps an empty serverIp and a false ibot when those keys
 * are missing.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class RootSettingBody(
    @SerializedName("serverIp")
    var serverIp: String = "",
    @SerializedName("ibot")
    var ibot: Boolean = false
)
