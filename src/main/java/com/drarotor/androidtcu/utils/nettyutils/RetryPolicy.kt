/*
 * Contract that ReconnectHandler consults for whether to retry, how long to wait, and when to
 * reset the timer.
 */
package com.drarotor.androidtcu.utils.nettyutils

interface RetryPolicy {
    fun allowRetry(): Boolean
    fun getSleepTimeMs(): Long
    fun reset()
}
