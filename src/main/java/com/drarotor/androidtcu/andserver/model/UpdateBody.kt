/*
 * Gson binds the JSON keys target, targetId and url here; the key targetId fills the differently
 * cased property targetID.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class UpdateBody(
        @SerializedName("target")
        val target: Int,
        @SerializedName("targetId")
        val targetID: List<Int>,
        @SerializedName("url")
        val url: String)
