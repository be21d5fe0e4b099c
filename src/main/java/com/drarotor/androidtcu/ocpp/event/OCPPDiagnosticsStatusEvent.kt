/*
 * Wraps one mutable DiagnosticsStatus value taken from the ocpp firmware model.
 */
package com.drarotor.androidtcu.ocpp.event

import eu.chargetime.ocpp.model.firmware.DiagnosticsStatus

data class OCPPDiagnosticsStatusEvent(
    var status: DiagnosticsStatus
)
