/*
 * Creates a charge record from the gun info and charge parameters at one connector index.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.utils.createChargeRecord

internal fun createChargeRecordForConnector(connectorIdx: Int) {
    createChargeRecord(ChargeDataManager.gunInfoList[connectorIdx], ChargeDataManager.chargeParamList[connectorIdx])
}
