/*
 * Pushes every gun's meter data once every 3600 ticks.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.qs.QsMessagePushManager

suspend fun qsGunTime(time: Long) {
    for (i in ChargeDataManager.gunInfoList.indices) {
        //上报枪电表
        if (time % 3600 == 0L) {
            QsMessagePushManager.dcOutMeterIty(mapOf("gunInfo" to ChargeDataManager.gunInfoList[i]))
        }
    }
}
