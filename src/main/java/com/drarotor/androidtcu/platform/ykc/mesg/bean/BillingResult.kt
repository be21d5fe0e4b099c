package com.drarotor.androidtcu.platform.ykc.mesg.bean

/**
 * 阶梯计费解析结果
 */
class BillingResult(
    val jianPrice: ByteArray = byteArrayOf(),                   // 尖电价
    val jianPower: ByteArray = byteArrayOf(),                   // 尖电量
    val jianLossPower: ByteArray = byteArrayOf(),               // 尖损耗电量
    val jianAmount: ByteArray = byteArrayOf(),                  // 尖电费

    val fengPrice: ByteArray = byteArrayOf(),                   // 峰电价
    val fengPower: ByteArray = byteArrayOf(),                   // 峰电量
    val fengLossPower: ByteArray = byteArrayOf(),               // 峰损耗电量
    val fengAmount: ByteArray = byteArrayOf(),                  // 峰电费

    val pingPrice: ByteArray = byteArrayOf(),                   // 平电价
    val pingPower: ByteArray = byteArrayOf(),                   // 平电量
    val pingLossPower: ByteArray = byteArrayOf(),               // 平损耗电量
    val pingAmount: ByteArray = byteArrayOf(),                  // 平电费

    val guPrice: ByteArray = byteArrayOf(),                     // 谷电价
    val guPower: ByteArray = byteArrayOf(),                     // 谷电量
    val guLossPower: ByteArray = byteArrayOf(),                 // 谷损耗电量
    val guAmount: ByteArray = byteArrayOf(),                    // 谷电费

    val totalPower: ByteArray = byteArrayOf(),                  // 尖峰平谷总电量
    val totalLossPower: ByteArray = byteArrayOf()               // 尖峰平谷损耗总电量
)
