/*
 * Holds a read-only gun index, type and card number, plus one reassignable flag that defaults to
 * false.
 */
package com.drarotor.androidtcu.bean.event

data class StartChargeFragmentEvent(
    val gunIdx: Int = 0,
    val type: Int = 0,
    val cardNo: String = "",
    var tcuDischarge: Boolean = false
)
