/*
 * One process-wide counter is shared by every caller, and synchronized methods keep concurrent
 * callers from getting the same number.
 */
package com.drarotor.androidtcu.platform.qs

/**
 * 清算平台报文序列号（Seq）：四位十进制文本 0001..9999，之后回到 0001
 */
object QsSequenceNumberManager {
    private var sequenceNumber = 0

    @Synchronized
    fun getNextSequenceNumber(): String {
        // For example, 0 becomes 1, 9998 becomes 9999, and 9999 becomes 9999 % 9999 + 1 = 1.
        sequenceNumber = sequenceNumber % 9999 + 1
        return String.format("%04d", sequenceNumber)
    }

    @Synchronized
    fun resetSequenceNumber() {
        sequenceNumber = 0
    }
}
