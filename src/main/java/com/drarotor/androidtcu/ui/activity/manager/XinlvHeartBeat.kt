/*
 * Sends a heartbeat at time 1 and at each multiple of ChargeDataManager.xinlvHeartTimes, then
 * waits 200 ms.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import kotlinx.coroutines.delay

/**
 * 心跳
 */
suspend fun xinlvHeartBeat(time: Long) {
    // Example: with an interval of 60, it sends at times 1, 60, 120 and so on.
    if (time % ChargeDataManager.xinlvHeartTimes == 0L || time == 1L) { // time 为心跳间隔的倍数或为1时发送
        XinLvFrameSengUtils.heartBeat()
        delay(200)
    }
}
