package com.drarotor.androidtcu.platform.evs.bean

/**
 * 数字转汉字
 */
fun mapStartType(type: Int): String = when(type) {
    10 -> "APP 一键启动"
    11 -> "即插即充"
    12 -> "蓝牙离线启动"
    13 -> "二维码启动"
    14 -> "桩侧扫码启动"
    15 -> "平台启动"
    else -> "未知启动方式"
}

fun mapStartMode(mode: Int): String = when(mode) {
    10 -> "普通充电"
    11 -> "有序充电"
    12 -> "预约充电"
    else -> "未知模式"
}

fun mapChargeMode(mode: Int): String = when(mode) {
    10 -> "不做限制"
    11 -> "限制金额"
    12 -> "限制电量"
    13 -> "限制 SOC"
    14 -> "限制时间"
    15 -> "限制功率"
    else -> "未知模式"
}

/**
 * The value is scaled by mode: 11 divides by 100 (1250 → "12.5"), 12 and 15 divide by 10 (305 →
 * "30.5"), and 13 and 14 are shown unchanged.
 */
fun formatLimitData(mode: Int, value: Int): String= when(mode) {
    10 -> "无限制"  // 无需单位
    11 -> "${value / 100.0}" // 限制金额 元
    12, 15 -> "${value / 10.0}" // 限制电量、限制功率 kW/h
    13, 14 -> "${value}" // 限制SOC、限制时间 分钟
    else -> "未知"
}

/**
 * Returns 9999.0 for both the unlimited mode and unknown modes, so callers cannot tell them apart.
 */
fun formatLimitDataDOU(mode: Int, value: Int): Double= when(mode) {
    10 -> 9999.0  // 无需单位
    11 -> (value / 100.0) // 限制金额 元
    12, 15 -> (value / 10.0) // 限制电量、限制功率 kW/h
    13, 14 -> (60.0 * value) // 限制SOC、限制时间 分钟
    else -> 9999.0
}
