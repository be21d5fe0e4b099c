/*
 * Scans the shared gun list and, for each CHARGING gun, sends a YKC BMS charging-process frame
 * with its order number and live connector status when the caller's tick counter is a multiple of
 * 15.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import kotlinx.coroutines.delay

/*
 充电中：每 15 秒发送 bms 充电过程数据，每枪之后 delay 200ms
 */
suspend fun ykcChargingProcess(time: Long) {
    for (i in 0 until ChargeDataManager.gunInfoList.size) {
        when {
            (ChargeDataManager.gunInfoList[i].status == StatusData.ChargeStatusType.CHARGING) -> {
                when {
                    // This is also true at time 0; for example, time 30 sends and time 31 skips.
                    time % 15 == 0L -> {
                        val connectorStatusData = ConnectorService.getConnectorStatusData(i)
                        // gunIndex is 1-based, so gun index 0 is connector 1.
                        YkcFrameSengUtils.bmsChargingProcess(
                            transactionId = ChargeDataManager.gunInfoList[i].orderNo, //订单号
                            gunIndex = i + 1,
                            statusData = connectorStatusData,// 控制板提供的枪状态数据
                        )
                    }

                    else -> {

                    }
                }
                // Only charging guns pause, so idle guns add no wait, and two charging guns make
                // one pass take about 400 ms.
                delay(200)
            }

            else -> {

            }
        }
    }
}
