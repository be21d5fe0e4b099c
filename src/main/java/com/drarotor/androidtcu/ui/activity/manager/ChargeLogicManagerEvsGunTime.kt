/*
 * Runs one tick of periodic reporting keyed on an elapsed-seconds counter `time`, sending a
 * message through MessagePushManager whenever `time` is a multiple of an interval. Device
 * parameters are sent once per tick. Meter, fault and BMS reports loop over
 * ChargeDataManager.gunInfoList, pausing 200 ms between guns.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.core.connection.impl.EvsConnectionManager
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.utils.FaultUtils
import kotlinx.coroutines.delay

suspend fun evsGunTime(time: Long) {
    val chargingList = ChargeDataManager.gunInfoList.filter {
        it.status == StatusData.ChargeStatusType.CHARGING
    }
    //检查是否没有正在充电的
    if (chargingList.isEmpty()) {
        //检查是否到了一天
        if (time % 86400 == 0L) {
            MessagePushManager.syncTime()
        }
    }
    //根据equipParamFreq（设备状态数据上报频率 单位：s）上报设备参数
    if (time % EvsConnectionManager.confData.equipParamFreq == 0L || time == 1L) {
        // Also fires when time is 1, so parameters go out on the first tick. With equipParamFreq
        // 60, ticks 1, 60 and 120 report.
        MessagePushManager.dcDeRealIty(hashMapOf())
    }
    for (i in ChargeDataManager.gunInfoList.indices) {
        //根据dcMeterFreq（枪电表数据上报频率 单位：min）上报枪电表
        if (time % (EvsConnectionManager.confData.dcMeterFreq * 60) == 0L || time == 1L) {
            // dcMeterFreq is in minutes, so 5 gives ticks 1, 300 and 600.
            MessagePushManager.dcOutMeterIty(mapOf("gunInfo" to ChargeDataManager.gunInfoList[i]))
        }
        //如果告警、故障不为空的话，根据faultWarnings（故障告警数据上报频率 单位：s）上报故障
        if (FaultUtils.getFaultList().isNotEmpty() || FaultUtils.warningList
                .isNotEmpty()
        ) {
            // Checking i == 0 sends the total fault event once per tick, not once per gun.
            if (i == 0 && time % EvsConnectionManager.confData.faultWarnings == 0L) {
                MessagePushManager.totalFaultEvt(ChargeDataManager.gunInfoList.size)
            }
        }
        //充电时，每30秒上报一次BMS充电过程，最多上报6次
        if (ChargeDataManager.gunInfoList[i].status == StatusData.ChargeStatusType.CHARGING && time % 30 == 0L) {
            // This function never resets upBmsCount, so it sends at most six BMS reports, shared
            // across all guns.
            if (ChargeDataManager.upBmsCount < 6) {
                ChargeDataManager.upBmsCount++
                val connectorStatusData = ConnectorService.getConnectorStatusData(i)
                MessagePushManager.bmsChargingProcess(
                    ChargeDataManager.gunInfoList[i].orderNo,
                    i + 1,
                    connectorStatusData
                )
            }
        }
        // Because of this pause, a tick with N guns takes at least N×200 ms.
        delay(200L)
    }
}
