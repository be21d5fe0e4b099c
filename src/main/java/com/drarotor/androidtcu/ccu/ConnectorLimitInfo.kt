/*
 * Holds mutable power and discharge setpoints; every field has a default, so construction needs no
 * arguments.
 */
package com.drarotor.androidtcu.ccu

data class ConnectorLimitInfo(
    var presentPowerSet: Int = 65535,
    var presentPowerSetLast: Int = -1,
    var powerLimitCurrent: Boolean = false,
    var presentDischargePowerSet: Int = 0,
    var presentDischargeCurrentSet: Int = 0,
    var powerDemand: Int = 0,
)
