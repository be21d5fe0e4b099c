/*
 * Turns three meter broadcast actions into app-side effects. Each reads a JSON string extra,
 * parses it with a fresh Gson, and then either posts the bean to the default EventBus or saves it
 * through EventInfoUtils.saveEvent. Any other action, or a null or empty extra, does nothing.
 */
package com.drarotor.androidtcu.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.drarotor.androidtcu.bean.db.EventInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import org.greenrobot.eventbus.EventBus

class MeterDataReceiver : BroadcastReceiver() {

    companion object {
        /**
         * A sender must use exactly these action strings, and must put the JSON under the extra
         * key that the matching branch reads.
         */
        const val ACTION_METER_DATA_INFO = "com.drarotor.sequentialmeter.ACTION_METER_DATA_INFO"
        const val ACTION_METER_EVENT_INFO = "com.drarotor.sequentialmeter.ACTION_METER_EVENT_INFO"
        const val ACTION_METER_EVENT_SAVE = "com.drarotor.sequentialmeter.ACTION_METER_EVENT_SAVE"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            ACTION_METER_EVENT_INFO -> {
                val eventInfo = intent.getStringExtra("meterEventInfo")
                if (!eventInfo.isNullOrEmpty()) {
                    val eventInfoBean = Gson().fromJson(eventInfo, EventInfo::class.java)
                    EventBus.getDefault().post(eventInfoBean)
                    // When happen is true, a StopChargeFragmentEvent is posted after the EventInfo
                    // itself. It carries connectorIdx minus one (connector 2 gives 1) and the
                    // fixed value 50.
                    if (eventInfoBean.happen) {
                        EventBus.getDefault().post(StopChargeFragmentEvent(eventInfoBean.connectorIdx.minus(1), 50))
                    }
                }
            }

            ACTION_METER_DATA_INFO -> {
                val meterInfo = intent.getStringExtra("meterDataInfo")
                if (!meterInfo.isNullOrEmpty()) {
                    val meterInfoBean = Gson().fromJson(meterInfo, MeterInfo::class.java)
                    EventBus.getDefault().post(meterInfoBean)
                }
            }

            ACTION_METER_EVENT_SAVE -> {
                val saveEvent = intent.getStringExtra("meterEventSave")
                if (!saveEvent.isNullOrEmpty()) {
                    val saveEventBean = Gson().fromJson(saveEvent, SaveEvent::class.java)
                    // The parsed SaveEvent fields are passed by position, so their order must
                    // match the parameter order of saveEvent.
                    EventInfoUtils.saveEvent(
                        saveEventBean.happen,
                        saveEventBean.code,
                        saveEventBean.connectorIdx,
                        saveEventBean.level,
                        saveEventBean.type,
                        saveEventBean.param
                    )
                }
            }
        }
    }
}
