/*
 * Checks ExponentialBackOffRetry(min, max): successive sleeps double from min up to max, and after
 * a pause longer than max the next sleep starts again at min.
 */
package com.drarotor.androidtcu.utils.nettyutils

import org.junit.Assert.assertEquals
import org.junit.Test

class ExponentialBackOffRetryTest {

    @Test
    fun sleepDoublesUpToTheMaximumWithinOneWindow() {
        val retry = ExponentialBackOffRetry(1000, 32000)
        val sleeps = (1..7).map { retry.getSleepTimeMs() }
        assertEquals(listOf(1000L, 2000L, 4000L, 8000L, 16000L, 32000L, 32000L), sleeps)
    }

    @Test
    fun aQuietSpellLongerThanTheMaximumStartsOverAtTheMinimum() {
        val retry = ExponentialBackOffRetry(5, 40)
        assertEquals(5L, retry.getSleepTimeMs())
        assertEquals(10L, retry.getSleepTimeMs())
        // 80 ms exceeds the 40 ms maximum, so the next sleep is 5 rather than 20.
        Thread.sleep(80)
        assertEquals(5L, retry.getSleepTimeMs())
    }

}
