/*
 * Handles an OCPP remote start for a 1-based connector id, so the shared userInfoList is indexed
 * at connectorId - 1. It flags discharge for V2x id tags and then either authorizes the tag or
 * stores it unchecked. On success, auto mode starts the transaction at once, a plugged connector
 * asks the UI to let the user start charging, and an unplugged one waits for the vehicle. Status
 * then becomes Preparing.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.OCPPService.Companion.userInfoList
import com.drarotor.androidtcu.ocpp.event.OCPPRemoteStartEvent
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.model.core.ChargePointStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend inline fun OCPPService.runRemoteStart(connectorId: Int, remoteStartEvent: OCPPRemoteStartEvent) {
    val dischargeSet = setOf("V2L", "V2G", "V2H", "V2X")
    // Case-insensitive substring match, so an id tag such as "abc-v2g-1" sets tcuDischarge before
    // any authorization happens.
    if (dischargeSet.any { remoteStartEvent.idTag.contains(it, ignoreCase = true) }) {
        userInfoList[connectorId - 1].tcuDischarge = true
    }
    // First authorize
    val result = withContext(Dispatchers.Default) {
        // With authorizeRemoteTxRequests on, the result is sendAuthorize's answer; otherwise the
        // tag is stored without a check and the result is true.
        if (coreConfig.authorizeRemoteTxRequests) {
            sendAuthorize(connectorId, remoteStartEvent.idTag)
        } else {
            userInfoList[connectorId - 1].idTag = remoteStartEvent.idTag
            true
        }
    }
    // Set whatever the authorization result was, including when it is false.
    userInfoList[connectorId - 1].sendAuthorizeType = 1
    // Then check for connection
    //判断枪线
    var isPlug = ConnectorService.getConnectorStatusData(connectorId - 1).plugIn
    // A gunType of 5 is treated as plugged in whatever the connector status reports.
    if (userInfoList[connectorId - 1].gunType == 5) isPlug = true
    logger.info("==remoteStartEvent==result=${result}==plugIn=${isPlug}")
    if (result) {
        val userInfo = userInfoList[connectorId - 1]
        // Auto start needs both the stored global setting and this connector's isAuto, and it uses
        // the stored idTag and meterValue.
        if (MmkvUtils.getAutoChargeNew() && userInfo.isAuto) {
            this.sendStartTransaction(
                connectorId,userInfo.idTag,userInfo.meterValue,
                true
            )
        } else {
            //车辆已连接
            if (isPlug) {
                //远程启动让用户主动点击开始充电
                EventBus.getDefault().post(StartChargeFragmentEvent(connectorId-1,4,userInfoList[connectorId-1].idTag,userInfoList[connectorId-1].tcuDischarge))
                EventBus.getDefault().post(ChargeTypeEvent(connectorId - 1, 4))
            } else {
                //等待车辆连接
                startWaitReady(connectorId)
            }
        }
        // Reached by all three branches after a successful authorization; a failed one leaves the
        // status unchanged.
        updateStatus(connectorId, ChargePointStatus.Preparing)
    }
}

/**
 * Plain suspend function that forwards to runRemoteStart, with the service passed as an argument
 * instead of a receiver.
 */
internal suspend fun remoteStartEventCoroutine(connectorId: Int, service: OCPPService, event: OCPPRemoteStartEvent) =
    service.runRemoteStart(connectorId, event)
