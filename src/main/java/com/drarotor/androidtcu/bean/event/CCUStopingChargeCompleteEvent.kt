/*
 * Immutable pair of connector index and reason; the data class compares instances by these two
 * values.
 */
package com.drarotor.androidtcu.bean.event

data class CCUStopingChargeCompleteEvent(
    val connectorIdx: Int,
    val reason: Int,
)
