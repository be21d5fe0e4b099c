/*
 * Passes a component, variable and attribute value straight through to the handler's
 * checkAndTriggerMonitorAlert, adding no logic of its own.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import eu.chargetime.ocpp.v201.model.types.Component
import eu.chargetime.ocpp.v201.model.types.Variable

internal fun ProvisioningHandler.checkMonitorAlertForVariable(
    component: Component,
    variable: Variable,
    attributeValue: String
) {
    checkAndTriggerMonitorAlert(component, variable, attributeValue)
}
