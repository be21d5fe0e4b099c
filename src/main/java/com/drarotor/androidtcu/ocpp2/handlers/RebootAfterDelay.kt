package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.andserver.model.RebootEvent

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus

/**
 * Waits one second, then posts the same RebootEvent, without ending any transactions.
 */
internal suspend fun rebootAfterDelay() {
    delay(1000)
    EventBus.getDefault().post(RebootEvent(true, false, ArrayList()))
}

/** The reboot, as the Reset handler launches it. */
internal suspend fun executeReboot() = rebootAfterDelay()
