package com.drarotor.androidtcu.ocpp2.handlers

import eu.chargetime.ocpp.v201.model.messages.ResetRequest
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum

/**
 * Throws NullPointerException when the reset request carries no evseId.
 */
internal fun ProvisioningHandler.notifyResetConnectorAvailable(request: ResetRequest) {
    ocppService.sendStatusNotificationRequest201(request.evseId!!, ConnectorStatusEnum.Available)
}

/** OnIdle reset of one EVSE, as the Reset handler launches it. */
internal fun ProvisioningHandler.resetWithEvseOnIdle(request: ResetRequest) = notifyResetConnectorAvailable(request)
