/*
 * Answers OCPP 2.0.1 remote-control requests from the central system (start, stop, trigger
 * message, unlock connector) by checking state read from OCPPService2's companion and returning a
 * status right away. The actual work is handed to EventBus subscribers as RemoteControlEvent
 * posts, so each returned status reports the check result, not a finished action. Every handler
 * first records the request with setReceivedRequest. The trigger handler writes the log and
 * firmware status snapshots before posting, so subscribers can read them.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import android.os.Handler
import android.os.Looper

import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.bootSuccess
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.checkReservation
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.currentFirmwareStatus
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.currentLogUploadStatus
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.getAvailability
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.getChargerIsFault
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.getChargingStatus
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.getConnectorIdByTransactionId
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.getGunIsRight
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.getIsInTransaction
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.isConnected
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.isValidConnector
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.isValidEvse
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.triggeredFirmwareStatusSnapshot
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.triggeredLogStatusSnapshot
import com.drarotor.androidtcu.ocpp2.event.RemoteControlEvent

import eu.chargetime.ocpp.v201.feature.function.ClientRemoteControlEventHandler
import eu.chargetime.ocpp.v201.feature.function.ClientRemoteControlFunction
import eu.chargetime.ocpp.v201.model.messages.RequestStartTransactionRequest
import eu.chargetime.ocpp.v201.model.messages.RequestStartTransactionResponse
import eu.chargetime.ocpp.v201.model.messages.RequestStopTransactionRequest
import eu.chargetime.ocpp.v201.model.messages.RequestStopTransactionResponse
import eu.chargetime.ocpp.v201.model.messages.TriggerMessageRequest
import eu.chargetime.ocpp.v201.model.messages.TriggerMessageResponse
import eu.chargetime.ocpp.v201.model.messages.UnlockConnectorRequest
import eu.chargetime.ocpp.v201.model.messages.UnlockConnectorResponse
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.MessageTriggerEnum
import eu.chargetime.ocpp.v201.model.types.RequestStartStopStatusEnum
import eu.chargetime.ocpp.v201.model.types.TriggerMessageStatusEnum
import eu.chargetime.ocpp.v201.model.types.UnlockStatusEnum

import org.greenrobot.eventbus.EventBus

/**
 * 远程控制处理器 - 处理远程控制命令相关功能
 */
class RemoteControlHandler : BaseOCPPHandler() {

    /**
     * 客户端远程控制功能
     */
    val clientRemoteControl = ClientRemoteControlFunction(object : ClientRemoteControlEventHandler {
        // Accepts only when the station is connected and booted, the request names an evseId, and
        // every EVSE check passes; any other path ends in Rejected.
        override fun handleRequestStartTransactionRequest(request: RequestStartTransactionRequest): RequestStartTransactionResponse {
            setReceivedRequest(request)
            logger.debug("Received RequestStartTransactionRequest: {}", request)
            // This gate runs before any EVSE lookup, so an unbooted or offline station rejects
            // even a valid request.
            if (!isConnected || !bootSuccess) {
                logger.error("Cannot process RequestStartTransaction: Charging station is not connected or in Pending state")
                return RequestStartTransactionResponse(RequestStartStopStatusEnum.Rejected)
            }
            // A request without an evseId is answered Rejected.
            val evseId = request.evseId ?: return RequestStartTransactionResponse(RequestStartStopStatusEnum.Rejected)
            // getGunIsRight and getAvailability must both be true and getChargerIsFault false;
            // failing any one skips to the Rejected response below.
            if (getGunIsRight(evseId) && getAvailability(evseId) && !getChargerIsFault(evseId)) {
                val tempId = request.idToken.idToken
                // The reservation check gets both the EVSE and the request's idToken string; a
                // false result rejects the start.
                if (checkReservation(evseId, tempId)) {
                    // An EVSE already in the Charging state is refused, so a second start on a
                    // busy EVSE gets Rejected.
                    if (getChargingStatus(evseId)!= ChargingStateEnum.Charging){
                        val response = RequestStartTransactionResponse(RequestStartStopStatusEnum.Accepted)
                        logger.debug("Returning RequestStartTransactionResponse: Accepted (without transactionId)")
                        // The event is posted 500 ms later on the main looper, so the Accepted
                        // response is returned to the central system before any subscriber starts
                        // the transaction.
                        Handler(Looper.getMainLooper()).postDelayed({
                            EventBus.getDefault().post(RemoteControlEvent.StartTransaction(request))
                        }, 500)
                        return response
                    }
                }
            }
            // Shared fallback for every failed check at the three nested conditions above.
            val response = RequestStartTransactionResponse(RequestStartStopStatusEnum.Rejected)
            logger.debug("==handleRequestStartTransactionRequest==$evseId=={}", response.status)
            return response
        }
        // Accepts only when the transactionId maps to a connector; the stop itself is left to the
        // event subscriber.
        override fun handleRequestStopTransactionRequest(request: RequestStopTransactionRequest): RequestStopTransactionResponse {
            setReceivedRequest(request)
            logger.debug("Received RequestStopTransactionRequest: {}", request)
            val transactionId = request.transactionId

            // 查找该 transactionId 对应的 connectorId
            val connectorId = getConnectorIdByTransactionId(transactionId)
            // A null lookup result means no connector holds this transaction, and the request is
            // answered Rejected.
            if(null!=connectorId){
                val invalidEvent = connectorId.toInt()
                // 校验通过，发送停止交易事件
                EventBus.getDefault().post(RemoteControlEvent.StopTransaction(request))
                return RequestStopTransactionResponse(RequestStartStopStatusEnum.Accepted)

            }
            return RequestStopTransactionResponse(RequestStartStopStatusEnum.Rejected)
        }

        // BootNotification is handled apart from every other trigger; other types are checked
        // against a fixed list, then posted as events.
        override fun handleTriggerMessageRequest(request: TriggerMessageRequest): TriggerMessageResponse {
            setReceivedRequest(request)
            logger.debug("Received TriggerMessageRequest: {}", request)

            // BootNotification 特殊处理：
            // 1. 若已收到服务器确认的 BootNotification，返回 Rejected
            // 2. 若还未收到服务器确认，则正常执行（重新发起 BootNotification）
            if (request.requestedMessage == MessageTriggerEnum.BootNotification) {
                // Once bootSuccess is set, a triggered BootNotification is refused; before that,
                // it is posted with a null second argument and accepted.
                if (bootSuccess) {
                    return TriggerMessageResponse(TriggerMessageStatusEnum.Rejected)
                }
                EventBus.getDefault().post(RemoteControlEvent.TriggerMessage(request, null))
                return TriggerMessageResponse(TriggerMessageStatusEnum.Accepted)
            }

            // 1. 检查消息是否支持
            val supportedMessages = listOf(
                MessageTriggerEnum.Heartbeat,
                MessageTriggerEnum.LogStatusNotification,
                MessageTriggerEnum.FirmwareStatusNotification,
                MessageTriggerEnum.StatusNotification,
                MessageTriggerEnum.SignChargingStationCertificate,
                MessageTriggerEnum.MeterValues,
                MessageTriggerEnum.TransactionEvent
            )

            // Any requested message outside the list gets NotImplemented, and no event is posted
            // for it.
            if (!supportedMessages.contains(request.requestedMessage)) {
                return TriggerMessageResponse(TriggerMessageStatusEnum.NotImplemented)
            }

            // 2. 捕获触发前状态
            when (request.requestedMessage) {
                // The snapshot is taken before the event is posted, so a subscriber sending the
                // notification reads the status as it stood when the trigger arrived.
                MessageTriggerEnum.LogStatusNotification -> {
                    triggeredLogStatusSnapshot = currentLogUploadStatus
                }
                MessageTriggerEnum.FirmwareStatusNotification -> {
                    triggeredFirmwareStatusSnapshot = currentFirmwareStatus
                }
                else -> {}
            }
            // 3. 发送事件，交由订阅者发送消息
            EventBus.getDefault().post(RemoteControlEvent.TriggerMessage(request, null))

            // Accepted is returned for every listed type, whether or not a subscriber sends the
            // message.
            return TriggerMessageResponse(TriggerMessageStatusEnum.Accepted)
        }

        // Checks ids first, then any ongoing transaction, and only then unlocks; a null evseId or
        // connectorId skips the checks that use it.
        override fun handleUnlockConnectorRequest(request: UnlockConnectorRequest): UnlockConnectorResponse {
            setReceivedRequest(request)
            logger.debug("Received UnlockConnectorRequest: {}", request)

            // With evseId null, the transaction check below is skipped as well, so the request
            // goes straight to Unlocked.
            val evseId = request.evseId
            val connectorId = request.connectorId

            // 检查 connectorId 是否有效
            if (connectorId != null && !isValidConnector(connectorId)) {
                logger.info("UnlockConnector: Unknown connectorId = $connectorId")
                return UnlockConnectorResponse(UnlockStatusEnum.UnknownConnector)
            }

            // 检查 evseId 是否有效
            if (evseId != null && !isValidEvse(evseId)) {
                logger.info("UnlockConnector: Unknown evseId = $evseId")
                return UnlockConnectorResponse(UnlockStatusEnum.UnknownConnector)
            }

            // 检查是否有正在进行中的交易
            if (evseId != null && getIsInTransaction(evseId)) {
                // If OCPPService2.instance is null, the pending flag is not set, but the
                // OngoingAuthorizedTransaction answer is still returned.
                OCPPService2.instance?.isUnlockConnectorPending = true
                return UnlockConnectorResponse(UnlockStatusEnum.OngoingAuthorizedTransaction)
            }

            // 否则执行解锁，并返回 Unlocked
            logger.debug("UnlockConnector: No ongoing transaction, returning Unlocked for evseId={}, connectorId={}", evseId, connectorId)
            // Unlocked is returned right after posting, before the subscriber has released the
            // connector.
            EventBus.getDefault().post(RemoteControlEvent.UnlockConnector(request))
            return UnlockConnectorResponse(UnlockStatusEnum.Unlocked)
        }
    })

}
