/*
 * Like the first certificate check, reports an invalid-certificate security event.
 */
package com.drarotor.androidtcu.ocpp2.handlers

internal suspend fun FirmwareManagementHandler.checkUpdateCertificateAgain() {
    sendSecurityEventInvalidCertificate()
}
