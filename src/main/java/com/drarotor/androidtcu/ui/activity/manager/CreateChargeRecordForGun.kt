/*
 * Creates a charge record for one connector from the gun info and charge parameters stored at that
 * index.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.utils.createChargeRecord

suspend fun createChargeRecordForGun(connectorIdx: Int) {
    createChargeRecord(
        ChargeDataManager.gunInfoList[connectorIdx],
        ChargeDataManager.chargeParamList[connectorIdx]
    )
}
