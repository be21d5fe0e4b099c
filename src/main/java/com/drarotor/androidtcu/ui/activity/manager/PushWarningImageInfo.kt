/*
 * After a 500 ms delay, pushes the whole gun info list to the platform as real-time data tagged
 * with infoType 1.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import kotlinx.coroutines.delay

internal suspend fun pushWarningImageInfo() {
    delay(500)
    MessagePushManager.realTimeData(mapOf("infoType" to 1, "gunInfoList" to ChargeDataManager.gunInfoList))
}
