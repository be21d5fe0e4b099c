package com.drarotor.androidtcu.bean.event

/**
 * 控制器超时
 */
data class CCUTimeoutEvent(
    val connectorIdx: Int,
    val isTimeout: Boolean
)
