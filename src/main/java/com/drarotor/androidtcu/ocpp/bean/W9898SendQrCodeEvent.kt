package com.drarotor.androidtcu.ocpp.bean

/**
 * 二维码事件数据类
 */
data class W9898SendQrCodeEvent(
    val connectorId: Int,
    val qrCode: String,
    val sendTime:String? = null
)
