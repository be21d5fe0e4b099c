/*
 * Wraps a single mutable connector index that has no default value.
 */
package com.drarotor.androidtcu.bean.event

data class CCUChargeInfoUpdateEvent(
    var connectorIdx: Int
)
