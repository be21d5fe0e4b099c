package com.drarotor.androidtcu.bean.device

/**
 * Voltage and current are held as strings, not numbers.
 */
data class ModeStatus(
    var modeNo: String, // 模式编号
    var modeStatus: String, // 模式状态
    var modeVol: String, // 模式母线电压
    var modeCur: String, // 模式母线电流
)
