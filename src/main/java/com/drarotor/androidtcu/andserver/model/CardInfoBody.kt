package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

/**
 * 卡密信息
 */
data class CardInfoBody(
    @SerializedName("adminCard") var adminCard: List<AdminCard>,
    @SerializedName("enableAdminCard") var enableAdminCard: Boolean,
    @SerializedName("password") var password: String,
    @SerializedName("type") var type: Int,
    @SerializedName("antiCode") var antiCode: String
)
