package com.drarotor.androidtcu.ocpp2.handlers

import eu.chargetime.ocpp.v201.model.messages.GetLogRequest

import kotlinx.coroutines.CoroutineScope

/**
 * Caller supplies the scope; unlike handleGetLogInIo, none is created here.
 */
private suspend fun DiagnosticsHandler.handleGetLogInScope(request: GetLogRequest, scope: CoroutineScope) {
    handleGetLog(request, scope)
}

/** The GetLog upload as the handler launches it, in the scope it is given. */
internal fun uploadLogWork(diagnosticsHandler: DiagnosticsHandler, request: GetLogRequest, scope: CoroutineScope): suspend CoroutineScope.() -> Unit =
    { diagnosticsHandler.handleGetLogInScope(request, scope) }
