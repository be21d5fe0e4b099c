/*
 * Wraps remote CSMS requests in one sealed type so that a `when` over it can cover start, stop,
 * trigger, unlock and unrecognised requests exhaustively. Each case holds the library request
 * object.
 */
package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.v201.model.messages.RequestStartTransactionRequest
import eu.chargetime.ocpp.v201.model.messages.RequestStopTransactionRequest
import eu.chargetime.ocpp.v201.model.messages.TriggerMessageRequest
import eu.chargetime.ocpp.v201.model.messages.UnlockConnectorRequest
import eu.chargetime.ocpp.v201.model.types.BootReasonEnum

/**
 * CSMS 远程控制事件。
 * Remote control events from CSMS.
 */
sealed class RemoteControlEvent {
    data class StartTransaction(
        val request: RequestStartTransactionRequest
    ) : RemoteControlEvent()

    data class StopTransaction(
        val request: RequestStopTransactionRequest
    ) : RemoteControlEvent()

    /**
     * The nullable boot reason travels beside the trigger request, so handlers must deal with
     * null.
     */
    data class TriggerMessage(
        val request: TriggerMessageRequest,
        val reason: BootReasonEnum?
    ) : RemoteControlEvent()

    data class UnlockConnector(
        val request: UnlockConnectorRequest
    ) : RemoteControlEvent()

    /**
     * Holds the request typed as Any, so a handler must cast it before reading fields.
     */
    data class Unknown(
        val request: Any
    ) : RemoteControlEvent()
}
