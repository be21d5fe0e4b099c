package com.drarotor.androidtcu.platform.wxn.common

/** Counter written into WXN heartbeat and report bodies, separate from the frame sequence. */
object WxnSequenceNumberManager {
    private var sequenceNumber = 0

    @Synchronized
    fun getNextSequenceNumber(): Int {
        val current = sequenceNumber
        sequenceNumber = (sequenceNumber + 1) and 0xFFFF
        return current
    }
}
