/*
 * An EVSE id holding a single connector, which defaults to connector 1.
 */
package com.drarotor.androidtcu.ocpp2.bean

data class EvseInfo(
    val evseId: Int,
    var connector: ConnectorInfo = ConnectorInfo(1)
)
