package com.drarotor.androidtcu.ui.activity.manager

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

/**
 * Clears the touched flag after 30 s; cancelling the job earlier leaves the flag set.
 */
suspend fun touchReset() {
    try {
        delay(30 * 1000L)
        ChargeLogicManager.isTouched = false
    } catch (_: CancellationException) {
        // cancelled before the delay ran out; nothing to reset
    } catch (e: Exception) {
        ChargeLogicManager.logger.error("MainActivity: Touch reset job failed: ${e.message}")
    }
}
