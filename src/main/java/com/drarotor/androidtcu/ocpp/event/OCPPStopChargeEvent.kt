package com.drarotor.androidtcu.ocpp.event

import eu.chargetime.ocpp.model.core.Reason

/**
 * Stop charge event
 *
 * @property connectorId Connector charging ended
 * @property reason End reason
 */
data class OCPPStopChargeEvent(var connectorId: Int = 0, var reason: Reason =Reason.Other)
