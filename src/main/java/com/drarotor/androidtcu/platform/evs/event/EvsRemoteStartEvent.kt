package com.drarotor.androidtcu.platform.evs.event

/**
 * EVS 平台远程启动充电
 */
data class EvsRemoteStartEvent(
    val gunIndex: Int,//充电枪编号
    val orderNo: String,//平台交易流水号
    val limitData: Double,//限制值
    val startMode: Int,//启动模式
    val chargeMode: Int//充电模式
)
