/*
 * Holds one mutable message string, which is empty when no value is given.
 */
package com.drarotor.androidtcu.ocpp.event

data class OCPPCoreConfigChangeEvent(
    var msg: String = ""
)
