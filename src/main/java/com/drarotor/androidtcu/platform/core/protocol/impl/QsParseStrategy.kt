/*
 * Maps the QS protocol's single supported business type, TRANSACTION_RECORD_RESPONSE, to
 * CommonRequest; getClass returns that class for it and throws IllegalArgumentException for every
 * other type.
 */
package com.drarotor.androidtcu.platform.core.protocol.impl

import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.protocol.IParseStrategy
import com.drarotor.androidtcu.platform.qs.bean.CommonRequest

/**
 * QS协议解析策略
 */
class QsParseStrategy : IParseStrategy {
    /**
     * The map is typed to Class<CommonRequest>, so only that class can be added.
     */
    private val beanMap: Map<Class<CommonRequest>, BusinessType> = mapOf(
            CommonRequest::class.java to BusinessType.TRANSACTION_RECORD_RESPONSE
    )

    override fun getClass(businessType: BusinessType): Class<*> {
        val result = beanMap.entries.find { it.value == businessType }
        return result?.key ?: throw IllegalArgumentException("Unsupported business type")
    }
}
