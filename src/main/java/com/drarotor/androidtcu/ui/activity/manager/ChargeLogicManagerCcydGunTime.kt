/*
 * For each gun in index order, it sends a real-time status paired with the chargeParamList entry
 * at the same index. Charging guns also get send1205, and there is a 200 ms pause between guns.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.utils.send1205
import com.drarotor.androidtcu.utils.sendRealTimeStatus
import kotlinx.coroutines.delay

suspend fun ccydGunTime() {
    for (i in ChargeDataManager.gunInfoList.indices) {
        // This assumes chargeParamList has at least as many entries as gunInfoList.
        sendRealTimeStatus(ChargeDataManager.gunInfoList[i], ChargeDataManager.chargeParamList[i])

        if (ChargeDataManager.gunInfoList[i].status == StatusData.ChargeStatusType.CHARGING) {
            send1205(i)
        }
        delay(200L)
    }
}
