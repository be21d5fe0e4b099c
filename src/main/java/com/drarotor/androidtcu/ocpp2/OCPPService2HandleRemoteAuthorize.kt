package com.drarotor.androidtcu.ocpp2

/**
 * RemoteAuthorize handler; currently performs no work.
 */
suspend fun OCPPService2.handleRemoteAuthorize() {
}
