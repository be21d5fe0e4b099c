/*
 * Holds five Long values that Gson binds from same-named JSON keys, with targetId filling
 * targetID; UpdateStatusBody carries a list of these.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class UpdateStatus(
        @SerializedName("target")
        val target: Long,
        @SerializedName("targetId")
        val targetID: Long,
        @SerializedName("status")
        val status: Long,
        @SerializedName("progress")
        val progress: Long,
        @SerializedName("duration")
        val duration: Long)
