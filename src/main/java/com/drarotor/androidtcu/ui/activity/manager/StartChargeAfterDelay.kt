/*
 * Creates a charge record from one connector's gun info and charge parameters, then after one
 * second updates it from that connector's gun info.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.utils.createChargeRecord
import com.drarotor.androidtcu.utils.updateChargeRecord
import kotlinx.coroutines.delay

suspend fun startChargeAfterDelay(connectorIdx: Int) {
    createChargeRecord(
        ChargeDataManager.gunInfoList[connectorIdx],
        ChargeDataManager.chargeParamList[connectorIdx]
    )
    // Suspends the coroutine without blocking its thread.
    delay(1000)
    updateChargeRecord(
        0,
        ChargeDataManager.gunInfoList[connectorIdx]
    )
}
