package com.drarotor.androidtcu.bean.db

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField

/**
 * ailuo 枪实时信息 全量
 */
@MagicClass
data class GunPowerInfoAiluoAll(
    @MagicField(order = 1, size = 2)
    var ratedPower: Int,
    /** 电量 电表底值 单位kWh 6字节,02保留一位小数  */
    @MagicField(order = 2, size = 6)
    var totalEnergy: Long,

    /** 温度 单字节带符号, 单位℃ 小于0 需要负偏移65536  */
    @MagicField(order = 3, size = 1)
    var temperature: Int,

    /** 电压A 2字节 02保留一位小数  */
    @MagicField(order = 4, size = 2)
    var voltageA: Int,

    /** 电压B 2字节 02保留一位小数  */
    @MagicField(order = 5, size = 2)
    var voltageB: Int,

    /** 电压C 2字节 单位V  */
    @MagicField(order = 6, size = 2)
    var voltageC: Int,

    /** 电流A 2字节 带符号 02保留一位小数, 负数需要负偏移65536 */
    @MagicField(order = 7, size = 2)
    var currentA: Int,

    /** 电流B 2字节 带符号 单位A,负数需要负偏移65536  */
    @MagicField(order = 8, size = 2)
    var currentB: Int,

    /** 电流C 2字节 带符号 单位A,负数需要负偏移65536  */
    @MagicField(order = 9, size = 2)
    var currentC: Int,

    /** 最大允许功率单位kW-保留1位  */
    @MagicField(order = 10, size = 2)
    var maxAllowedPower: Int,

    /** 当前充电功率单位kW 保留一位小数  */
    @MagicField(order = 11, size = 2)
    var currentPower: Int,

    /** 需求功率-保留一位 kW 最大需求功率  */
    @MagicField(order = 12, size = 2)
    var demandPower: Int,

    /** 工作状态 1待机状态 2工作状态  */
    @MagicField(order = 13, size = 1)
    var workingStatus: Int,

    /** 预留8字节数据  */
    @MagicField(order = 14, size = 8)
    var reserved: Int = 0
)
