package com.drarotor.androidtcu.platform.evs.common

/**
 * 注册服务的应答：code 为 200 时 data 有效
 */
data class ResponseData<T>(
    val code: Int,
    val message: String?,
    val data: T
)
