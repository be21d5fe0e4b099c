package com.drarotor.androidtcu.ui.activity.manager

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun startGunTimeCollect() {
    // catch only covers startGunTimeSource; exceptions thrown inside GunTimeCollector still
    // propagate.
    flow(startGunTimeSource)
        .catch(startGunTimeError)
        .collect(GunTimeCollector)
}
