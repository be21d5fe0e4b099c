/*
 * Carries one connector's authorization result: connectorId and isSuccess are fixed, and the other
 * fields are mutable with defaults.
 */
package com.drarotor.androidtcu.ocpp.event

data class OCPPAuthorizeResultEvent(
    val connectorId: Int,
    var idTag: String,
    val isSuccess: Boolean,
    var reason: Int = 0,
    var parentIdTag: String = "",
    var transactionId: Int = 0,
    var isMasterPass: Boolean = false
)
