/*
 * Singleton function object that fits DiagnosticsObject's threshold alert sender to a six-argument
 * callback type, so it can be passed wherever such a function is expected; it holds no state and
 * passes every argument through unchanged and in the same order.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.utils.DiagnosticsObject
import com.drarotor.androidtcu.ocpp2.utils.VariableMonitoringStorage
import eu.chargetime.ocpp.v201.model.types.EventTriggerEnum

/**
 * Handler for threshold alerts that forwards them to [DiagnosticsObject.sendThresholdAlert].
 */
object ThresholdAlertHandler : (Int, VariableMonitoringStorage.StoredMonitorEntry, Double, String, Boolean, EventTriggerEnum) -> Unit {
    override fun invoke(
        connectorId: Int,
        monitor: VariableMonitoringStorage.StoredMonitorEntry,
        currentValue: Double,
        actualValueStr: String,
        isTxRunning: Boolean,
        eventTrigger: EventTriggerEnum
    ) {
        DiagnosticsObject.sendThresholdAlert(
            connectorId,
            monitor,
            currentValue,
            actualValueStr,
            isTxRunning,
            eventTrigger
        )
    }
}
