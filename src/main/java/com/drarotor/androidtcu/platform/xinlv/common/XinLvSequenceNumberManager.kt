package com.drarotor.androidtcu.platform.xinlv.common

/** Frame sequence numbers of the XinLv platform; reset on every new connection. It wraps after 0xFFFF. */
object XinLvSequenceNumberManager {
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
