package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.v201.model.messages.ChangeAvailabilityRequest

/**
可用性
 */
data class AvailabilityEvent(
    val changeAvailability: ChangeAvailabilityRequest
)
