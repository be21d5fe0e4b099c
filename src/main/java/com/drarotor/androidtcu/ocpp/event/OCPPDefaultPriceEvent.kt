/*
 * Models a price payload read by Gson under the listed field names, which carries either a ready
 * ChargingPrice or up to three separate rates that resolveChargingPrice combines into one.
 */
package com.drarotor.androidtcu.ocpp.event

import com.google.gson.annotations.SerializedName

data class OCPPDefaultPriceEvent(
    @SerializedName("priceText") val priceText: String? = null,
    @SerializedName("priceTextOffline") val priceTextOffline: String? = null,
    @SerializedName("chargingPrice")
    val chargingPrice: ChargingPrice? = null,
    @SerializedName("kWhPrice") var kWhPrice: Double? = null,
    @SerializedName("hourPrice") var hourPrice: Double? = null,
    @SerializedName("flatFee") var flatFee: Double? = null
) {
    fun resolveChargingPrice(): ChargingPrice? {
        // An explicit chargingPrice is returned as is; otherwise the result is null only when all
        // three rates are missing.
        return chargingPrice ?: if (kWhPrice == null && hourPrice == null && flatFee == null) {
            null
        } else {
            // Any missing rate becomes 0.0, so a kWhPrice of 0.35 alone gives ChargingPrice(0.35,
            // 0.0, 0.0).
            ChargingPrice(kWhPrice ?: 0.0, hourPrice ?: 0.0, flatFee ?: 0.0)
        }
    }
}
