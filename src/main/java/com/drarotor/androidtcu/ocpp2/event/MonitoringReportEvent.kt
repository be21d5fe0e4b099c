/*
 * Holds a request id plus optional lists of monitor criteria and component variables; both lists
 * default to null rather than an empty list.
 */
package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.v201.model.types.ComponentVariable
import eu.chargetime.ocpp.v201.model.types.MonitorEnum

data class MonitoringReportEvent(
    val requestId: Int,
    val monitoringCriteria: List<MonitorEnum>? = null,
    val componentVariable: List<ComponentVariable>? = null
)
