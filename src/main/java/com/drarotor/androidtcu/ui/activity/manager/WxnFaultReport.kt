/*
 * Sends a device fault report from a periodic time value, only when time is a multiple of 3600 and
 * FaultUtils.warningList is empty.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.utils.FaultUtils

/**
 * 设备故障数据上报
 */
suspend fun wxnFaultReport(time: Long) {
    // Example: time 7200 with no warnings sends a report, and time 0 also passes the modulo check.
    if (time % 3600 == 0L && FaultUtils.warningList.isEmpty()) { // time 为3600的倍数且无告警时发送
        WxnFrameSengUtils.faultReport()
    }
}
