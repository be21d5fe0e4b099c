/*
 * Holds one running-cost message as Gson maps it, keyed by the JSON names in the annotations;
 * charging price is required, while idle price, next period and trigger values may be absent and
 * then stay null.
 */
package com.drarotor.androidtcu.ocpp.event

import com.google.gson.annotations.SerializedName

data class RunningCostData(
    @SerializedName("transactionId")
    val transactionId:Int,
    @SerializedName("timestamp")
    val timestamp:String,
    @SerializedName("meterValue")
    val meterValue:Long,
    @SerializedName("cost")
    val cost:Double,
    @SerializedName("state")
    val state:String,
    @SerializedName("chargingPrice")
    val chargingPrice: ChargingPrice,
    @SerializedName("idlePrice")
    val idlePrice: IdlePrice? =null,
    @SerializedName("nextPeriod")
    val nextPeriod: NextPeriod? =null,
    @SerializedName("triggerMeterValue")
    val triggerMeterValue:Triggers? =null,
)
