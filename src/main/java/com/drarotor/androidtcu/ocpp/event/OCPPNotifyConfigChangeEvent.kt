/*
 * Carries one mutable configuration-change message; its default lets it be built without
 * arguments.
 */
package com.drarotor.androidtcu.ocpp.event

data class OCPPNotifyConfigChangeEvent(var msg: String = "")
