/*
 * Starts a heartbeat that ticks at once and then every 30 s for as long as the caller runs. Each
 * tick sends "V" when enabled and raises the shared overTime counter, whether or not a command was
 * sent.
 */
package com.drarotor.androidtcu.service.nayax

import kotlinx.coroutines.flow.catch

/**
 * 每 30s 发送一次 Nayax 心跳，连续 3 次未复位计数即判定脱机。
 */
internal suspend fun startHeartbeat() {
    kotlinx.coroutines.flow.flow<Unit> {
        emit(Unit)
        while (true) {
            kotlinx.coroutines.delay(30000L)
            emit(Unit)
        }
    }.catch { e ->
        NayaxPosUtils.logger.error("==POSService==Nayax 心跳发射引擎跑飞: ${e.message}")
    }.collect {
        if (NayaxPosUtils.isEnabled) {
            NayaxPosUtils.sendCommand("V")
        }
        
        val timeoutCount = NayaxPosUtils.overTime.incrementAndGet()
        // Clearing isOnline means the offline status is sent only once per drop. With no reset,
        // the third tick, at 60 s, trips it.
        if (timeoutCount >= 3 && NayaxPosUtils.isOnline) {
            NayaxPosUtils.isOnline = false
            NayaxPosUtils.sendPosStatus(true)
            NayaxPosUtils.logger.error("==POSService==Nayax 心跳丢失连续超时 $timeoutCount 次，断定脱机故障")
        }
    }
}
