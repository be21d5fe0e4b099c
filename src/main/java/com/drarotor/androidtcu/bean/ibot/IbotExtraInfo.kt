package com.drarotor.androidtcu.bean.ibot

import org.json.JSONObject

/**
 * iBot 拓展信息
 *
 * @property deviceId 设备ID（必填）
 * @property propertyOwnerId 物业单位ID
 * @property propertyOwnerName 物业单位名称
 * @property operatingCompanyId 运营单位ID
 * @property operatingCompanyName 运营单位名称
 */
data class IbotExtraInfo(
    /** 设备ID（必填） */
    val deviceId: String,
    /** 物业单位ID */
    val propertyOwnerId: String? = null,
    /** 物业单位名称 */
    val propertyOwnerName: String? = null,
    /** 运营单位ID */
    val operatingCompanyId: String? = null,
    /** 运营单位名称 */
    val operatingCompanyName: String? = null
) {
    /**
     * 转换为JSONObject，空字段不写入
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            // DEVICE-ID is always written, even when deviceId is empty.
            put("DEVICE-ID", deviceId)
            // Null optional fields are left out entirely rather than written as JSON null. Empty
            // strings are still written.
            propertyOwnerId?.let { put("PROPERTY-OWNER-ID", it) }
            propertyOwnerName?.let { put("PROPERTY-OWNER-NAME", it) }
            operatingCompanyId?.let { put("OPERATING-COMPANY-ID", it) }
            operatingCompanyName?.let { put("OPERATING-COMPANY-NAME", it) }
        }
    }
    
    /**
     * 转换为JSON字符串
     */
    fun toJsonString(): String {
        return toJson().toString()
    }
}
