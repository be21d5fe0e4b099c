/*
 * Uploads terminal and battery status whenever time is a multiple of 300, with no start-up send.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils

/**
 * 终端状态上传
 */
suspend fun xinlvTerminalStatus(time: Long) {
    if (time % 300 == 0L) { // time 为300的倍数时发送
        XinLvFrameSengUtils.terminalAndBatteryStatus()
    }
}
