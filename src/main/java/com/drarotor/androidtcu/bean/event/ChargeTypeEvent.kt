/*
 * Mutable pair of gunType and type; both default to zero, so it can be built with no arguments.
 */
package com.drarotor.androidtcu.bean.event

data class ChargeTypeEvent(
    var gunType: Int = 0,
    var type: Int = 0
)
