package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import java.util.Date

/**
 * Whether [now] lies in the period [start, end). A period whose end is before its start runs over
 * midnight (22:00-06:00 holds 23:00 and 05:00). Equal bounds make an empty period.
 */
fun timeInSomeTime(now: Date, start: Date, end: Date): Boolean {
    val n = now.time
    val s = start.time
    val e = end.time
    return if (s <= e) n >= s && n < e else n >= s || n < e
}

/** "yyyyMMddHHmmss..." (a gun's start time) as "yyyy-MM-dd HH:mm:ss", or null if it isn't one. */
fun convertStartTime(startTime: String): String? =
    CommonDataFormatUtils.formatTime(startTime).ifEmpty { null }
