/*
 * Pushes each gun's real-time data through QsMessagePushManager on a per-gun interval, but only
 * while PlatformTypeTag.isQsPlatform is true. Last push times sit in a list indexed like
 * ChargeDataManager.gunInfoList, and the loop ends when the scope is cancelled.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.qs.QsMessagePushManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.qsPreciseGunTimeLoop() {
    val gunCount = ChargeDataManager.gunInfoList.size
    val lastPushSec = MutableList(gunCount) { 0L }
    // -1 never matches a real epoch second, so the first pass always checks the guns.
    var lastEpochSec = -1L
    while (isActive) {
        if(!PlatformTypeTag.isQsPlatform){
            delay(50L)
            continue
        }
        val nowSec = System.currentTimeMillis() / 1000L
        // The loop wakes every 50 ms but checks the guns at most once per second.
        if (nowSec != lastEpochSec) {
            lastEpochSec = nowSec
            ChargeDataManager.gunInfoList.forEachIndexed { gunIndex, gunInfo ->
                val chargeInterval = 30+1
                val notChargeInterval = 180
                val intervalSec = if (gunInfo.status == StatusData.ChargeStatusType.CHARGING) {
                    chargeInterval
                } else {
                    notChargeInterval
                }
                // A charging gun with chargeTime 60 or less uses 6 seconds; with chargeTime 120 it
                // uses 31, and any other status uses 180.
                val itySec = if (gunInfo.status == StatusData.ChargeStatusType.CHARGING && gunInfo.chargeTime <= 60L) {
                    6
                } else {
                    intervalSec
                }
                // Zero marks a gun not yet seen, so its first push waits a full interval.
                if (lastPushSec[gunIndex] == 0L) {
                    lastPushSec[gunIndex] = nowSec
                }
                if (nowSec - lastPushSec[gunIndex] >= itySec) {
                    QsMessagePushManager.realTimeData(
                        mapOf(
                            "gunInfo" to gunInfo,
                            "identifier" to if (gunInfo.status == StatusData.ChargeStatusType.CHARGING) "dcGunRunIty" else "dcGunIdleIty"
                        )
                    )
                    lastPushSec[gunIndex] = nowSec
                }
            }
        }
        delay(50L)
    }
}
