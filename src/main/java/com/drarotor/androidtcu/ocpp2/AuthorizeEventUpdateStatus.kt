/*
 * Marks the connector named by an authorize event as Occupied and suspends until the job returned
 * by updateStatus completes.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.event.OCPP2AuthorizeEvent

import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum

internal suspend fun OCPPService2.authorizeEventUpdateStatus(event: OCPP2AuthorizeEvent) {
    updateStatus(event.connectorId, ConnectorStatusEnum.Occupied).join()
}
