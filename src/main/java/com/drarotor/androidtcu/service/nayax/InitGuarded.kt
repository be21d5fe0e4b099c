/*
 * Runs initInternal, and the finally block clears isInitializing even when initInternal throws.
 */
package com.drarotor.androidtcu.service.nayax

// NayaxPosUtils.init 中启动的协程逻辑块
suspend fun initGuarded() {
    try {
        NayaxPosUtils.initInternal()
    } finally {
        // 无论成功或失败都清除初始化中标志
        NayaxPosUtils.isInitializing.set(false)
    }
}
