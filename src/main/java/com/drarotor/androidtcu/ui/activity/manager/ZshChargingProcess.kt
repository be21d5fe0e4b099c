/*
 * Runs the same per-gun loop as the YKC version but sends through the ZSH sender: only CHARGING
 * guns are checked, and a frame goes out when the tick counter divides by 15.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import kotlinx.coroutines.delay

suspend fun zshChargingProcess(time: Long) {
    for (i in 0 until ChargeDataManager.gunInfoList.size) {
        when {
            (ChargeDataManager.gunInfoList[i].status == StatusData.ChargeStatusType.CHARGING) -> {
                when {
                    // For example, time 45 sends, time 46 skips, and time 0 also sends.
                    time % 15 == 0L -> {
                        val connectorStatusData = ConnectorService.getConnectorStatusData(i)
                        // gunIndex is 1-based, so gun index 0 is connector 1.
                        ZshFrameSengUtils.bmsChargingProcess(
                            transactionId = ChargeDataManager.gunInfoList[i].orderNo, //订单号
                            gunIndex = i + 1,
                            statusData = connectorStatusData,// 控制板提供的枪状态数据
                        )
                    }

                    else -> {

                    }
                }
                // This runs on non-send ticks too, so each charging gun costs 200 ms per call.
                delay(200)
            }

            else -> {

            }
        }
    }
}
