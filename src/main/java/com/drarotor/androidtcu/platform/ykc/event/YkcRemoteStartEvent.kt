package com.drarotor.androidtcu.platform.ykc.event

/**
 * A platform's remote start for one gun (1-based gunIndex), posted on EventBus by the protocol
 * handlers and carried out by the charging core. accountBalance is the balance in yuan as text.
 */
data class YkcRemoteStartEvent(
    val gunIndex: Int,
    val orderNo: String,
    val accountBalance: String,
    val cardNumber: String
)
