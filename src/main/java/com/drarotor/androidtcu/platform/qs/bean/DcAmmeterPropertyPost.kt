/*
 * Holds one DC output meter reading for a charging gun and renders it as labelled multi-line text
 * through printValues, which overrides the BaseData version. String fields go through showOrEmpty,
 * so null or blank values print as 空, while gunNo, sumMeter and power print unchanged.
 */
package com.drarotor.androidtcu.platform.qs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 直流输出电表底值监测属性
 * */
data class DcAmmeterPropertyPost(
    val gunNo: Int,
    /** 采集时间 */
    val acqTime: String,
    /** 通信地址 */
    val mailAddr: String,
    /** 表号 */
    val meterNo: String,
    /** 电表资产编码 */
    val assetId: String,
    /** 电表底值（0.001 kWh） */
    val sumMeter: Double,
    /** 最后交易流水 */
    val lastTrade: String,
    /** 充电中订单已充电量（0.001 kWh） */
    val power: Double,
    /** 推送时间戳 */
    val push_time_stamp: String
) :BaseData(){
    /**
     * Each appendLine adds a trailing line separator, so the returned text also ends with one
     * after the push timestamp line.
     */
    override fun printValues(): String {
        return buildString {
            appendLine("直流输出电表底值监测属性 ===")
            appendLine("充电枪编号(gunNo): ${gunNo}")  // 直接转换
            appendLine("采集时间(acqTime): ${showOrEmpty(acqTime)}")  // 时间string
            appendLine("通信地址(mailAddr): ${showOrEmpty(mailAddr)}")  // 硬件信息可能为空
            appendLine("表号(meterNo): ${showOrEmpty(meterNo)}")  // 硬件信息可能为空
            appendLine("电表资产编码(assetId): ${showOrEmpty(assetId)}")  // 硬件信息可能为空
            // sumMeter is printed as the raw Double with only the unit label added and no scaling,
            // so 1234.0 shows as "1234.0 (0.001kWh)".
            appendLine("电表底值(sumMeter): ${sumMeter} (0.001kWh)")  // 动态数据
            appendLine("最后交易流水(lastTrade): ${showOrEmpty(lastTrade)}")  // 订单信息可能为空
            appendLine("充电中订单已充电量(power): ${power} (0.001kWh)")  // 动态数据
            appendLine("推送时间戳(push_time_stamp): ${showOrEmpty(push_time_stamp)}")  // 时间戳string
        }
    }

    // 辅助函数
    fun showOrEmpty(value: String?): String {
        // isNullOrBlank treats null, empty and whitespace-only strings alike, so " " also yields
        // 空; in the else branch, value is smart-cast to a non-null String.
        return if (value.isNullOrBlank()) "空" else value
    }
}
