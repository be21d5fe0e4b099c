/*
 * Gson-mapped body carrying a card's id and sn, without AdminCard's time or key.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class CardBody(
    @SerializedName("id") var id: String ,
    @SerializedName("sn") var sn: String,
)
