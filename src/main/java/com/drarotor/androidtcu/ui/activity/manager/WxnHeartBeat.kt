/*
 * Sends a heartbeat at time 1 and then at every multiple of 30, pausing 200 ms after each send.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import kotlinx.coroutines.delay

/**
 * 心跳
 */
suspend fun wxnHeartBeat(time: Long) {
    if (time % 30 == 0L || time == 1L) { // time 为30的倍数或为1时发送
        WxnFrameSengUtils.heartBeat()
        delay(200)
    }
}
