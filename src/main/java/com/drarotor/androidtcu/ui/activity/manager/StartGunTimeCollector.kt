package com.drarotor.androidtcu.ui.activity.manager

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun startGunTimeCollect() {
    // catch only covers the ticker; exceptions thrown inside GunTimeCollector still
    // propagate.
    gunNetTypeTicker()
        .catch { gunNetTypeError(it) }
        .collect(GunTimeCollector)
}
