/*
 * Every 1800 time units, queues a TIME_SETTING_REQUEST business command on WxnFrameProcessor, with
 * a body from messageBodyBuilder.timeSetting().
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameProcessor
import com.drarotor.androidtcu.platform.wxn.task.WxnNetworkTask

/**
 * 校时
 */
suspend fun wxnTimeSetting(time: Long) {
    // Unlike the heartbeat, there is no time-1 trigger, so the first request waits until time
    // 1800, or is sent at time 0.
    if (time % 1800 == 0L) { // time 为1800的倍数时发送
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.TIME_SETTING_REQUEST,
                WxnFrameProcessor.messageBodyBuilder.timeSetting()
            )
        )
    }
}
