/*
 * Starts a charging transaction for a connector in one of two ways. When ServerInfo.serverStatus
 * is true and the event does not ask for a local transaction id, it only stores tcuDischarge and
 * hands off to debounceStartTransaction. Otherwise it creates a local transaction id, marks the
 * connector's user info as in a transaction and calls debounceStartTransaction with the extra true
 * flag. It then sends the starting meter reading if one is stored, applies the charging profile,
 * calls initMeterValuesJob and posts confirmation and authorization-success events carrying that
 * id.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartChargeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartConfirmationEvent
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import com.drarotor.androidtcu.service.ServerInfo
import org.greenrobot.eventbus.EventBus

private fun OCPPService.startChargeEvent(event: OCPPStartChargeEvent, userInfo: OCPPUserInfo, connectorId: Int) {
    if(ServerInfo.serverStatus && !event.localTransactionId){
        userInfo.tcuDischarge = event.tcuDischarge
        debounceStartTransaction(event.connectorId, event.idTag, userInfo.meterValue)
    }else{
        // The id is the last six digits of the millisecond clock times 100 plus a random 0 to 99,
        // e.g. a clock ending in 123456 with random 7 gives 12345607; the largest value is
        // 99999999, which fits in Int, and the millisecond part repeats every 1000 seconds.
        val transactionId =
            ((System.currentTimeMillis() % 1000000 * 100) + (0 until 100).random()).toInt()
        userInfo.transactionId = transactionId
        userInfo.isInTransaction = true
        userInfo.tcuDischarge = event.tcuDischarge
        userInfo.idTag = event.idTag
        userInfo.parentIdTag = event.idTag
        debounceStartTransaction(event.connectorId, event.idTag, userInfo.meterValue,true)
        //发送开始时的电表值
        if(userInfo.meterInfoEvent != null) {
            // meterInfoEvent is set by the meter-info handler; if no reading has been stored yet,
            // the Transaction.Begin sample is skipped.
            sendMeterValues(
                connectorId,
                userInfo.meterInfoEvent!!,
                typeAligned = true,
                "Transaction.Begin"
            )
        }
        //应用充电配置文件
        SmartChargingProfile.updateProfile(event.connectorId)
        initMeterValuesJob()
        EventBus.getDefault().post(OCPPStartConfirmationEvent(event.connectorId, transactionId))
        //给APP返回授权结果
        EventBus.getDefault().post(
            OCPPAuthorizeResultEvent(event.connectorId, event.idTag,
                isSuccess = true,
                transactionId = transactionId))
    }
}

/**
 * Entry point for callers outside this file, since startChargeEvent is private.
 */
internal fun startChargeEventCoroutine(event: OCPPStartChargeEvent, userInfo: OCPPUserInfo, service: OCPPService, connectorId: Int) =
    service.startChargeEvent(event, userInfo, connectorId)
