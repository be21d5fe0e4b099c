package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.ocpp2.utils.TriggerMessageObject

import eu.chargetime.ocpp.v201.model.types.UploadLogStatusEnum

/**
 * Reports the earlier upload as AcceptedCanceled under its own request id.
 */
private suspend fun DiagnosticsHandler.sendAcceptedCanceledLogStatus(previousRequestId: Int) {
    TriggerMessageObject.sendLogStatusNotificationSuspend(
        uploadLogStatusEnum = UploadLogStatusEnum.AcceptedCanceled,
        requestId = previousRequestId
    )
}
