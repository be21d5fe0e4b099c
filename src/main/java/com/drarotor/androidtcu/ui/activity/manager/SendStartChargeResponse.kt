/*
 * Answers the platform's remote start command once the charge controller reports whether charging
 * started. It picks a sender by comparing ChargeEventHandler.protocol with each ProtocolType. When
 * no branch matches, nothing is sent. Each frame-based branch sends the connector number as
 * connectorIdx + 1, so index 0 is sent as 1.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.event.CCUStartChargeResponseEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.utils.send008

suspend fun sendStartChargeResponse(connectorIdx: Int, event: CCUStartChargeResponseEvent){
    //处理业务流程
    if (ChargeEventHandler.protocol == ProtocolType.PROTOCOL_CCYD.type) {
        // For CCYD, the reply is sent only when gunCanLoad allows it for this connector.
        if (ChargeEventHandler.gunCanLoad(connectorIdx)) {
            send008(ChargeDataManager.gunInfoList[connectorIdx], event.success)
        }
    } else if (ChargeEventHandler.protocol == ProtocolType.PROTOCOL_YKC2.type || ChargeEventHandler.protocol == ProtocolType.PROTOCOL_YKC.type) {
        // YKC and YKC2 both send result 1 with code 0 on success, and result 0 with code 3 on
        // failure.
        YkcFrameSengUtils.remoteStartResponse(
            ChargeDataManager.gunInfoList[connectorIdx].orderNo, connectorIdx + 1,
            if (event.success) 1 else 0, if (event.success) 0 else 3
        )
    } else if (ChargeEventHandler.protocol == ProtocolType.PROTOCOL_ZSH.type) {
        ZshFrameSengUtils.startResultResponse(
            ChargeDataManager.gunInfoList[connectorIdx].orderNo, connectorIdx + 1,
            if (event.success) 1 else 0, if (event.success) 0 else 3
        )
    } else if (ChargeEventHandler.protocol == ProtocolType.PROTOCOL_XL.type) {
        // The result is 1 or 0, and the last argument is always 1.
        XinLvFrameSengUtils.remoteStartResponse(
            ChargeDataManager.gunInfoList[connectorIdx].orderNo, connectorIdx + 1,
            if (event.success) 1 else 0, 1
        )
    }  else if (ChargeEventHandler.protocol == ProtocolType.PROTOCOL_WXN.type) {
        // only a failed start is reported here
        if (!event.success) {
            WxnFrameSengUtils.remoteStartResultResponse(ChargeDataManager.gunInfoList[connectorIdx].orderNo, connectorIdx + 1,
                if (event.success) 1 else 2, 1000)
        }
    } else if (ChargeEventHandler.protocol == ProtocolType.PROTOCOL_EVS.type) {
        // EVS replies through ChargeDataManager instead of a frame utility. It sends 10 and 0 on
        // success, and 11 and 5001 on failure.
        ChargeDataManager.remoteStartResponse(ChargeDataManager.gunInfoList[connectorIdx], if (event.success) 10 else 11, if (event.success) 0 else 5001, ChargeDataManager.gunInfoList[connectorIdx].orderNo)
    } else if (ChargeEventHandler.protocol == ProtocolType.PROTOCOL_XJU.type) {
        // For XJU, both values are 0 on success and 3 on failure.
        XjuFrameSengUtils.remoteStartResponse(ChargeDataManager.gunInfoList[connectorIdx].orderNo, connectorIdx + 1,
        if (event.success) 0 else 3, if (event.success) 0 else 3)
    }
}
