/*
 * Runs a per-gun status timer for a remote-start event. Ticks from gunStatusTicks go to a
 * GunStatusTimeCollector, and upstream failures go to gunStatusTimeError, which ends the flow.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.ykc.event.YkcRemoteStartEvent

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun gunStatusTimeJob(gunIdx: Int, eventData: YkcRemoteStartEvent) {
    flow(::gunStatusTicks)
        .catch { cause ->
            gunStatusTimeError(cause)
        }
        .collect(GunStatusTimeCollector(gunIdx, eventData))
}
