/*
 * Stamps a JSON object in place with the protocol version from IbotPdfConfig and, if given, a
 * timestamp, then returns the same object for chaining.
 */
package com.drarotor.androidtcu.bean.ibot

import org.json.JSONObject

/**
 * 通用字段处理辅助
 *
 * 向 JSON 中追加通用固定字段
 */
object IbotPdfFields {
    fun appendTo(json: JSONObject, timestamp: String? = null): JSONObject {
        json.put("trustiotAdv", IbotPdfConfig.TRUSTIOT_ADV)
        if (timestamp != null) {
            json.put("timestamp", timestamp)
        }
        return json
    }
}
