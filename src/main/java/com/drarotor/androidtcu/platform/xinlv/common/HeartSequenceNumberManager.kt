package com.drarotor.androidtcu.platform.xinlv.common

/** Counter written into the heartbeat body (XinLv and XJU), separate from the frame sequence. It wraps after 0xFFFF. */
object HeartSequenceNumberManager {
    private var sequenceNumber = 0

    @Synchronized
    fun getNextSequenceNumber(): Int {
        val current = sequenceNumber
        sequenceNumber = (sequenceNumber + 1) and 0xFFFF
        return current
    }

    @Synchronized
    fun resetSequenceNumber() {
        sequenceNumber = 0
    }
}
