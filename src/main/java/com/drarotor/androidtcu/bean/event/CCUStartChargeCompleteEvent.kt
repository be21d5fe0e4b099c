/*
 * Immutable value carrying a connector index, a success flag, a reason code and a vinCharge flag.
 */
package com.drarotor.androidtcu.bean.event

data class CCUStartChargeCompleteEvent(
    val connectorIdx: Int,
    val success: Boolean,
    val reason: Int,
    val vinCharge: Boolean
)
