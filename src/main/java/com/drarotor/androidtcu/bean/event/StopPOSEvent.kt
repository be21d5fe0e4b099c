package com.drarotor.androidtcu.bean.event

// 暂停刷卡枪
data class StopPOSEvent(
    var msg: String = ""
)
