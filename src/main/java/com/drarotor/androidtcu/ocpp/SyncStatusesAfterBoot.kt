/*
 * Reports the charge point's state after boot: connector 0 first, then each connector in
 * userInfoList, then any pending firmware installation. Each send is joined before the next, so
 * the notifications go out in order. A connector whose id was stored as restarted gets Finishing
 * instead of its current state.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.ocpp.event.OCPPFirmwareStatusEvent
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.model.core.ChargePointErrorCode
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.firmware.FirmwareStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 同步所有枪口、主控与升级的状态通知
 */
suspend fun OCPPService.syncStatusesAfterBoot(errorCode: ChargePointErrorCode, zeroStatus: ChargePointStatus) {
    // The wait is skipped when the send returns null.
    sendStatusNotification(0, errorCode, zeroStatus)?.join()

    OCPPService.userInfoList.forEach { info ->
        if (MmkvUtils.getOCPPServerRestart() == 0) {
            // 非重启场景
            sendStatusNotification(info.connectorId, info.errorCode, getState(info.connectorId))?.join()
        } else {
            // The stored id is cleared once the restarted connector is reached, so every
            // later connector takes the non-restart branch.
            val gunIdToNotify = MmkvUtils.getOCPPServerRestart()

            if (gunIdToNotify == info.connectorId) {
                // Cleared before sending, so this connector is sent Finishing at most once, even
                // if the send below fails.
                MmkvUtils.setOCPPServerRestart(0)
                // 针对刚重启的枪口，先发 Finishing，再在后台协程中继续处理
                sendStatusNotification(gunIdToNotify, ChargePointErrorCode.NoError, ChargePointStatus.Finishing)?.join()
                // This runs in its own scope, so the function returns without waiting for the
                // restart notice.
                CoroutineScope(Dispatchers.Default).launch { ConnectorRestartNotice(gunIdToNotify) }
            } else {
                sendStatusNotification(info.connectorId, info.errorCode, getState(info.connectorId))?.join()
            }
        }
    }

    if (OCPPService.pendingFirmwareInstalled || MmkvUtils.isPendingFirmwareInstalled()) {
        // Both the in-memory and the stored flag are cleared before sending, so Installed is
        // reported only once.
        OCPPService.pendingFirmwareInstalled = false
        MmkvUtils.setPendingFirmwareInstalled(false)
        sendFirmwareStatusNotification(OCPPFirmwareStatusEvent(FirmwareStatus.Installed))
    }
}
