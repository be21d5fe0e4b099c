package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.v201.model.messages.ClearVariableMonitoringRequest

/**
诊断
 */
data class DiagnosticsEvent(
    val clearVariable: ClearVariableMonitoringRequest
)
