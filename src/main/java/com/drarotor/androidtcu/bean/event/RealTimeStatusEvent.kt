package com.drarotor.androidtcu.bean.event

/**
 * kwh 电能表码
 * cur 电流
 * vol 电压
 * */
data class RealTimeStatusEvent(var kwh: Int, var cur: Int, var vol: Int)
