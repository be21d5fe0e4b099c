/*
 * Pairs a connector id with a master pass id tag; neither has a default.
 */
package com.drarotor.androidtcu.ocpp2.event

data class OCPPMasterPassStopEvent(val connectorId: Int, val masterPassIdTag: String)
