package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.event.OCPPStartChargeEvent
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.event.LogStatusNotificationEvent
import com.drarotor.androidtcu.ocpp2.event.OCPP2AuthorizeEvent
import com.drarotor.androidtcu.ocpp2.handlers.MeterValuesHandler
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.TriggerMessageObject
import eu.chargetime.ocpp.v201.model.messages.HeartbeatRequest
import eu.chargetime.ocpp.v201.model.messages.HeartbeatResponse
import eu.chargetime.ocpp.v201.model.messages.TriggerMessageRequest
import eu.chargetime.ocpp.v201.model.types.BootReasonEnum
import eu.chargetime.ocpp.v201.model.types.FirmwareStatusEnum
import eu.chargetime.ocpp.v201.model.types.MessageTriggerEnum
import eu.chargetime.ocpp.v201.model.types.UploadLogStatusEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService2 : FakeChargePoint(), FakeChargingStation {

    companion object {
        val logger: Logger = LoggerFactory.getLogger("ocpplog")

        // ✅ Trạng thái hiện tại của LogStatusNotification
        var currentLogUploadStatus: UploadLogStatusEnum = UploadLogStatusEnum.Idle
        // ✅ Trạng thái hiện tại của FirmwareStatusNotification
        var currentFirmwareStatus: FirmwareStatusEnum = FirmwareStatusEnum.Idle

        /**
         * Looked up by position for a single EVSE: index 0 is EVSE 1.
         */
        var userInfoList: MutableList<OCPP2UserInfo> = mutableListOf()
        /**
         * Must be assigned before a BootNotification trigger arrives, or reading it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var coreConfig: OCPP2ConfigBean

        /**
         * One-shot overrides for the next triggered Log/FirmwareStatusNotification. When set, a
         * trigger sends this instead of the current status and clears it, so it applies to exactly
         * one trigger.
         */
        var triggeredLogStatusSnapshot: UploadLogStatusEnum? = null
        var triggeredFirmwareStatusSnapshot: FirmwareStatusEnum? = null
    }

    // Handles sending MeterValues
    val meterValuesHandler = MeterValuesHandler()

    /**
     * Handles TriggerMessage requests from CSMS.
     * Supported types: BootNotification, LogStatusNotification, FirmwareStatusNotification, Heartbeat,
     * StatusNotification, SignChargingStationCertificate, MeterValues, TransactionEvent
     */
    @Throws(InterruptedException::class)
    fun handleTriggerMessage(request: TriggerMessageRequest) {
        when (request.requestedMessage) {

            MessageTriggerEnum.BootNotification -> {
                sendBootNotification(
                    coreConfig.chargePointVendor,
                    coreConfig.chargePointModel,
                    BootReasonEnum.Triggered
                )
            }

            MessageTriggerEnum.LogStatusNotification -> {
                // Ưu tiên snapshot, fallback về currentLogUploadStatus nếu không có
                val statusToSend = triggeredLogStatusSnapshot ?: currentLogUploadStatus
                // Clear snapshot sau khi dùng xong để tránh dùng lại lần sau
                triggeredLogStatusSnapshot = null

                // The status is captured now but sent at least 300 ms after this method returns,
                // so a status change inside that window is not reflected in this notification.
                CoroutineScope(Dispatchers.IO).launch {
                    // ⚠️ Độ trễ 300ms trước khi gửi
                    delay(300)
                    sendLogStatusNotification(statusToSend)
                }
            }

            MessageTriggerEnum.FirmwareStatusNotification -> {
                // Fallback về currentFirmwareStatus nếu không có snapshot
                val statusToSend = triggeredFirmwareStatusSnapshot ?: currentFirmwareStatus
                // Clear snapshot sau khi dùng xong
                triggeredFirmwareStatusSnapshot = null

                CoroutineScope(Dispatchers.IO).launch {
                    // Độ trễ 300ms trước khi gửi
                    delay(300)
                    sendFirmwareStatusNotification(statusToSend)
                }
            }

            MessageTriggerEnum.Heartbeat -> {
                // Unlike the log and firmware triggers, this blocks the calling thread until the
                // heartbeat exchange finishes. Failures are logged and never rethrown.
                runBlocking {
                    try {
                        val heartbeatRequest = HeartbeatRequest()
                        sendRequestAndWaitForResponse(heartbeatRequest, HeartbeatResponse::class.java)
                    } catch (e: Exception) {
                        logger.error("Failed to send triggered heartbeat: ${e.message}", e)
                    }
                }
            }

            // ✅ Handle StatusNotification trigger
            MessageTriggerEnum.StatusNotification -> {
                // Get evse from request if specified, else send status for all connectors
                val evse = request.evse

                if (evse != null) {
                    // Send status for specific connector
                    val evseId = evse.id
                    // EVSE ids are 1-based. Id 0, a negative id or an id past the list size gives
                    // null, and nothing is sent.
                    val userInfo = userInfoList.getOrNull(evseId - 1)
                    if (userInfo != null) {
                        // This uses the requested evseId, while the all-connectors branch uses
                        // each entry's own connectorId.
                        sendStatusNotificationRequest201(evseId, userInfo.connectorStatus)
                    }
                } else {
                    // Send status for all connectors
                    userInfoList.forEach { userInfo ->
                        sendStatusNotificationRequest201(userInfo.connectorId, userInfo.connectorStatus)
                    }
                }
            }

            // ✅ Handle SignChargingStationCertificate trigger
            MessageTriggerEnum.SignChargingStationCertificate -> {
                // Fire-and-forget: the trigger handler returns before signing completes or
                // retries.
                CoroutineScope(Dispatchers.IO).launch {
                    signCertificateWithRetry()
                }
            }

            // 🆕 Xử lý trigger MeterValues
            MessageTriggerEnum.MeterValues -> {
                val evse = request.evse
                if (evse != null) {
                    // Send MeterValues for a specific connector if requested
                    val evseId = evse.id
                    TriggerMessageObject.sendTriggeredMeterValues(
                        evseId,
                        meterValuesHandler,
                        this::sendRequestAndWaitForResponse
                    )
                } else {
                    // If no EVSE is specified, send MeterValues for ALL connectors
                    val connectorCount = ConnectorService.getConnectorCount().coerceAtLeast(1)
                    // The coerceAtLeast(1) above means a count of 0 still runs 1..1, so connector
                    // 1 is always sent.
                    for (i in 1..connectorCount) {
                        TriggerMessageObject.sendTriggeredMeterValues(
                            i,
                            meterValuesHandler,
                            this::sendRequestAndWaitForResponse
                        )
                    }
                }
            }

            // 🆕 Xử lý trigger TransactionEvent
            MessageTriggerEnum.TransactionEvent -> {
                val evse = request.evse
                if (evse != null) {
                    val evseId = evse.id
                    TriggerMessageObject.sendTriggeredTransactionEvent(
                        evseId,
                        this::sendRequestAndWaitForResponse
                    )
                } else {
                    // If no EVSE is specified, send TransactionEvent for ALL connectors
                    val connectorCount = ConnectorService.getConnectorCount().coerceAtLeast(1)
                    // Same floor as MeterValues: with a connector count of 0, a TransactionEvent
                    // is still sent for connector 1.
                    for (i in 1..connectorCount) {
                        TriggerMessageObject.sendTriggeredTransactionEvent(
                            i,
                            this::sendRequestAndWaitForResponse
                        )
                    }
                }
            }

            else -> logger.warn("Unsupported TriggerMessage type: ${request.requestedMessage}")
        }
    }
    /**
     * The status is recorded as current before sending, so a later trigger with no snapshot
     * repeats it even if this send fails.
     */
    fun sendLogStatusNotification(status: UploadLogStatusEnum) {
        currentLogUploadStatus = status
        TriggerMessageObject.sendLogStatusNotification(
            status,
            this::sendRequestAndWaitForResponse
        )
    }

    fun sendFirmwareStatusNotification(status: FirmwareStatusEnum) {
        currentFirmwareStatus = status
        TriggerMessageObject.sendFirmwareStatusNotification(
            status,
            this::sendRequestAndWaitForResponse
        )
    }

    // ===== Event Handlers =====
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogStatusNotificationEvent(event: LogStatusNotificationEvent) {
        logger.debug("Handling LogStatusNotificationEvent: status={}", event.status)
        sendLogStatusNotification(event.status)
    }

    // Authorize event → delegate to authorizeEventHandler on the Default dispatcher,
    // so the MAIN thread is not blocked.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authorizeEvent(event: OCPP2AuthorizeEvent): Job = CoroutineScope(Dispatchers.Default).launch {
        authorizeEventHandler(event, this@OCPPService2)
    }

    // Handle StartChargeEvent on the Default dispatcher instead of the MAIN thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeEvent(event: OCPPStartChargeEvent) {
        CoroutineScope(Dispatchers.Default).launch {
            startChargeHandler(event, this@OCPPService2)
        }
    }

}
