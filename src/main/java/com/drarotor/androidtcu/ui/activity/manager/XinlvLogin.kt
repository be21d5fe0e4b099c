/*
 * Sends a Xinlv login task whenever the tick counter is a multiple of 1800, including zero; there
 * is no extra send at tick 1.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.xinlv.mesg.XInLvFrameProcessor
import com.drarotor.androidtcu.platform.xinlv.task.XinlvNetworkTask

fun xinlvLogin(time: Long) {
    if (time % 1800 == 0L) {
        XInLvFrameProcessor.sendTask(
            XinlvNetworkTask.Login(
                BusinessType.LOGIN_REQUEST, Int.MAX_VALUE
            )
        )
    }
}
