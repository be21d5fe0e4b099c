package com.drarotor.androidtcu.bean.event

/*
* vin验证事件
* */
data class VinVerifyResultEvent(
    var connectorIdx: Int,
    var valid: Boolean
)
