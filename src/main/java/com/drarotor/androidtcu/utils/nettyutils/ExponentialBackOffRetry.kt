/*
 * Retry policy whose delays double from minSleepMs up to maxSleepMs, with attempts optionally
 * capped by maxRetries, where -1 means unlimited. retryCount drives both allowRetry and the
 * exponent, and only getSleepTimeMs advances it.
 */
package com.drarotor.androidtcu.utils.nettyutils

import com.drarotor.androidtcu.utils.PollTimer

class ExponentialBackOffRetry(
    private var minSleepMs: Int,
    private var maxSleepMs: Int,
    private var maxRetries: Int = -1
) : RetryPolicy {
    private var retryCount = 0
    private var retryCountTotal = 0
    private var pollTimer = PollTimer(maxSleepMs.toLong())

    override fun allowRetry() :Boolean{
        if (maxRetries == -1)
            return true
        return retryCount < maxRetries
    }

    /**
     * Example with min 1000 and max 32000: successive calls return 1000, 2000, 4000 and so on,
     * then stay at 32000. When pollTimer reports a timeout, the count restarts at zero.
     */
    override fun getSleepTimeMs(): Long {
        if (pollTimer.timeout()) {
            retryCount = 0
        }
        var n = retryCount
        retryCount++
        retryCountTotal++
        if (n == 0)
            return minSleepMs.toLong()
        // For a positive maxRetries the exponent stops at maxRetries, and 16 bounds the shift.
        if (maxRetries in 1..n){
            n = maxRetries
        }
        if (n > 16) {
            n = 16
        }
        val ms = minSleepMs * (1 shl n)
        return (if (ms > maxSleepMs) maxSleepMs else ms).toLong()
    }

    override fun reset() {
        pollTimer.reset()
    }
}
