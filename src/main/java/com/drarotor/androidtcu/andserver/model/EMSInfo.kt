/*
 * Mutable EMS settings record whose properties all have defaults, so it can be built with no
 * arguments.
 */
package com.drarotor.androidtcu.andserver.model

data class EMSInfo(
    var emsType: Int = 0,
    var emsIP: String = "",
    var emsPort: Int = 0,
    var emsProtocol: Int = 0,
    var emsOfflinePower: Int = 0,
    var stopSoc: Int = 0,
    var emsUnderVoltage: Double = 0.0
)
