/*
 * Holds a single mutable connector id, and as a data class it compares and hashes by that id
 * alone.
 */
package com.drarotor.androidtcu.ocpp.event

data class OCPPCancelReservationEvent(
    var connectorId: Int
)
