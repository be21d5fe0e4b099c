/*
 * Describes a start-charge authentication event for one gun, with trade numbers, start type, auth
 * code and battery figures, and prints them as labeled lines. Only preTradeNo gets a placeholder
 * when empty.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 启动充电鉴权事件
 */
data class StartChargeAuthEvent(
    val gunNo: Int,
    val preTradeNo: String,
    val tradeNo: String,
    val startType: Int,
    val authCode: String,
    val batterySOC: Int,
    val batteryCap: Int,
    val chargeTimes: Int,
    val batteryVol: Int
):BaseData(){
    override fun printValues(): String {
        return buildString {
            append("启动充电鉴权事件 ===\n")
            append("充电枪编号: ${gunNo}\n")
            append("平台交易流水号: ${showOrEmpty(preTradeNo)}\n")
            append("设备交易流水号: ${tradeNo}\n")
            append("启动方式: ${startType}\n")
            append("鉴权码: ${authCode}\n")
            append("电池SOC: ${batterySOC}\n")
            append("电池容量(kWh): ${batteryCap}\n")
            append("已充电次数: ${chargeTimes}\n")
            // The value is divided by 10.0 before printing, so a raw 3855 prints as 385.5 under
            // the volts label.
            append("电池电压(V): ${batteryVol / 10.0}\n")
        }

    }

    fun showOrEmpty(value: String): String = value.ifEmpty { "（空）" }
}
