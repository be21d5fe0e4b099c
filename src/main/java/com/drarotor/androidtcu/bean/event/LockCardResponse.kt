package com.drarotor.androidtcu.bean.event

/**
 * 离线充电界面的返回事件
 */
data class LockCardResponse(var code: Int)
