/*
 * On tick 1 and every multiple of 30, sends real-time data for each gun, pausing 200 ms per gun
 * either way.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.delay

suspend fun xjuRealTimeData(time: Long) {
    for (i in 0 until ChargeDataManager.gunInfoList.size) {
        MmkvUtils.getIOffset()
        if ((time % 30 == 0L || time == 1L)) {
            // chargeParamList is read at the gun's index, so it needs an entry for every gun.
            XjuFrameSengUtils.realTimeData(
                ChargeDataManager.gunInfoList[i],
                ChargeDataManager.chargeParamList[i]
            )
        }
        delay(200)
    }
}
