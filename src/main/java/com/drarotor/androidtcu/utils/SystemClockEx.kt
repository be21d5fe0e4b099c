package com.drarotor.androidtcu.utils

/**
 * Sleeps in wall-clock time whatever the Android clock does; an interrupt ends the sleep early and
 * stays set on the thread.
 */
object SystemClockEx {
    @JvmStatic
    fun sleep(ms: Long) {
        try {
            Thread.sleep(ms)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
    }
}
