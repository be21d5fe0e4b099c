package com.drarotor.androidtcu.ocpp2.event

/**
 * 预订请求事件。
 * Reservation request event.
 */
data class ReservationEvent(
    val reservationId: Int,
    val reservationType: Int = 1,
    val evseId: Int? = null,
    val isUnspecifiedEvse: Boolean = false
)
