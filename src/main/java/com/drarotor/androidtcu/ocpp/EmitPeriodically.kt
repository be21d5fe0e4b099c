/*
 * Producer loop that never completes by itself; it stops only when the collecting coroutine is
 * cancelled.
 */
package com.drarotor.androidtcu.ocpp

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 立即发射一次，之后每秒发射一次
 */
internal suspend fun FlowCollector<Unit>.emitPeriodically() {
    while(true) {
        emit(Unit)
        delay(1000)
    }
}
