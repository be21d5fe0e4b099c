/*
 * Handles a remote start request on an OCPP 2.0.1 charger. It maps the request to a connector,
 * stores any charging profile, decides whether the start is allowed, and fills that connector's
 * shared userInfoList entry. It then checks the configured transaction start points against the
 * authorization and plug-in state. From there it either sends a Started or Updated transaction
 * event and notifies the UI over EventBus, or hands the connector to startWaitReady. On refusal,
 * an Unknown token sets the connector back to Available.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.coreConfig
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.isConnected
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.logger
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.userInfoList
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils

import eu.chargetime.ocpp.v201.model.messages.AuthorizeResponse
import eu.chargetime.ocpp.v201.model.messages.RequestStartTransactionRequest
import eu.chargetime.ocpp.v201.model.types.AuthorizationStatusEnum
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum

import java.util.UUID

import org.greenrobot.eventbus.EventBus

/**
 * OCPP 2.0.1 从 OCPPService2.kt 拆出的扩展函数。
 * 处理 RequestStartTransaction — 远程启动充电
 *
 * - authorizeRemoteStart 关闭时跳过 Authorize，直接视为允许。
 * - parentIdTag 通过 groupIdToken 传入。
 */
internal suspend fun OCPPService2.handleStartTransaction(request: RequestStartTransactionRequest) {
        // evseId is 1-based, and the connector status and userInfoList are indexed with
        // connectorId - 1. For example, evseId 2 maps to index 1. A request with no evseId is
        // logged and not started.
        val connectorId = request.evseId ?: run {
            logger.warn("Remote start ignored: request has no evseId")
            return
        }

        // 存储请求中携带的充电配置
        val csu = request.chargingProfile
        if (csu!= null) {
            // request.evseId is non-null here because a null value already returned above, so it
            // equals connectorId.
            smartChargingHandler.storeChargingProfile(csu,request.evseId)
        }
        //4.1 检查枪在不在
        val plugIn = ConnectorService.getConnectorStatusData(connectorId - 1).plugIn
        val userInfo = userInfoList.get(connectorId - 1)
        // 如果需要预授权再发Authorize获取是否允许,不需要直接认为允许
        val accept = if (!coreConfig.authorizeRemoteStart) true else sendAuthorize(connectorId,request.idToken.idToken,request.idToken.type)
        if (accept) {
            userInfo.sendAuthorizeType = 1
            userInfo.idTag = request.idToken.idToken
            userInfo.parentIdTag = request.groupIdToken?.idToken ?: ""
            userInfo.idTokenType = request.idToken.type
            // A missing remoteStartId is stored as 0, and the trigger choice below treats 0 as no
            // remote start id.
            userInfo.remoteStartId = request.remoteStartId ?: 0
            userInfo.isInTransaction = true
            // An existing transactionId is kept, so a second remote start on a connector already
            // in a transaction reuses its id; only an empty id gets a new UUID.
            userInfo.transactionId = userInfo.transactionId.ifEmpty { UUID.randomUUID().toString() }
            var shouldStart = false
            val requirePlugIn = OCPP2Utils.containsTxStartPoint(coreConfig, "EVConnected")
            val requireAuthorized = OCPP2Utils.containsTxStartPoint(coreConfig, "Authorized")
            val requirePowerPathClosed = OCPP2Utils.containsTxStartPoint(coreConfig, "PowerPathClosed")
            // authorized always equals accept, which is true in this branch. So shouldStart is
            // true whenever Authorized is a start point; otherwise it needs a plugged cable with
            // EVConnected or PowerPathClosed. For example, with only EVConnected configured and no
            // cable, shouldStart is false and the connector goes to startWaitReady.
            val authorized = accept

            //判断出需不需要先插枪
            shouldStart = (requireAuthorized && authorized) || (requirePlugIn && plugIn) || (requirePowerPathClosed && plugIn)


            logger.debug(
                "shouldStart=$shouldStart, requirePlugIn=$requirePlugIn, plugIn=$plugIn, " +
                        "requireAuthorized=$requireAuthorized, authorized=$authorized"
            )

            if (shouldStart) {
                val eventType =
                    if (userInfo.hasSentStartedEvent) TransactionEventEnum.Updated else TransactionEventEnum.Started
                // An Updated event, or a Started event with a non-zero remoteStartId, gives
                // RemoteStart. A Started event with remoteStartId 0 gives CablePluggedIn if the
                // cable is in, otherwise Authorized.
                val triggerReason: TriggerReasonEnum = when {
                    userInfo.remoteStartId != 0 && eventType == TransactionEventEnum.Started -> TriggerReasonEnum.RemoteStart
                    eventType == TransactionEventEnum.Updated -> TriggerReasonEnum.RemoteStart
                    plugIn && !userInfo.hasSentStartedEvent -> TriggerReasonEnum.CablePluggedIn
                    requirePowerPathClosed && plugIn && !userInfo.hasSentStartedEvent -> TriggerReasonEnum.CablePluggedIn
                    requirePlugIn && plugIn && !userInfo.hasSentStartedEvent -> TriggerReasonEnum.EVDetected
                    requireAuthorized && !userInfo.hasSentStartedEvent -> TriggerReasonEnum.Authorized
                    else -> TriggerReasonEnum.Authorized
                }
                // evseId = 1-based
                logger.info(
                    "authorizeEvent: sending Started/Updated with triggerReason=$triggerReason, " +
                            "authorizedReady=${requireAuthorized && authorized}, plugInReady=${requirePlugIn && plugIn}, " +
                            "powerPathClosedReady=${requirePowerPathClosed && plugIn}"
                )
                // The event is flagged offline when there is no connection at send time.
                sendTransactionEvent(
                    connectorId, userInfo.transactionId,
                    ChargingStateEnum.EVConnected, eventType,
                    triggerReason, request.remoteStartId ?: 0,
                    
                    isOfflineEvent = !isConnected()
                )
                // The flag is set only after a Started event is sent, so a later remote start on
                // the same connector sends Updated instead.
                if (eventType == TransactionEventEnum.Started) {
                    userInfo.hasSentStartedEvent = true
                }

                // 仅以鉴权为起点且枪未插时，等待就绪；否则直接通知界面开始充电
                var waitReady = OCPP2Utils.containsTxStartPoint(coreConfig, "Authorized")&&!OCPP2Utils.containsTxStartPoint(coreConfig, "EVConnected")
                if(!waitReady||plugIn){
                    val evId = connectorId - 1
                    // The UI events use the zero-based index, not the evseId.
                    EventBus.getDefault().post(StartChargeFragmentEvent(evId, 4, userInfoList[evId].idTag))
                    EventBus.getDefault().post(ChargeTypeEvent(evId,4))
                }else{
                    startWaitReady(connectorId)
                }


            } else {
                // 认证成功，等待就绪
                startWaitReady(connectorId)

            }
        } else {
            //未授权
            //如果是Unknown，改为Available
            when ((receivedConfirmation as? AuthorizeResponse)?.idTokenInfo?.status) {
                // This branch runs only after sendAuthorize returned false, because accept is true
                // when authorizeRemoteStart is off. Any status other than Unknown, or a response
                // that is not an AuthorizeResponse, only logs.
                AuthorizationStatusEnum.Unknown -> {
                    logger.warn("Remote start failed: idToken is Unknown for connectorId=$connectorId")
                    updateStatus(connectorId, ConnectorStatusEnum.Available)
                }
                else -> logger.warn("Remote start failed for connectorId=$connectorId")
            }
        }
    }
