/*
 * Pushes real-time data for each gun at intervals that depend on its charge status. The loop wakes
 * every 50 ms but does work only when the wall-clock second changes. lastPushSec holds each gun's
 * last push second, indexed in step with gunInfoList as sized at start.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.core.connection.impl.EvsConnectionManager
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.preciseGunTimeLoop() {
    val gunCount = ChargeDataManager.gunInfoList.size
    val lastPushSec = MutableList(gunCount) { 0L }
    var lastEpochSec = -1L
    while (isActive) {
        val nowSec = System.currentTimeMillis() / 1000L
        if (nowSec != lastEpochSec) {
            lastEpochSec = nowSec
            ChargeDataManager.gunInfoList.forEachIndexed { gunIndex, gunInfo ->
                val chargingInterval = if (gunInfo.status == StatusData.ChargeStatusType.CHARGING) {
                    EvsConnectionManager.confData.gunElecFreq
                } else {
                    EvsConnectionManager.confData.nonElecFreq
                }
                // During the first 60 of charge time, a charging gun pushes every 5 seconds
                // instead of at the configured charging frequency.
                val intervalSec = if (gunInfo.status == StatusData.ChargeStatusType.CHARGING && gunInfo.chargeTime <= 60L) {
                    5
                } else {
                    chargingInterval
                }
                // Zero means the gun has not been seen yet. Seeding it with the current second
                // delays the first push by a full interval. Example: seeded at 100 with interval
                // 5, the first push comes at 105.
                if (lastPushSec[gunIndex] == 0L) {
                    lastPushSec[gunIndex] = nowSec
                }
                if (nowSec - lastPushSec[gunIndex] >= intervalSec) {
                    MessagePushManager.realTimeData(
                        mapOf(
                            "gunInfo" to gunInfo,
                            "identifier" to if (gunInfo.status == StatusData.ChargeStatusType.CHARGING) "dcGunRunIty" else "dcGunIdleIty"
                        )
                    )
                    // The next push is measured from this second, not from when the previous
                    // interval was due.
                    lastPushSec[gunIndex] = nowSec
                }
            }
        }
        delay(50L)
    }
}
