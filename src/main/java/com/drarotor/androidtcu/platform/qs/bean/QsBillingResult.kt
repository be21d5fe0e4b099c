package com.drarotor.androidtcu.platform.qs.bean

/**
 * 计费计算结果
 */
class QsBillingResult(
    val jianFSerAmount: Double = 0.0, val jianFPower: Double= 0.0, val jianFEleAmount: Double = 0.0,
    val jianSerAmount: Double, val jianPower: Double, val jianEleAmount: Double,
    val fengSerAmount: Double, val fengPower: Double, val fengEleAmount: Double,
    val pingSerAmount: Double, val pingPower: Double, val pingEleAmount: Double,
    val guSerAmount: Double, val guPower: Double, val guEleAmount: Double,
    val sguSerAmount: Double =0.0, val sguPower: Double= 0.0, val sguEleAmount: Double = 0.0,
    val totalPower: Double, val totalAmount: Double, val totalEleAmount: Double,
    val totalSerAmount: Double,
)
