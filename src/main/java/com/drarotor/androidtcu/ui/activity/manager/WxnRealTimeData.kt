/*
 * Walks every gun in ChargeDataManager.gunInfoList by index. Every 30 time units, and at time 1,
 * it sends a BMS charging-process frame for guns that are charging or stopping, then a real-time
 * data frame. Every 1800 units, and at time 1, it also sends a meter base value.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import kotlinx.coroutines.delay

/**
 * 上传实时数据
 */
suspend fun wxnRealTimeData(time: Long) {
    // Index i is also used for chargeParamList and as the connector number, so chargeParamList
    // must be at least as long as gunInfoList.
    for (i in 0 until ChargeDataManager.gunInfoList.size) {
        if (time % 30 == 0L || time == 1L) { // time 为30的倍数或为1时发送
                // BMS充电过程上传
                if (ChargeDataManager.gunInfoList[i].status == StatusData.ChargeStatusType.CHARGING || ChargeDataManager.gunInfoList[i].status == StatusData.ChargeStatusType.STOPPING ) {
                    val statusData = ConnectorService.getConnectorStatusData(i)
                    WxnFrameSengUtils.bmsChargingProcess(ChargeDataManager.gunInfoList[i].orderNo, ChargeDataManager.gunInfoList[i].id, statusData)
                }
            // This pause runs on every 30-unit cycle, even when no BMS frame was sent.
            delay(200)
            // 实时数据上传
            WxnFrameSengUtils.realTimeData(ChargeDataManager.gunInfoList[i], ChargeDataManager.chargeParamList[i])
        }
        if (time % 1800 == 0L || time == 1L) { // time 为1800的倍数或为1时发送
            // 电量数据上传
            WxnFrameSengUtils.meterBaseValueReport(ChargeDataManager.gunInfoList[i].id)
        }
        // This per-gun pause runs on every call, so a call with N guns takes at least N×200 ms
        // even when nothing is sent.
        delay(200)
    }
}
