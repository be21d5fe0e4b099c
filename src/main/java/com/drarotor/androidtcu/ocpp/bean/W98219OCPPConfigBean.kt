/*
 * Holds display and pricing settings for a charger, read from and written to JSON with Gson. Each
 * of the two connectors has a total cost, a charging rate, a parking rate and a transaction fee.
 * The bean also holds logo, support, charger ID and payment terminal values, plus two display
 * flags. Every property is a mutable var with a default value. Kotlin therefore generates a
 * no-argument constructor, so keys missing from the JSON keep their defaults.
 */
package com.drarotor.androidtcu.ocpp.bean

import com.google.gson.annotations.SerializedName

data class W98219OCPPConfigBean(
        @SerializedName("Connector1_totalcost")
        var Connector1_totalcost: String = "$0.00",
        @SerializedName("Connector1_chargingrate")
        var Connector1_chargingrate: String = "",
        @SerializedName("Connector1_parkingrate")
        var Connector1_parkingrate: String = "",
        @SerializedName("Connector1_transactionfee")
        var Connector1_transactionfee: String = "",
        @SerializedName("Connector2_totalcost")
        var Connector2_totalcost: String = "$0.00",
        @SerializedName("Connector2_chargingrate")
        var Connector2_chargingrate: String = "",
        @SerializedName("Connector2_parkingrate")
        var Connector2_parkingrate: String = "",
        @SerializedName("Connector2_transactionfee")
        var Connector2_transactionfee: String = "",
        @SerializedName("Logo_cloud")
        var Logo_cloud: String = "https://manage.operator.example/images/logo.png",
        @SerializedName("Logo_host")
        var Logo_host: String = "",
        @SerializedName("Cloud_support")
        var Cloud_support: String = "(555) 010-0199",
        @SerializedName("cloud_chargerID")
        var cloud_chargerID: String = "",
        @SerializedName("Show_Pricing")
        var Show_Pricing: Boolean = false,
        @SerializedName("Show_CCterminal")
        var Show_CCterminal: Boolean = false,
        @SerializedName("PayTerminalDeviceId")
        var PayTerminalDeviceId: String = ""
)
