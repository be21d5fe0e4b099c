package com.drarotor.androidtcu.ocpp.event

/**
 * Suspended Power
 * @property connectorId Connector ID
 * @property isEVSuspended Whether to pause
 */
data class OCPPSuspendedPowerEvent(val connectorId: Int, val isEVSuspended: Int)
