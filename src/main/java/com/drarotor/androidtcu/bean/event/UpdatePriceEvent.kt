package com.drarotor.androidtcu.bean.event

// 更新价格
data class UpdatePriceEvent(
    var msg: String = ""
)
