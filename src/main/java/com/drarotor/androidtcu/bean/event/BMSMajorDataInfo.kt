package com.drarotor.androidtcu.bean.event

/**
 * A fresh instance is not all zeros: pcsFaultGrade starts at 2 and airSwitch at 5. bmsWorkStatus
 * and controlPower use different codes (charging is 1 in one and 2 in the other), so they must not
 * be compared directly. Every field is a mutable var in equals and hashCode, so changing one
 * alters the hash of an instance already stored in a set.
 */
data class BMSMajorDataInfo(
    var bmsPowerStatus: Int = 0,
    var bmsWorkStatus: Int = 0,//BMS工作状态 1 充电 2 待机 3 放电
    var loadEleMeter: Float = 0f,
    var controlPower: Int = 0,//0 空闲 1 待机 2 充电 3 放电 4 预充 9 电池包隔离 10 刷写中 11 PCS隔离
    var pcsDcPower: Float = 0f,
    var pcstempm: Float = 0f,
    var pcstempe: Float = 0f,
    var pcsigbta: Float = 0f,
    var maxCellVol: Float = 0f,
    var minCellVol: Float = 0f,
    var maxChargePower: Float = 0f,
    var maxDisChargePower: Float = 0f,
    var dcdcPower: Float = 0f,
    /**
     * PSC故障等级
     */
    var pcsFaultGrade: Int = 2,

    /**
     * UPS故障等级
     * 0 无故障 1 有故障
     */
    var upsFault: Int = 0,

    var bmsSoc: Int = 0,
    /**
     * 用于页面显示的 SOC
     */
    var showBmsSoc: Int = 0,
    /**
     * 充电停止 SOC
     */
    var chargerStopSoc: Int = 0,
    /**
     * 充电限制 SOC
     */
    var chargerLimitSoc: Int = 0,
    /**
     * 空开状态
     */
    var airSwitch: Int = 5,
    /**
     * PCS是否已关机
     */
    var pcsWarningStatus: Boolean = false,
    /**
     * 空开是否已断开
     */
    var airWarningStatus: Boolean = false,
    /**
     * BMS告警
     */
    var bmsWarningStatus: Boolean = false,
    /**
     * BMS主控盒是否告警
     */
    var bmsMbmuWarningStatus: Boolean = false,
    /**
     * BMS子控盒是否告警
     */
    var bmsSbmuWarningStatus: Boolean = false,
    /**
     * BMS单体电压是否过压
     */
    var bmsCellOverVolWarningStatus: Boolean = false,
    /**
     * BMS单体电压是否欠压
     */
    var bmsCellUnderVolWarningStatus: Boolean = false,
    /**
     * 电池是否已充满
     */
    var bmsBatteryIsFull: Boolean = false,
    /**
     * 电池是否已放空
     */
    var bmsBatteryIsEmpty: Boolean = false,
    var pscIsRun: Boolean = false,
    /**
     * 是否在时间段内
     */
    var isTimeRange: Boolean = false,
    /**
     * 判断PCS是否应该发送指令
     * 充电：电池未充满 && 在时间段内
     * 放电：电池未放空 && 不在时间段内
     */
    var isShouldSend: Boolean = false,

    /**
     * 负荷计量故障(FH)
     */
    var isFHMeterFault: Boolean = false,
    /**
     * 负荷计量故障(JL)
     */
    var isJLMeterFault: Boolean = false
)
