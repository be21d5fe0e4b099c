/*
 * Pairs a connector id with the OCPP message type to trigger; both properties stay mutable after
 * construction.
 */
package com.drarotor.androidtcu.ocpp.event

import eu.chargetime.ocpp.model.remotetrigger.TriggerMessageRequestType

data class OCPPTriggerMessageEvent(var connectorId: Int, var triggerMessage: TriggerMessageRequestType)
