/*
 * On tick 1 and every multiple of ykcHeartTimes, sends one YKC heartbeat for a single gun, taking
 * guns in turn through the shared gunIndexHeart.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import kotlinx.coroutines.delay

suspend fun ykcHeartBeat(time: Long) {
    if (((time % ChargeDataManager.ykcHeartTimes == 0L) || time == 1L)) {
        if (!ChargeDataManager.gunInfoList.isEmpty()) {
            val runStatus =
                ChargeDataManager.gunInfoList[ChargeDataManager.gunIndexHeart].status != StatusData.ChargeStatusType.FAULT
            YkcFrameSengUtils.heartBeat(
                ChargeDataManager.gunInfoList[ChargeDataManager.gunIndexHeart].id,
                if (runStatus) 0x01 else 0x00
            )
            // Wraps to 0 after the last gun, so with three guns the index runs 0, 1, 2, 0.
            ChargeDataManager.gunIndexHeart++
            if (ChargeDataManager.gunIndexHeart == ChargeDataManager.gunInfoList.size) {
                ChargeDataManager.gunIndexHeart = 0
            }
            delay(200)
        }
    }
}
