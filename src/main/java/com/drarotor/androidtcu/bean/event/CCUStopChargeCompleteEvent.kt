/*
 * Holds a fixed connector index and reason, while sendTime stays mutable after construction.
 */
package com.drarotor.androidtcu.bean.event

data class CCUStopChargeCompleteEvent(
    val connectorIdx: Int,
    val reason: Int,
    var sendTime: Long
)
