/*
 * Polls guns 0 and 1 every 500 ms while the scope is active, and stops once either gun leaves
 * READY or both guns report each other as connected.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.common.event.RefreshAdapterEvent
import com.drarotor.androidtcu.utils.ConfigInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import org.greenrobot.eventbus.EventBus

suspend fun bcCheckLoop(scope: CoroutineScope) {
    while (scope.isActive) {
        // 1. 检查枪状态（双方均为READY时才继续检测）
        val gun1Status = ConnectorService.getConnectorStatusData(0).chargeStatus
        val gun2Status = ConnectorService.getConnectorStatusData(1).chargeStatus
        // Any status other than READY on either gun ends detection and leaves ConfigInfo.isBcMode
        // unchanged.
        if (gun1Status != StatusData.ChargeStatusType.READY || gun2Status != StatusData.ChargeStatusType.READY) {
            ChargeLogicManager.logger.info("并充检测结束：枪状态已变化")
            break
        }
        // 2. 检测双方是否均已连接
        val gun1Connected = ConnectorService.getConnector(0).bcCheckConnectorStatus(1)
        val gun2Connected = ConnectorService.getConnector(1).bcCheckConnectorStatus(0)
        ChargeLogicManager.logger.info("并充检测 gun1->$gun1Connected gun2->$gun2Connected")
        if (gun1Connected && gun2Connected) {
            ChargeLogicManager.logger.info("并充检测成功，双方均已连接")
            ConfigInfo.isBcMode = true
            EventBus.getDefault().post(RefreshAdapterEvent(0))
            break
        }
        delay(500)
    }
    // Runs after either break or the scope turning inactive, so the job reference is cleared in
    // both cases.
    ChargeLogicManager.bcCheckJob = null
}
