package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import kotlinx.coroutines.delay

suspend fun ykcHeartBeat(time: Long) {
    var chargeDataManager = ChargeDataManager
    if (((time % chargeDataManager.ykcHeartTimes == 0L) || time == 1L)) {
        if (!chargeDataManager.gunInfoList.isEmpty()) {
            // Every status except FAULT reports 0x01.
            val runStatus =
                chargeDataManager.gunInfoList[chargeDataManager.gunIndexHeart].status != StatusData.ChargeStatusType.FAULT
            YkcFrameSengUtils.heartBeat(
                chargeDataManager.gunInfoList[chargeDataManager.gunIndexHeart].id,
                if (runStatus) 0x01 else 0x00
            )
            // One gun per trigger, wrapping to 0 after the last; with 3 guns each gun gets a
            // heartbeat every third trigger.
            chargeDataManager.gunIndexHeart++
            if (chargeDataManager.gunIndexHeart == chargeDataManager.gunInfoList.size) {
                chargeDataManager.gunIndexHeart = 0
            }
            delay(200)
        }
    }
}
