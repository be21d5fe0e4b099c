package com.drarotor.androidtcu.bean.ibot

/**
 * iBot 充电桩状态枚举
 */
object IbotPileStatus {
    /**
     * These are plain Int codes, so any Int compiles where they are expected.
     */
    const val STANDBY = 0      // 待机
    const val WORKING = 1      // 工作中
    const val MAINTENANCE = 2  // 检修中
    const val FAULT = 3        // 故障
}
