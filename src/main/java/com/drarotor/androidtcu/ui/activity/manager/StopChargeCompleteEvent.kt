/*
 * Handles a connector's charge-stop-complete event: guns with charge type 3 first post a
 * TransactionEvent on the default EventBus, then the inner handler runs on the IO dispatcher.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.TransactionEvent
import com.drarotor.androidtcu.ccu.StatusData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Posts a transaction event for charge type 3, then runs the stop handling on the IO dispatcher.
 */
suspend fun stopChargeCompleteEvent(
    event: CCUStopChargeCompleteEvent,
    gunInfo: GunInfo,
    connectorStatusData: StatusData
) {
    val gunIndex = event.connectorIdx
    // gun and gunInfo are the same object here, so the inner function receives it twice.
    var gun: GunInfo = gunInfo
    if (gun.chargeType == 3) {
        EventBus.getDefault().post(TransactionEvent(1, gunIndex))
    }

    withContext(Dispatchers.IO) {
        stopChargeCompleteEventInner(gun, event, gunIndex, gunInfo, connectorStatusData)
    }
}
