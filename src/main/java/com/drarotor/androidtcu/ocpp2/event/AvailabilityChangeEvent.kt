package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum

/**
Evse可用性变更
 */
data class AvailabilityChangeEvent(
    val evseId: Int,
    val connectorId: Int,
    val status: ConnectorStatusEnum,
    val isInTransaction: Boolean,
    val transactionId: String? = null
)
