/*
 * Holds one numbered entry with start and end time strings, a power string and two flags.
 */
package com.drarotor.androidtcu.bean.device

data class PolicyControlInfo(
    var id: Int = 0,
    var no: Int,
    var startTime: String,
    var endTime: String,
    var power: String,
    var isSet: Int,
    var status: Boolean
)
