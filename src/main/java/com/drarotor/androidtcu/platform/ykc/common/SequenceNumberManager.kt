package com.drarotor.androidtcu.platform.ykc.common

/**
 * Frame sequence numbers shared by the YKC-style protocols. The frames carry the low 16 bits, so
 * the counter wraps after 0xFFFF; each new connection starts again from 0.
 */
object SequenceNumberManager {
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
