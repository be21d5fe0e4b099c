package com.drarotor.androidtcu.bean.ibot

/**
 * iBot 坐标系类型常量
 *
 * 定位坐标系：
 * - 0: WGS84（GPS坐标系，国际标准）
 * - 1: GCJ02（火星坐标系，国测局坐标系）
 */
object IbotCoordinateSystem {
    /** WGS84 坐标系（GPS坐标系，国际标准） */
    const val WGS84 = 0

    /** GCJ02 坐标系（火星坐标系/国测局坐标系） */
    const val GCJ02 = 1
}
