/*
 * Carries one state report for an asset, with pile status, per-connector status, error and cell
 * location fields, and serializes it as a flat JSON object tagged with business type STATE.
 */
package com.drarotor.androidtcu.bean.ibot

import org.json.JSONArray
import org.json.JSONObject

data class IbotStateData(
    val assetId: String,
    val pileStatus: Int,
    val connectors: List<ConnectorInfo>,
    val errorCode: Int = 0,
    val errorMsg: String = "",
    val mcc: Int = 0,
    val mnc: Int = 0,
    val lac: Int = 0,
    val cellId: Int = 0,
    val dataTime: Long = System.currentTimeMillis() / 1000
) {

    fun toJson(): JSONObject = JSONObject().apply {
        put("assetId", assetId)
        put("trustiotBizType", "STATE")
        put("pileStatus", pileStatus)

        // Each connector becomes an object holding only its id and sta; an empty list yields an
        // empty array.
        val connectorArray = JSONArray()
        connectors.forEach { connector ->
            connectorArray.put(JSONObject().apply {
                put("id", connector.id)
                put("sta", connector.sta)
            })
        }
        put("connector", connectorArray)
        put("errorCode", errorCode)
        put("errorMsg", errorMsg)
        put("mcc", mcc)
        put("mnc", mnc)
        put("lac", lac)
        put("cellId", cellId)
        // dataTime defaults to epoch seconds taken when the object is constructed, not when it is
        // serialized.
        put("dataTime", dataTime)
    }

    fun toJsonString(): String = toJson().toString()

}
