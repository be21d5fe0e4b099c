/*
 * On every 30th tick, sends a BMS charging-process frame for each gun whose status is CHARGING,
 * using its order number and connector status.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import kotlinx.coroutines.delay

suspend fun xjuChargingProcess(time: Long) {
    for (i in 0 until ChargeDataManager.gunInfoList.size) {
        if (ChargeDataManager.gunInfoList[i].status == StatusData.ChargeStatusType.CHARGING) {
            if (((time % 30 == 0L))) {
                val connectorStatusData =
                    ConnectorService.getConnectorStatusData(i)

                // The frame gets i + 1, so gun index 0 is sent as gun 1.
                XjuFrameSengUtils.bmsChargingProcess(
                    ChargeDataManager.gunInfoList[i].orderNo,
                    i + 1,
                    connectorStatusData
                )
            }
            // Pauses 200 ms after each charging gun, even on ticks where no frame goes out.
            delay(200)
        }
    }
}
