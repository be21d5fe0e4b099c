/*
 * Runs handleSecureFirmwareUpdate, then clears the current job and request id only after it
 * returns without throwing.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import eu.chargetime.ocpp.v201.model.messages.UpdateFirmwareRequest

internal suspend fun FirmwareManagementHandler.runSecureUpdateAndClear(request: UpdateFirmwareRequest) {
    handleSecureFirmwareUpdate(request)
    currentFirmwareUpdateJob = null
    currentFirmwareUpdateRequestId = null
}
