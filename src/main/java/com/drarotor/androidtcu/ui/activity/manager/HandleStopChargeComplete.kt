/*
 * Handles a finished stop from the CCU for one gun. It posts a TransactionEvent only when the
 * gun's chargeType is 0x03, always posts an OCPP stop event, and then uploads the stop order.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.TransactionEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStopChargeEvent
import com.drarotor.androidtcu.utils.EventInfoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun handleStopChargeComplete(event: CCUStopChargeCompleteEvent, info: GunInfo) {
    val connectorIdx = event.connectorIdx
    val gunInfo = info
    if (gunInfo.chargeType == 0x03) {
        EventBus.getDefault().post(TransactionEvent(0x01, connectorIdx))
    }
    // connectorIdx is zero-based, while OCPP connector ids start at 1, so index 0 is reported as
    // connector 1.
    EventBus.getDefault().post(OCPPStopChargeEvent(connectorIdx.plus(1), EventInfoUtils.stopReasonConvertOCPP(event.reason)))
    // The upload runs on the IO dispatcher, and this function suspends until it returns.
    withContext(Dispatchers.IO) {
        uploadStopChargeOrder(gunInfo, event, connectorIdx)
    }
}
