/*
 * Emits 1, 2, 3 and so on every 500 ms, endlessly, until the collecting coroutine is cancelled.
 */
package com.drarotor.androidtcu.ui.activity.manager

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

suspend fun gunStatusTicks(emit: FlowCollector<Long>) {
    var counter = 1L
    while (true) {
        emit.emit(counter)
        delay(500)
        counter++
    }
}
