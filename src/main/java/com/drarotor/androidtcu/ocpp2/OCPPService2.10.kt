package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.event.WarningEvent
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.event.AvailabilityChangeEvent
import com.drarotor.androidtcu.ocpp2.event.DisplayMessageEvent
import com.drarotor.androidtcu.ocpp2.event.InitOCPPEvent
import com.drarotor.androidtcu.ocpp2.event.MonitoringReportEvent
import com.drarotor.androidtcu.ocpp2.event.OCPPMasterPassStopEvent
import com.drarotor.androidtcu.ocpp2.event.RemoteControlEvent
import com.drarotor.androidtcu.ocpp2.event.ReservationEvent
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.DiagnosticsObject
import com.drarotor.androidtcu.ocpp2.utils.DisplayMessageObject
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.FaultUtils
import eu.chargetime.ocpp.v201.model.messages.NotifyDisplayMessagesResponse
import eu.chargetime.ocpp.v201.model.messages.NotifyMonitoringReportResponse
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Receives EventBus events on the main thread and hands each one to the OCPP 2.0.1 handlers of the
 * base classes.
 */
class OCPPService2 : FakeChargePoint(), FakeChargingStation {

    companion object {
        /**
         * 获取全局的 logger
         */
        @JvmField
        val logger: Logger = LoggerFactory.getLogger("ocpplog")

        /**
         * 用户信息
         */
        @JvmField
        var userInfoList: MutableList<OCPP2UserInfo> = mutableListOf()

        /**
         * Must be assigned before the monitoring or display-message handlers run, or reading it
         * throws UninitializedPropertyAccessException.
         */
        lateinit var coreConfig: OCPP2ConfigBean
    }

    val mBinder = OCPP2Binder()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInitEvent(initOCPPEvent: InitOCPPEvent) {
        mBinder.initOCPP(
            initOCPPEvent.chargePointId, initOCPPEvent.serverUri, initOCPPEvent.port, initOCPPEvent.protocolVersions
        )
    }

    /**
     * Handle warning event from FaultUtils and trigger a hard-wired event for each fault
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleWarningEvent(event: WarningEvent) {
        // With no user info the faults are neither read nor reported, so they are not sent until a
        // later WarningEvent.
        if (userInfoList.isEmpty()) return

        val faultInfoList = FaultUtils.getFaultListInfo()
        logger.info("==> check fault faultInfoList=$faultInfoList")

        for (faultInfo in faultInfoList) {
            val faultCode = faultInfo.faultCode
            val connectorIdx = faultInfo.connectorIdx
            // Connector index 0 or below is reported against EVSE 1, e.g. 0 -> 1 and 2 -> 2;
            // isEvseSpecific carries whether the fault really belongs to an EVSE.
            val evseId = connectorIdx.coerceAtLeast(1)

            // 使用 EventInfoUtils 将故障码转换为 OCPP 2.0.1 组件/变量
            val (componentName, variableName) = EventInfoUtils.warningCodeToOCPP2ComponentVariable(faultCode)

            // Generate human-readable description for faultCode
            val faultDescription = EventInfoUtils.warningCodeToString(
                MyApplication.app.applicationContext, faultCode, faultInfo.param, faultInfo.faultRange, faultInfo.connectorIdx
            )

            // faultRange == 0 means the fault is not EVSE-specific
            val isEvseSpecific = faultInfo.faultRange != 0

            logger.info(
                "==> sending fault notification: evseId=$evseId, component=$componentName, variable=$variableName, faultCode=$faultCode, faultDesc=$faultDescription, evseSpecific=$isEvseSpecific"
            )
            // One hard-wired event per fault; the text has the form
            // "fault:<faultCode>:<description>".
            DiagnosticsObject.triggerHardWiredEvent(
                    evseId,
                    componentName,
                    variableName,
                    "fault:$faultCode:$faultDescription",
                    isEvseSpecific
            )
        }
    }

    /**
     * Handle OCPP master pass stop event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOCPPMasterPassStopEvent(event: OCPPMasterPassStopEvent) {
        // 使用 OCPP 2.0.1 的方式停止事务
        stopAllTransactionsWithMasterPass(event.masterPassIdTag, event.connectorId)
    }

    /**
     * Handle reservation events (1 = create, 2 = cancel)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationEvent(event: ReservationEvent) {
        // The event's evseId wins; otherwise the connector is looked up by reservationId in
        // userInfoList, and if neither yields one, -1 falls through to the rejection below.
        val connectorId = event.evseId ?: userInfoList.firstOrNull {
            it.reserveInfo.reservationId == event.reservationId
        }?.connectorId ?: -1

        if (connectorId <= 0) {
            logger.error("Not find reservationId=${event.reservationId} connectorId=${connectorId}")
            return
        }

        when (event.reservationType) {
            1 -> {
                // For an unspecified EVSE the Reserved status is set off the main thread after 800
                // ms, so the NotifyEvent below is normally sent before the status update.
                if (event.isUnspecifiedEvse) {
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(800)
                        updateStatus(connectorId, ConnectorStatusEnum.Reserved)
                    }
                    sendNotifyEventForReservation(connectorId, "Reserved")
                } else {
                    updateStatus(connectorId, ConnectorStatusEnum.Reserved)
                }
            }

            // A cancel always sets Available, whatever the connector's status was; reservationType
            // values other than 1 and 2 do nothing.
            2 -> {
                updateStatus(connectorId, ConnectorStatusEnum.Available)
            }
        }
    }

    /**
     * Handle ChangeAvailability events
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAvailabilityChangeEvent(event: AvailabilityChangeEvent) {
        // The change is handled on the IO dispatcher so the main-thread subscriber returns at
        // once.
        CoroutineScope(Dispatchers.IO).launch {
            handleAvailabilityChange(event, this@OCPPService2)
        }
    }

    /**
     * Handle remote control requests
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(InterruptedException::class)
    fun onRemoteControlEvent(event: RemoteControlEvent) {
        when (event) {
            is RemoteControlEvent.StartTransaction -> {
                handleStartTransaction(event.request)
            }
            is RemoteControlEvent.StopTransaction -> {
                handleStopTransaction(event.request)
            }
            is RemoteControlEvent.TriggerMessage -> {
                handleTriggerMessage(event.request)
            }
            is RemoteControlEvent.UnlockConnector -> {
                handleUnlockConnector(event.request)
            }
            is RemoteControlEvent.Unknown -> {
                logger.warn("Unsupported remote control request: ${event.request}")
            }
        }
    }

    /**
     * Handle NotifyMonitoringReport events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMonitoringReportEvent(event: MonitoringReportEvent) {
        val monitoringReport = DiagnosticsObject.generateNotifyMonitoringReportRequest(
            coreConfig,
            event.requestId,
            event.monitoringCriteria,
            event.componentVariable
        )

        logger.debug("Sending NotifyMonitoringReportRequest: {}", monitoringReport)
        // Sending waits for the server's response, so it runs on the IO dispatcher to keep the
        // main-thread subscriber from blocking; the response is not used here.
        CoroutineScope(Dispatchers.IO).launch {
            sendRequestAndWaitForResponse(monitoringReport, NotifyMonitoringReportResponse::class.java)
        }
    }

    /**
     * Handle NotifyDisplayMessages events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDisplayMessagesEvent(event: DisplayMessageEvent) {
        // Both flags must be true; if either is false the request is dropped and nothing is sent.
        if (!coreConfig.displayMessageEnabled || !coreConfig.displayMessageAvailable) {
            logger.warn("DisplayMessageCtrlr is disabled or unavailable")
            return
        }

        val displayMessagesRequest = DisplayMessageObject.generateNotifyDisplayMessagesRequest(
            coreConfig,
            event.requestId,
            event.request
        )
        logger.debug("Sending NotifyDisplayMessagesRequest: {}", displayMessagesRequest)
        CoroutineScope(Dispatchers.IO).launch {
            sendRequestAndWaitForResponse(displayMessagesRequest, NotifyDisplayMessagesResponse::class.java)
        }
    }
}
