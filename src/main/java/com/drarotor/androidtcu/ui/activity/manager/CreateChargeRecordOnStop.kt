/*
 * Builds a charge record for one connector, pairing the gun info and charge parameters found at
 * the same list index.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.utils.createChargeRecord

private suspend fun createChargeRecordOnStop(connectorIdx: Int) {
    createChargeRecord(
        ChargeDataManager.gunInfoList[connectorIdx],
        ChargeDataManager.chargeParamList[connectorIdx]
    )
}
