/*
 * On tick 1 and every multiple of 750, logs in to Xju only while ServerInfo.serverStatus is true.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.service.ServerInfo

fun xjuLogin(time: Long) {
    if ((time % 750 == 0L || time == 1L)) {
        if (ServerInfo.serverStatus) {
            XjuFrameSengUtils.login()
        }
    }
}
