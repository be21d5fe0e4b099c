/*
 * Uploads real-time data for the first gun only: every 15 time units while any gun is charging,
 * every 30 otherwise, and once at time 5.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils

/**
 * 上传实时数据
 */
suspend fun xinlvRealTimeData(time: Long) {

    val isChargingNow = ChargeDataManager.gunInfoList.any { it.status == StatusData.ChargeStatusType.CHARGING }

    val realTimeRate = if (isChargingNow) {
        15 // 充电中
    } else {
        30 // 非充电中
    }

    // Example: at time 45 a send happens only while charging, since 45 is a multiple of 15 but not
    // of 30.
    if (time % realTimeRate == 0L || time == 5L) { // time 为间隔的倍数或为5时发送
        // 实时数据上传
        if (ChargeDataManager.gunInfoList.isNotEmpty() ) {
            // chargeParamList must have an entry at index 0 whenever gunInfoList is not empty.
            XinLvFrameSengUtils.realTimeData(ChargeDataManager.gunInfoList[0], ChargeDataManager.chargeParamList[0])
        }
    }
}
