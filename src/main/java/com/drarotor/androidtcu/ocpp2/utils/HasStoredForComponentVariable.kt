/*
 * Reports whether any monitor returned for null criteria matches both the given component and
 * variable names.
 */
package com.drarotor.androidtcu.ocpp2.utils

object HasStoredForComponentVariable {
    operator fun invoke(comp: String, variable: String): Boolean {
        return VariableMonitoringStorage.getMonitorsByCriteria(null)
            .any { it.component.name == comp && it.variable.name == variable }
    }
}
