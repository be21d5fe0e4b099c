package com.drarotor.androidtcu.service.modbus

/**
 * 子充电桩数据实体
 * 1 个终端 + 4 个充电枪
 */
data class SlaveChargePileBean(
    val index: Int,                 // 桩索引
    val terminal: TerminalData,     // 终端数据
    val gun1: GunData?,             // 充电枪1
    val gun2: GunData?,             // 充电枪2
    val gun3: GunData?,             // 充电枪3
    val gun4: GunData?,             // 充电枪4
) {
    /**
     * 终端设备数据 (25 项)
     */
    data class TerminalData(
        var chargeEnable: Int = 0,              // 允许/禁止充电
        var stopChargeCmd: Int = 0,             // 停止充电
        var heartbeat: Int = 0,                 // 心跳
        var commTimeoutSec: Int = 20,           // 通信超时时间秒
        var offlineAllowPower: Int = 0,         // 是否允许离线状态下自行充电
        var gunCount: Int = 0,                  // 充电枪数量
        var ratedPower: Int = 0,                // 额定总功率
        var totalPowerLimit: Int = 0,           // 总功率限制
        var workStatus: Int = 0,                // 终端工作状态
        var currentTotalPower: Int = 0,         // 当前总功率
        var faultCode1: Int = 0,                // 终端故障代码1
        var faultCode2: Int = 0,                // 终端故障代码2
        var faultCode3: Int = 0,                // 终端故障代码3
        var faultCode4: Int = 0,                // 终端故障代码4
        var voltageA: Int = 0,                  // A相电压
        var voltageB: Int = 0,                  // B相电压
        var voltageC: Int = 0,                  // C相电压
        var currentA: Int = 0,                  // A相电流
        var currentB: Int = 0,                  // B相电流
        var currentC: Int = 0,                  // C相电流
        var powerA: Int = 0,                    // A相功率
        var powerB: Int = 0,                    // B相功率
        var powerC: Int = 0,                    // C相功率
        var powerFactor: Int = 0,               // 功率因数
        var energyMeter: Int = 0,               // 当前电能表累计
    )

    /**
     * 充电枪数据 (16 项)
     */
    data class GunData(
        var offlineAllowPower: Int = 0,     // 是否允许离线状态下自行充电
        var powerLimit: Int = 0,            // 功率限制
        var plugStatus: Int = 0,            // 插枪状态
        var status: Int = 0,                // 工作状态
        var insulationPos: Int = 0,         // 正极绝缘
        var insulationNeg: Int = 0,         // 负极绝缘
        var insulationStatus: Int = 0,      // 绝缘状态
        var remainTimeMin: Int = 0,         // 剩余时间, 单位分钟
        var outputVoltage: Int = 0,         // 输出电压
        var outputCurrent: Int = 0,         // 输出电流
        var demandVoltage: Int = 0,         // 需求电压
        var demandCurrent: Int = 0,         // 需求电流
        var envTemp: Int = 0,              // 环境温度
        var gunTemp: Int = 0,              // 枪温度
        var chargeEnergy: Int = 0,          // 充电电量
        var soc: Int = 0,                  // SOC
    )

}
