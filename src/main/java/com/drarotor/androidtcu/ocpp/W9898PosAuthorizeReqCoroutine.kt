/*
 * Five seconds after a POS authorization, finds the newest charge record for that connector and
 * card tag and stamps it with the card balance, payment references and POS remote-start mode.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.ocpp.bean.PosAuthorizeReq
import kotlinx.coroutines.delay

suspend fun OCPPService.w9898PosAuthorizeReqCoroutine(event: PosAuthorizeReq) {
    // 延迟5秒
    delay(5000)
    val chargeRecordInfo = chargeRecordInfoDao.queryLatestByGunNoAndChargeCardNo(gunNo=event.connectorId.toString(), chargeCardNo = event.idTag)
    if (chargeRecordInfo != null) {
        chargeRecordInfo.chaBeforeCardMoney = event.account.toString() // 充电启动前的卡余额
        // The trailing flag is 0 when the OCPP connection is up and 1 otherwise.
        chargeRecordInfo.reserve = "${event.pspReference}-${event.merchantReference}-${if (OCPPService.isConnected) {0} else {1}}" //预留字段
        chargeRecordInfo.startMode = "3" //3：pos远程启动
        chargeRecordInfoDao.updateChargeRecordInfo(chargeRecordInfo)
    }else{
        //读取充电记录表对应数据失败，未找到匹配的充电记录
        logger.error("==w9898PosAuthorizeReq==未找到匹配的充电记录")
    }
}
