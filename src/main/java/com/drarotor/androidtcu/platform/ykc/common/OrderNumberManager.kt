package com.drarotor.androidtcu.platform.ykc.common

import com.drarotor.androidtcu.utils.MmkvUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Local order numbers: device number, "01", yyyyMMddHHmmss and a two-digit sequence, at most 32
 * characters (the width of the platforms' order fields), as the other local order numbers are made.
 */
object OrderNumberManager {
    private var sequenceNumber = 0

    /** The next two-digit order sequence, 0..99. */
    @Synchronized
    fun getNextSequenceNumber(): Int {
        sequenceNumber = (sequenceNumber + 1) % 100
        return sequenceNumber
    }

    /** withDeviceNumber puts the device number in front. */
    fun generateOrderNumber(withDeviceNumber: Boolean): String {
        val time = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(Date())
        val prefix = if (withDeviceNumber) MmkvUtils.getDeviceNumber() else ""
        return (prefix + "01" + time + String.format(Locale.ROOT, "%02d", getNextSequenceNumber())).take(32)
    }
}
