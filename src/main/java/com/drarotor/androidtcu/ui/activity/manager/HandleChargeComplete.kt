/*
 * Reports a finished charge start on the IO dispatcher, then picks a UI reaction for the
 * connector.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.event.CCUStartChargeCompleteEvent
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.utils.ConfigInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleChargeComplete(connectorIdx: Int, event: CCUStartChargeCompleteEvent) {
    // 向平台发送启动结果报文
    withContext(Dispatchers.IO) {
        // The caller suspends here until the report is done, so the UI step always runs after it.
        startChargeCompleteIo(event, connectorIdx)
    }
    // When remote mode is on it pops to home; when only gunCanLoadDis holds, nothing is shown.
    if (ChargeEventHandler.gunCanLoadDis(connectorIdx) || ConfigInfo.isRemoteBcMode) {
        if (ConfigInfo.isRemoteBcMode) {
            ChargeManager.uiListener?.popToHome()
        }
    } else if (ChargeEventHandler.gunCanLoad(connectorIdx)) {
        // Toast 101 is shown only when gunCanLoadDis is false and remote mode is off.
        ChargeManager.uiListener?.showToastRes(101)
    }
}
