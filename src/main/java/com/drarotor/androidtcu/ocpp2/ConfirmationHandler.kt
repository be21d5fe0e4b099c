/*
 * Completion callback for a sent request: a confirmation of the expected class goes to
 * handleConfirmation, otherwise the service's stored confirmation is cleared and its stored
 * exception set to the error, or to null.
 */
package com.drarotor.androidtcu.ocpp2

import eu.chargetime.ocpp.model.Confirmation

class ConfirmationHandler(
    private val responseClass: Class<out Confirmation>,
    private val service: OCPPService2
): (Confirmation?, Throwable?) -> Unit {
    override fun invoke(confirmation: Confirmation?, error: Throwable?) {
        if (confirmation != null && responseClass.isInstance(confirmation)) {
            service.handleConfirmation(confirmation)
        } else if (error != null) {
            service.receivedConfirmation = null
            service.receivedException = error
            OCPPService2.logger.error("Request failed: ${error.message}", error)
        } else {
            // Also reached when a confirmation of another class arrives with no error.
            service.receivedConfirmation = null
            service.receivedException = null
            OCPPService2.logger.warn("No confirmation or error received")
        }
    }
}
