/*
 * Reports an earlier log upload as AcceptedCanceled with a log-status notification.
 * abortUploadWork wraps this send as a coroutine block, reached through the event handler's
 * diagnosticsHandler.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.ocpp2.utils.TriggerMessageObject

import eu.chargetime.ocpp.v201.model.types.UploadLogStatusEnum

private suspend fun DiagnosticsHandler.sendAcceptedCanceledLogStatus(previousRequestId: Int) {
    // The requestId sent is the earlier upload's id, not a new request's.
    TriggerMessageObject.sendLogStatusNotificationSuspend(
        status = UploadLogStatusEnum.AcceptedCanceled,
        requestId = previousRequestId
    )
}

/** The AcceptedCanceled report of the earlier upload as the handler launches it. */
internal fun DiagnosticsClientEventHandler.abortUploadWork(previousRequestId: Int): suspend kotlinx.coroutines.CoroutineScope.() -> Unit =
    { diagnosticsHandler.sendAcceptedCanceledLogStatus(previousRequestId) }
