/*
 * Suspending function object that passes a request and its expected response class to
 * sendRequestAndWaitForResponse and returns that confirmation or null.
 */
package com.drarotor.androidtcu.ocpp2

import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.model.Request

class FirmwareStatusRequestSender(private val receiver: OCPPService2) : suspend (Request, Class<out Confirmation>) -> Confirmation? {
    override suspend fun invoke(request: Request, responseClass: Class<out Confirmation>): Confirmation? {
        return receiver.sendRequestAndWaitForResponse(request, responseClass)
    }

}
