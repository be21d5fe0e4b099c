package com.drarotor.androidtcu.platform.evs.bean

/**
 * The first four defaults are in seconds and the meter and offline ones in minutes; grndLock and
 * doorLock default to -1.
 */
data class ConfData(
    val equipParamFreq: Int = 600, //充电设备实时监测频率 600S
    val gunElecFreq:Int = 90, //充电中枪枪线温，电压监测频率 90S
    val nonElecFreq:Int = 180, //未充电枪枪线温，电压监测频率 180S
    val faultWarnings: Int = 360, //故障告警上传频率 360S
    val acMeterFreq: Int = 60, //AC Meter 交流电表监测频率 60分
    val dcMeterFreq: Int = 60, //DCMeter 直流电表监测频率 60分
    val offlinChaLen: Int = 5, //离线可充电时长 5分
    val grndLock:Int =  -1,
    var doorLock:Int = -1,
    val qrCode : List<String> = mutableListOf()
)
