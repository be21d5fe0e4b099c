/*
 * Holds a charge point id, server URI, port and protocol versions; the versions default to a list
 * holding only OCPP2_0_1.
 */
package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.ProtocolVersion

data class InitOCPPEvent(
    val chargePointId: String,
    val serverUri: String,
    val port: Int,
    val protocolVersions: List<ProtocolVersion> = listOf(ProtocolVersion.OCPP2_0_1)
)
