package com.drarotor.androidtcu.ocpp2.handlers

import eu.chargetime.ocpp.v201.model.messages.GetLogRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

private suspend fun DiagnosticsHandler.handleGetLogInIo(request: GetLogRequest) {
    // A fresh IO scope, not tied to the caller's job or cancellation.
    val scope = CoroutineScope(Dispatchers.IO)
    handleGetLog(request, scope)
}

/** The GetLog upload as the handler launches it, in a scope of its own. */
internal fun getLogRequestWork(diagnosticsHandler: DiagnosticsHandler, request: GetLogRequest): suspend CoroutineScope.() -> Unit =
    { diagnosticsHandler.handleGetLogInIo(request) }
