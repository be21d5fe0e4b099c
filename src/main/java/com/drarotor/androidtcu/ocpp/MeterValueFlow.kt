/*
 * Produces one tick per meter-value sample interval, each on a wall-clock multiple of that
 * interval. Collectors do the sending, and errors from the ticker are logged.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

// 对齐 OCPP 采样间隔：等待到下一个绝对采样时刻再发第一条，保证整个会话中
// 采样点全部落在 interval 整数倍的墙钟时刻（11:00:00 / 11:00:15 / 11:00:30 / 11:00:45...）。
internal fun OCPPService.meterValueFlow(config: OCPPConfigBean): Flow<Unit> = flow {
    val intervalMillis = config.meterValueSampleInterval.toLong() * 1000L

    val currentTime = System.currentTimeMillis()
    // With a 15000 ms interval and currentTime%15000 = 7400, the wait is 7600 ms, which lands on
    // the next 15 s mark.
    val waitTime = intervalMillis - (currentTime % intervalMillis)
    if (waitTime > 0) {
        delay(waitTime)
    }

    emit(Unit)

    while (true) {
        // 每轮重新取当前时刻，防止 emit 耗时累积漂移
        val now = System.currentTimeMillis()
        val nextAligned = (now / intervalMillis + 1) * intervalMillis
        delay(nextAligned - now)
        emit(Unit)
    }
}.catch { e ->
    logger.error("ocppMeterJobError: ${e.message}")
}
