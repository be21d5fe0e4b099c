package com.drarotor.androidtcu.platform.evs.bean

/**
 * 尖峰平谷分时段计费结果
 */
class EvsBillingResult(val jianPrice: Int,
                       val jianPower: Int,
                       val jianLossPower: Int,
                       val jianAmount: Int,
                       val fengPrice: Int,
                       val fengPower: Int,
                       val fengLossPower: Int,
                       val fengAmount: Int,
                       val pingPrice: Int,
                       val pingPower: Int,
                       val pingLossPower: Int,
                       val pingAmount: Int,
                       val guPrice: Int,
                       val guPower: Int,
                       val guLossPower: Int,
                       val guAmount: Int,
                       val totalPower: Int,
                       val totalLossPower: Int,
                       val totalAmount: Int,
                       val totalSerAmount: Int)
