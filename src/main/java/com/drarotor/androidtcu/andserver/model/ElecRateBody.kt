/*
 * Gson-mapped body that pairs a list of PriceInfo stages with an elecLoss value.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName
import com.drarotor.androidtcu.bean.db.PriceInfo
import java.util.ArrayList

/**
 * Neither constructor parameter has a default.
 */
data class ElecRateBody(
    @SerializedName("stage")
    var stage: ArrayList<PriceInfo>,
    @SerializedName("elecLoss")
    var elecLoss: Number
)
