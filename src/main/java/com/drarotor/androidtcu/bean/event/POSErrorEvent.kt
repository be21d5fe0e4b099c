package com.drarotor.androidtcu.bean.event

/**
 *刷卡故障码Event msg不能为空
 */
data class POSErrorEvent(var msg: String)
