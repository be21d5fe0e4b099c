package com.drarotor.androidtcu.platform.xju.mesg.bean

/**
 * 分时电价组
 */
data class XjuPriceGroup(
    val startIndex: Int,      // 起始时段编号
    val count: Int,           // 时段个数
    val powerPrice: Double,   // 电价
    val servicePrice: Double, // 服务价
    val delayPrice: Double    // 滞留价
)
