/*
 * Suspends while handleSecureFirmwareUpdate processes the given UpdateFirmwareRequest, adding
 * nothing of its own.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import eu.chargetime.ocpp.v201.model.messages.UpdateFirmwareRequest

internal suspend fun FirmwareManagementHandler.runSecureUpdate(request: UpdateFirmwareRequest) {
    handleSecureFirmwareUpdate(request)
}
