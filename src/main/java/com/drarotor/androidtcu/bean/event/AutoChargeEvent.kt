/*
 * Carries a connector id and an auto flag, which default to connector 1 and false.
 */
package com.drarotor.androidtcu.bean.event

data class AutoChargeEvent(
    var connectorId: Int = 1,
    var isAuto: Boolean = false
)
