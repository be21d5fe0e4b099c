package com.drarotor.androidtcu.bean.event

/**
 * All fields are val with no defaults, so each sender must give connector, outcome and charge
 * mode.
 */
data class VinStartChargeResponseEvent(
    val connectorIdx : Int,
    val success:Boolean,
    val vinCharge:Boolean //true -- vin充电 false -- 二维码充电
)
