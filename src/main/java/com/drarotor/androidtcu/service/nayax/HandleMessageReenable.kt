/*
 * The 200 ms delay always comes before the call to NayaxPosUtils.sendReaderEnable.
 */
package com.drarotor.androidtcu.service.nayax

import kotlinx.coroutines.delay

// NayaxPosUtils.handleMessage 中启动的协程逻辑块：延时 200ms 后重新启用读卡器
suspend fun handleMessageReenable() {
    delay(200L)
    NayaxPosUtils.sendReaderEnable()
}
