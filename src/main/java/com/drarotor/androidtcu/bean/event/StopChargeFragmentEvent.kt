/*
 * Holds a read-only gun number and reason, both zero when not supplied.
 */
package com.drarotor.androidtcu.bean.event

data class StopChargeFragmentEvent(val gunNo: Int = 0, val reason: Int = 0)
