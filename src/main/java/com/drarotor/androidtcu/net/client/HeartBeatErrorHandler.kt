/*
 * Logs a heartbeat flow error's message without rethrowing it.
 */
package com.drarotor.androidtcu.net.client

import com.drarotor.androidtcu.MyApplication

/**
 * 处理心跳流异常
 */
internal fun handleHeartBeatError(e: Throwable) {
    MyApplication.logger.error("HJLCCJobError: ${e.message}")
}
