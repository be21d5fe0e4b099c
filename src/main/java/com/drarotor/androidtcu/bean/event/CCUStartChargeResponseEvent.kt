/*
 * Immutable value with a connector index, a success flag and a vinCharge flag, but no reason code.
 */
package com.drarotor.androidtcu.bean.event

data class CCUStartChargeResponseEvent(
    val connectorIdx: Int,
    val success: Boolean,
    val vinCharge: Boolean
)
