/*
 * Maps a BusinessType to its message body class, or null.
 */
package com.drarotor.androidtcu.platform.core.protocol

import com.drarotor.androidtcu.platform.constants.BusinessType

/**
 * 解析数据声明的接口
 */
interface IParseStrategy {
    fun getClass(businessType: BusinessType): Class<*>?
}
