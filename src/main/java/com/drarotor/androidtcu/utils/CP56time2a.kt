package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * IEC 60870-5-104 CP56Time2a time stamps (7 bytes: ms+s, min, hour, weekday/day, month, year).
 */
object CP56time2a {
    /** The current local time as CP56Time2a. */
    @JvmStatic
    fun dateToCP56time2aNow(): ByteArray = DataFormatUtils.nowToCP56Time2a()
}
