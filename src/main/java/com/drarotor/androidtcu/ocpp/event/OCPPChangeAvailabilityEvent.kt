/*
 * Pairs a connector id with an availability flag; as a plain class, its equality is by identity.
 */
package com.drarotor.androidtcu.ocpp.event

class OCPPChangeAvailabilityEvent(
    val connectorId: Int,
    val isAvailability: Boolean
) {

}
