/*
 * Sends one heartbeat at once, then one every interval seconds, until the collecting coroutine is
 * cancelled.
 */
package com.drarotor.androidtcu.ocpp

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 开启心跳
 * @param interval 心跳间隔
 */
internal suspend fun OCPPService.heartBeat(interval: Int) = flow {
    emit(Unit)
    while (true) {
        // Interval is in seconds, so 30 waits 30000 ms.
        delay(interval * 1000L)
        emit(Unit)
    }
}.catch { e ->
    logger.error("initHeartBeat ocppJobError: ${e.message}")
}.collect {
    sendHeartBeat()
}

internal suspend fun heartBeatLoop(interval: Int, service: OCPPService) = service.heartBeat(interval)
