package com.drarotor.androidtcu.utils

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * A price-period time as "HH:mm" ("8:5" -> "08:05"). "24:00", which LocalTime can't hold, and any
 * unparsable text give "24:00", as the price list shows them.
 */
fun String.formatTime(): String {
    return try {
        if (this == "24:00") "24:00" else LocalTime.parse(
            this,
            DateTimeFormatter.ofPattern("H:m")
        ).format(DateTimeFormatter.ofPattern("HH:mm"))
    } catch (e: DateTimeParseException) {
        "24:00"
    }
}

/** This hex value padded to [bytes] bytes and written low byte first, as [BlueUtils.formatMsg]. */
fun String.formatMsg(bytes: Int): String = BlueUtils.formatMsg(this, bytes)

/** This hex value left-padded with '0' to [bytes] bytes, as [BlueUtils.padPreFix]. */
fun String.padPreFix(bytes: Int): String = BlueUtils.padPreFix(this, bytes)
