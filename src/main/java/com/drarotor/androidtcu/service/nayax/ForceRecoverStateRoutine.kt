/*
 * Runs three steps in fixed order: re-enable the reader, wait 500 ms, then send "D,STATUS".
 */
package com.drarotor.androidtcu.service.nayax

import kotlinx.coroutines.delay

// NayaxPosUtils.forceRecoverState 中启动的协程逻辑块：重新启用读卡器后查询状态
suspend fun forceRecoverStateRoutine() {
    NayaxPosUtils.sendReaderEnable()
    delay(500L)
    NayaxPosUtils.sendCommand("D,STATUS")
}
