package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName
import com.drarotor.androidtcu.bean.db.ChargingProfile
import java.util.ArrayList

/**
 * 充电策略
 */
data class ChargingPolicyBody (
    @SerializedName("profile") var profile: ArrayList<ChargingProfile>
)
