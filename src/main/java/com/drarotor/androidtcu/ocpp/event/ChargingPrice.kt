package com.drarotor.androidtcu.ocpp.event

import com.google.gson.annotations.SerializedName

/**
 * 直流桩费用详细信息数据类
 */
data class ChargingPrice(
    @SerializedName("kWhPrice") val kWhPrice: Double = 0.0,
    @SerializedName("hourPrice") val hourPrice: Double = 0.0,
    @SerializedName("flatFee") val flatFee: Double = 0.0
) {
    /**
     * 验证费用信息是否有效
     */
    fun isValid(): Boolean {
        // Zero counts as valid, so a free component passes.
        return kWhPrice >= 0 && hourPrice >= 0 && flatFee >= 0
    }

    /**
     * 计算充电总费用（基于充电量和充电时长）
     * @param kWh 总充电量 单位度
     * @param hours 总充电时长 单位小时
     * @return 总费用
     */
    fun calculateTotalCost(kWh: Double, hours: Double): Double {
        // 10 kWh at 0.5, plus 2 h at 1.0, plus flat fee 3 gives 10.0.
        return (kWh * kWhPrice) + (hours * hourPrice) + flatFee
    }
}
