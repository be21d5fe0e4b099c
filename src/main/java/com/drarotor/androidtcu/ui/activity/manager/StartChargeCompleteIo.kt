/*
 * Saves the charge record for a completed start, then sends the start result in the message format
 * of the active protocol.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.event.CCUStartChargeCompleteEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.utils.updateChargeRecord

internal suspend fun startChargeCompleteIo(event: CCUStartChargeCompleteEvent, connectorIdx: Int) {
    // If updateChargeRecord returns null, nothing is sent to the platform.
    val info = updateChargeRecord(event.reason, ChargeDataManager.gunInfoList[connectorIdx]) ?: return
    // Protocols other than these three send nothing once the record is saved.
    when (ChargeEventHandler.protocol) {
        // Connectors are numbered from one on the wire, so index 0 is sent as 1.
        ProtocolType.PROTOCOL_WXN.type -> WxnFrameSengUtils.remoteStartResultResponse(ChargeDataManager.gunInfoList[connectorIdx].orderNo, connectorIdx + 1, 2, event.reason)
        ProtocolType.PROTOCOL_ZSH.type -> ZshFrameSengUtils.startResultResponse(ChargeDataManager.gunInfoList[connectorIdx].orderNo, connectorIdx + 1, 0, 3)
        ProtocolType.PROTOCOL_XJU.type -> {
            // XJU sends an event report first, then uploads the updated record as a transaction
            // record.
            XjuFrameSengUtils.eventReport130(connectorIdx + 1, 7, event.reason)
            XjuFrameSengUtils.uploadTransactionRecord(info)
        }
    }
}
