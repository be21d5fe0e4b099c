/*
 * Returns only after the "D,REQ,-1" command has been sent and the 300 ms pause has elapsed.
 */
package com.drarotor.androidtcu.service.nayax

import kotlinx.coroutines.delay

// NayaxPosUtils.cancelTransaction 中启动的协程逻辑块：发送取消请求后等待 300ms
suspend fun cancelTransactionRoutine() {
    NayaxPosUtils.sendCommand("D,REQ,-1")
    delay(300L)
}
