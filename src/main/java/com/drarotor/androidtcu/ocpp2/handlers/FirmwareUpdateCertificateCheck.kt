/*
 * Delegates to sendSecurityEventInvalidCertificate, reporting the update certificate as invalid.
 */
package com.drarotor.androidtcu.ocpp2.handlers

internal suspend fun FirmwareManagementHandler.checkUpdateCertificate() {
    sendSecurityEventInvalidCertificate()
}
