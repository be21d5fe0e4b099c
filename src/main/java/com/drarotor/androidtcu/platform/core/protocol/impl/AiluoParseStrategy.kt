/*
 * Maps business types of the AiLuo protocol to the bean classes that carry them, so a caller of
 * getClass can pick the type to decode a message into. The lookup runs backwards over beanMap: it
 * scans the entries for a matching value and returns that entry's class key, throwing
 * IllegalArgumentException for any type not listed.
 */
package com.drarotor.androidtcu.platform.core.protocol.impl

import com.drarotor.androidtcu.platform.ailuo.bean.DeviceUpgradeCancelRequest
import com.drarotor.androidtcu.platform.ailuo.bean.DeviceUpgradeRequest
import com.drarotor.androidtcu.platform.ailuo.bean.RealAckResponse
import com.drarotor.androidtcu.platform.ailuo.bean.RealTimeDataRequest
import com.drarotor.androidtcu.platform.ailuo.bean.SyncTimeResponse
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.protocol.IParseStrategy
import unnamed.JestSwitchResponse

/**
 * AiLuo协议解析策略
 */
class AiluoParseStrategy : IParseStrategy {
    private val beanMap: Map<Class<out BaseData>, BusinessType> = mapOf(
            JestSwitchResponse::class.java to BusinessType.JEST_SWITCH,
            RealAckResponse::class.java to BusinessType.REAL_TIME_DATA_ACK,
            SyncTimeResponse::class.java to BusinessType.TIME_SETTING_RESPONSE, // 同步时间响应
            RealTimeDataRequest::class.java to BusinessType.REAL_TIME_DATA_REQUEST,
            DeviceUpgradeRequest::class.java to BusinessType.DEV_UPDATE_REQUEST,
            DeviceUpgradeCancelRequest::class.java to BusinessType.DEV_CANCLE_REQUEST
    )

    override fun getClass(businessType: BusinessType): Class<*> {
        // mapOf keeps insertion order, so if two classes ever shared a type, the first one listed
        // would win.
        val result = beanMap.entries.find { it.value == businessType }
        return result?.key ?: throw IllegalArgumentException("Unsupported business type")
    }
}
