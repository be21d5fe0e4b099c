/*
 * Marks a connector's gun as charging and resets its charge time. It fills in the start time and
 * battery demands from the connector status, then creates a charge record from the updated gun
 * info.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.utils.createChargeRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun startChargeGunState(connectorIdx: Int) {
    val gunInfo = ChargeDataManager.gunInfoList[connectorIdx]
    val connectorStatusData = ConnectorService.getConnectorStatusData(connectorIdx)
    gunInfo.isCharging = true
    gunInfo.chargeTime = 0L

    val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT)
    // The start time is a 14-digit local timestamp followed by "FF", 16 characters in all.
    val startTime = sdf.format(Date()) + "FF"
    gunInfo.startTime = startTime
    gunInfo.demandVol = connectorStatusData.batteryVoltageDemand.toString()
    gunInfo.demandCur = connectorStatusData.batteryCurrentDemand.toString()
    gunInfo.remainingTime = connectorStatusData.batteryResidueChargingTime

    // An index with no parameters gives null here, and the !! below then throws. Otherwise the
    // record gets the result of copy() rather than the stored object.
    val chargeParamEvent = ChargeDataManager.chargeParamList.getOrNull(connectorIdx)?.copy()

    createChargeRecord(
        ChargeDataManager.gunInfoList[connectorIdx],
        chargeParamEvent!!
    )
}
