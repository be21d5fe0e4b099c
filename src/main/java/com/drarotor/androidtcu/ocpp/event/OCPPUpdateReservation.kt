/*
 * Carries one read-only message string, which is empty when the constructor gets no argument.
 */
package com.drarotor.androidtcu.ocpp.event

data class OCPPUpdateReservation(val msg: String = "")
