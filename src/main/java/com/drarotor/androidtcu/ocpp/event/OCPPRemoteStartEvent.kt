/*
 * Immutable pairing of a connector number and an id tag for remote start.
 */
package com.drarotor.androidtcu.ocpp.event

data class OCPPRemoteStartEvent(val connectorId: Int, val idTag: String)
