package com.drarotor.androidtcu.ccu

import com.drarotor.androidtcu.ccu.secc.LogLevel

data class ConfigData @JvmOverloads constructor(
    val dc: Boolean = true,
    val dischargeEnable: Boolean = false,
    val threePhase: Boolean = false,
    val type: Int = 0,
    /**
     * runningLog
     */
    var runLogEnable: Boolean = true,
    /**
     * gbt bms log
     */
    var gbtBmsLogEnable: Boolean = true,
    /**
     * secc log
     */
    var seccLogEnable: Boolean = true,
    /**
     * secc log level
     */
    var seccLogLevel: LogLevel = LogLevel.INFO,
    /**
     * can evcLog
     */
    var evcCanLogEnable: Boolean = false,

    /**
     * can ccuCanLog
     */
    var ccuCanLogEnable: Boolean = false,
    /**
     * current limit
     */
    var currentLimit: Int = 0xFFFF,
    /**
     * power limit
     */
    var powerLimit: Int = 0xFFFF,
    /**
     * discharge power limit
     */
    var dischargePowerLimit: Int = 0,


    var isIgnorePlugin: Boolean = false
)
