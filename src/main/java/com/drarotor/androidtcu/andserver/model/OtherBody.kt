/*
 * Holds a flat settings record that Gson reads from and writes to JSON, with each property bound
 * to the key in its @SerializedName annotation, so the key strings and not the Kotlin names fix
 * the wire format; one property nests a StatusLedConfig object.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

/**
 * All 28 properties are var, so a parsed instance can be changed in place after parsing; as a data
 * class, its equals, hashCode and copy cover every one of them.
 */
data class OtherBody(
    @SerializedName("adEnable") var adEnable: Boolean,
    @SerializedName("brightNess") var brightNess: Int,
    @SerializedName("adEndTime") var adEndTime: String,
    @SerializedName("adStartTime") var adStartTime: String,
    @SerializedName("balanceProtection") var balanceProtection: Int,
    @SerializedName("lockCard") var lockCard: Boolean,
    @SerializedName("pswdCharge") var pswdCharge: Boolean,
    @SerializedName("ftCabinetIP") var ftCabinetIP: String,
    @SerializedName("showMoney") var showMoney: Boolean,
    @SerializedName("plugIn") var plugIn: Boolean,
    @SerializedName("autoChargeNew") var autoChargeNew: Boolean,
    @SerializedName("idleStart") var idleStart: Boolean,
    @SerializedName("vinCharge") var vinCharge: Boolean,
    @SerializedName("demoMode") var demoMode: Boolean,
    @SerializedName("bcCharge") var bcCharge: Boolean,
    @SerializedName("isShowPrice") var isShowPrice: Boolean,
    @SerializedName("screenRotate") var screenRotate: Int,
    @SerializedName("emsType") var emsType: Int,
    @SerializedName("emsIP") var emsIP: String,
    @SerializedName("emsPort") var emsPort: Int,
    @SerializedName("emsProtocol") var emsProtocol: Int,
    @SerializedName("customerCode") var customerCode: Int,
    @SerializedName("currency") var currency: String,
    @SerializedName("emsOfflinePower") var emsOfflinePower: Int,
    @SerializedName("stopSoc") var stopSoc: Int,
    @SerializedName("statusLed") var statusLed: StatusLedConfig,
    @SerializedName("emsUnderVoltage") var emsUnderVoltage: Double,
    @SerializedName("csms") var csms: Boolean
)
