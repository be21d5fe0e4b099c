package com.drarotor.androidtcu.ocpp.event

/**
 * 授权事件数据类
 */
data class OCPPAuthorizeEvent(
    val connectorId: Int, val idTag: String
)
