/*
 * Logs a warning, suspends the coroutine for one second, then calls NayaxPosUtils.reconnect from
 * the same coroutine.
 */
package com.drarotor.androidtcu.service.nayax

import kotlinx.coroutines.delay

// NayaxPosUtils.handleLinkLoss 中启动的协程逻辑块：延时 1 秒后重连
suspend fun handleLinkLossRoutine() {
    NayaxPosUtils.logger.warn("==POSService==Nayax 启动脱机自愈守护协程，1秒后切入底层通道重建...")
    delay(1000L)
    NayaxPosUtils.reconnect()
}
