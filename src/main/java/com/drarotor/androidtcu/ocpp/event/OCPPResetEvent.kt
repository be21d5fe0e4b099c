/*
 * Immutable flag that is true when a soft reset is requested.
 */
package com.drarotor.androidtcu.ocpp.event

data class OCPPResetEvent(val isSoft: Boolean)
