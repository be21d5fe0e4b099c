package com.drarotor.androidtcu.ocpp2

import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.model.Request

// Reference to OCPPService2.sendRequestAndWaitForResponse bound to the given service
class OCPPService2HandleTriggerMessage9(private val receiver: OCPPService2) {

    /**
     * Adds nothing around the call, so results and exceptions pass straight through.
     */
    suspend fun invoke(request: Request, c: Class<out Confirmation>) =
        receiver.sendRequestAndWaitForResponse(request, c)
}
