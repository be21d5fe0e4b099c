/*
 * Watches one gun on each tick after a remote start; once gunInfoList shows that gun READY, it
 * cancels gunStatusTimeJob and starts charging with the stored event.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ykc.event.YkcRemoteStartEvent

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector

class GunStatusTimeCollector(
    private val gunIdx: Int,
    private val eventData: YkcRemoteStartEvent
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        // Tick 120 at 500 ms each is 60 s. Cancelling does not skip the READY check below in this
        // same call.
        if (value % 120 == 0L) {
            // 60秒后停止倒计时
            ChargeLogicManager.gunStatusTimeJob?.cancel()
        }
        if (ChargeDataManager.gunInfoList[gunIdx].status == StatusData.ChargeStatusType.READY) {
            ChargeLogicManager.logger.error("startGunStatusTime: 云快充 插枪开始充电" )
            ChargeLogicManager.gunStatusTimeJob?.cancel()
            ChargeDataManager.ykcStartCharge(eventData)
        }
    }
}
