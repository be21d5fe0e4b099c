/*
 * Gson body that pairs an all flag with a list of recordId integers.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class RecordBody(
    @SerializedName("all")
    var all: Boolean,
    @SerializedName("recordId")
    var recordId: List<Int>
)
