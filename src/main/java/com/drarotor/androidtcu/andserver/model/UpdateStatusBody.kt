/*
 * Wraps the JSON array under the key status as a list of UpdateStatus entries.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class UpdateStatusBody(
    @SerializedName("status")
    val status: List<UpdateStatus>)
