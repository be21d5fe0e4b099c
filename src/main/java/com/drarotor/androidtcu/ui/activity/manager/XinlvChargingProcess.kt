/*
 * Sends a BMS charging-process frame for the first connector every 15 time units, only while at
 * least one gun is charging.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils

/**
 * BMS充电过程上传
 */
suspend fun xinlvChargingProcess(time: Long) {

    // any() on an empty list is false, so with no guns nothing is sent and gunInfoList[0] is never
    // read.
    val isChargingNow = ChargeDataManager.gunInfoList.any { it.status == StatusData.ChargeStatusType.CHARGING }

    if (isChargingNow) {
        // BMS充电过程上传
        if (time % 15 == 0L) { // time 为15的倍数时发送
            val statusData = ConnectorService.getConnectorStatusData(0)
            // Always uses gun 0's order number and the fixed identifier 1, whichever gun is
            // charging.
            XinLvFrameSengUtils.bmsChargingProcess(ChargeDataManager.gunInfoList[0].orderNo,  1, statusData)
        }
    }
}
