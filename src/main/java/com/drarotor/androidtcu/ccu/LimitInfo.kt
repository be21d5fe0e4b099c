/*
 * Power limit with a validity flag and a marker for its source.
 */
package com.drarotor.androidtcu.ccu

data class LimitInfo(
    var valid : Boolean,
    var powerLimit : Int,
    //标明limit来源，true为电流，false为功率
    var powerLimitCurrent : Boolean = false
)
