package com.drarotor.androidtcu.ocpp

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 立即发射一次，之后每秒发射一次
 */
internal suspend fun FlowCollector<Unit>.emitPeriodically() {
    // Never returns. It stops only when the collecting coroutine is cancelled at emit or delay.
    while(true) {
        emit(Unit)
        delay(1000)
    }
}

/**
 * The start job: once a second it hands the tick to StartJobRebootCollector, which sends
 * clock-aligned data and carries out a pending Reset when no transaction runs.
 */
internal suspend fun OCPPService.runStartJobLoop() =
    flow<Unit> { emitPeriodically() }.catch { StartJobErrorHandler(this@runStartJobLoop)(this, it) }.collect(StartJobRebootCollector<Unit>(this))
