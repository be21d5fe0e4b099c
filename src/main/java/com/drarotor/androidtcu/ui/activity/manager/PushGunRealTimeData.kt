/*
 * Sends each gun's real-time data in index order, pausing 200 ms after every send, so three guns
 * take at least 600 ms.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import kotlinx.coroutines.delay

internal suspend fun pushGunRealTimeData() {
    for (connectorIdx in 0 until ChargeDataManager.gunInfoList.size) {
        YkcFrameSengUtils.realTimeData(ChargeDataManager.gunInfoList[connectorIdx], ChargeDataManager.chargeParamList[connectorIdx])
        delay(200)
    }
}
