package com.drarotor.androidtcu.ocpp.event

/**
 * 用户价格
 * @property idToken 用户标识
 * @property priceText 价格内容
 */
data class OCPPSetUserPriceEvent(val idToken: String, val priceText: String)
