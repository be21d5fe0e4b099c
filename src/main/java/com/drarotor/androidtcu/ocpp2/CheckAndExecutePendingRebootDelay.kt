/*
 * Waits three seconds, then posts a RebootEvent on the default EventBus so its subscribers handle
 * the reboot.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.andserver.model.RebootEvent

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus

internal suspend fun checkAndExecutePendingRebootDelay() {
    delay(3_000L)
    EventBus.getDefault().post(RebootEvent(true, false, ArrayList()))
}
