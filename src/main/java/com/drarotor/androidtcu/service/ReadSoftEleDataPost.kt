/*
 * Publishes a MeterInfo on the default EventBus, passing subscribers the same instance the polling
 * loop keeps changing.
 */
package com.drarotor.androidtcu.service

import com.drarotor.androidtcu.bean.device.MeterInfo
import org.greenrobot.eventbus.EventBus

class ReadSoftEleDataPost (private val meterInfo: MeterInfo) {
    suspend operator fun invoke() {
        EventBus.getDefault().post(meterInfo)
    }
}
