/*
 * Holds an OCPP charge point configuration that Gson reads from or writes to JSON, with each
 * property bound to the key of the same name.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is a var, so values can be changed in place after parsing.
 */
data class OCPPConfigBody(
    @SerializedName("chargePointModel") var chargePointModel: String,
    @SerializedName("chargePointVendor") var chargePointVendor: String,
    @SerializedName("securityProfiles") var securityProfiles: Int,
    @SerializedName("username") var username: String,
    @SerializedName("password") var password: String,
    @SerializedName("coreProfile") var coreProfile: String,
    @SerializedName("localAuthProfile") var localAuthProfile: String,
    @SerializedName("reservationProfile") var reservationProfile: String,
    @SerializedName("smartChargingProfile") var smartChargingProfile: String,
)
