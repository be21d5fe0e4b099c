/*
 * Mutable status of one connector, which starts as Available with id 1.
 */
package com.drarotor.androidtcu.ocpp2.bean

import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum

data class ConnectorInfo(
    val connectorId: Int = 1,
    var status: ConnectorStatusEnum = ConnectorStatusEnum.Available
)
