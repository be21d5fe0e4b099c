/*
 * After the link opens and a REST_TIME pause, sends BootNotification if boot has not succeeded.
 * Otherwise it reports a summary status on connector 0, then each connector's own status, one at a
 * time.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.ccu.ConnectorService
import eu.chargetime.ocpp.model.core.ChargePointErrorCode
import eu.chargetime.ocpp.model.core.ChargePointStatus
import kotlinx.coroutines.delay

private suspend fun OCPPService.connectionOpenedBootRoutine(vendox: String, model: String) {
    delay(REST_TIME)
    if (!bootSuccess) {
        sendBootNotification(vendox, model)
    } else {
        val userInfoList = OCPPService.userInfoList
        // Charging wins over Faulted, which wins over Unavailable, so one charging connector makes
        // the whole station Charging even if another is faulted.
        val feature = if (userInfoList.any { it.status == ChargePointStatus.Charging }) {
            ChargePointStatus.Charging
        } else if (userInfoList.any { it.isFault }) {
            ChargePointStatus.Faulted
        } else if (userInfoList.any { !it.isAvailability }) {
            ChargePointStatus.Unavailable
        } else {
            ChargePointStatus.Available
        }
        sendStatusNotification(0, ChargePointErrorCode.NoError, feature)?.join()

        // join waits for each notification before the next is sent, and a null result is skipped.
        for (connectorId in 1..ConnectorService.getConnectorCount()) {
            sendStatusNotification(connectorId, OCPPService.userInfoList[connectorId - 1].errorCode, getState(connectorId))?.join()
        }
    }
}

internal suspend fun connectionOpenedWork(service: OCPPService, vendor: String, model: String) = service.connectionOpenedBootRoutine(vendor, model)
