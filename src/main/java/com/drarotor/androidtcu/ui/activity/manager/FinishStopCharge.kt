/*
 * Finishes a stop-charge for one connector. It writes the stop reason onto the gun and its charge
 * record, logs the result, then asks the UI listener, if one is set, to show step five for the
 * order. On the Ailuo platform it first pushes real-time data of info type 5 for that gun.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.utils.updateChargeRecord
import kotlinx.coroutines.delay

suspend fun uploadStopChargeOrder(
    gunInfo: GunInfo,
    event: CCUStopChargeCompleteEvent,
    connectorIdx: Int
) {
    if (PlatformTypeTag.isAiluoPlatform) {
        // Gun ids are 1-based, so connector index 0 matches the gun with id 1.
        val gunInfoList = ChargeDataManager.gunInfoList.filter { it.id - 1 == connectorIdx }
        MessagePushManager.realTimeData(mapOf("infoType" to 5, "gunInfoList" to gunInfoList))
    }
    // The reason is stored on the gun info before that same object is passed to
    // updateChargeRecord.
    gunInfo.endReason = event.reason
    updateChargeRecord(event.reason, gunInfo)
    // Pauses 300 ms after the record update before logging and showing the UI step.
    delay(300)
    // The status is read from the shared list entry, which may not be the same object as gunInfo.
    ChargeEventHandler.logger.info("==ocpplog==更新订单停止原因===${event.reason} 枪状态=${ChargeDataManager.gunInfoList[connectorIdx].status} 订单号=${gunInfo.orderNo} ==soc=${gunInfo.soc}")

    ChargeManager.uiListener?.showStepFive(gunInfo.orderNo)
}
