/*
 * Mutable data holder that pairs a connector index with a send time; both can be reassigned after
 * creation.
 */
package com.drarotor.androidtcu.bean.event

data class CCURealTimeInfoUpdateEvent(
    var connectorIdx: Int,
    var sendTime: Long
)
