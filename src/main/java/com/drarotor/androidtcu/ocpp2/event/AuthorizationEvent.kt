package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.v201.model.messages.ClearCacheRequest

/**
准入
 */
data class AuthorizationEvent(
    var clearCache: ClearCacheRequest
)
