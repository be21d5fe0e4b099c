/*
 * Sends the Xju heartbeat on tick 1 and on every multiple of 30.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils

fun xjuHeartBeat(time: Long) {
    if ((time % 30 == 0L || time == 1L)) {
        XjuFrameSengUtils.heartBeat()
    }
}
