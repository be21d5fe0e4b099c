/*
 * Holds a single mutable integer transaction id for a remote stop request.
 */
package com.drarotor.androidtcu.ocpp.event

data class OCPPRemoteStopEvent(var transactionId: Int)
