package com.drarotor.androidtcu.ocpp

import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 运行一个定时任务，在当前 coroutine scope 下运行，
 * 每隔 [countClock] 秒对齐系统时钟执行一次操作。
 *
 * 示例：
 *  - 当 countClock = 60，会在每分钟的 00 秒时执行
 *  - 当 countClock = 300，会在每五分钟（如 00:05、00:10）时执行
 *
 * @param scope 协程作用域，控制该定时任务生命周期
 * @param countClock 对齐周期（秒），如 60 表示每分钟一次，300 表示每5分钟一次
 */
suspend fun OCPPService.performClockAligned(scope: CoroutineScope, countClock: Int) {
    var alignedLastExecute = -1L
    while (scope.isActive) {
        val now = ZonedDateTime.now()
        // Seconds since midnight UTC. A period that does not divide 86400 restarts its alignment
        // each midnight.
        val alignedNow = now.toEpochSecond() % 86400
        val period = countClock.toLong()
        // Keeps a second wake-up within the same aligned second from running the action twice.
        if (alignedNow % period == 0L && alignedNow != alignedLastExecute) {
            performActionForInterval()
            alignedLastExecute = alignedNow
        }
        val nextAlignedSec = ((alignedNow / period) + 1) * period
        val delaySec = (nextAlignedSec - alignedNow).coerceAtLeast(0)
        // Subtracts the milliseconds already elapsed. For example, at 125 s plus 300 ms with
        // period 60, the wait is 54,700 ms.
        val delayMillis = delaySec * 1000 - (now.nano / 1_000_000)
        delay(delayMillis.coerceAtLeast(1))
    }
}

suspend fun sendClockAlignedLoop(interval: Int, service: OCPPService) = coroutineScope { service.performClockAligned(this, interval) }
