/*
 * Handles one tick of a per-connector wait-ready loop. A value of 1 marks a verify timeout: it
 * clears waitReady on both the OCPP user info and the gun info, posts an UpdateQREvent, reports
 * the connector Available with its error code and posts an authorize result event. Every tick then
 * waits one second. Once waitReady is false, it reports Available for an idle gun and cancels the
 * scope.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

import eu.chargetime.ocpp.model.core.ChargePointStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus

class WaitReadyLoop(private val connectorId: Int, private val service: OCPPService, private val scope: CoroutineScope) {
    suspend operator fun invoke(value: Int) {
        if (value == 1) {
            // connectorId is one-based, while both lists are indexed from zero.
            OCPPService.userInfoList[connectorId - 1].waitReady = false
            ChargeDataManager.gunInfoList[connectorId - 1].waitReady = false
            EventBus.getDefault().post(UpdateQREvent(0, 1, null))
            service.updateStatus(connectorId, ChargePointStatus.Available, OCPPService.userInfoList[connectorId -1].errorCode)
            EventBus.getDefault().post(OCPPAuthorizeResultEvent(connectorId, OCPPService.userInfoList[connectorId -1].idTag, false, 1))
            service.logger.error("OCPP ConnectorId $connectorId verify timeout")
        }
        delay(1000L)
        if (!OCPPService.userInfoList[connectorId - 1].waitReady) {
            // Only an idle gun is reported Available here, and this call passes no error code.
            if (ChargeDataManager.gunInfoList[connectorId - 1].status == StatusData.ChargeStatusType.IDLE) {
                service.updateStatus(connectorId, ChargePointStatus.Available)
            }
            // This cancels the whole scope passed in, so every coroutine running in it stops, not
            // just this call.
            scope.cancel()
        }
    }
}
