/*
 * Holds the fields of an asset registration and turns them into a JSON object or string; the
 * companion create builds the asset type from a device code and model.
 */
package com.drarotor.androidtcu.bean.ibot

import org.json.JSONObject

data class IbotRegisterData(
    val assetId: String,
    val assetType: String,
    val assetDataVersion: String = "ADV1.0"
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("assetId", assetId)
        put("assetType", assetType)
        put("assetDataVersion", assetDataVersion)
    }

    fun toJsonString(): String = toJson().toString()

    companion object {
        fun create(assetId: String, deviceCode: String, deviceModel: String): IbotRegisterData {
            val assetType = AssetType(deviceCode, deviceModel)
            // Only assetId and assetType are passed, so assetDataVersion keeps its ADV1.0 default.
            return IbotRegisterData(
                assetId = assetId,
                assetType = assetType.toAssetTypeString()
            )
        }
    }
}
