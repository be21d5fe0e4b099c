/*
 * Emits an increasing counter from 0 every 20 seconds until the collecting coroutine is cancelled.
 */
package com.drarotor.androidtcu.net.client

import kotlinx.coroutines.flow.FlowCollector

/**
 * 心跳发射流：每20秒发出递增计数
 */
suspend fun FlowCollector<Long>.emitHeartBeats() {
    var i = 0L
    while (true) {
        emit(i++)

        kotlinx.coroutines.delay(20_000L)
    }
}
