/*
 * Emits an endless tick count starting at 1, about once per second. The flow is cold, so each
 * collector gets its own count starting from 1.
 */
package com.drarotor.androidtcu.ui.activity.manager

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun gunNetTypeTicker(): Flow<Long> {
    return flow {
            var id = 1L
            while (true) {
                emit(id)
                delay(1000)
                id++
            }
        }
}
