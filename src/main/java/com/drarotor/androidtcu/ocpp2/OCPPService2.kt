package com.drarotor.androidtcu.ocpp2

import kotlinx.coroutines.coroutineScope
import com.drarotor.androidtcu.ocpp2.authorizeEvent as authorizeEventBody
import com.drarotor.androidtcu.ocpp2.handleStartTransaction as handleStartTransactionBody
import com.drarotor.androidtcu.ocpp2.sendStopTransaction as sendStopTransactionExt
import com.drarotor.androidtcu.ocpp2.setMeterInfo as setMeterInfoExt
import com.drarotor.androidtcu.ocpp2.startChargeEvent as startChargeEventBody
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Base64
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.db.ConnectorDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorization
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorizationDao
import com.drarotor.androidtcu.bean.db.OCPPReserveDao
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.WarningEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartChargeEvent
import com.drarotor.androidtcu.ocpp2.bean.AuthCacheInfo
import com.drarotor.androidtcu.ocpp2.bean.AuthResult
import com.drarotor.androidtcu.ocpp2.bean.LocalAuthInfo
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.event.AvailabilityChangeEvent
import com.drarotor.androidtcu.ocpp2.event.DisplayMessageEvent
import com.drarotor.androidtcu.ocpp2.event.DisplayMessageReadyEvent
import com.drarotor.androidtcu.ocpp2.event.InitOCPPEvent
import com.drarotor.androidtcu.ocpp2.event.LogStatusNotificationEvent
import com.drarotor.androidtcu.ocpp2.event.MonitoringReportEvent
import com.drarotor.androidtcu.ocpp2.event.OCPP2AuthorizeEvent
import com.drarotor.androidtcu.ocpp2.event.OCPPMasterPassStopEvent
import com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent
import com.drarotor.androidtcu.ocpp2.event.ProvisioningGetBaseReportEvent
import com.drarotor.androidtcu.ocpp2.event.RemoteControlEvent
import com.drarotor.androidtcu.ocpp2.event.ReservationEvent
import com.drarotor.androidtcu.ocpp2.handlers.AuthorizationHandler
import com.drarotor.androidtcu.ocpp2.handlers.AvailabilityHandler
import com.drarotor.androidtcu.ocpp2.handlers.DataTransferHandler
import com.drarotor.androidtcu.ocpp2.handlers.DiagnosticsHandler
import com.drarotor.androidtcu.ocpp2.handlers.DisplayMessageHandler
import com.drarotor.androidtcu.ocpp2.handlers.FirmwareManagementHandler
import com.drarotor.androidtcu.ocpp2.handlers.ISO15118CertificateHandler
import com.drarotor.androidtcu.ocpp2.handlers.LocalAuthorizationListHandler
import com.drarotor.androidtcu.ocpp2.handlers.MeterValuesHandler
import com.drarotor.androidtcu.ocpp2.handlers.ProvisioningHandler
import com.drarotor.androidtcu.ocpp2.handlers.RemoteControlHandler
import com.drarotor.androidtcu.ocpp2.handlers.ReservationHandler
import com.drarotor.androidtcu.ocpp2.handlers.SecurityHandler
import com.drarotor.androidtcu.ocpp2.handlers.SmartChargingHandler
import com.drarotor.androidtcu.ocpp2.handlers.TariffAndCostHandler
import com.drarotor.androidtcu.ocpp2.handlers.TransactionsHandler
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.CertificateUtils
import com.drarotor.androidtcu.ocpp2.utils.DiagnosticsObject
import com.drarotor.androidtcu.ocpp2.utils.DisplayMessageObject
import com.drarotor.androidtcu.ocpp2.utils.DisplayMessageStorage
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import com.drarotor.androidtcu.ocpp2.utils.ResetConfigBeanObject
import com.drarotor.androidtcu.ocpp2.utils.TriggerMessageObject
import com.drarotor.androidtcu.service.EleService
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.ClientEvents
import eu.chargetime.ocpp.JSONConfiguration
import eu.chargetime.ocpp.MultiProtocolJSONClient
import eu.chargetime.ocpp.ProtocolVersion
import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.model.Request
import eu.chargetime.ocpp.v201.model.messages.AuthorizeRequest
import eu.chargetime.ocpp.v201.model.messages.AuthorizeResponse
import eu.chargetime.ocpp.v201.model.messages.BootNotificationRequest
import eu.chargetime.ocpp.v201.model.messages.BootNotificationResponse
import eu.chargetime.ocpp.v201.model.messages.HeartbeatRequest
import eu.chargetime.ocpp.v201.model.messages.HeartbeatResponse
import eu.chargetime.ocpp.v201.model.messages.MeterValuesRequest
import eu.chargetime.ocpp.v201.model.messages.MeterValuesResponse
import eu.chargetime.ocpp.v201.model.messages.NotifyDisplayMessagesResponse
import eu.chargetime.ocpp.v201.model.messages.NotifyMonitoringReportResponse
import eu.chargetime.ocpp.v201.model.messages.NotifyReportRequest
import eu.chargetime.ocpp.v201.model.messages.NotifyReportResponse
import eu.chargetime.ocpp.v201.model.messages.RequestStartTransactionRequest
import eu.chargetime.ocpp.v201.model.messages.RequestStartTransactionResponse
import eu.chargetime.ocpp.v201.model.messages.RequestStopTransactionRequest
import eu.chargetime.ocpp.v201.model.messages.ReservationStatusUpdateRequest
import eu.chargetime.ocpp.v201.model.messages.ReservationStatusUpdateResponse
import eu.chargetime.ocpp.v201.model.messages.SecurityEventNotificationRequest
import eu.chargetime.ocpp.v201.model.messages.SecurityEventNotificationResponse
import eu.chargetime.ocpp.v201.model.messages.SignCertificateRequest
import eu.chargetime.ocpp.v201.model.messages.SignCertificateResponse
import eu.chargetime.ocpp.v201.model.messages.StatusNotificationRequest
import eu.chargetime.ocpp.v201.model.messages.StatusNotificationResponse
import eu.chargetime.ocpp.v201.model.messages.TransactionEventRequest
import eu.chargetime.ocpp.v201.model.messages.TransactionEventResponse
import eu.chargetime.ocpp.v201.model.messages.TriggerMessageRequest
import eu.chargetime.ocpp.v201.model.messages.UnlockConnectorRequest
import eu.chargetime.ocpp.v201.model.types.AttributeEnum
import eu.chargetime.ocpp.v201.model.types.AuthorizationStatusEnum
import eu.chargetime.ocpp.v201.model.types.BootReasonEnum
import eu.chargetime.ocpp.v201.model.types.CertificateSigningUseEnum
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ChargingStation
import eu.chargetime.ocpp.v201.model.types.Component
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.EVSE
import eu.chargetime.ocpp.v201.model.types.FirmwareStatusEnum
import eu.chargetime.ocpp.v201.model.types.GenericStatusEnum
import eu.chargetime.ocpp.v201.model.types.IdToken
import eu.chargetime.ocpp.v201.model.types.IdTokenEnum
import eu.chargetime.ocpp.v201.model.types.LocationEnum
import eu.chargetime.ocpp.v201.model.types.MeasurandEnum
import eu.chargetime.ocpp.v201.model.types.MessageStateEnum
import eu.chargetime.ocpp.v201.model.types.MessageTriggerEnum
import eu.chargetime.ocpp.v201.model.types.MeterValue
import eu.chargetime.ocpp.v201.model.types.Modem
import eu.chargetime.ocpp.v201.model.types.ReadingContextEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.RegistrationStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReportData
import eu.chargetime.ocpp.v201.model.types.RequestStartStopStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReservationUpdateStatusEnum
import eu.chargetime.ocpp.v201.model.types.SampledValue
import eu.chargetime.ocpp.v201.model.types.SignedMeterValue
import eu.chargetime.ocpp.v201.model.types.Transaction
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import eu.chargetime.ocpp.v201.model.types.UnitOfMeasure
import eu.chargetime.ocpp.v201.model.types.UploadLogStatusEnum
import eu.chargetime.ocpp.v201.model.types.Variable
import eu.chargetime.ocpp.v201.model.types.VariableAttribute
import eu.chargetime.ocpp.wss.BaseWssSocketBuilder
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.Socket
import java.net.URI
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.collections.ArrayDeque
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The constructor only runs the FakeChargePoint JSON setup. Nothing connects until initOCPP is
 * called, and initOCPP must follow onCreate, because onCreate registers the EventBus subscribers
 * and starts the config-driven jobs. Job and queue state is held per instance, while connector and
 * configuration state lives in the companion, so static helpers can read it without a service
 * reference.
 */
class OCPPService2 @Throws(MalformedURLException::class) constructor() :
    FakeChargePoint(FakeChargePoint.clientType.JSON), FakeChargingStation {
    /**
     * Set to null by disconnect. The heartbeat loop, the reconnect loop and
     * sendRequestAndWaitForResponse all treat null as "stop" or "do not send", so after a
     * disconnect a fresh createMultiProtocolClient is needed before anything is sent again.
     */
    var multiProtocolJSONClient: MultiProtocolJSONClient? = null //MultiProtocol客户端,既可以作为客户端向中央系统(CSMS)发送请求,也可处理来自中央系统(CSMS)的请求

    /**
     * One binder instance is created with the service, and onBind returns it for every bind.
     */
    val mBinder = OCPP2Binder()

    /**
     * sendHeartbeatRequest calls stopHeartbeat before it assigns this field, so the field never
     * holds more than one live heartbeat loop.
     */
    var heartbeatJob: Job? = null

    /**
     * Assigned by initMeterValuesJob, which cancels the previous value first. The collector it
     * holds only logs configuration changes.
     */
    private var meterJob: Job? = null

    /**
     * Holds the collector started by initTxUpdatedJob. The offline replay cancels and restarts it
     * in its finally block, so periodic updates resume once the replay ends.
     */
    var txUpdatedJob: Job? = null

    /**
     * Holds the TxEnded sampling collector. It restarts only when txEndedKeySelector reports that
     * the TxEnded-related fields differ, and the offline replay restarts it as well.
     */
    var txEndedSampledJob: Job? = null

    @JvmField
    var displayMessageJob: Job? = null

    /**
     * startReconnectLoop returns at once while this job is active, which keeps at most one
     * reconnect loop running. disconnect and onDestroy cancel it and clear it.
     */
    var reconnectJob: Job? = null

    var disconnectTime = 0L

    /**
     * initConnect sets this to true, and the reconnect loop sets it to false after a successful
     * connection to a profile slot.
     */
    var isInitialConnect : Boolean = true

    /** 离线期间状态发生变化的枪 */
    val changedConnectors: MutableSet<Int> = LinkedHashSet()

    @Volatile
    var backOffAttemptCount = 0

    /**
     * Target CSMS URI. initOCPP replaces this default, and so does each reconnect-loop attempt
     * with the slot's URL. connect reads it, and createMultiProtocolClient uses it when no target
     * URI is passed.
     */
    var serverUri = "ws://192.168.1.100"

    /**
     * connect uses this only to build the inherited url string; the socket opens on serverUri
     * itself, so the port must be part of the URI when it matters.
     */
    var port = 8080

    /**
     * Passed to the MultiProtocolJSONClient constructor as the station identity, and sent as the
     * BootNotification serial number.
     */
    var chargePointId = "CP_001"

    /**
     * Decides which registration branches createMultiProtocolClient runs: OCPP 1.6 feature
     * profiles, OCPP 2.0.1 functions, or both.
     */
    var protocolVersions = listOf(ProtocolVersion.OCPP2_0_1) //默认 OCPP 2.0.1

    /**
     * Set to true before each connect call in the reconnect loop.
     */
    @Volatile
    var isConnecting = false

    /**
     * The reconnect loop's first condition. initConnect and a failing connect set it to true; the
     * loop sets it to false when it exits still disconnected.
     */
    var shouldReconnect = true

    /**
     * Both the authorization-cache lookups and the local-list lookups below go through
     * queryOCPPLocalAuthorizationById on this DAO, so cached results and list entries share one
     * table keyed by idTag.
     */
    var localAuthorizationDao: OCPPLocalAuthorizationDao = DbManager.db.localAuthorizationDao()

    private var chargeRecordInfoDao: ChargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()

    /**
     * initOCPP reads the dc flag from this DAO by list position when it builds userInfoList.
     */
    var connectorDao: ConnectorDao = DbManager.db.connectorDao()

    /**
     * Ids of display messages currently shown. The display loop adds an id when it posts a show
     * event and removes it on hide or removal, so each message is shown once per activation.
     */
    @JvmField
    var displayMessageTriggeredIds = mutableSetOf<Int>()

    /**
     * Makes the display loop post the empty DisplayMessageReadyEvent only once per empty spell.
     * The flag is reset as soon as storage holds a message again.
     */
    @JvmField
    var hasNotifiedEmptyDisplayMessage = false

    /**
     * One Job per connector, aligned so that index connectorId-1 belongs to that connector.
     * Placeholder Job() entries are added when userInfoList is built, so startWaitReady and
     * stopWaitReady can index it directly.
     */
    var waitJobList = mutableListOf<Job>()

    /**
     * Each handler exposes a client feature object that createMultiProtocolClient registers for
     * OCPP 2.0.1; the CSMS-initiated requests of that block are handled there.
     */
    val authorizationHandler = AuthorizationHandler()

    val availabilityHandler = AvailabilityHandler()

    val dataTransferHandler = DataTransferHandler()

    val diagnosticsHandler = DiagnosticsHandler()

    val displayMessageHandler = DisplayMessageHandler()

    val firmwareManagementHandler = FirmwareManagementHandler()

    val iso15118CertificateHandler = ISO15118CertificateHandler()

    val localAuthorizationListHandler = LocalAuthorizationListHandler()

    val meterValuesHandler = MeterValuesHandler()

    /**
     * Unlike the others, this handler gets the service itself, so it can reach this instance's
     * state and send methods.
     */
    val provisioningHandler = ProvisioningHandler(this)

    val remoteControlHandler = RemoteControlHandler()

    val reservationHandler = ReservationHandler()

    val securityHandler = SecurityHandler()

    val smartChargingHandler = SmartChargingHandler()

    val tariffAndCostHandler = TariffAndCostHandler()

    val transactionsHandler = TransactionsHandler()

    /**
     * Held for the whole send-and-wait in sendRequestAndWaitForResponse, so requests leave and are
     * awaited strictly one after another. A request left unanswered keeps the others waiting until
     * defaultMessageTimeout expires.
     */
    val requestLock = Mutex()

    /**
     * Offline TransactionEvents, appended by sendTransactionEventSync in call order. Access goes
     * through pendingTransactionEventQueueLock, because ArrayDeque is not thread-safe.
     */
    val pendingTransactionEventQueue = ArrayDeque<PendingTransactionEvent>()

    /**
     * Monitor guarding both pendingTransactionEventQueue and pendingEventsToReplayAfterGetStatus.
     */
    val pendingTransactionEventQueueLock = Any()

    /**
     * Transactions whose queued events were dropped after a rejected token. The replay skips their
     * events, and the StopTxOnInvalidId branch skips a second rejection for the same id.
     */
    val invalidatedTransactionIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * While true, buildTransactionEventRequest marks every request offline. The replay's finally
     * block sets it back to false.
     */
    val txUpdatedPaused = AtomicBoolean(false)

    /**
     * Transaction ids whose Deauthorized stop was postponed because a rejection arrived during the
     * offline replay. The replay's finally block sends those stops and clears the set.
     */
    val pendingStopTransactionsAfterReplay: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * Transaction ids whose SuspendedEVSE update was postponed during the offline replay; they are
     * handled the same way as the deferred stops.
     */
    val pendingSuspendedEVSEAfterReplay: MutableSet<String> = ConcurrentHashMap.newKeySet()

    // 等待 Central System 返回 GetTransactionStatusResponse 后再重放的缓存事件
    val pendingEventsToReplayAfterGetStatus = mutableListOf<PendingTransactionEvent>()

    val recentFailedAuthorizations = mutableMapOf<String, Long>()

    val recentFailedAuthLock = Any()

    /**
     * 5_000 ms, i.e. five seconds.
     */
    val FAILED_AUTH_COOLDOWN_MS = 5_000L

    val recentlyRejectedOfflineTokens = mutableMapOf<String, Long>()

    /**
     * 15_000 ms, i.e. fifteen seconds.
     */
    val OFFLINE_REJECTED_TOKEN_COOLDOWN_MS = 15_000L

    private var offlineNotifyEventsReplaying = false

    var offlineDurationTemp = System.currentTimeMillis()

    /**
     * Message of the most recent rejection by the TLS trust manager in createMultiProtocolClient.
     * Each failed check overwrites it.
     */
    var pendingInvalidCsmsCertificateReport: String? = null

    /**
     * Seeded from storage. refreshCoreConfig, the reconnect loop's security upgrade and the
     * user-list setup write it; the meter, TxUpdated and TxEnded jobs collect it. A StateFlow
     * drops a value equal to the current one, so writing an equal config restarts no collector.
     */
    val _coreConfigFlow = MutableStateFlow(MmkvUtils.getOCPP2Configuration())

    /**
     * Read-only view handed to collectors and readers such as the meter-value builders.
     */
    val coreConfigFlow: StateFlow<OCPP2ConfigBean> = _coreConfigFlow.asStateFlow()

    /**
     * Only local setup happens here; the connection starts later through initOCPP.
     */
    override fun onCreate() {
        super.onCreate()
        // Published before the EventBus registration, so code reached from a subscriber can
        // already use OCPPService2.instance.
        instance = this
        // From here on every @Subscribe method in this class receives events, including the sticky
        // CCURealTimeInfoUpdateEvent, which is delivered at once if one was posted earlier.
        EventBus.getDefault().register(this)

        logger.info("OCPPService2 created")

        // Init txUpdated job
        initTxUpdatedJob()

        // Init txEndedSampled job
        initTxEndedSampledJob()

        // Init display message send job
        initDisplayMessageJob()

        DiagnosticsObject.setOnAlertTriggeredCallback { }
    }

    /**
     * Teardown order: disconnect first stops the heartbeat and the reconnect loop and drops the
     * client, and only then are the remaining jobs cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Stops the heartbeat, cancels the reconnect job, closes the client and marks the service
        // disconnected.
        disconnect()

        meterJob?.cancel()
        meterJob = null

        txUpdatedJob?.cancel()
        txUpdatedJob = null

        txEndedSampledJob?.cancel()
        txEndedSampledJob = null

        displayMessageJob?.cancel()
        displayMessageJob = null

        reconnectJob?.cancel()
        reconnectJob = null

        waitJobList.forEach {
            it.cancel()
        }
        waitJobList.clear()

        CoroutineScope(Dispatchers.IO).coroutineContext.cancel()

        // After this no EventBus event reaches the destroyed service.
        EventBus.getDefault().unregister(this)

        logger.info("OCPPService2 destroyed")
    }

    /**
     * Binder returned from onBind; bound components use it to reach the service or to start and
     * stop the OCPP connection.
     */
    inner class OCPP2Binder : Binder(){
        fun getService(): OCPPService2 = this@OCPPService2

        /**
         * Each default comes from MmkvUtils, so a call without arguments uses the stored device
         * number, CSMS address and port.
         */
        fun initOCPP(
            chargePointId: String = MmkvUtils.getDeviceNumber(),
            serverUri: String = MmkvUtils.getCCAddress(),
            port: Int = MmkvUtils.getCCPort(),
            protocolVersions: List<ProtocolVersion> = listOf(ProtocolVersion.OCPP2_0_1)
        ) {
            // The fields are assigned before createMultiProtocolClient runs, because that method
            // reads chargePointId, protocolVersions and serverUri.
            this@OCPPService2.chargePointId = chargePointId
            this@OCPPService2.protocolVersions = protocolVersions

            this@OCPPService2.serverUri = serverUri
            this@OCPPService2.port = port
            // Only the first non-blank URI is kept. The reconnect loop's last fallback later
            // prefers it over a slot URL that differs.
            if (originalServerUri.isBlank()) {
                originalServerUri = serverUri
                logger.info("Saved original CSMS URL for fallback: $originalServerUri")
            }

            OCPP2Utils.applyNetworkProfileByPriority()
            // The client must exist before initConnect: the reconnect loop it starts only runs
            // while multiProtocolJSONClient is non-null.
            this@OCPPService2.createMultiProtocolClient()
            // On the first call userInfoList is still empty here, so initConnect's per-connector
            // reset has nothing to touch; the list is built just below while the reconnect loop is
            // already starting on IO.
            this@OCPPService2.initConnect()
            // The list is built once per process. Later calls keep the existing connector state
            // and only reconnect.
            if (userInfoList.isEmpty()) {
                val connectors = this@OCPPService2.connectorDao.getAllConnector()
                val now =
                    ZonedDateTime.now(ZoneOffset.UTC)
                        .withNano(0).toString()
                // UTC time as ISO text with nanoseconds zeroed, passed to the DAO to select
                // reservations that are still active.
                val reservations =
                    reserveDao.getAllActiveReservations(now)
                if (reservations.isNotEmpty()) {
                    reservations.forEach {
                        logger.error("==initUser1==reservationId=${it.reservationId}, connectorId=${it.connectorId}, idTag=${it.idTag}, parentIdTag=${it.parentIdTag}, expiryDate=${it.expiryDate}")
                    }
                }
                // ConnectorService decides the connector count. With a count of 0 the range is
                // empty and userInfoList stays empty, which makes most getters below throw for any
                // id.
                for (i in 1..ConnectorService.getConnectorCount()) {
                    // The DAO rows are matched by position: row i-1 gives connector i its dc flag,
                    // and missing rows mean false.
                    val isDc =
                        if (i <= connectors.size) connectors[i - 1].dc else false
                    val matchedReservation = reservations.find {
                        it.connectorId == i
                    }
                    val isEnabled = MmkvUtils.getOCPPAvailability(i)
                    // Status precedence: Reserved needs both an active reservation and
                    // availability, Available needs availability only, anything else is
                    // Unavailable. Example: connector 1 disabled and connector 2 enabled with a
                    // reservation gives [Unavailable, Reserved].
                    val status = when {
                        matchedReservation != null && isEnabled -> ConnectorStatusEnum.Reserved
                        isEnabled -> ConnectorStatusEnum.Available
                        else -> ConnectorStatusEnum.Unavailable
                    }
                    connectors.getOrNull(i - 1)?.type
                    userInfoList.add(
                        OCPP2UserInfo(
                            connectorId = i,
                            evseId = i,
                            isAvailability =
                                MmkvUtils.getOCPPAvailability(i),
                            isDC = isDc,
                            reserveInfo = matchedReservation ?: OCPPReserveNowEvent(),
                            connectorStatus = status)
                    )
                    // Placeholder Job keeping waitJobList index-aligned with userInfoList.
                    waitJobList.add(Job())
                }
                // allowReset is sized to the connector count, then persisted and pushed to the
                // flow so collectors see the new config.
                coreConfig.initAllowReset(ConnectorService.getConnectorCount())
                MmkvUtils.setOCPP2Configuration(coreConfig)
                _coreConfigFlow.value = coreConfig
            }
        }

        /**
         * Performs a full disconnect, so a later initOCPP call is needed to reconnect.
         */
        fun disconnect() {
            this@OCPPService2.disconnect()
        }

    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    /**
     * Static state shared by the handlers and the extension bodies. It lives as long as the
     * process, not the service, so it survives a service restart.
     */
    companion object {
        /**
         * Every class in this module logs through the same "ocpplog" logger.
         */
        val logger: Logger = LoggerFactory.getLogger("ocpplog") //日志

        @Volatile
        var instance: OCPPService2? = null

        /**
         * Backing flag read by most send paths. The connect listener writes it through
         * `connected`, and disconnect clears it.
         */
        var isConnected: Boolean = false

        // Read as a call by the extracted bodies, and written as `connected` by the connect listener.
        @JvmName("isConnectedNow")
        fun isConnected(): Boolean = isConnected

        @set:JvmName("setConnectedFromListener")
        var connected: Boolean
            get() = isConnected
            set(value) { isConnected = value }

        /**
         * Status of the latest BootNotificationResponse. It starts as Rejected so nothing counts
         * as registered before the first answer.
         */
        var bootStatus = RegistrationStatusEnum.Rejected

        /**
         * True only after an Accepted BootNotification. sendAuthorize refuses while it is false,
         * and recreateClientAndReconnect clears it before reconnecting.
         */
        var bootSuccess = false

        /**
         * Used once by a LogStatusNotification trigger and cleared right after; when it is null
         * the trigger reports currentLogUploadStatus.
         */
        var triggeredLogStatusSnapshot: UploadLogStatusEnum? = null

        /**
         * Last log-upload status sent. sendLogStatusNotification records it before sending.
         */
        var currentLogUploadStatus: UploadLogStatusEnum = UploadLogStatusEnum.Idle

        /**
         * Used once by a FirmwareStatusNotification trigger and cleared right after; when null the
         * trigger reports currentFirmwareStatus.
         */
        var triggeredFirmwareStatusSnapshot: FirmwareStatusEnum? = null

        /**
         * Last firmware status sent; sendFirmwareStatusNotification records it.
         */
        var currentFirmwareStatus: FirmwareStatusEnum = FirmwareStatusEnum.Idle

        /**
         * Entry i belongs to connectorId i+1, and evseId equals connectorId. Several getters below
         * index it with connectorId-1 without a bounds check, so callers must pass 1..size or get
         * IndexOutOfBoundsException.
         */
        var userInfoList: MutableList<OCPP2UserInfo> = mutableListOf()

        /**
         * First CSMS URI given to initOCPP. The reconnect loop's last fallback uses it when it
         * differs from the slot URL.
         */
        var originalServerUri: String = ""

        /**
         * Checked in getStatusCcuRealTime: when set, unplugging a connector that last reported
         * Occupied leads to checkAndExecutePendingOnIdleReset(false). That method clears the flag.
         */
        var needsRebootAfterUnplug = false

        /**
         * While true, setMeterInfo, sendMeterValues and sendTransactionMeterValues return at once,
         * and getStatusCcuRealTime reports Available instead of the CCU state.
         * checkAndExecutePendingOnIdleReset clears it once no connector is in a transaction.
         */
        var hasPendingOnIdleReset = false

        var certificateInstalledThisSession = false

        /**
         * While true and no connector is in a transaction, sendStatusNotificationRequest201
         * reports Unavailable in place of the requested status. initConnect clears it.
         */
        var firmwareUpdateDownloadScheduled = false

        /**
         * Cleared when a BootNotification is Accepted.
         */
        var pendingCertificateRenewalReconnect = false

        /**
         * Assigned in the companion init, so it exists before any service instance.
         * refreshCoreConfig and the reconnect loop's upgrade replace it.
         */
        lateinit var coreConfig: OCPP2ConfigBean

        /**
         * Reservation DAO shared by the user-list setup and expiry handling.
         */
        val reserveDao: OCPPReserveDao = DbManager.db.reserveDao()

        /**
         * Runs on first use of the companion. It loads the stored configuration, adds a root CA
         * through ResetConfigBeanObject when installedRootCertificates lacks the fixed key checked
         * here, saves the result and makes it coreConfig.
         */
        init {
            val config = MmkvUtils.getOCPP2Configuration()
            // Install the OCTT root CA only when it is not yet in the stored configuration
            if (!config.installedRootCertificates.containsKey("ttUIzVKBgL2rAF55rPIfq0kmRRi4wvm38ccB1HEvjyc=")) {
                // The installer changes config in place, which is why the same object is saved
                // right after.
                ResetConfigBeanObject.ensureOCTTRootCA(config)
                MmkvUtils.setOCPP2Configuration(config)
            }
            coreConfig = config
        }

        /** 根据 connectorId 查询可用状态 */
        fun getAvailability(connectorId: Int): Boolean =

            userInfoList[connectorId - 1].isAvailability

        /** 根据 connectorId 查询连接器整体状态 */
        fun getConnectorStatus(connectorId: Int): ConnectorStatusEnum =

            userInfoList[connectorId - 1].connectorStatus

        /** 根据 connectorId 查询充电状态 */
        fun getChargingStatus(connectorId: Int): ChargingStateEnum =

            userInfoList[connectorId - 1].chargingState

        /**
         * Unlike the getters above, this one checks bounds: connectorId 0 or size+1 returns false
         * instead of throwing.
         */
        fun getIsInTransaction(connectorId: Int): Boolean {

            if (connectorId - 1 < 0 || connectorId - 1 >= userInfoList.size) return false

            return userInfoList[connectorId - 1].isInTransaction
        }

        /**
         * False for an empty list. checkAndExecutePendingOnIdleReset uses it to wait until every
         * transaction has ended.
         */
        val anyInTransaction: Boolean get() = userInfoList.any { it.isInTransaction }

        /**
         * -1 is the value the code below treats as "no reservation", so calling this with -1
         * matches every unreserved connector.
         */
        fun getReservation(reservationId: Int): Boolean =

            userInfoList.any { it.reserveInfo.reservationId == reservationId }

        /**
         * Both sides are trimmed: " tx1 " matches "tx1", and null or blank input returns false.
         * Only the stored id is compared, not isInTransaction, so it relies on resets blanking
         * transactionId.
         */
        fun isTransactionActive(transactionId: String?): Boolean {

            val txId = transactionId?.trim().orEmpty()

            if (txId.isEmpty()) return false

            return userInfoList.any { it.transactionId.trim() == txId }
        }

        /**
         * 根据当前设备/连接器状态计算 DisplayMessage 应引用的状态码。
         */
        fun getCurrentDisplayMessageState(): MessageStateEnum {

            // The first matching rule wins across all connectors. One faulted and one charging
            // connector gives Faulted; an empty list gives Idle. The display loop compares each
            // message's state with this value every second.
            return when {

                userInfoList.any { it.isFault } -> MessageStateEnum.Faulted

                userInfoList.any { !it.isAvailability } -> MessageStateEnum.Unavailable

                userInfoList.any { it.chargingState == ChargingStateEnum.Charging } -> MessageStateEnum.Charging

                else                                                                -> MessageStateEnum.Idle
            }
        }

        /** 根据 evseId 查询是否存在预约 */
        fun getReservationByEvseId(evseId: Int): Boolean =

            userInfoList.any { it.evseId == evseId && it.reserveInfo.reservationId != -1 }

        /** 校验 evseId 是否存在 */
        fun isValidEvse(evseId: Int) = userInfoList.any { it.evseId == evseId }

        /** 校验 connectorId 是否存在 */
        fun isValidConnector(connectorId: Int) = userInfoList.any { it.connectorId == connectorId }

        /** 根据 connectorId 查询是否存在对应充电枪 */
        fun getGunIsRight(connectorId: Int): Boolean = userInfoList.any { it.connectorId == connectorId }

        /** 根据 connectorId 查询充电枪故障状态 */
        fun getChargerIsFault(connectorId: Int): Boolean =

            userInfoList[connectorId - 1].isFault

        /**
         * 根据枪号 (connectorId) 返回当前交易 ID
         * 不存在对应枪号时返回 null
         */
        fun getTransactionIdByGun(gunNumber: Int): String? =

            userInfoList.firstOrNull { it.connectorId == gunNumber }?.transactionId

        /** 根据 transactionId 查询对应的 connectorId */
        fun getConnectorIdByTransactionId(transactionId: String): Int? =

            userInfoList.firstOrNull { it.transactionId == transactionId && it.isInTransaction }?.connectorId

        /**
         * 推导 Connector Zero(EVSE 0) 的整体状态。
         *
         * - 无 EVSE -> Available
         * - 所有 EVSE 均故障 -> Faulted
         * - 至少一个 EVSE 可用 -> Available
         * - 其余情况 -> Unavailable
         */
        fun getConnectorZeroStatus(): ConnectorStatusEnum {

            // With no connectors the station reports Available.
            if (userInfoList.isEmpty()) return ConnectorStatusEnum.Available

            // Reached only with a non-empty list, so all() cannot be vacuously true here.
            val allFaulted = userInfoList.all { it.isFault }

            if (allFaulted) return ConnectorStatusEnum.Faulted

            // isAvailability is separate from isFault. Example: connector 1 faulted but flagged
            // available gives Available, while connector 1 faulted and connector 2 flagged
            // unavailable gives Unavailable.
            val hasAvailable = userInfoList.any { it.isAvailability }

            return if (hasAvailable) ConnectorStatusEnum.Available else ConnectorStatusEnum.Unavailable
        }

        /**
         * 将 OCPP 连接器序号转换为 evseId，当前两者一一对应。
         */
        fun getEvseIdByConnector(connectorId: Int): Int = connectorId

        /**
         * Returns true (start allowed) when the connector is unknown or holds no reservation.
         * Otherwise the token must match and the reservation must not have expired.
         */
        fun checkReservation(connectorId: Int, idTag: String): Boolean {

            // getOrNull turns an out-of-range connectorId into "no reservation" instead of
            // throwing.
            val info = userInfoList.getOrNull(connectorId - 1) ?: return true

            val rE = info.reserveInfo

            // -1 marks an empty reservation slot.
            if (rE.reservationId == -1) return true

            // The group id stored for this connector by remote authorization; it can match the
            // reservation's parent even when the presented token differs.
            val endUser = info.parentIdTag

            // A match is the reserved idTag itself or, when the reservation has a parent, either
            // the presented token or the connector's stored group equal to that parent. Example:
            // reserved idTag A with parent G, presented token B whose group is G → match.
            val idTagMatch = (idTag == rE.idTag ||

                              (rE.parentIdTag.isNotEmpty() && (idTag == rE.parentIdTag || endUser == rE.parentIdTag)))

            // ZonedDateTime comparison looks at the instant first, so reservations stored in
            // another zone still compare correctly against local now.
            val notExpired = rE.expiryDate > ZonedDateTime.now()

            val isMatch = idTagMatch && notExpired

            logger.info("checkReservation: connectorId=$connectorId, idTag=$idTag, parentIdTag=$endUser, reserveIdTag=${rE.idTag}, reserveParentIdTag=${rE.parentIdTag}, isMatch=$isMatch")

            return isMatch
        }

    }

    /**
     * Exact case-insensitive match, or a "*." wildcard that covers exactly one leading label.
     * Example: "*.b.c" matches "a.b.c" but not "x.a.b.c" or "b.c"; a host without a dot never
     * matches a wildcard.
     */
    private fun hostNameMatches(name: String, host: String): Boolean {
        if (name.equals(host, ignoreCase = true)) return true
        // Any other name that is not exactly equal to the host fails here.
        if (!name.startsWith("*.")) return false
        // dot > 0 rejects hosts with no dot and hosts that start with a dot.
        val dot = host.indexOf('.')
        return dot > 0 && host.substring(dot + 1).equals(name.substring(2), ignoreCase = true)
    }

    /** True when the chain leads to an installed CSMSRootCertificate or to a root of the system trust store. */
    private fun chainsToTrustedRoot(chain: Array<out X509Certificate>, authType: String?, config: OCPP2ConfigBean): Boolean {
        // A fresh in-memory keystore holds only the installed CSMS roots, each under its hash key.
        // runCatching skips PEM entries that fail to parse.
        val roots = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        config.installedRootCertificates.forEach { (hash, pem) ->
            runCatching { roots.setCertificateEntry(hash, CertificateUtils.loadCertificateFromPem(pem)) }
        }
        // The installed roots are tried first, then null; for TrustManagerFactory, null means the
        // platform's default trust store. Passing either one is enough.
        return listOf(roots, null).any { store ->
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
            runCatching { (tmf.trustManagers[0] as X509TrustManager).checkServerTrusted(chain, authType) }.isSuccess
        }
    }

    /**
     * Refreshes the configuration, chooses credentials and the TLS setup from the security profile
     * and URI scheme, registers all feature handlers and stores the client in the inherited
     * `client`. The trust manager captures targetUri and the slot root at creation time, so a
     * different server needs a new client.
     */
    fun createMultiProtocolClient(targetServerUri: String? = null, targetSlot: Int? = null) {
        // 每次连接前重新读取配置
        refreshCoreConfig()
        val connectionOptions = JSONConfiguration.get()
        // Basic-auth credentials are added for security profiles 1 and 2 only; profile 3
        // authenticates with a client certificate instead.
        if (coreConfig.securityProfile == 1 || coreConfig.securityProfile == 2) {
            // 如果安全配置文件是 1/2,使用用户名/密码认证
            connectionOptions.setParameter("USERNAME", coreConfig.identity)
            connectionOptions.setParameter("PASSWORD", coreConfig.basicAuthPassword)
        }

        // 优先使用传入的 targetServerUri
        val targetUri = targetServerUri ?: serverUri
        // targetUri comes from the argument when given, otherwise from serverUri.
        logger.info("==createMultiProtocolClient== securityProfile=${coreConfig.securityProfile}, targetUri=$targetUri, targetSlot=$targetSlot")

        if (targetUri.startsWith("wss://")) {
            // The SSLContext is built fresh on every call, so changed roots, keystore or config
            // apply to the next connection.
            val sslContext = SSLContext.getInstance("TLS")
            // 获取 slot 关联的根证书
            val certificateUtils = CertificateUtils
            // May be null, for example when no slot is passed. Null turns off the strict
            // single-root check below.
            val slotRootCertPem = certificateUtils.getRootCertificateForProfile(targetSlot)

            // 自定义 TrustManager
            // 使用 coreConfig 配置来决定信任策略
            val trustManager = object : X509TrustManager {

                override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

                // Checks run in a fixed order: non-empty chain, validity of every certificate,
                // chain to a trusted root, then the slot root or issuer DN step, then the
                // hostname. Each rejection stores its message in
                // pendingInvalidCsmsCertificateReport and throws CertificateException, which
                // aborts the TLS handshake.
                override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
                    try {
                        // A null or empty chain is rejected before any index access.
                        if (chain.isNullOrEmpty()) {
                            throw CertificateException("Empty certificate chain")
                        }

                        // 明确校验证书链中每张证书的有效期 - chain[0] 是服务器证书
                        val now = System.currentTimeMillis()
                        // Every certificate in the chain is checked, not just the leaf, so an
                        // expired intermediate also fails the handshake.
                        for (cert in chain) {
                            // 检查 notBefore < now
                            if (now < cert.notBefore.time) {
                                val msg = "Server certificate is not yet valid！NotBefore = ${cert.notBefore}"
                                logger.error(msg)

                                pendingInvalidCsmsCertificateReport = msg
                                throw CertificateException("Server certificate is not yet valid!")
                            }
                            // 检查 notAfter > now
                            if (now > cert.notAfter.time) {
                                val msg = "Server certificate has expired！NotAfter = ${cert.notAfter}"
                                logger.error(msg)
                                pendingInvalidCsmsCertificateReport = msg
                                throw CertificateException("Server certificate has expired!")
                            }
                        }

                        // 读取当前缓存的 coreConfig
                        val currentConfig = coreConfig

                        // Done for every TLS connection, whether or not the additional root check
                        // is on.
                        if (!chainsToTrustedRoot(chain, authType, currentConfig)) {
                            val msg = "Server certificate does not chain to an installed CSMSRootCertificate or a system root"
                            logger.error(msg)
                            pendingInvalidCsmsCertificateReport = msg
                            throw CertificateException(msg)
                        }

                        // The strict slot-root test runs only when the additional check is on, at
                        // least one root is installed and the slot has a root. Otherwise this
                        // branch only logs.
                        if (currentConfig.additionalRootCertificateCheck) {
                            // 额外的 CA 验证 - 基于已安装的 CSMSRootCertificate 校验
                            if (currentConfig.installedRootCertificates.isNotEmpty()) {
                                // 诊断日志：打印完整证书链
                                for ((i, cert) in chain.withIndex()) {
                                    logger.info("TLS chain[$i]: CN=${cert.subjectX500Principal.name}, Issuer=${cert.issuerX500Principal.name}")
                                }

                                // A non-null slot root demands that some certificate in the chain
                                // is signed by that one root.
                                if (slotRootCertPem != null) {
                                    // slot 关联根证书严格校验：链中必须有证书由它签名
                                    try {
                                        val slotRoot = CertificateUtils.loadCertificateFromPem(slotRootCertPem)
                                        logger.info("Slot-associated root cert: CN=${slotRoot.subjectX500Principal.name}, strict single-root validation")
                                        var validated = false
                                        // The first certificate whose signature verifies against
                                        // the slot root's key passes the chain. Example: for
                                        // [leaf, intermediate], the leaf fails because the
                                        // intermediate signed it, and the intermediate passes if
                                        // the slot root signed it.
                                        for ((idx, cert) in chain.withIndex()) {
                                            try {
                                                cert.verify(slotRoot.publicKey)
                                                logger.info("TLS chain[$idx] validated against slot-associated root (CN=${slotRoot.subjectX500Principal.name})")
                                                validated = true
                                                break
                                            } catch (e: Exception) {
                                                logger.debug("TLS chain[$idx] not signed by slot root: ${e.message}")
                                            }
                                        }
                                        // No certificate verified against the slot root.
                                        if (!validated) {
                                            logger.error("Server certificate is not signed by the slot-associated CSMSRootCertificate")
                                            pendingInvalidCsmsCertificateReport = "Server certificate is not signed by the slot-associated CSMSRootCertificate"
                                            throw CertificateException("Server certificate is not signed by the slot-associated CSMSRootCertificate")
                                        }
                                    } catch (e: Exception) {
                                        // This catch also catches the exception thrown just above,
                                        // so the stored report and the thrown message always begin
                                        // with "Failed to validate against slot-associated root".
                                        val msg = "Failed to validate against slot-associated root: ${e.message}"
                                        logger.error(msg)
                                        pendingInvalidCsmsCertificateReport = msg
                                        throw CertificateException(msg)
                                    }
                                } else {
                                    // slot 无关联根证书时不做额外的 CA 校验
                                    logger.info("Slot has no associated root cert, using TOFU/system default trust")
                                }
                            }
                        } else {
                            // The chain was checked against the trusted roots above; here only the
                            // server certificate's issuer DN is recorded: stored on first connection,
                            // and updated rather than refused when it changes (test/keystore switch)
                            val serverCertIssuerDN = chain[0].issuerX500Principal.name
                            // With the additional check off, the issuer DN is recorded, never
                            // enforced.
                            val storedIssuerDN = currentConfig.trustedServerIssuerDN
                            // The fresh stored configuration is read and written back, not
                            // coreConfig; coreConfig picks up the new DN at the next
                            // refreshCoreConfig.
                            if (storedIssuerDN == null) {
                                // 首次连接,存储服务器证书发行者 DN
                                val config = MmkvUtils.getOCPP2Configuration()
                                config.trustedServerIssuerDN = serverCertIssuerDN
                                MmkvUtils.setOCPP2Configuration(config)
                                logger.info("TOFU: Stored trusted server issuer DN = $serverCertIssuerDN")
                            } else if (serverCertIssuerDN != storedIssuerDN) {
                                // 不匹配时更新存储值而非拒绝 (test/keystore 切换)
                                val config = MmkvUtils.getOCPP2Configuration()
                                config.trustedServerIssuerDN = serverCertIssuerDN
                                MmkvUtils.setOCPP2Configuration(config)
                                logger.info("TOFU: Updated issuer DN (test/keystore transition): $storedIssuerDN → $serverCertIssuerDN")
                            }
                        }

                        // 校验证书 CN/SAN 是否匹配 CSMS URI hostname
                        val serverCert = chain[0]
                        // An unparsable URI or one without a host gives null, and the hostname
                        // check below is skipped.
                        val csmsHost = try { URI(targetUri) } catch (e: Exception) { null }?.host
                        // Hostname verification runs only when a host could be parsed from
                        // targetUri.
                        if (csmsHost != null) {
                            var hostnameMatched = false
                            try {
                                val subjectPrincipal = serverCert.subjectX500Principal
                                // The first CN= value is taken from the RFC 2253 subject name;
                                // when none is found, "unknown" is compared instead.
                                val cn = try {
                                    Regex("CN=([^,]+)").find(subjectPrincipal.name)?.groupValues?.get(1) ?: "unknown"
                                } catch (e: Exception) {
                                    "unknown"
                                }
                                // 精确匹配或子域匹配 (*.example.com 或 example.com)
                                if (hostNameMatches(cn, csmsHost)) {
                                    hostnameMatched = true
                                }
                                // 也检查 SAN 扩展 (RFC 2818)
                                if (!hostnameMatched) {
                                    // Each SAN entry is a two-element list [type, value]; the
                                    // value is compared as text whatever its type.
                                    try {
                                        val sanList = serverCert.subjectAlternativeNames
                                        if (sanList != null) {
                                            for (san in sanList) {
                                                // san[1] is the entry's value; toString turns
                                                // non-string values into text.
                                                val sanValue = san[1]?.toString()
                                                if (sanValue != null && hostNameMatches(sanValue, csmsHost)) {
                                                    hostnameMatched = true
                                                    break
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {}
                                }
                                // Neither CN nor any SAN matched the host.
                                if (!hostnameMatched) {
                                    val msg = "Server certificate CN/SAN does not match hostname. CN=${cn}, host=${csmsHost}"
                                    logger.error(msg)
                                    pendingInvalidCsmsCertificateReport = msg
                                    throw CertificateException("Server certificate CN does not match the CSMS hostname")
                                }
                            } catch (e: CertificateException) {
                                // The hostname mismatch propagates; the catch below handles only
                                // other exceptions.
                                throw e
                            } catch (e: Exception) {
                                // Any other error during hostname checking is logged only, and the
                                // handshake goes on.
                                logger.warn("Hostname verification failed: ${e.message}")
                            }
                        }
                    } catch (e: CertificateException) {
                        // Certificate failures leave the method unchanged.
                        throw e
                    }
                }

                override fun getAcceptedIssuers(): Array<X509Certificate> {
                    // 返回空数组,依赖自定义的 checkServerTrusted 逻辑
                    return arrayOf()
                }
            }

            // 证书处理逻辑 - 从filesDir读取客户端证书,按需生成自签名证书
            var keyManagers: Array<KeyManager>? = null
            // keyManagers stays null unless a PKCS12 keystore is loaded or created below.
            try {
                // 客户端证书从 filesDir 读取或在必要时生成
                val clientKeyStoreFile = File(MyApplication.app.applicationContext.filesDir, "charging_station_keystore.p12")
                // The same fixed passphrase literal is used to load the keystore and to init the
                // KeyManagerFactory; a file written with another passphrase fails and lands in the
                // catch below.
                if (clientKeyStoreFile.exists()) {
                    // 从存在的文件加载客户端证书(密码短语必须与导出时一致)
                    val keyStore = KeyStore.getInstance("PKCS12")
                    clientKeyStoreFile.inputStream().use { fis ->
                        keyStore.load(fis, "KEYSTORE_PASSWORD".toCharArray())
                    }

                    val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                    kmf.init(keyStore, "KEYSTORE_PASSWORD".toCharArray())
                    keyManagers = kmf.keyManagers
                    val certCount = keyStore.size()
                    logger.info("Loaded client certificate keystore from ${clientKeyStoreFile.absolutePath} ($certCount entries)")
                } else if (coreConfig.securityProfile < 3) {
                    logger.info("No client certificate keystore found at ${clientKeyStoreFile.absolutePath}, using system default")
                } else {
                    // 安全配置文件 3 需要客户端证书,生成自签名证书
                    logger.info("No client certificate keystore for SP=${coreConfig.securityProfile}, generating self-signed certificate...")
                    // Security profile 3 without a keystore: a self-signed certificate and key
                    // pair are generated under the alias "charging_station".
                    val (certPem, keyPair) = certificateUtils.generateSelfSignedCertificate()
                    val p12Bytes = certificateUtils.createPKCS12KeyStore(keyPair, certificateUtils.parseCertificateChain(certPem), "charging_station", "KEYSTORE_PASSWORD")
                    // Writing the file first means the next call takes the load branch instead of
                    // generating again.
                    clientKeyStoreFile.writeBytes(p12Bytes)
                    logger.info("Saved self-signed certificate keystore to ${clientKeyStoreFile.absolutePath}")

                    // The keystore is read back from the file just written, so the same load path
                    // is used in both cases.
                    val keyStore = KeyStore.getInstance("PKCS12")
                    clientKeyStoreFile.inputStream().use { fis ->
                        keyStore.load(fis, "KEYSTORE_PASSWORD".toCharArray())
                    }

                    val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                    kmf.init(keyStore, "KEYSTORE_PASSWORD".toCharArray())
                    keyManagers = kmf.keyManagers
                }
            } catch (e: Exception) {
                // Any failure, such as a wrong passphrase, a damaged file or a generation error,
                // deletes the keystore file. The connection continues with whatever keyManagers
                // holds, and for profile 3 the next call generates a new certificate.
                logger.error("Failed to load client certificate keystore, deleting and falling back to no client cert", e)
                // 删除损坏的 keystore 文件
                try {
                    // The path is built again here because clientKeyStoreFile is out of scope in
                    // the catch.
                    val corruptFile = File(MyApplication.app.applicationContext.filesDir, "charging_station_keystore.p12")
                    if (corruptFile.exists()) {
                        corruptFile.delete()
                        logger.info("Deleted corrupt keystore file: ${corruptFile.absolutePath}")
                    }
                } catch (deleteErr: Exception) {
                    logger.error("Failed to delete corrupt keystore", deleteErr)
                }
            }

            // 使用自定义 TrustManager 和客户端证书初始化 SSL 上下文
            sslContext.init(keyManagers, arrayOf(trustManager), SecureRandom())
            // Wrapped below and passed to the WebSocket builder.
            val originalFactory = sslContext.socketFactory
            // 包装原始 SSLSocketFactory
            val customSocketFactory = object : SSLSocketFactory() {
                // Every override forwards its arguments unchanged to the factory of sslContext, so
                // each socket carries the custom trust manager and any client key managers.
                override fun getDefaultCipherSuites(): Array<String> = originalFactory.defaultCipherSuites

                override fun getSupportedCipherSuites(): Array<String> = originalFactory.supportedCipherSuites

                override fun createSocket(): Socket = originalFactory.createSocket()

                override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
                    originalFactory.createSocket(s, host, port, autoClose)

                override fun createSocket(host: String?, port: Int): Socket =
                    originalFactory.createSocket(host, port)

                override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
                    originalFactory.createSocket(host, port, localHost, localPort)

                override fun createSocket(host: InetAddress?, port: Int): Socket =
                    originalFactory.createSocket(host, port)

                override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
                    originalFactory.createSocket(address, port, localAddress, localPort)
            }
            // The connection timeout value 30000 is passed to the builder as given.
            val builder =
                BaseWssSocketBuilder
                    .builder()
                    .sslSocketFactory(customSocketFactory)
                    .connectionTimeout(30000)
            // enableWSS attaches the TLS socket factory to the client built with the same identity
            // and options as the plain branch.
            multiProtocolJSONClient = MultiProtocolJSONClient(protocolVersions, chargePointId, connectionOptions).enableWSS(builder)
        } else {//如果是明文
            // Plain WebSocket client; any basic-auth credentials set above still apply.
            multiProtocolJSONClient = MultiProtocolJSONClient(protocolVersions, chargePointId, connectionOptions)
        }

        //注册需要的客户端能力,可用于处理来自中央系统(CSMS)的请求
        if (protocolVersions.contains(ProtocolVersion.OCPP1_6)) {
            // The 1.6 profiles are the inherited FakeChargePoint fields. The default protocol list
            // holds only OCPP2_0_1, so this branch runs only when a caller passes 1.6.
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, core)
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, firmware)
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, localAuthList)
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, reservation)
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, smartCharging)
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, remoteTrigger)
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, securityExt)
        }
        // One function per OCPP 2.0.1 functional block, taken from the handler fields declared
        // above.
        if (protocolVersions.contains(ProtocolVersion.OCPP2_0_1)) {
            //注册 OCPP 2.0.1 各功能块的处理器
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, authorizationHandler.clientAuthorization)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, availabilityHandler.clientAvailability)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, dataTransferHandler.clientDataTransfer)
            diagnosticsHandler.coreConfig = coreConfig
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, diagnosticsHandler.clientDiagnostics)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, displayMessageHandler.clientDisplayMessage)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, firmwareManagementHandler.clientFirmwareManagement)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, iso15118CertificateHandler.clientISO15118Certificate)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, localAuthorizationListHandler.clientLocalAuthorizationList)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, meterValuesHandler.clientMeterValues)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, provisioningHandler.clientProvisioning)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, remoteControlHandler.clientRemoteControl)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, reservationHandler.clientReservation)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, securityHandler.clientSecurity)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, smartChargingHandler.clientSmartCharging)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, tariffAndCostHandler.clientTariffAndCost)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, transactionsHandler.clientTransactions)
        }

        // The inherited `client` is the object sendRequestAndWaitForResponse sends through; it
        // points to the client just built.
        client = multiProtocolJSONClient
    }

    /**
     * Wipes each connector's transaction state for a new session, clears the stored sequence
     * numbers and starts the reconnect loop. A transaction in progress is forgotten locally
     * without any TransactionEvent.
     */
    fun initConnect(){
        // Re-enables the reconnect loop after an earlier loop gave up and set this to false.
        shouldReconnect = true
        // Sequence numbers restart per transaction: sendTransactionEventSync sets 0 on Started and
        // takes getNextSeqNo for later events.
        OCPP2Utils.clearAllSeqNo()
        isInitialConnect = true

        // Reset transaction state for all connectors to ensure clean state for new connection
        userInfoList.forEachIndexed { index, userInfo ->
            val connectorId = index + 1
            // Log if there was an unfinished transaction before resetting
            if (userInfo.isInTransaction || userInfo.hasSentStartedEvent || userInfo.transactionId.isNotEmpty() || userInfo.idTag.isNotBlank()) {
                logger.info("initConnect: Resetting transaction state for connectorId=$connectorId, isInTransaction=${userInfo.isInTransaction}, hasSentStartedEvent=${userInfo.hasSentStartedEvent}, transactionId=${userInfo.transactionId}, idTag=${userInfo.idTag}")
            }
            // Clears every field that ties the connector to a transaction or token, so
            // getIsInTransaction and isTransactionActive report none.
            userInfo.isInTransaction = false
            userInfo.transactionId = ""
            userInfo.idTag = ""
            userInfo.parentIdTag = ""
            userInfo.hasSentStartedEvent = false
            userInfo.waitReady = false
            userInfo.chargingState = ChargingStateEnum.Idle
            // Availability is read again from MmkvUtils, so a ChangeAvailability stored while
            // disconnected applies to the new session.
            userInfo.isAvailability = MmkvUtils.getOCPPAvailability(connectorId)
            userInfo.connectorStatus = if (userInfo.isAvailability) ConnectorStatusEnum.Available else ConnectorStatusEnum.Unavailable
        }
        // Reset firmware update download scheduled flag on new connection
        firmwareUpdateDownloadScheduled = false

        // Returns at once if a loop is already active. The loop stops straight away when
        // multiProtocolJSONClient is null, so createMultiProtocolClient must have run first.
        startReconnectLoop()

    }

    /**
     * Connects the current client to serverUri. On failure it schedules another reconnect loop
     * after 3 s, and that call does nothing while the calling loop is still active.
     */
    override fun connect(port:Int) {
        // A blank serverUri aborts without scheduling any retry.
        if (serverUri.isNullOrBlank()) {
            logger.error("connect==> serverUri is null or blank, abort connect()")
            return
        }
        val trimmedServerUri = serverUri.trim().replace("\\s".toRegex(), "")
        val trimmedChargePointId = chargePointId.trim().replace("\\s".toRegex(), "")
        val fullUri = trimmedServerUri.removeSuffix("/")
        // url records serverUri with ":port" appended; the connect call below uses fullUri, which
        // has no port added.
        url = "$trimmedServerUri:$port"
        logger.debug("==connect== fullUri=$fullUri  chargePointId=$trimmedChargePointId  coreConfig.securityProfile=${coreConfig?.securityProfile} ==")
        // Closes any session the current client still holds before it opens a new one.
        multiProtocolJSONClient?.disconnect() // avoid duplicate connection attempts
        try {
            // The listener receives the URI and this service; a null client throws here and ends
            // up in the retry path below.
            multiProtocolJSONClient?.connect(fullUri, OCPPService2ConnectListener(fullUri, this))
                ?: throw IllegalStateException("MultiProtocolJSONClient not initialized")
        } catch (e: Exception) {
            logger.error( "Connection failed: ${e.message}")
            // Lets the loop scheduled below run again even if an earlier loop had given up.
            shouldReconnect = true
            // The 3 s wait happens on IO so the caller is not blocked.
            CoroutineScope(Dispatchers.IO).launch {
                delay(3000L)
                startReconnectLoop()
            }
        }
    }

    /**
     * Full stop: heartbeat, reconnect loop and client are all shut down and isConnected is
     * cleared. Reconnecting afterwards needs initOCPP or createMultiProtocolClient followed by
     * initConnect.
     */
    override fun disconnect() {
        // Runs the inherited FakeChargePoint disconnect before the local teardown.
        super.disconnect()
        stopHeartbeat()
        reconnectJob?.cancel()
        reconnectJob = null
        multiProtocolJSONClient?.disconnect()
        // Dropped so the closed connection's listener finds no client to reconnect with.
        multiProtocolJSONClient = null
        isConnected=false
        // Runs the inherited clearMemory as the last step.
        clearMemory()
    }

    /**
     * Closes the session but keeps both client references, the heartbeat job and the reconnect
     * job; recreateClientAndReconnect then builds a new client. Errors are logged, not thrown.
     */
    fun disconnectCurrentClient() {
        try {
            multiProtocolJSONClient?.disconnect()
            // client normally refers to the same object as multiProtocolJSONClient (see
            // createMultiProtocolClient), so that object may get disconnect twice.
            client?.disconnect()
            logger.info("=== disconnectCurrentClient() executed for password change ===")
        } catch (e: Exception) {
            logger.error("Failed to disconnectCurrentClient", e)
        }
    }

    /**
     * Makes the stored configuration the live one: the StateFlow, the companion field and the
     * diagnostics handler all get the same object.
     */
    fun refreshCoreConfig() {
        val newConfig = MmkvUtils.getOCPP2Configuration()
        // allowReset is emptied on every refresh, including the refresh at each client creation,
        // and initAllowReset is not called here.
        newConfig.allowReset.clear() // Clear specific conditions

        // The monitoring level is taken from the in-memory config, not storage. Example: a level
        // set to 2 at runtime while storage holds 0 stays 2.
        newConfig.activeMonitoringLevel = coreConfig?.activeMonitoringLevel ?:0

        // Update both StateFlow and companion object
        _coreConfigFlow.value = newConfig
        // coreConfig and the flow hold the same object, so later in-place edits of coreConfig show
        // in coreConfigFlow.value without a new emission.
        coreConfig = newConfig
        diagnosticsHandler.coreConfig = newConfig
    }

    /**
     * Rebuilds the client on IO: disconnect, wait 1.5 s, new client for the current serverUri
     * without a slot root, wait 1 s, then initConnect. Errors are logged only.
     */
    fun recreateClientAndReconnect() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // sendAuthorize refuses from here until a new BootNotification is Accepted.
                bootSuccess = false
                disconnectCurrentClient()
                
                delay(1500)
                // No slot is passed, so the strict slot-root check is off for this client.
                createMultiProtocolClient() // recreate client
                
                delay(1000)
                // Resets connector transaction state and starts the reconnect loop; if a loop is
                // still active, that loop goes on instead.
                initConnect()
                logger.info("=== Client recreated and reconnected ===")
            } catch (e: Exception) {
                logger.error("recreateClientAndReconnect failed", e)
            }
        }
    }

    /**
     * Null when no client exists; sendBootNotification then logs an error and stops.
     */
    override fun getProtocolVersion():ProtocolVersion?=multiProtocolJSONClient?.protocolVersion

    /**
     * Only OCPP 2.0.1 builds a request. chargePointId is sent as the serial number together with
     * fixed firmware and modem fields. The request goes out on IO, and the response is handed to
     * the receiver in sendRequestAndWaitForResponse, not returned here.
     */
    override fun sendBootNotification(vendor: String?, model: String?, reason: BootReasonEnum) {
        if (vendor == null || model == null) {
            logger.error("Vendor or model is null")
            return
        }
        // A client that has not negotiated a version yet gives null, and nothing is sent.
        val version = getProtocolVersion() ?: run {
            logger.error("No protocol version selected")
            return
        }
        when (version) {
            ProtocolVersion.OCPP2_0_1 -> {
                // ChargingStation takes model first, then vendor.
                val request = BootNotificationRequest(
                    ChargingStation(model, vendor)
                        .withSerialNumber(chargePointId)
                        .withFirmwareVersion("1.0.1")
                    .withModem(Modem().withImsi("1851").withIccid("16610"))
                    ,reason
                )
                logger.info("Sending BootNotificationRequest: $request")
                // The returned confirmation is ignored here.
                CoroutineScope(Dispatchers.IO).launch {
                    sendRequestAndWaitForResponse(request, BootNotificationResponse::class.java)
                }
            }
            else -> logger.error("Unsupported protocol version: $version")
        }
    }

    /**
     * Returns the response when it has the expected class; returns null when offline, on timeout,
     * on cancellation, on an error, or when the class differs.
     */
    suspend fun sendRequestAndWaitForResponse(
        request: Request,
        responseClass: Class<out Confirmation>,
    ): Confirmation? = withContext(Dispatchers.IO) {
        // Offline or without a client, nothing is sent and no lock is taken.
        if (!Companion.isConnected || multiProtocolJSONClient==null){
            Companion.logger.warn("Client not connected or multiProtocolJSONClient is null")
            return@withContext null }

        // Held until the response arrives or the timeout ends, so concurrent callers queue here in
        // turn.
        requestLock.withLock {
            // Kept outside the try so the catch blocks can cancel it.
            var future: CompletableFuture<out Confirmation?>? = null
            // Stays null on every error path, so each catch returns null.
            var confirmation: Confirmation? = null

            // Sends through the inherited client; the check above tests multiProtocolJSONClient,
            // which createMultiProtocolClient assigns to client as well.
            try {
                // 发送请求并获取 CompletableFuture
                future = client!!.send(request).toCompletableFuture()

                // 处理响应
                val responseHandler: (Confirmation?, Throwable?) -> Unit = handler@{ confirmation, throwable ->
                    if (Companion.logger.isDebugEnabled) {
                        Companion.logger.debug(
                            "Got response: {}, cancel webSocket with SessionIndex: {}",
                            confirmation,
                            sessionIndex
                        )
                    }
                    // On any failure the session is disconnected. Cancelling the future on timeout
                    // completes it with a CancellationException, which also arrives here as
                    // throwable, so a timed-out request disconnects the session as well.
                    if (throwable != null) {
                        try {
                            Companion.logger.error("Closing connection due to error: ${throwable.message}")
                            // disconnect(sessionIndex) is the inherited per-session variant, not
                            // the full disconnect() of this class.
                            disconnect(sessionIndex)
                        } catch (e: Exception) {
                            Companion.logger.error("Error closing connection: ${e.message}")
                        }
                        return@handler
                    }
                    if (confirmation != null) {
                        // A response of the expected class is passed on to the receiver along with
                        // the original request.
                        if (responseClass.isInstance(confirmation)) {
                            webSocketReceiver!!.handleCallResult(confirmation, request)
                        } else {
                            Companion.logger.error(
                                "Critical error: unknown confirmation class type, expected: {}, got: {}",
                                responseClass,
                                confirmation.javaClass
                            )
                        }
                    }
                }
                // The callback runs on the thread that completes the future, which may be after
                // this method has returned.
                future.whenComplete { result, throwable ->
                    responseHandler.invoke(result, throwable)
                }

                // 等待结果, at most DefaultMessageTimeout: the library never completes a request left
                // unanswered or lost with the link, so without a bound this would hold requestLock.
                withTimeout(Companion.coreConfig.defaultMessageTimeout * 1000L) {
                    // Polls every 50 ms. Example: defaultMessageTimeout 30 gives a 30000 ms bound,
                    // about 600 polls at most.
                    while (!future.isDone) {
                        delay(50)
                    }
                }
                // The returned value is the future's own result, when it has the expected type.
                confirmation = future.get()?.takeIf { responseClass.isInstance(it) }

                // Leaves withLock with the value, and that value becomes the result of
                // withContext.
                return@withLock confirmation
            } catch (e: TimeoutCancellationException) {
                Companion.logger.warn("Request timeout: ${e.message}")
                // After the timeout the request is abandoned and null is returned.
                future?.cancel(true) // 取消未完成的 future
                return@withContext confirmation
            } catch (e: CancellationException) {
                // 处理协程取消
                future?.cancel(true)
                Companion.logger.warn("Request cancelled: ${e.message}")
                // Cancellation of the calling coroutine is caught here as well and turned into a
                // null result.
                return@withContext confirmation
            } catch (e: Exception) {
                Companion.logger.error("Request failed: ${e.message}", e)
                // Covers send errors and a future that completed with an exception: future.get()
                // throws ExecutionException then, so the result is null.
                return@withContext confirmation
            }

        }// 在 IO 线程执行网络请求
    }

    /**
     * True while replayPendingTransactionEvents runs. buildTransactionEventRequest then marks
     * every request offline, and rejection handling defers its stop and SuspendedEVSE actions
     * until the replay ends.
     */
    @Volatile
    var isReplayingOfflineEvents = false

    /**
     * Dispatches on the confirmation type; the request is used to find which transaction a
     * TransactionEventResponse answers.
     */
    override fun handleConfirmation(confirmation: Confirmation, request: Request?) {
        // sendTransactionEventSync reads this latest confirmation to skip events while the last
        // AuthorizeResponse said Unknown.
        receivedConfirmation = confirmation
        receivedException = null
        logger.debug("Received confirmation: {}", confirmation)
        when (confirmation) {
            is BootNotificationResponse -> {
                // Recorded for every BootNotificationResponse, whatever its status.
                bootStatus = confirmation.status
                when (confirmation.status) {
                    // Accepted starts the heartbeat, the meter job and the delayed status reports.
                    RegistrationStatusEnum.Accepted -> {
                        bootSuccess = true
                        pendingCertificateRenewalReconnect = false
                        val heartbeatInterval = confirmation.interval.toInt()
                        if (heartbeatInterval > 0) {
                            // The heartbeat below uses the configured interval, not this one
                        }

                        // The heartbeat period is the configured HeartbeatInterval in seconds.
                        sendHeartbeatRequest(coreConfig.heartbeatInterval)
                        // Restarts the config-logging meter job for the new session.
                        initMeterValuesJob()

                        // Report every connector's status after a delay
                        CoroutineScope(Dispatchers.IO).launch {
                            // The two delays add up to a 5.5 s wait before the first status
                            // report.
                            delay(3000)
                            delay(2500)

                            // Send status notification for each connector
                            userInfoList.forEach { userInfo ->
                                val connectorId = userInfo.connectorId

                                // Get actual connector plugIn status
                                val actualStatus = if (ConnectorService.getConnectorStatusData(connectorId-1).plugIn) {
                                    ConnectorStatusEnum.Occupied
                                } else {
                                    getConnectorStatus(connectorId)
                                }

                                // Update connector status
                                userInfo.connectorStatus = actualStatus

                                // One StatusNotification per connector, one second apart. Example:
                                // with 2 connectors, the reports leave about 5.5 s and 6.5 s after
                                // the boot response.
                                sendStatusNotificationRequest201(
                                    connectorId = connectorId,
                                    status = actualStatus
                                )
                                // Paces the reports one second apart.
                                delay(1000) // Wait 1 second between status notifications
                            }
                        }
                    }
                    else -> {
                        // Any status other than Accepted leaves the station unregistered;
                        // sendAuthorize keeps refusing.
                        bootSuccess = false
                        CoroutineScope(Dispatchers.Default).launch {
                        }
                    }
                }
            }
            is AuthorizeResponse -> {
                // Only logged; callers of handleRemoteAuthorize use the response they get back
                // instead.
                val authStatus = confirmation.idTokenInfo?.status
                if (authStatus == AuthorizationStatusEnum.Accepted) {
                    logger.info("Authorization successful: $authStatus")
                } else {
                    logger.warn("Authorization failed: $authStatus")
                }
            }
            is RequestStartTransactionResponse -> {
                val status = confirmation.status
                if (status == RequestStartStopStatusEnum.Accepted) {
                    logger.info("Start transaction successful: ${confirmation.transactionId}")
                } else {
                    logger.warn("Start transaction failed: $status")
                }
            }
            is TransactionEventResponse -> {
                // Handles the idTokenInfo of a TransactionEventResponse: caches it, then applies
                // one of four outcomes for a rejected token.
                val idTokenInfo = confirmation.idTokenInfo
                val authStatus = idTokenInfo?.status
                // The transaction of the TransactionEvent this response answers.
                val txId = (request as? TransactionEventRequest)?.transactionInfo?.transactionId

                // ── AuthCacheEnabled: TransactionEventResponse ────────────────
                if (idTokenInfo != null && authStatus != null && coreConfig.authCacheEnabled) {
                    // Only the connector running exactly this transaction with a non-blank idTag
                    // is cached. A null txId, when the request was not a TransactionEventRequest,
                    // matches no connector.
                    val activeTx = userInfoList.firstOrNull { it.isInTransaction && it.transactionId == txId }
                    if (activeTx != null && activeTx.idTag.isNotBlank()) {
                        // The expiry is now plus AuthCacheLifeTime seconds. Example: 86400 makes
                        // the entry expire one day later.
                        val expiresAt = ZonedDateTime.now().plusSeconds(coreConfig.authCacheLifeTime.toLong())
                        // An absent group token is stored as an empty string.
                        val groupIdToken = idTokenInfo.groupIdToken?.idToken ?: ""
                        // Rejected statuses are cached too, so isAuthCacheValid later returns
                        // false for this token.
                        localAuthorizationDao.insertOCPPLocalAuthorization(
                            OCPPLocalAuthorization(
                                idTag = activeTx.idTag,
                                expiryDate = expiresAt,
                                parentIdTag = groupIdToken,
                                status = authStatus.toString()
                            )
                        )
                        logger.info("Authorization cache updated from TransactionEventResponse for idTag=${activeTx.idTag}, status=$authStatus, expiry=$expiresAt")
                    }
                }

                // A rejected status is applied to the transaction this response belongs to, not to
                // the other connectors' transactions. The branches are tried in order:
                // StopTxOnInvalidId, then MaxEnergyOnInvalidId > 0, then AuthCacheEnabled, and
                // otherwise the transaction is ended.
                if (idTokenInfo != null && authStatus != null && authStatus != AuthorizationStatusEnum.Accepted) {
                    // The first branch whose config condition holds is the one applied.
                    if (coreConfig.stopTxOnInvalidId) {
                        logger.error("Transaction IdTokenInfo failed (status=$authStatus), StopTxOnInvalidId=true → stop charging")
                        // index is the zero-based list position, the same connectorId-1 value the
                        // UI events below use.
                        userInfoList.forEachIndexed { index, userInfo ->
                            if (userInfo.isInTransaction && userInfo.transactionId == txId) {
                                // During the replay the Deauthorized stop is only recorded; the
                                // replay's finally block sends it.
                                if (isReplayingOfflineEvents) {
                                    pendingStopTransactionsAfterReplay.add(userInfo.transactionId)
                                    logger.info("Deferring stop transaction until replay completes for transaction ${userInfo.transactionId}")
                                } else if (invalidatedTransactionIds.contains(userInfo.transactionId)) {
                                    // A transaction already in invalidatedTransactionIds was
                                    // handled by an earlier rejection, so a repeated one is
                                    // ignored.
                                    logger.debug("Transaction ${userInfo.transactionId} already invalidated by StopTxOnInvalidId, skip duplicate processing")
                                } else {
                                    logger.debug("Clearing pending events for transaction ${userInfo.transactionId}, queue size before: ${pendingTransactionEventQueue.size}")
                                    // Drops its queued offline events, resets its sequence number
                                    // to 0 and marks it invalidated, so any later replay skips it.
                                    clearPendingEventsForTransaction(userInfo.transactionId, resetSeqNoAndInvalidate = true)
                                    logger.debug("Queue size after clearing: ${pendingTransactionEventQueue.size}")

                                    // The numeric code 73 is passed through to the UI event as is.
                                    EventBus.getDefault().post(StopChargeFragmentEvent(index, 73))
                                    // The Updated(Deauthorized) send completes before the
                                    // connector is reset, so the event still carries the current
                                    // transaction data.
                                    CoroutineScope(Dispatchers.Default).launch {
                                        sendTransactionEventSync(
                                            connectorId = userInfo.connectorId,
                                            transactionId = userInfo.transactionId,
                                            chargingState = ChargingStateEnum.EVConnected,
                                            eventType = TransactionEventEnum.Updated,
                                            triggerReason = TriggerReasonEnum.Deauthorized)
                                        // Launches ResetUserInfoListTask for this connector on IO.
                                        resetUserInfoList(userInfo.connectorId)
                                    }
                                }
                            }
                        }
                    } else if (coreConfig.maxEnergyOnInvalidId > 0) {
                        // The energy limit replaces stopping: the transaction continues with
                        // maxEnergyLimitActive set.
                        logger.warn("Transaction IdTokenInfo failed (status=$authStatus), StopTxOnInvalidId=false, MaxEnergyOnInvalidId=${coreConfig.maxEnergyOnInvalidId}Wh → apply energy limit")
                        // First pass: sets the limit flag and clears the queued events of this
                        // transaction.
                        userInfoList.forEach { userInfo ->
                            if (userInfo.isInTransaction && userInfo.transactionId == txId) {
                                // The limit flag is set and the queued events are cleared for
                                // the response's transaction in this loop. Only then does the second
                                // loop send anything, so no send can interleave with the clearing.
                                userInfo.maxEnergyLimitActive = true
                                logger.debug("StopTxOnInvalidId=false, MaxEnergyOnInvalidId>0: clearing pending events for transaction ${userInfo.transactionId}")
                                // Also invalidates the transaction, so a later offline replay
                                // skips its events.
                                clearPendingEventsForTransaction(userInfo.transactionId, resetSeqNoAndInvalidate = true)
                            }
                        }
                        // Second pass: reports Charging again with the token attached.
                        userInfoList.forEach { userInfo ->
                            if (userInfo.isInTransaction && userInfo.transactionId == txId) {
                                logger.info("Sending ChargingStateChanged event for ongoing charging after Invalid response (MaxEnergyOnInvalidId>0)")
                                // Asynchronous; the Job is not awaited.
                                sendTransactionEvent(
                                    connectorId = userInfo.connectorId,
                                    transactionId = userInfo.transactionId,
                                    chargingState = ChargingStateEnum.Charging,
                                    eventType = TransactionEventEnum.Updated,
                                    triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                    remoteStartId = userInfo.remoteStartId,
                                    
                                    sendIdToken = true
                                )
                            }
                        }
                    } else if (coreConfig.authCacheEnabled) {
                        // StopTxOnInvalidId=false, MaxEnergyOnInvalidId=0, AuthCacheEnabled=true
                        // → transition to SuspendedEVSE
                        logger.warn("StopTxOnInvalidId=false, MaxEnergyOnInvalidId=0, authCacheEnabled=true → transitioning to SuspendedEVSE")
                        // During the replay the SuspendedEVSE update is deferred, while the UI
                        // stop event is still posted at once.
                        if (isReplayingOfflineEvents) {
                            userInfoList.forEach { userInfo ->
                                if (userInfo.isInTransaction && userInfo.transactionId == txId) {
                                    pendingSuspendedEVSEAfterReplay.add(userInfo.transactionId)
                                    EventBus.getDefault().post(
                                        StopChargeFragmentEvent(
                                            userInfo.connectorId - 1,
                                            73
                                        )
                                    )
                                    logger.info("Deferred SuspendedEVSE for transaction ${userInfo.transactionId} until replay completes")
                                }
                            }
                        } else {
                            userInfoList.forEach { userInfo ->
                                if (userInfo.isInTransaction && userInfo.transactionId == txId) {
                                    EventBus.getDefault().post(
                                        StopChargeFragmentEvent(
                                            userInfo.connectorId - 1,
                                            73
                                        )
                                    )
                                    // Sent without the token; the transaction stays open in the
                                    // SuspendedEVSE state.
                                    sendTransactionEvent(
                                        connectorId = userInfo.connectorId,
                                        transactionId = userInfo.transactionId,
                                        chargingState = ChargingStateEnum.SuspendedEVSE,
                                        eventType = TransactionEventEnum.Updated,
                                        triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                        remoteStartId = userInfo.remoteStartId,
                                        
                                        sendIdToken = false
                                    )
                                }
                            }
                        }
                    } else {
                        // TC_C_26: StopTxOnInvalidId=false, MaxEnergyOnInvalidId=0, AuthCacheEnabled=false
                        // → stop CCU and send Ended(EVCommunicationLost)
                        logger.warn("TC_C_26: StopTxOnInvalidId=false, MaxEnergyOnInvalidId=0 → stop CCU + send Ended(EVCommunicationLost)")
                        // The list is read after the 2 s delay, so it reflects the state at that
                        // moment. The connector of this transaction then gets two Updated events
                        // 500 ms apart and an Ended event.
                        CoroutineScope(Dispatchers.Default).launch {
                            // Starts after a 2 s delay; per connector the order is Updated,
                            // Updated(StopAuthorized), Ended, each awaited.
                            delay(2000)
                            userInfoList.forEach { userInfo ->
                                if (userInfo.isInTransaction && userInfo.transactionId == txId) {
                                    EventBus.getDefault().post(
                                        StopChargeFragmentEvent(
                                            userInfo.connectorId - 1,
                                            73
                                        )
                                    )
                                    // Synchronous send, so the 500 ms gaps separate finished
                                    // requests rather than launched ones.
                                    sendTransactionEventSync(
                                        connectorId = userInfo.connectorId,
                                        transactionId = userInfo.transactionId,
                                        chargingState = ChargingStateEnum.EVConnected,
                                        eventType = TransactionEventEnum.Updated,
                                        triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                        remoteStartId = userInfo.remoteStartId)
                                    // Short gap between the Updated events and Ended
                                    kotlinx.coroutines.delay(500)
                                    // Send StopAuthorized
                                    sendTransactionEventSync(
                                        connectorId = userInfo.connectorId,
                                        transactionId = userInfo.transactionId,
                                        chargingState = ChargingStateEnum.EVConnected,
                                        eventType = TransactionEventEnum.Updated,
                                        triggerReason = TriggerReasonEnum.StopAuthorized,
                                        remoteStartId = userInfo.remoteStartId)
                                    // Second 500 ms gap before the Ended event.
                                    kotlinx.coroutines.delay(500)
                                    // Then send Ended via sendStopTransaction (with TriggerReason override)
                                    sendStopTransaction(
                                        connectorId = userInfo.connectorId,
                                        transactionId = userInfo.transactionId,
                                        triggerReason = TriggerReasonEnum.EVCommunicationLost,
                                        reason = ReasonEnum.Local,
                                        includeIdToken = false
                                    ).join()
                                }
                            }
                        }
                    }
                } else if (authStatus == AuthorizationStatusEnum.Accepted) {
                    // Accepted clears only this transaction's energy limit; other connectors keep
                    // theirs.
                    logger.info("Transaction IdTokenInfo accepted, status: $authStatus")
                    // An Accepted status clears the energy limit of the transaction this response
                    // belongs to.
                    userInfoList.forEach { userInfo ->
                        if (userInfo.isInTransaction && userInfo.transactionId == txId) {
                            userInfo.maxEnergyLimitActive = false
                        }
                    }
                }
            }
            else -> {
                // Other confirmation types are only printed.
                println("==ocpplog==handleConfirmation type: ${confirmation.javaClass.simpleName}")
            }
        }
    }

    /**
     * Loops while connected and a client exists: expired reservations first, then a Heartbeat,
     * then a wait of interval seconds. The loop ends by itself after a disconnect, and a new
     * Accepted boot starts it again.
     */
    fun sendHeartbeatRequest(interval: Int) {
        // Cancels any previous loop, so a second call replaces the first.
        stopHeartbeat()
        heartbeatJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // Checked once per round, so a disconnect ends the loop within one interval.
                while (isConnected && multiProtocolJSONClient != null) {
                    try {
                        // 1. Check and handle expired reservations
                        checkAndHandleExpiredReservations()
                        // 2. Send heartbeat
                        val request = HeartbeatRequest()
                        // The response is not checked; a missing answer only costs up to
                        // defaultMessageTimeout.
                        sendRequestAndWaitForResponse(
                            request,
                            HeartbeatResponse::class.java
                        )
                        logger.info("Send HeartbeatRequest = $request")

                        // Wait for the next heartbeat interval
                        delay(interval * 1000L)
                    } catch (e: CancellationException) {
                        // Cancellation is passed on so the outer catch ends the loop; other errors
                        // only skip to the next round.
                        throw e
                    } catch (e: Exception) {
                        logger.error("Failed to send heartbeat: ${e.message}", e)
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation ends the loop quietly.
                logger.warn("Heartbeat coroutine was cancelled")
            }
        }
    }

    /**
     * Handles each connector whose reservation expiry is at or before now (UTC): reports Expired,
     * clears the reservation locally and in the database, then reports Available. A failure on one
     * connector is logged and the rest still run.
     */
    suspend fun checkAndHandleExpiredReservations() {
        val now = ZonedDateTime.now(ZoneOffset.UTC)
        // connectorId is derived from the list position, matching the index rule of userInfoList.
        userInfoList.forEachIndexed { index, userInfo ->
            val connectorId = index + 1
            val reserveInfo = userInfo.reserveInfo
            // -1 means no reservation, so the connector is skipped.
            if (reserveInfo.reservationId == -1) {
                return@forEachIndexed
            }
            // Check if expiryDate is before or equal to now (less than or equal to current UTC time)
            if (reserveInfo.expiryDate <= now) {
                // Expiry exactly equal to now counts as expired.
                val reservationId = reserveInfo.reservationId
                try {
                    val statusUpdate = ReservationStatusUpdateRequest(
                        reservationId,
                        ReservationUpdateStatusEnum.Expired
                    )
                    // The response is not checked, so the local reservation is cleared even when
                    // the CSMS did not answer.
                    sendRequestAndWaitForResponse(
                        statusUpdate,
                        ReservationStatusUpdateResponse::class.java
                    )

                    // Clear reservation info
                    userInfo.reserveInfo = OCPPReserveNowEvent()

                    // Clear reservation ID from database
                    reserveDao.deleteReservationIdByReservationId(reservationId)
                    // Reports Available whatever the connector's availability flag.
                    sendStatusNotificationRequest201(
                        connectorId,
                        ConnectorStatusEnum.Available
                    )
                } catch (e: Exception) {
                    logger.error(
                        "Failed to handle expired reservation for connectorId=$connectorId: ${e.message}",
                        e
                    )
                }
            }

        }
    }

    /**
     * The collector only logs each distinct configuration; this job sends no meter values.
     */
    fun initMeterValuesJob() {
        meterJob?.cancel()

        // Runs on the Default dispatcher until cancelled by the next call or by onDestroy.
        meterJob = CoroutineScope(Dispatchers.Default).launch {
            coreConfigFlow
                .distinctUntilChanged { old, new -> old == new }
                .collectLatest { config ->
                    logger.info("Core config changed: $config")
                }
        }
    }

    /**
     * Converts a 1-based EVSE id to the 0-based EleService index, e.g. EVSE 2 → index 1; any
     * exception gives null.
     */
    fun getMeterInfoFromEleService(evseId: Int): MeterInfo? {
        return try {
            // EleService is indexed from 0.
            EleService.getMeterInfo(evseId - 1) // Convert to 0-based index
        } catch (e: Exception) {
            logger.error("Failed to get meter info for EVSE $evseId from EleService: ${e.message}")
            null
        }
    }

    /**
     * Clears all pending transaction events for the specified transaction from the queue
     * @param transactionId The transaction ID to clear events for
     */
    fun clearPendingEventsForTransaction(
        transactionId: String,
        resetSeqNoAndInvalidate: Boolean = false
    ) {

        // Runs under the queue lock, so a concurrent enqueue cannot slip in between the scan and
        // the removal.
        synchronized(pendingTransactionEventQueueLock) {
            // Even with an empty queue, the reset flag still invalidates the transaction and sets
            // its sequence number to 0.
            if (pendingTransactionEventQueue.isEmpty()) {
                if (resetSeqNoAndInvalidate) {
                    invalidatedTransactionIds.add(transactionId)
                    OCPP2Utils.initSeqNo(transactionId, 0)
                }
                return
            }

            val initialSize = pendingTransactionEventQueue.size
            // Removes every event of this transaction in one pass and keeps the order of the rest.
            // Example: [A1, B1, A2] cleared for A leaves [B1], a count of 2.
            pendingTransactionEventQueue.removeIf { it.transactionId == transactionId }
            val clearedCount = initialSize - pendingTransactionEventQueue.size

            // With the flag set, the invalidation and reset happen whether or not anything was
            // removed.
            if (clearedCount > 0) {
                logger.warn("Cleared $clearedCount pending events for transaction $transactionId")
                if (resetSeqNoAndInvalidate) {
                    invalidatedTransactionIds.add(transactionId)
                    OCPP2Utils.initSeqNo(transactionId, 0)
                }
            } else {
                // Even if no events were found to clear, still reset SeqNo and invalidate
                if (resetSeqNoAndInvalidate) {
                    invalidatedTransactionIds.add(transactionId)
                    OCPP2Utils.initSeqNo(transactionId, 0)
                }
            }
        }
    }

    /**
     * 根据 AlignedDataTxEndedMeasurands 配置构建时钟对齐的 MeterValue
     *
     * @param meterInfo 电表实时数据
     * @param intervalSeconds 时钟对齐间隔 (秒)
     */

    fun buildClockAlignedMeterValue(meterInfo: MeterInfo, intervalSeconds: Int): MeterValue? {
        // Builds one SampleClock value per configured AlignedDataTxEndedMeasurands name, signed
        // when AlignedDataSignReadings is on. Names other than the five handled are skipped with a
        // warning. Returns null when nothing was built or on any error.
        return try {
            val config = coreConfigFlow.value

            // Names are compared as exact strings, e.g. "Energy.Active.Import.Register".
            val measurands = config.alignedDataTxEndedMeasurands
            val signReadings = config.alignedDataSignReadings

            val connectorId = meterInfo.id

            // SoC 取自 ConnectorStatusData.batterySoc, 大于 100 时除以 10 换算为百分比
            var _soc = ConnectorService.getConnectorStatusData(connectorId).batterySoc.toDouble()
            // Values above 100 are divided by 10: 875 gives 87.5 %, while 80 stays 80.
            val soc = if (_soc > 100) _soc / 10 else _soc

            val sampledValueList = mutableListOf<SampledValue>()

            // Values follow the configured order.
            for (measurand in measurands) {
                val sampledValue = when (measurand) {
                    "Voltage" -> {
                        SampledValue(meterInfo.voltage)
                            .withContext(ReadingContextEnum.SampleClock)
                            .withMeasurand(MeasurandEnum.Voltage)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("V").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    "Energy.Active.Import.Register" -> {
                        // kWh to Wh: 12.345 gives 12345.0.
                        SampledValue(meterInfo.kwh * 1000)
                            .withContext(ReadingContextEnum.SampleClock)
                            .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    "SoC" -> {
                        SampledValue(soc + 0.0)
                            .withContext(ReadingContextEnum.SampleClock)
                            .withMeasurand(MeasurandEnum.SoC)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("Percent").withMultiplier(0))
                            .withLocation(LocationEnum.EV)
                    }
                    "Current.Import" -> {
                        SampledValue(meterInfo.current)
                            .withContext(ReadingContextEnum.SampleClock)
                            .withMeasurand(MeasurandEnum.CurrentImport)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("A").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    "Power.Active.Import" -> {
                        // Power is multiplied by 1000 and sent in W.
                        SampledValue(meterInfo.power * 1000)
                            .withContext(ReadingContextEnum.SampleClock)
                            .withMeasurand(MeasurandEnum.PowerActiveImport)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("W").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    else -> {
                        // An unknown name is skipped; the rest still build.
                        logger.warn("Unknown measurand in alignedDataTxEndedMeasurands: $measurand")
                        null
                    }
                }
                // The signature is added to the value itself before it is stored in the list.
                sampledValue?.let {
                    if (signReadings) {
                        it.withSignedMeterValue(createSignedMeterValue(measurand))
                    }
                    sampledValueList.add(it)
                }
            }

            // Unlike the periodic builder, there is no energy fallback here: an empty result gives
            // null.
            if (sampledValueList.isEmpty()) {
                logger.warn("buildClockAlignedMeterValue: No sampled values built, measurands=$measurands")
                return null
            }

            // The timestamp is aligned to intervalSeconds by OCPP2Utils, not the current instant.
            MeterValue(
                sampledValueList.toTypedArray(),
                OCPP2Utils.getAlignedTimestamp(intervalSeconds)
            )
        } catch (e: Exception) {
            logger.error("Failed to build clock-aligned MeterValue: ${e.message}", e)
            null
        }
    }

    /**
     * 根据 SampledDataTxEndedMeasurands 配置构建 ReadingContext=Sample.Periodic 的 MeterValue
     *
     * @param meterInfo 单枪电表实时数据
     */

    fun buildPeriodicMeterValue(meterInfo: MeterInfo): MeterValue? {
        // The same five measurands as the clock-aligned builder, but with SamplePeriodic context,
        // SampledDataTxEndedMeasurands, SampledDataSignReadings and the current UTC time as
        // timestamp.
        return try {
            val config = coreConfigFlow.value

            // An empty list or a list with only unknown names triggers the energy fallback below.
            val measurands = config.sampledDataTxEndedMeasurands
            val signReadings = config.sampledDataSignReadings

            val connectorId = meterInfo.id

            // SoC 取自 ConnectorStatusData.batterySoc, 大于 100 时除以 10 换算为百分比
            var __soc = ConnectorService.getConnectorStatusData(connectorId).batterySoc.toDouble()
            // Same SoC scaling as the aligned builder: above 100 it is divided by 10.
            val soc = if (__soc > 100) __soc / 10 else __soc

            val sampledValueList = mutableListOf<SampledValue>()

            for (measurand in measurands) {
                val sampledValue: SampledValue? = when (measurand) {
                    "Voltage" -> {
                        SampledValue(meterInfo.voltage)
                            .withContext(ReadingContextEnum.SamplePeriodic)
                            .withMeasurand(MeasurandEnum.Voltage)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("V").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    "Energy.Active.Import.Register" -> {
                        SampledValue(meterInfo.kwh * 1000)
                            .withContext(ReadingContextEnum.SamplePeriodic)
                            .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    "SoC" -> {
                        // A plain Double, unlike the aligned builder, which adds 0.0.
                        SampledValue(soc)
                            .withContext(ReadingContextEnum.SamplePeriodic)
                            .withMeasurand(MeasurandEnum.SoC)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("Percent").withMultiplier(0))
                            .withLocation(LocationEnum.EV)
                    }
                    "Current.Import" -> {
                        SampledValue(meterInfo.current)
                            .withContext(ReadingContextEnum.SamplePeriodic)
                            .withMeasurand(MeasurandEnum.CurrentImport)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("A").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    "Power.Active.Import" -> {
                        SampledValue(meterInfo.power * 1000)
                            .withContext(ReadingContextEnum.SamplePeriodic)
                            .withMeasurand(MeasurandEnum.PowerActiveImport)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("W").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    else -> {
                        logger.warn("Unknown measurand in sampledDataTxEndedMeasurands: $measurand")
                        null
                    }
                }
                sampledValue?.let {
                    if (signReadings) {
                        it.withSignedMeterValue(createSignedMeterValue(measurand))
                    }
                    sampledValueList.add(it)
                }
            }

            // 未构建出任何 SampledValue 时回退为 Energy.Active.Import.Register
            if (sampledValueList.isEmpty()) {
                // Fallback: the energy register alone, so the result always holds at least one
                // value when no exception occurs.
                val fallback = SampledValue(meterInfo.kwh * 1000)
                    .withContext(ReadingContextEnum.SamplePeriodic)
                    .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
                if (signReadings) {
                    fallback.withSignedMeterValue(createSignedMeterValue("Energy.Active.Import.Register"))
                }
                sampledValueList.add(fallback)
            }

            // The timestamp is now in UTC, not aligned.
            MeterValue(
                sampledValueList.toTypedArray(),
                ZonedDateTime.now(ZoneOffset.UTC)
            )
        } catch (e: Exception) {
            logger.error("Failed to build periodic MeterValue: ${e.message}", e)
            null
        }
    }

    /**
     * 生成 SignedMeterValue (无签名, 仅结构占位)
     */

    fun createSignedMeterValue(measurand: String): SignedMeterValue {
        // PublicKeyWithSignedMeterValue selects the key field: a fixed value for "EveryMeterValue"
        // and "OncePerTransaction", an empty string for "Never" and any other setting.
        val pubKeyConfig = coreConfigFlow.value.publicKeyWithSignedMeterValue
        // 公钥 base64 占位
        val publicKeyB64 = when (pubKeyConfig) {
            "EveryMeterValue" -> "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA"
            "OncePerTransaction" -> "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA"
            "Never" -> ""
            else -> ""
        }
        // 签名数据占位
        val rawData = "${measurand}_${System.currentTimeMillis()}".toByteArray()
        // signedData is the Base64 text, without line breaks, of "<measurand>_<current millis>",
        // so every call gives a different value.
        val signedData = Base64.encodeToString(rawData, Base64.NO_WRAP)

        // Argument order is signed data, signing method, encoding method, public key.
        return SignedMeterValue(
            signedData,
            "ECDSA192SHA256",
            "base64",
            publicKeyB64
        )
    }

    /// 监听核心配置流, 配置变化时重新处理交易更新任务
    fun initTxUpdatedJob() {
        // Cancelling first keeps a single collector.
        txUpdatedJob?.cancel()
        // collectLatest cancels the running block when a new config arrives, so each block runs
        // against the latest configuration only.
        txUpdatedJob = CoroutineScope(Dispatchers.Default).launch {
            coreConfigFlow.collectLatest(txUpdatedCollector())
        }
    }

    /// 监听核心配置流, TxEnded 相关配置变化时重新处理交易结束采样任务

    fun initTxEndedSampledJob() {
        // Cancelling first keeps a single collector.
        txEndedSampledJob?.cancel()
        // The key selector returns true for configs it treats as equal, so such emissions are
        // skipped.
        txEndedSampledJob = CoroutineScope(Dispatchers.Default).launch {
            // 仅在 TxEnded 相关配置变化时重新收集
            coreConfigFlow.distinctUntilChanged(txEndedKeySelector())
                .collectLatest(txEndedSampledCollector())
        }
    }

    /**
     * 停止心跳协程并清空 [heartbeatJob]
     */
    fun stopHeartbeat() {
        // Safe to call when no heartbeat runs; cancel on null is skipped.
        heartbeatJob?.cancel()
        heartbeatJob = null
        logger.info("Heartbeat coroutine stopped")
    }

    /// Used for independent single-connector status notification
    fun sendStatusNotificationRequest201(connectorId: Int ,status: ConnectorStatusEnum): Job {
        // Offline, nothing is sent and the connector is recorded instead; online, the (possibly
        // overridden) status is sent on IO. Returns the launch Job.
        return CoroutineScope(Dispatchers.IO).launch {
            // 离线时记录状态变化的枪, 不发送
            if (!isConnected || multiProtocolJSONClient == null) {
                // The set keeps insertion order and drops duplicates, so a connector changed
                // several times offline appears once.
                changedConnectors.add(connectorId)
                logger.debug(
                    "updateStatus offline → add to changedConnectors: $connectorId"
                )
                return@launch
            }
            try {
                // A scheduled firmware download forces Unavailable only while no connector is in a
                // transaction. Example: with connector 2 charging, every connector reports its own
                // status.
                val finalStatus = if (!firmwareUpdateDownloadScheduled || userInfoList.find{
                        it.isInTransaction}!=null) {
                    status
                } else {
                    ConnectorStatusEnum.Unavailable
                }

                // The sent status is stored in prevChargingState; getStatusCcuRealTime compares it
                // with Occupied to detect an unplug after use.
                userInfoList.find { it.connectorId == connectorId }?.prevChargingState = finalStatus

                // connectorId is passed as the EVSE id and 1 as the connector id, the same
                // one-connector-per-EVSE layout used in TransactionEvents.
                val req = StatusNotificationRequest(
                     ZonedDateTime.now(ZoneOffset.UTC),
                     finalStatus,
                     connectorId,
                     1
                )
                logger.info("Send StatusNotificationRequest: $req")
                sendRequestAndWaitForResponse(req, StatusNotificationResponse::class.java)
            } catch (e: Exception) {
                logger.error("Failed to send StatusNotificationRequest: ${e.message}", e)
            }
        }
    }

    /// 异步发送预约相关的 NotifyEvent

    fun sendNotifyEventForReservation(evseId: Int, availabilityState: String): Job {
        // Runs ReservationNotifyEventTask on IO and returns its Job.
        return CoroutineScope(Dispatchers.IO).launch {
            notifyEventForReservation(availabilityState,this@OCPPService2,evseId)
        }
    }

    /**
     * 主动发送 NotifyReport 请求（完整版本）
     * 向 CSMS 汇报充电站的配置信息和状态，包括：
     * - ChargingStation 基本状态
     * - 每个 EVSE 的状态（数量取自 ConnectorService.getConnectorCount()）
     * - 每个 EVSE 上 Connector 1 的状态
     * - 安全控制器配置
     */
    fun sendNotifyReportRequest() {
        // One timestamp is shared by the report.
        val now = ZonedDateTime.now(ZoneOffset.UTC)
        
        // 连接器数量取自 ConnectorService，至少为 1；读取失败时按 2 处理
        val connectorCount = try { ConnectorService.getConnectorCount().coerceAtLeast(1) } catch (e: Exception) { 2 }
        
        // Example: 2 connectors give 6 entries (station, 2 EVSEs, 2 connectors, security profile).
        val reportDataList = mutableListOf<ReportData>()
        
        // 1. ChargingStation 级别的变量
        val chargingStationComponent = Component("ChargingStation")
        val chargingStationAvailable = Variable("Available")
        reportDataList.add(ReportData(
            chargingStationComponent,
            chargingStationAvailable,
            arrayOf(VariableAttribute().apply {
                value = "true"
                type = AttributeEnum.Actual
            })
        ))
        
        // 2. 动态生成 EVSE 和 Connector 的变量
        for (i in 1..connectorCount) {
            // EVSE 状态
            reportDataList.add(ReportData(
                Component("EVSE").withEvse(EVSE(i)),
                Variable("Available"),
                arrayOf(VariableAttribute().apply {
                    value = "true"
                    type = AttributeEnum.Actual
                })
            ))

            // Connector 状态
            reportDataList.add(ReportData(
                Component("Connector").withEvse(EVSE(i).withConnectorId(1)),
                Variable("Available"),
                arrayOf(VariableAttribute().apply {
                    value = "true"
                    type = AttributeEnum.Actual
                })
            ))
        }
        
        // 3. 安全控制器配置
        val securityCtrlrComponent = Component("SecurityCtrlr")
        val securityProfile = Variable("SecurityProfile")
        reportDataList.add(ReportData(
            securityCtrlrComponent,
            securityProfile,
            arrayOf(VariableAttribute().apply {
                // The only value taken from the configuration; every Available value in this
                // report is the constant "true".
                value = coreConfig.securityProfile.toString()  // Configured security profile
                persistent = true
                constant = false
            })
        ))

        // The request id and sequence number are fixed, so every call is reported as request 1,
        // part 0.
        val notifyReportRequest = NotifyReportRequest(
            1,      // request id
            now,    // generated at
            0       // sequence number
        ).withReportData(*reportDataList.toTypedArray())
        
        logger.info("Sending complete NotifyReportRequest with $connectorCount EVSEs: $notifyReportRequest")
        // Sent on IO; the response is not used.
        CoroutineScope(Dispatchers.IO).launch {
            sendRequestAndWaitForResponse(notifyReportRequest, NotifyReportResponse::class.java)
        }
    }

    /**
     * 主动上报 InvalidCsmsCertificate 安全事件
     * 当服务器证书过期、无效或验证失败时调用
     */
    fun sendInvalidCsmsCertificateEvent(reason: String? = "Server certificate expired or invalid") {
        // Offline, the event is dropped without queueing; only a warning is logged.
        if (!isConnected || multiProtocolJSONClient == null) {
            logger.warn("无法上报 InvalidCsmsCertificate：连接已断开")
            return
        }

        // The event type string and timestamp form the request, with the reason as techInfo.
        val now = ZonedDateTime.now(ZoneOffset.UTC)
        val request = SecurityEventNotificationRequest("InvalidCsmsCertificate", now)
            .withTechInfo(reason)

        // Failures are logged only.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = sendRequestAndWaitForResponse(request, SecurityEventNotificationResponse::class.java)
                logger.info("已成功上报 SecurityEvent: InvalidCsmsCertificate")
            } catch (e: Exception) {
                logger.error("上报 InvalidCsmsCertificate 失败", e)
            }
        }
    }

    /**
     * 主动上报 InvalidChargingStationCertificate 安全事件
     * 当充电桩证书无效、过期或验证失败时调用
     */
    fun sendInvalidChargingStationCertificateEvent(reason: String = "Certificate validation failed") {
        // Offline, the event is dropped with a warning.
        if (!isConnected || multiProtocolJSONClient == null) {
            logger.warn("Cannot send InvalidChargingStationCertificate: not connected")
            return
        }

        val now = ZonedDateTime.now(ZoneOffset.UTC)
        val request = SecurityEventNotificationRequest("InvalidChargingStationCertificate", now)
            .withTechInfo(reason)

        CoroutineScope(Dispatchers.IO).launch {
            try {
                sendRequestAndWaitForResponse(request, SecurityEventNotificationResponse::class.java)
                logger.info("Sent SecurityEvent: InvalidChargingStationCertificate")
            } catch (e: Exception) {
                logger.error("Failed to send InvalidChargingStationCertificate", e)
            }
        }
    }

    /**
     * Polled by signCertificateWithRetry; every exit of that method sets it back to false.
     */
    @Volatile var certificateSignedReceived = false

    /**
     * SignCertificate 重试机制
     * certSigningRepeatTimes: 重试次数（总尝试次数为该值 + 1，负数表示不发送）
     * certSigningWaitMinimum: 基础等待间隔（秒），第 n 次尝试后等待 n 倍该值
     *
     * 当 CSMS 返回 Accepted 时，不认为认证已完成，等待 CertificateSigned 实际到达。
     * 若在等待期间收到 CertificateSigned，立即终止重试。
     */
    suspend fun signCertificateWithRetry() {
        // Cleared at the start so a value left from an earlier run cannot stop this one at once.
        certificateSignedReceived = false
        val cfg = MmkvUtils.getOCPP2Configuration()
        val waitSeconds = cfg.certSigningWaitMinimum
        val signCertificateRepeatTimes = cfg.certSigningRepeatTimes

        // a negative repeat count disables SignCertificate
        if (signCertificateRepeatTimes < 0) {
            // A negative repeat count ends the method without sending any request.
            certificateSignedReceived = false
            logger.info("SignCertificate retry loop ended")
            return
        }

        // 0..N gives N+1 attempts. Example: N=2 and a 5 s minimum give three attempts, with waits
        // of up to 5 s after the first Accepted and 10 s after the second, and none after the
        // last.
        for (attempt in 0..signCertificateRepeatTimes) {
            // Checked before each attempt, so a certificate that arrived during the last wait
            // stops the loop.
            if (certificateSignedReceived) {
                logger.info("CertificateSigned already received, stopping retry")
                certificateSignedReceived = false
                logger.info("SignCertificate retry loop ended")
                return
            }

            // A new CSR is generated for every attempt.
            val csr = CertificateUtils.generateCSR()
            val signRequest = SignCertificateRequest(csr)
                .withCertificateType(CertificateSigningUseEnum.ChargingStationCertificate)

            logger.info("SignCertificate attempt ${attempt + 1}/${signCertificateRepeatTimes + 1} (retry #${attempt})")
            // A null result, from timeout or offline, counts as failure below.
            val response = sendRequestAndWaitForResponse(signRequest, SignCertificateResponse::class.java)

            // Only Accepted continues; any other status or no response ends the loop with no
            // further attempts.
            if (response is SignCertificateResponse && response.status == GenericStatusEnum.Accepted) {
                // The last attempt waits for nothing and the loop ends.
                if (attempt < signCertificateRepeatTimes && !certificateSignedReceived) {
                    // The wait grows linearly: attempt n (from 0) waits (n+1) ×
                    // CertSigningWaitMinimum seconds.
                    val waitMs = (attempt + 1) * waitSeconds * 1000L
                    logger.info("Waiting ${waitMs / 1000}s for CertificateSigned (attempt ${attempt + 1})")
                    // 每秒检查一次，若收到 CertificateSigned 立即跳出
                    val deadline = System.currentTimeMillis() + waitMs
                    // Polled once a second, so the loop exits within about a second of the flag
                    // being set.
                    while (System.currentTimeMillis() < deadline && !certificateSignedReceived) {
                        delay(1000)
                    }
                }
            } else {
                // Logs the zero-based attempt index.
                logger.warn("SignCertificate attempt ${attempt} failed with status: ${(response as? SignCertificateResponse)?.status}")
                certificateSignedReceived = false
                logger.info("SignCertificate retry loop ended")
                return
            }
        }
        // Reached after the last attempt; the flag is reset on this exit too.
        certificateSignedReceived = false
        logger.info("SignCertificate retry loop ended")
    }

    /**
     * When true, the reconnect loop ends its 5 s wait early, clears the flag and moves on to the
     * next slot.
     */
    @Volatile
    var certificateErrorOccurred: Boolean = false

    /**
     * 断线重连逻辑（支持backOff重试和MMKV备用地址）：
     * 1. 严格按照 NetworkConfigurationPriority 顺序尝试连接
     * 2. 每个配置尝试 NetworkProfileConnectionAttempts 次
     * 3. 所有配置都失败后，按退避时间等待后重新开始
     * 4. 在连接尝试前，检测是否需要协议升级并应用目标安全配置
     *
     * 如果某个slot没有可用的 profile URL，使用 MMKV 中保存的 CCAddress 作为备用地址
     */
    fun startReconnectLoop() {
        // Reading the field once avoids checking a job that is replaced between two reads.
        val currentJob = reconnectJob
        if (currentJob?.isActive == true) {
            return
        }

        // Runs on IO until it connects, shouldReconnect turns false, or the client becomes null.
        reconnectJob = CoroutineScope(Dispatchers.IO).launch {
            // 在重连循环开始前，检查是否有待升级的安全配置
            val config = MmkvUtils.getOCPP2Configuration()

            // 应用待升级的安全配置
            if (config.pendingSecurityProfileUpgrade && config.targetSecurityProfile != null) {
                // The pending upgrade is applied and saved before any attempt, so the
                // refreshCoreConfig inside createMultiProtocolClient already sees the new security
                // profile.
                val oldProfile = config.securityProfile
                config.securityProfile = config.targetSecurityProfile!!
                config.pendingSecurityProfileUpgrade = false
                config.targetSecurityProfile = null

                // 优先级列表为空时，使用当前激活的配置
                if (config.networkConfigurationPriority.isEmpty()) {
                    // With no priority list, only the active profile is tried after the upgrade.
                    config.networkConfigurationPriority = listOf(config.activeNetworkProfile)
                }

                // Saved and pushed to the flow; coreConfig itself is refreshed at the next client
                // creation.
                MmkvUtils.setOCPP2Configuration(config)
                _coreConfigFlow.value = config
                logger.info("[Security Upgrade] Applied before reconnect: $oldProfile → ${config.securityProfile}")
            }

            // With no priority list configured, slots 0 and 1 are tried in that order.
            val priorityList = if (config.networkConfigurationPriority.isEmpty()) {
                listOf(0, 1)
            } else {
                config.networkConfigurationPriority
            }
            // At least one attempt per slot: 0 or a negative value becomes 1.
            val maxAttemptsPerSlot = config.networkProfileConnectionAttempts.coerceAtLeast(1)

            logger.info("Starting reconnect loop with fallback: priorityList=$priorityList, maxAttemptsPerSlot=$maxAttemptsPerSlot, activeNetworkProfile=${config.activeNetworkProfile}, previousActiveNetworkProfile=${config.previousActiveNetworkProfile}")

            // Slot order: each priority-list slot up to maxAttemptsPerSlot times, then once each
            // the previous active profile and the active profile when they are not in the list,
            // then the first other configured slot, then a back-off wait. Example: list [1,2], 3
            // attempts, active 1, profiles {1,2,3} tries 1×3, 2×3, 3×1, waits and starts over from
            // slot 1.
            var currentSlotIndexInPriorityList = 0  // 在 priorityList 中的位置
            var currentAttemptInSlot = 0
            var fallbackSlot: Int

            // 标记是否已经尝试过回退配置
            var hasTriedPreviousSlot = false
            // Each fallback tier is tried at most once per round; these flags are reset after
            // every back-off wait.
            var hasTriedActiveSlot = false
            var hasTriedOtherSlots = false

            // A null client ends the loop at once, which is why disconnect nulls it.
            connectionLoop@ while (shouldReconnect && !isConnected && multiProtocolJSONClient != null) {
                // 检查是否需要使用回退配置
                val slotToTry: Int? = when {
                    // 首先尝试 priorityList 中的配置
                    currentSlotIndexInPriorityList < priorityList.size -> {
                        // Priority-list slots are tried first.
                        priorityList[currentSlotIndexInPriorityList]
                    }
                    // priorityList 全部失败后，尝试不在 priorityList 中的 previousActiveNetworkProfile
                    !hasTriedPreviousSlot && config.previousActiveNetworkProfile != null &&
                        !priorityList.contains(config.previousActiveNetworkProfile) -> {
                        // Reached only after every priority slot has used its attempts.
                        logger.info("All priority list slots exhausted, falling back to previousActiveNetworkProfile ${config.previousActiveNetworkProfile}")
                        hasTriedPreviousSlot = true
                        config.previousActiveNetworkProfile
                    }
                    // 然后尝试 activeNetworkProfile
                    !hasTriedActiveSlot && !priorityList.contains(config.activeNetworkProfile) -> {
                        // Skipped when the active profile is already in the priority list.
                        hasTriedActiveSlot = true
                        logger.info("Falling back to activeNetworkProfile ${config.activeNetworkProfile}")
                        config.activeNetworkProfile
                    }
                    // Only the first remaining configured slot is tried; with none, null comes
                    // back and the next pass reaches the back-off branch.
                    !hasTriedOtherSlots -> {
                        // 尝试其他已配置但尚未尝试过的 NetworkProfiles
                        hasTriedOtherSlots = true
                        // Leaves out slots already covered by the list, the previous profile and
                        // the active profile.
                        val otherSlots = config.networkProfiles.keys.filterNot { slot ->
                            priorityList.contains(slot) ||
                            slot == config.previousActiveNetworkProfile ||
                            slot == config.activeNetworkProfile
                        }
                        // Null when every configured slot was already covered.
                        val firstOtherSlot = otherSlots.firstOrNull()
                        if (firstOtherSlot != null) {
                            logger.info("Trying other configured slot $firstOtherSlot as fallback")
                        }
                        firstOtherSlot
                    }
                    else -> {
                        // 所有配置都已尝试
                        val lastSlot = config.previousActiveNetworkProfile ?: config.activeNetworkProfile
                        // The last slot is the previous active profile, or the active one when
                        // there is no previous profile.
                        if (config.networkProfiles[lastSlot] != null) {
                            logger.info("All configurations attempted, waiting RetryBackOffWaitMinimum before retrying last fallback slot")
                            // The counter grows before computing the delay, so the first wait uses
                            // attempt 1.
                            backOffAttemptCount++
                            val delayMs = OCPP2Utils.calcBackOffDelayMs(config, backOffAttemptCount)
                            logger.info("[BackOff1] 等待 ${delayMs / 1000.0}s 后再试 (attempt=$backOffAttemptCount)")
                            // Suspends without blocking an IO thread; cancelling the job ends the
                            // wait.
                            delay(delayMs)

                            // Re-checked after the wait, since another path may have connected or
                            // stopped reconnecting meanwhile.
                            if (!isConnected && shouldReconnect) {
                                logger.info("Retrying last fallback slot $lastSlot after waiting")
                                // Parking the index at the list end makes the next pass start from
                                // the fallback tiers, not the priority list.
                                currentSlotIndexInPriorityList = priorityList.size
                                val lastProfile = config.networkProfiles[lastSlot]

                                // 尝试连接最后一个回退配置
                                if (lastProfile != null && lastProfile.ocppCsmsUrl.isNotBlank()) {
                                    logger.info("=== 立即重试 lastFallbackSlot $lastSlot ===")

                                    // 禁用 AdditionalRootCertificateCheck
                                    if (config.additionalRootCertificateCheck) {
                                        // The additional root check is turned off and saved before
                                        // this retry, so the trust manager of the client built
                                        // below runs without it.
                                        config.additionalRootCertificateCheck = false
                                        MmkvUtils.setOCPP2Configuration(config)
                                        logger.info("Disabled AdditionalRootCertificateCheck for fallback retry")
                                    }

                                    // 如果原始URL存在且与回退配置URL不同，使用原始URL
                                    if (originalServerUri.isNotBlank() && originalServerUri != lastProfile.ocppCsmsUrl) {
                                        logger.info("Last fallback: overriding slot URL with original URL $originalServerUri")
                                        serverUri = originalServerUri
                                    } else {
                                        serverUri = lastProfile.ocppCsmsUrl
                                    }
                                    // The client is built with the last slot's root certificate,
                                    // whatever URL was chosen.
                                    createMultiProtocolClient(serverUri, lastSlot)
                                    isConnecting = true
                                    connect(port)
                                }
                                // The tier flags are reset so the next pass tries the fallback
                                // tiers again.
                                hasTriedActiveSlot = false
                                hasTriedPreviousSlot = false
                                hasTriedOtherSlots = false
                                currentAttemptInSlot = 0
                            }
                        } else {
                            // No profile for the last slot: wait, then start a whole new round
                            // from the first priority slot.
                            logger.info("No fallback slot available, waiting RetryBackOffWaitMinimum")
                            backOffAttemptCount++
                            val delayMs = OCPP2Utils.calcBackOffDelayMs(config, backOffAttemptCount)
                            logger.info("[BackOff2] 等待 ${delayMs / 1000.0}s 后重新尝试 (attempt=$backOffAttemptCount)")
                            delay(delayMs)
                            // 从头开始新一轮尝试
                            currentSlotIndexInPriorityList = 0
                            hasTriedActiveSlot = false
                            hasTriedPreviousSlot = false
                            hasTriedOtherSlots = false
                            currentAttemptInSlot = 0
                        }
                        // Every path through this branch returns to the top of the loop.
                        continue@connectionLoop
                    }
                }

                // Happens when no other configured slot exists; the next pass reaches the back-off
                // branch.
                if (slotToTry == null) {
                    continue@connectionLoop
                }

                // Kept in a var declared outside the loop so the log lines below can name it.
                fallbackSlot = slotToTry

                // A missing profile or a blank URL leads to the MMKV address branch further down.
                val profile = config.networkProfiles[fallbackSlot]
                // Fallback slots get the additional root check turned off for their attempt.
                val isPriorityListItem = priorityList.contains(fallbackSlot)

                // Only profiles with a URL are attempted directly.
                if (profile != null && profile.ocppCsmsUrl.isNotBlank()) {
                    // Counts attempts on this slot; reaching maxAttemptsPerSlot moves on to the
                    // next slot.
                    currentAttemptInSlot++
                    logger.info("Attempting to connect to slot $fallbackSlot (URL: ${profile.ocppCsmsUrl}) - Attempt $currentAttemptInSlot/$maxAttemptsPerSlot")

                    // 对于非 priorityList 项（回退配置），临时禁用 AdditionalRootCertificateCheck
                    var disabledRootCheckForFallback = false
                    // The check is saved as off so the client built below reads it through
                    // refreshCoreConfig; it is restored after the attempt.
                    if (!isPriorityListItem && config.additionalRootCertificateCheck) {
                        config.additionalRootCertificateCheck = false
                        MmkvUtils.setOCPP2Configuration(config)
                        logger.info("Fallback slot $fallbackSlot: temporarily disabled AdditionalRootCertificateCheck for TOFU validation")
                        disabledRootCheckForFallback = true
                    }

                    // Exceptions are logged and count as a failed attempt.
                    try {
                        // 使用 profile 中配置的 URL；MMKV 的 CCAddress 在连接成功后更新
                        serverUri = profile.ocppCsmsUrl

                        // The slot number selects the root certificate for the strict check.
                        createMultiProtocolClient(serverUri, fallbackSlot)

                        isConnecting = true
                        // connect itself starts no waiting; the polling below waits for the
                        // listener to set isConnected.
                        connect(port)

                        // 等待连接结果（最多5秒）
                        var waited = 0
                        // Waits up to 5 s in 100 ms steps and stops early on success or
                        // certificate error.
                        while (waited < 5000 && !isConnected && !certificateErrorOccurred) {
                            delay(100)
                            waited += 100
                        }

                        // 检查是否发生证书错误，如果是则立即切换到下一个配置
                        if (certificateErrorOccurred) {
                            // A certificate error skips the slot's remaining attempts and moves
                            // straight to the next slot.
                            logger.warn("Certificate error detected for slot $fallbackSlot, switching to next configuration immediately")
                            certificateErrorOccurred = false

                            // 恢复 AdditionalRootCertificateCheck 设置
                            if (disabledRootCheckForFallback) {
                                config.additionalRootCertificateCheck = true
                                MmkvUtils.setOCPP2Configuration(config)
                                logger.info("Restored AdditionalRootCertificateCheck after cert error on fallback slot $fallbackSlot")
                            }

                            // 移动到下一个slot
                            currentAttemptInSlot = 0
                            // The next pass takes the next slot in the list, or the fallback tiers
                            // when the list is exhausted.
                            currentSlotIndexInPriorityList++
                            // 继续循环以尝试下一个slot
                            continue@connectionLoop
                        }

                        // Success: the setting is restored, then the slot and address are saved.
                        if (isConnected) {
                            // 连接成功，恢复 AdditionalRootCertificateCheck 设置
                            if (disabledRootCheckForFallback) {
                                config.additionalRootCertificateCheck = true
                                MmkvUtils.setOCPP2Configuration(config)
                                logger.info("Restored AdditionalRootCertificateCheck after successful fallback connection")
                            }

                            // The slot that worked becomes the active profile.
                            config.activeNetworkProfile = fallbackSlot
                            MmkvUtils.setOCPP2Configuration(config)

                            // 保存当前连接成功的地址
                            MmkvUtils.setCCAddress(serverUri)

                            // The loop ends here; the connect listener carries on with the
                            // session.
                            isInitialConnect = false
                            break@connectionLoop
                        }
                    } catch (e: Exception) {
                        logger.error("Connection failed to slot $fallbackSlot (attempt $currentAttemptInSlot/$maxAttemptsPerSlot): ${e.message}")
                    }

                    // 恢复 AdditionalRootCertificateCheck 设置
                    if (disabledRootCheckForFallback) {
                        config.additionalRootCertificateCheck = true
                        MmkvUtils.setOCPP2Configuration(config)
                        logger.info("Restored AdditionalRootCertificateCheck after fallback attempt on slot $fallbackSlot")
                    }

                    // 检查是否需要移动到下一个slot
                    if (currentAttemptInSlot >= maxAttemptsPerSlot) {
                        // After maxAttemptsPerSlot failures the loop moves to the next slot.
                        logger.warn("Slot $fallbackSlot 已达最大尝试次数")
                        currentAttemptInSlot = 0
                        currentSlotIndexInPriorityList++
                    }

                    // 仍未连接：所有配置都尝试过则退避等待，否则立即尝试下一个
                    if (!isConnected) {
                        // Waits only when the priority list is done and every fallback tier has
                        // been tried or does not apply; otherwise the next slot is tried at once.
                        val shouldWaitForRetryBackOff = currentSlotIndexInPriorityList >= priorityList.size &&
                            (hasTriedPreviousSlot || config.previousActiveNetworkProfile == null ||
                             priorityList.contains(config.previousActiveNetworkProfile)) &&
                            (hasTriedActiveSlot || priorityList.contains(config.activeNetworkProfile)) &&
                            hasTriedOtherSlots

                        // After the wait a new round starts from the first priority slot.
                        if (shouldWaitForRetryBackOff) {
                            backOffAttemptCount++
                            val delayMs = OCPP2Utils.calcBackOffDelayMs(config, backOffAttemptCount)
                            logger.info("[BackOff] 重连失败，等待 ${delayMs / 1000.0}s 后再试 (attempt=$backOffAttemptCount)")
                            delay(delayMs)
                            // Resets the index, the tier flags and the attempt counter for the new
                            // round.
                            currentSlotIndexInPriorityList = 0
                            hasTriedActiveSlot = false
                            hasTriedPreviousSlot = false
                            hasTriedOtherSlots = false
                            currentAttemptInSlot = 0
                        } else {
                            logger.info("Slot $fallbackSlot failed, immediately trying next slot/attempt")
                        }
                    }
                } else {
                    // Slots without a usable profile fall back to the address stored in MmkvUtils,
                    // tried once, whatever maxAttemptsPerSlot says.
                    val fallbackUrl = MmkvUtils.getCCAddress()
                    // A blank stored address skips the slot.
                    if (fallbackUrl.isNotBlank()) {
                        logger.info("Slot $fallbackSlot has no profile, using fallback MMKV URL: $fallbackUrl")
                        try {
                            serverUri = fallbackUrl
                            // The slot number still selects the root certificate.
                            createMultiProtocolClient(fallbackUrl, fallbackSlot)
                            isConnecting = true
                            connect(port)

                            // Same 5 s polling as for profile slots.
                            var waited = 0
                            while (waited < 5000 && !isConnected && !certificateErrorOccurred) {
                                delay(100)
                                waited += 100
                            }

                            // 检查是否发生证书错误，如果是则切换到下一个配置
                            if (certificateErrorOccurred) {
                                // In this branch a certificate error is only logged and the flag
                                // is not cleared.
                                logger.warn("Certificate error detected for fallback connection")
                            } else if (isConnected) {
                                // 连接成功后重置退避计数
                                backOffAttemptCount = 0
                                break@connectionLoop
                            }
                        } catch (e: Exception) {
                            logger.error("Fallback connection failed: ${e.message}")
                        }

                        // 尝试下一个slot
                        currentAttemptInSlot = 0
                        // One try per slot in this branch, success aside.
                        currentSlotIndexInPriorityList++
                    } else {
                        // With no profile and no stored address, the slot is skipped.
                        logger.warn("Slot $fallbackSlot has no valid profile and no MMKV fallback URL, skipping")
                        currentAttemptInSlot = 0
                        currentSlotIndexInPriorityList++
                    }
                }
            }

            // Reached when the loop ended without a connection; a later connect failure sets
            // shouldReconnect back to true and starts a new loop.
            if (!isConnected) {
                logger.error("所有优先级和尝试次数已用尽，停止重连")
                // Stops further automatic reconnects until initConnect or a failed connect
                // re-enables them.
                shouldReconnect = false
            }
        }
    }

    /**
     * Runs on the main thread and passes the event's fields unchanged to the binder's initOCPP.
     */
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
        // Faults are ignored until the connector list exists.
        if (userInfoList.isEmpty()) return

        // The full current fault list is read, so every active fault is reported again on each
        // WarningEvent, not just new ones.
        val faultInfoList = FaultUtils.getFaultListInfo()
        logger.info("==> check fault faultInfoList=$faultInfoList")

        // One hard-wired event per fault entry.
        for (faultInfo in faultInfoList) {
            val faultCode = faultInfo.faultCode
            val connectorIdx = faultInfo.connectorIdx
            // Values below 1 become 1: connectorIdx 0 and 1 both give EVSE 1.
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
            // The event text carries the fault code and its readable description.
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
        // An explicit evseId is used as the connectorId; otherwise the connector holding this
        // reservation id is looked up, and -1 means not found.
        val connectorId = event.evseId ?: userInfoList.firstOrNull {
            it.reserveInfo.reservationId == event.reservationId
        }?.connectorId ?: -1

        // Unknown connectors stop here with an error log.
        if (connectorId <= 0) {
            logger.error("Not find reservationId=${event.reservationId} connectorId=${connectorId}")
            return
        }

        // Type 1 reserves, type 2 releases; any other type is ignored.
        when (event.reservationType) {
            1 -> {
                // For a reservation without a given EVSE, the NotifyEvent goes out first and the
                // Reserved status follows 800 ms later.
                if (event.isUnspecifiedEvse) {
                    // The delay runs on IO, so the main thread is not held.
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(800)
                        updateStatus(connectorId, ConnectorStatusEnum.Reserved)
                    }
                    // Sent right away, before the delayed status.
                    sendNotifyEventForReservation(connectorId, "Reserved")
                } else {
                    updateStatus(connectorId, ConnectorStatusEnum.Reserved)
                }
            }

            2 -> {
                // A cancelled reservation reports Available at once.
                updateStatus(connectorId, ConnectorStatusEnum.Available)
            }
        }
    }

    /**
     * Handle ChangeAvailability events
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAvailabilityChangeEvent(event: AvailabilityChangeEvent) {
        // The ChangeAvailability work moves from the main thread to IO.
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
        // Start and stop return Jobs that run on their own; TriggerMessage runs on this thread and
        // launches its own coroutines where needed.
        when (event) {
            is RemoteControlEvent.StartTransaction -> {
                // handleStartTransaction delegates to the aliased handleStartTransactionBody on
                // Default.
                handleStartTransaction(event.request)
            }
            is RemoteControlEvent.StopTransaction -> {
                handleStopTransaction(event.request)
            }
            is RemoteControlEvent.TriggerMessage -> {
                // Runs synchronously on the main thread.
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
        // The report is built on the main thread from the current coreConfig; only the send moves
        // to IO.
        val monitoringReport = DiagnosticsObject.generateNotifyMonitoringReportRequest(
            coreConfig,
            event.requestId,
            event.monitoringCriteria,
            event.componentVariable
        )

        logger.debug("Sending NotifyMonitoringReportRequest: {}", monitoringReport)
        // The response is not used.
        CoroutineScope(Dispatchers.IO).launch {
            sendRequestAndWaitForResponse(monitoringReport, NotifyMonitoringReportResponse::class.java)
        }
    }

    /**
     * Handle NotifyDisplayMessages events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDisplayMessagesEvent(event: DisplayMessageEvent) {
        // Both DisplayMessageEnabled and DisplayMessageAvailable must be true, or nothing is sent.
        if (!coreConfig.displayMessageEnabled || !coreConfig.displayMessageAvailable) {
            logger.warn("DisplayMessageCtrlr is disabled or unavailable")
            return
        }

        // The generator can return several requests for one event.
        val displayMessagesRequests = DisplayMessageObject.generateNotifyDisplayMessagesRequest(
            coreConfig,
            event.requestId,
            event.request
        )
        logger.debug("Sending NotifyDisplayMessagesRequests: {}", displayMessagesRequests)
        // Sent in order within one coroutine, each after the previous one finished.
        CoroutineScope(Dispatchers.IO).launch {
            displayMessagesRequests.forEach { sendRequestAndWaitForResponse(it, NotifyDisplayMessagesResponse::class.java) }
        }
    }

    /**
     * Re-evaluates every stored message once a second and posts show or hide events through
     * EventBus.
     */
    internal fun initDisplayMessageJob() {
        displayMessageJob?.cancel()
        displayMessageJob = CoroutineScope(Dispatchers.Default).launch {
            // Ends when displayMessageJob is cancelled.
            while (isActive) {
                val nowMillis = System.currentTimeMillis()
                // Computed once per pass, so every message in that pass is compared with the same
                // state.
                val currentState = getCurrentDisplayMessageState()
                val messages = com.drarotor.androidtcu.ocpp2.utils.DisplayMessageStorage.getAllMessages()
                // With no messages, only the first empty pass posts an event.
                if (messages.isEmpty()) {
                    // The flag suppresses repeats until a message shows up again.
                    if (!hasNotifiedEmptyDisplayMessage) {
                        hasNotifiedEmptyDisplayMessage = true
                        EventBus.getDefault().post(DisplayMessageReadyEvent(null))
                    }
                    delay(1000L)
                    continue
                }
                // Rearms the empty notification for the next time storage becomes empty.
                hasNotifiedEmptyDisplayMessage = false
                // 1. 自动过期与自动显示逻辑
                messages.forEach { message ->
                    val start = message.startDateTime?.toInstant()?.toEpochMilli()
                    // Null start or end means no bound on that side.
                    val end = message.endDateTime?.toInstant()?.toEpochMilli()
                    val isTriggered = displayMessageTriggeredIds.contains(message.id)
                    val notStarted = start != null && start > nowMillis
                    val expired = end != null && end <= nowMillis
                    // 关联的交易已不再进行时，清除该消息
                    val priority = message.priority
                    // A message tied to a transaction disappears once isTransactionActive reports
                    // it inactive, for example after the connector's transaction id is cleared.
                    val expiredByTx = !message.transactionId.isNullOrBlank() && !isTransactionActive(message.transactionId)
                    // Removal has priority over show and hide; the second argument true tells
                    // listeners to hide the message.
                    if ((expired && isTriggered) || expiredByTx) {
                        com.drarotor.androidtcu.ocpp2.utils.DisplayMessageStorage.removeMessage(message.id)
                        displayMessageTriggeredIds.remove(message.id)
                        logger.error("DisplayMessage hindden: expired and removed id=${message.id}, endDateTime=${end}, now=${nowMillis}, transactionId=${message.transactionId}")
                        EventBus.getDefault().post(DisplayMessageReadyEvent(message, true))
                    } else if ((message.state == null || message.state == currentState) &&
                        !notStarted && !isTriggered) {
                        //到了
                        displayMessageTriggeredIds.add(message.id)
                        // Shown when its state is null or equals the current state, its start has
                        // passed, and it is not already shown.
                        EventBus.getDefault().post(DisplayMessageReadyEvent(message, false))
                        logger.error("DisplayMessage SHOW: id=${message.id}, state=${message.state}, currentState=$currentState")
                    } else if ((message.state != null && message.state != currentState) && isTriggered) {
                        // A shown message whose state no longer matches is hidden but stays in
                        // storage, so it can show again when the state comes back.
                        displayMessageTriggeredIds.remove(message.id)
                        EventBus.getDefault().post(DisplayMessageReadyEvent(message, true))
                        logger.error("DisplayMessage HIDE: id=${message.id}, state=${message.state}, currentState=$currentState")
                    }
                }
                delay(1000L)
            }
        }
    }

    /**
     * Runs the aliased handleStartTransactionBody on Default and returns its Job.
     */
    fun handleStartTransaction(request: RequestStartTransactionRequest): Job {
        return CoroutineScope(Dispatchers.Default).launch {
            startTransaction(request, this@OCPPService2)
        }
    }

    /**
     * Runs OCPPService2HandleStopTransaction on IO and returns its Job.
     */
    fun handleStopTransaction(request: RequestStopTransactionRequest): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            stopTransaction(request, this@OCPPService2)
        }
    }

    /**
     * Handles TriggerMessage requests from CSMS.
     * Supported types: BootNotification, LogStatusNotification, FirmwareStatusNotification, Heartbeat,
     * StatusNotification, SignChargingStationCertificate, MeterValues, TransactionEvent
     */
    @Throws(InterruptedException::class)
    fun handleTriggerMessage(request: TriggerMessageRequest) {
        // Each trigger type maps to its own send path; unsupported types are logged only.
        when (request.requestedMessage) {

            // Uses the vendor and model from coreConfig.
            MessageTriggerEnum.BootNotification -> {
                sendBootNotification(
                    coreConfig.chargePointVendor,
                    coreConfig.chargePointModel,
                    BootReasonEnum.Triggered
                )
            }

            // The snapshot is used once and cleared, so a second trigger reports the current
            // status.
            MessageTriggerEnum.LogStatusNotification -> {
                // Ưu tiên snapshot, fallback về currentLogUploadStatus nếu không có
                val statusToSend = triggeredLogStatusSnapshot ?: currentLogUploadStatus
                // Clear snapshot sau khi dùng xong để tránh dùng lại lần sau
                triggeredLogStatusSnapshot = null

                // The 300 ms delay runs on IO.
                CoroutineScope(Dispatchers.IO).launch {
                    // ⚠️ Độ trễ 300ms trước khi gửi
                    delay(300)
                    sendLogStatusNotification(statusToSend)
                }
            }

            // Same snapshot-once rule as the log status trigger.
            MessageTriggerEnum.FirmwareStatusNotification -> {
                // Fallback về currentFirmwareStatus nếu không có snapshot
                val statusToSend = triggeredFirmwareStatusSnapshot ?: currentFirmwareStatus
                // Clear snapshot sau khi dùng xong
                triggeredFirmwareStatusSnapshot = null

                // The 300 ms delay runs on IO.
                CoroutineScope(Dispatchers.IO).launch {
                    // Độ trễ 300ms trước khi gửi
                    delay(300)
                    sendFirmwareStatusNotification(statusToSend)
                }
            }

            // The response is not used.
            MessageTriggerEnum.Heartbeat -> {
                // Like the log and firmware triggers, this is sent on an IO coroutine so the
                // calling thread is not blocked. Failures are logged and never rethrown.
                CoroutineScope(Dispatchers.IO).launch {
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

                // With an EVSE given, evse.id indexes userInfoList as a connector id; an unknown
                // id sends nothing, and evse.connectorId is not read.
                if (evse != null) {
                    // Send status for specific connector
                    val evseId = evse.id
                    // getOrNull keeps an out-of-range id from throwing.
                    val userInfo = userInfoList.getOrNull(evseId - 1)
                    if (userInfo != null) {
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
                // The retry loop can take a while, so it runs on IO.
                CoroutineScope(Dispatchers.IO).launch {
                    signCertificateWithRetry()
                }
            }

            // 🆕 Xử lý trigger MeterValues
            MessageTriggerEnum.MeterValues -> {
                val evse = request.evse
                // With an EVSE given, only that EVSE is reported; otherwise each connector from 1
                // to the count, at least 1.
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
                    // The count comes from ConnectorService, not userInfoList.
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
                // Same EVSE-or-all rule as for MeterValues.
                if (evse != null) {
                    val evseId = evse.id
                    TriggerMessageObject.sendTriggeredTransactionEvent(
                        evseId,
                        this::sendRequestAndWaitForResponse
                    )
                } else {
                    // If no EVSE is specified, send TransactionEvent for ALL connectors
                    val connectorCount = ConnectorService.getConnectorCount().coerceAtLeast(1)
                    // At least one EVSE is handled even when ConnectorService reports 0.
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
     * The status is stored before the send, so a trigger arriving meanwhile reports it.
     */
    fun sendLogStatusNotification(status: UploadLogStatusEnum) {
        // Read by the LogStatusNotification trigger when there is no snapshot.
        currentLogUploadStatus = status
        TriggerMessageObject.sendLogStatusNotification(
            status,
            this::sendRequestAndWaitForResponse
        )
    }

    /**
     * The status is stored before the send, as above.
     */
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
        // Forwards the status unchanged.
        logger.debug("Handling LogStatusNotificationEvent: status={}", event.status)
        sendLogStatusNotification(event.status)
    }

    // Authorize event → delegate to authorizeEventHandler on the Default dispatcher,
    // so the MAIN thread is not blocked.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authorizeEvent(event: OCPP2AuthorizeEvent): Job = CoroutineScope(Dispatchers.Default).launch {
        // Runs the aliased authorizeEventBody on Default; EventBus ignores the returned Job.
        authorizeEventHandler(event, this@OCPPService2)
    }

    // Handle StartChargeEvent on the Default dispatcher instead of the MAIN thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeEvent(event: OCPPStartChargeEvent) {
        // The start-charge work runs off the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            startChargeHandler(event, this@OCPPService2)
        }
    }

    /**
     * Sends an Authorize request and returns true only for Accepted. With AuthCacheEnabled the
     * result, accepted or not, is cached for AuthCacheLifeTime seconds; on Accepted the group id
     * is stored as the connector's parentIdTag.
     */
    suspend fun handleRemoteAuthorize(connectorId: Int, idTag: String, cardType: IdTokenEnum): Boolean {
        if (idTag.isNullOrBlank()) {
            logger.error("handleRemoteAuthorize=Invalid idTag: empty or blank")
            return false
        }

        // Connector ids start at 1.
        if (connectorId <= 0) {
            logger.error("Invalid connectorId: $connectorId")
            return false
        }

        // Read once so the null check and the connection check use the same value.
        val client = multiProtocolJSONClient
        if (!isConnected || client == null) {
            logger.error("Cannot authorize: client not connected or not initialized")
            return false
        }

        try {
            // 创建 AuthorizeRequest 消息
            val idToken = IdToken(idTag, cardType)
            val authorizeRequest = AuthorizeRequest(idToken)

            logger.info("Sending AuthorizeRequest for connectorId=$connectorId, idTag=$idTag: ${authorizeRequest}")

            // Started on the IO dispatcher and never awaited, so the no-argument handleRemoteAuthorize
            // runs alongside the request below. Its outcome does not affect the value returned here.
            CoroutineScope(Dispatchers.IO).launch {
                handleRemoteAuthorize()
            }
            // Null on timeout, when offline, or for an unexpected type; all of these return false
            // below.
            val resp: Confirmation? = sendRequestAndWaitForResponse(authorizeRequest, AuthorizeResponse::class.java)
            // Any other result class falls through to the final false.
            if (resp is AuthorizeResponse) {
                // An absent group token becomes an empty string.
                val groupIdTokenStr = resp.idTokenInfo.groupIdToken?.idToken ?: ""
                val isAuthSuccess = resp.idTokenInfo.status == AuthorizationStatusEnum.Accepted
                // Only Accepted counts; Blocked, Expired, Invalid and the other statuses return
                // false.
                if (isAuthSuccess) {
                    logger.info("授权成功：idTag=$idTag, connectorId=$connectorId, groupIdTokenStr=$groupIdTokenStr ")
                    // 根据 coreConfig.authCacheEnabled/authCacheLifeTime 缓存 idTag 授权结果
                    if (coreConfig.authCacheEnabled) {
                        val expiryDate = ZonedDateTime.now().plusSeconds(coreConfig.authCacheLifeTime.toLong())
                        localAuthorizationDao.insertOCPPLocalAuthorization(
                            OCPPLocalAuthorization(idTag, expiryDate, groupIdTokenStr, resp.idTokenInfo.status.toString())
                        )
                        logger.info("Authorization cached for idTag=$idTag, expiry=$expiryDate")
                    }
                    // 记录 userInfoList[connectorId - 1].parentIdTag
                    userInfoList[connectorId - 1].parentIdTag = resp.idTokenInfo.groupIdToken?.idToken ?: ""
                } else {
                    // A rejected token is cached as well, so later cache checks fail for it
                    // without another request.
                    logger.warn("授权失败：idTag=$idTag, connectorId=$connectorId, 状态=${resp.idTokenInfo.status}")
                    // 即使授权失败，也缓存状态信息
                    if (coreConfig.authCacheEnabled) {
                        val expiryDate = ZonedDateTime.now().plusSeconds(coreConfig.authCacheLifeTime.toLong())
                        localAuthorizationDao.insertOCPPLocalAuthorization(
                            OCPPLocalAuthorization(idTag, expiryDate, groupIdTokenStr, resp.idTokenInfo.status.toString())
                        )
                        logger.info("Authorization cache updated with failed status for idTag=$idTag, status=${resp.idTokenInfo.status}, expiry=$expiryDate")
                    }
                }
                // Returned inside try; the assignment above throws IndexOutOfBoundsException for a
                // connectorId beyond the list, which the catch turns into false after the cache
                // write.
                return isAuthSuccess
            } else {
                logger.warn("未收到AuthorizeResponse：idTag=$idTag, connectorId=$connectorId")
            }
        } catch (e: Exception) {
            logger.error("Failed to create or send AuthorizeRequest: ${e.message}", e)
            return false
        }
        // Reached when no AuthorizeResponse arrived.
        return false
    }

    /**
     * 处理远程鉴权请求并返回授权结果和分组ID
     * @param connectorId 枪口ID
     * @param idTag 标识ID
     * @return AuthResult 返回鉴权结果（true: 成功, false: 失败）和分组ID
     */
    suspend fun handleRemoteAuthorizeWithGroupId(connectorId: Int, idTag: String, cardType: IdTokenEnum): AuthResult {
        // Same flow as handleRemoteAuthorize without the parallel no-argument call; returns the
        // result with the group id, which is "" when absent or on failure.
        if (idTag.isNullOrBlank()) {
            logger.error("handleRemoteAuthorizeWithGroupId=Invalid idTag: empty or blank")
            return AuthResult(false, "")
        }

        if (connectorId <= 0) {
            logger.error("Invalid connectorId: $connectorId")
            return AuthResult(false, "")
        }

        val client = multiProtocolJSONClient
        if (!isConnected || client == null) {
            logger.error("Cannot authorize: client not connected or not initialized")
            return AuthResult(false, "")
        }

        try {
            // 创建 AuthorizeRequest 消息
            val idToken = IdToken(idTag, cardType)
            val authorizeRequest = AuthorizeRequest(idToken)

            logger.info("Sending AuthorizeRequest for connectorId=$connectorId, idTag=$idTag: ${authorizeRequest}")

            // 发送请求并等待响应
            val resp: Confirmation? = sendRequestAndWaitForResponse(authorizeRequest, AuthorizeResponse::class.java)
            // Null or any other result class returns AuthResult(false, "").
            if (resp is AuthorizeResponse) {
                val groupIdTokenStr = resp.idTokenInfo.groupIdToken?.idToken ?: ""
                val isAuthSuccess = resp.idTokenInfo.status == AuthorizationStatusEnum.Accepted
                if (isAuthSuccess) {
                    logger.info("授权成功：idTag=$idTag, connectorId=$connectorId, groupIdTokenStr=$groupIdTokenStr ")
                    // 根据 coreConfig.authCacheEnabled/authCacheLifeTime 缓存 idTag 授权结果
                    if (coreConfig.authCacheEnabled) {
                        val expiryDate = ZonedDateTime.now().plusSeconds(coreConfig.authCacheLifeTime.toLong())
                        localAuthorizationDao.insertOCPPLocalAuthorization(
                            OCPPLocalAuthorization(idTag, expiryDate, groupIdTokenStr, resp.idTokenInfo.status.toString())
                        )
                        logger.info("Authorization cached for idTag=$idTag, expiry=$expiryDate")
                    }
                    // 记录 userInfoList[connectorId - 1].parentIdTag
                    userInfoList[connectorId - 1].parentIdTag = groupIdTokenStr
                } else {
                    logger.warn("授权失败：idTag=$idTag, connectorId=$connectorId, 状态=${resp.idTokenInfo.status}")
                    // 即使授权失败，也缓存状态信息
                    if (coreConfig.authCacheEnabled) {
                        val expiryDate = ZonedDateTime.now().plusSeconds(coreConfig.authCacheLifeTime.toLong())
                        localAuthorizationDao.insertOCPPLocalAuthorization(
                            OCPPLocalAuthorization(idTag, expiryDate, groupIdTokenStr, resp.idTokenInfo.status.toString())
                        )
                        logger.info("Authorization cache updated with failed status for idTag=$idTag, status=${resp.idTokenInfo.status}, expiry=$expiryDate")
                    }
                }
                // On success the group id is also stored for the connector above.
                return AuthResult(isAuthSuccess, groupIdTokenStr)
            } else {
                logger.warn("未收到AuthorizeResponse：idTag=$idTag, connectorId=$connectorId")
            }
        } catch (e: Exception) {
            logger.error("Failed to create or send AuthorizeRequest: ${e.message}", e)
            return AuthResult(false, "")
        }
        return AuthResult(false, "")
    }

    /**
     * 获取数据库缓存的完整授权信息（包括状态和分组ID）
     * @param idTag 标识ID
     * @return AuthCacheInfo? 完整的缓存信息对象，如果不存在返回 null
     */
    fun getAuthCacheInfo(idTag: String): AuthCacheInfo? {
        // Blank or null tokens give null without a DB query.
        if (idTag.isNullOrBlank()) return null

        return try {
            // The same table as the local list; see isLocalAuthListValid.
            val authRecord = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)
            if (authRecord == null) {
                logger.info("getAuthCacheInfo for idTag=$idTag: record NOT FOUND")
                null
            } else {
                val now = ZonedDateTime.now()
                // An expiry exactly equal to now counts as expired.
                val isExpired = authRecord.expiryDate <= now

                // 如果授权成功且未过期，返回 "Accepted"
                // 如果授权成功但已过期，返回 "Expired"
                // 其他情况返回原始状态
                val resultStatus = if (authRecord.status == AuthorizationStatusEnum.Accepted.toString() && !isExpired) {
                    "Accepted"
                } else if (authRecord.status == AuthorizationStatusEnum.Accepted.toString() && isExpired) {
                    "Expired"
                } else {
                    // Other statuses pass through unchanged even when expired. Example: a stored
                    // "Blocked" entry returns "Blocked" whatever its expiry.
                    authRecord.status
                }

                // 返回 parentIdTag
                val returnGroupId = authRecord.parentIdTag?.takeIf { it.isNotBlank() }

                // A blank parentIdTag is returned as null.
                logger.info("getAuthCacheInfo for idTag=$idTag: status=$resultStatus, groupId=$returnGroupId, expiryDate=${authRecord.expiryDate}")
                AuthCacheInfo(resultStatus, returnGroupId)
            }
        } catch (e: Exception) {
            logger.error("Failed to get auth cache info: ${e.message}", e)
            null
        }
    }

    /**
     * 查询数据库中是否存在未过期且状态为 "Accepted" 的授权记录
     * @param idTag 标识ID
     * @return true: 存在有效的授权记录, false: 不存在或已过期或状态不是 "Accepted"
     */
    fun isAuthCacheValid(idTag: String): Boolean {
        // Valid means the record exists, expires after now and stored exactly the text "Accepted".
        // Errors give false.
        if (idTag.isNullOrBlank()) return false

        return try {
            val authRecord = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)
            // All three conditions must hold; an expiry equal to now fails.
            val isValid = authRecord != null
                    && authRecord.expiryDate > ZonedDateTime.now()
                    && authRecord.status == AuthorizationStatusEnum.Accepted.toString()
            logger.debug("Auth cache check for idTag=$idTag: ${if (isValid) "valid" else "invalid/not found"}, status=${authRecord?.status}")
            isValid
        } catch (e: Exception) {
            logger.error("Failed to check auth cache: ${e.message}", e)
            false
        }
    }

    /**
     * 查询数据库中是否存在未过期且状态为 "Accepted" 的授权记录
     * @param idTag 标识ID
     * @return true: 存在有效的授权记录, false: 不存在或已过期或状态不是 "Accepted"
     */
    fun isLocalAuthListValid(idTag: String): Boolean {
        // Same rule and same query as isAuthCacheValid; it differs only in the detailed logging.
        if (idTag.isNullOrBlank()) return false

        return try {
            val authRecord = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)
            val now = ZonedDateTime.now()
            val expectedStatus = AuthorizationStatusEnum.Accepted.toString()
            // The status is compared as text with the enum's toString value.
            val isValid = authRecord != null
                    && authRecord.expiryDate > now
                    && authRecord.status == expectedStatus

            // 详细日志：记录每个检查项的值
            if (authRecord == null) {
                logger.warn("Local auth list check for idTag=$idTag: record NOT FOUND in database")
            } else {
                logger.info("Local auth list check for idTag=$idTag: " +
                    "expiryDate=${authRecord.expiryDate}, " +
                    "now=$now, " +
                    "status='${authRecord.status}', " +
                    "expected='$expectedStatus', " +
                    "isValid=$isValid")
            }

            isValid
        } catch (e: Exception) {
            logger.error("Failed to check local auth list: ${e.message}", e)
            false
        }
    }

    /**
     * 获取本地授权列表信息（包括状态和分组ID）
     * @param idTag 标识ID
     * @return LocalAuthInfo? 完整的本地授权信息对象，如果不存在返回 null
     */
    fun getLocalAuthListInfo(idTag: String): LocalAuthInfo? {
        // Same status mapping as getAuthCacheInfo: an Accepted entry past its expiry reads as
        // "Expired", and other statuses pass through.
        if (idTag.isNullOrBlank()) return null

        return try {
            val authRecord = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)
            if (authRecord == null) {
                logger.info("getLocalAuthListInfo for idTag=$idTag: record NOT FOUND")
                null
            } else {
                val now = ZonedDateTime.now()
                // An expiry equal to now counts as expired.
                val isExpired = authRecord.expiryDate <= now

                // 如果授权成功且未过期，返回 "Accepted"
                // 如果授权成功但已过期，返回 "Expired"
                // 其他情况返回原始状态
                val resultStatus = if (authRecord.status == AuthorizationStatusEnum.Accepted.toString() && !isExpired) {
                    "Accepted"
                } else if (authRecord.status == AuthorizationStatusEnum.Accepted.toString() && isExpired) {
                    "Expired"
                } else {
                    authRecord.status
                }

                // 返回 parentIdTag
                val returnGroupId = authRecord.parentIdTag?.takeIf { it.isNotBlank() }

                logger.info("getLocalAuthListInfo for idTag=$idTag: status=$resultStatus, groupId=$returnGroupId, expiryDate=${authRecord.expiryDate}, now=$now, rawStatus=${authRecord.status}")
                LocalAuthInfo(resultStatus, returnGroupId)
            }
        } catch (e: Exception) {
            logger.error("Failed to get local auth list info: ${e.message}", e)
            null
        }
    }

    // 用于标识是否正在处理 UnlockConnectorRequest
    @Volatile
    var isUnlockConnectorPending = false

    /**
     * The mapped status ("Accepted", "Expired" or the stored value), or null when the token is
     * absent or blank.
     */
    fun getLocalAuthListStatus(idTag: String): String? {
        return getLocalAuthListInfo(idTag)?.status
    }

    /**
     * 判断该 uid 是否存在于本地授权表中，且有效期未过。
     */
    fun handleLocalAuthorize(connectorId: Int, idTag: String, cardType: IdTokenEnum): Boolean {
        // Looks the token up in the local authorization table; connectorId and cardType only
        // appear in the log.
        if (idTag.isBlank()) {
            logger.error("handleLocalAuthorize=Invalid idTag: empty or blank")
            return false
        }

        return try {
            // An absent record gives false.
            val authorization = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)

            //检查是否过期：expiryDate > now
            val isValid = authorization != null &&
                authorization.expiryDate > ZonedDateTime.now() &&
                authorization.status == AuthorizationStatusEnum.Accepted.toString()

            // The log line records only the connector, token and result.
            logger.info("Local authorization for connectorId=$connectorId, idTag=$idTag: ${if (isValid) "success" else "failed"}")
            isValid
        } catch (e: Exception) {
            logger.error("Failed to perform local authorization: ${e.message}", e)
            false
        }
    }

    /**
     * Wraps the stop body in an IO coroutine and returns its Job; callers join it when they need
     * the Ended event sent first, as the rejection path does.
     */
    fun sendStopTransaction(connectorId: Int, transactionId: String,
        triggerReason: TriggerReasonEnum,
        reason: ReasonEnum,
        includeIdToken: Boolean = true): Job {
        // Arguments go to the body with transactionId first, unlike this method's order.
        return CoroutineScope(Dispatchers.IO).launch {
            sendStopTransactionBody(transactionId, connectorId, triggerReason, reason, this@OCPPService2, includeIdToken)
        }
    }

    /**
     * Returns at once; the master-pass stop runs on IO.
     */
    fun stopAllTransactionsWithMasterPass(
        masterPassIdTag: String,
        stopConnectorId: Int
    ): Job = CoroutineScope(Dispatchers.IO).launch {
        // The stop itself is done by StopAllTransactionsWithMasterPass.
        stopAllTransactionsWithMasterPassBody(masterPassIdTag, stopConnectorId, this@OCPPService2)
    }

    /**
     * Sends one TransactionEvent and waits for it. While offline the event is queued with its
     * sequence number instead; online it is retried per configuration. Ended events clear the
     * connector's display messages and reset it either way.
     */
    suspend fun sendTransactionEventSync(connectorId: Int,
        transactionId: String,
        chargingState: ChargingStateEnum,
        eventType: TransactionEventEnum,
        triggerReason: TriggerReasonEnum,
        remoteStartId: Int = 0,
        sendIdToken: Boolean = false,// 是否额外携带 IdToken
        stoppedReason: ReasonEnum? = null,
        isOfflineEvent: Boolean = false,
        /** 非空时优先于 userInfoList 使用该 IdToken */
        overrideIdToken: String? = null,
        overrideIdTokenType: IdTokenEnum? = null
        ) {
        // 正在处理 UnlockConnector 时，稍等后再上报并清除标志
        if (isUnlockConnectorPending) {
            // Holds only the next event 500 ms and then clears the flag.
            delay(500)
            isUnlockConnectorPending = false
        }

        try {
            // Null for an out-of-range connector.
            val userInfo = userInfoList.getOrNull(connectorId - 1)

            // Ended for a connector not in a transaction is skipped, so it cannot be sent twice.
            if (eventType == TransactionEventEnum.Ended) {
                if (!userInfo?.isInTransaction!!) {
                    logger.warn("Transaction $transactionId is already ended, skipping TransactionEventRequest")
                    return
                }
            }

            // 授权状态为 Unknown 时不上报
            if (sendIdToken && !userInfo?.idTag.isNullOrEmpty()) {
                // Reads the last confirmation received of any kind; when that was not an
                // AuthorizeResponse, status is null and the event goes ahead.
                val status = (receivedConfirmation as? AuthorizeResponse)?.idTokenInfo?.status
                if (status == AuthorizationStatusEnum.Unknown) {
                    logger.warn("Skipping TransactionEventRequest due to Unknown authorization status for connectorId=$connectorId")
                    return
                }
            }

            // A Started event resets the counter to 0 and uses 0; other events take the next
            // number from OCPP2Utils. The number is taken before the offline check, so queued
            // events keep their order.
            val seqNo = if (eventType == TransactionEventEnum.Started) {
                OCPP2Utils.initSeqNo(transactionId, 0)
                0
            } else {
                OCPP2Utils.getNextSeqNo(transactionId)
            }

            // 离线时入队，待重连后补发
            if (!isConnected) {
                // The token is captured now, with the override first, because the connector may be
                // reset before the replay.
                val idToken = if (sendIdToken) {
                    overrideIdToken?.takeIf { it.isNotBlank() }
                        ?: userInfo?.idTag?.takeIf { it.isNotBlank() }
                } else {
                    null
                }
                val idTokenType = if (sendIdToken) {
                    overrideIdTokenType ?: userInfo?.idTokenType
                } else {
                    null
                }
                // The queued event stores the Wh meter value as it is now and the offline flag
                // true.
                val event = PendingTransactionEvent(
                    connectorId, transactionId, chargingState, eventType, triggerReason,
                    remoteStartId, sendIdToken, stoppedReason, seqNo, userInfo?.meterValue ?: 0,
                    true, idToken, idTokenType
                )
                // Appended under the same lock that the clear and replay paths use.
                synchronized(pendingTransactionEventQueueLock) {
                    pendingTransactionEventQueue.addLast(event)
                    logger.warn("Offline: queued TransactionEvent [$eventType/$triggerReason] for connectorId=$connectorId, idToken=$idToken")
                }
                // An offline Ended still resets the connector at once, so a new session can start
                // before the replay.
                if (eventType == TransactionEventEnum.Ended) {
                    DisplayMessageStorage.removeMessagesByTransactionId(transactionId)
                    resetUserInfoList(connectorId)
                }
                return
            }

            // Built once, so every retry resends the same sequence number and timestamp.
            val request = buildTransactionEventRequest(
                connectorId, transactionId, chargingState, eventType, triggerReason, remoteStartId,
                sendIdToken, stoppedReason, seqNo, userInfo?.meterValue ?: 0, isOfflineEvent,
                overrideIdToken, overrideIdTokenType
            )
            // Per-attempt bound in milliseconds.
            val timeoutMs = coreConfig.defaultMessageTimeout * 1000L
            // With a value of 0 or less the loop never runs and nothing is sent.
            val maxAttempts = coreConfig.messageAttemptsTransactionEvent
            // Base of the linear retry delay, converted from seconds.
            val intervalMs = coreConfig.messageAttemptIntervalTransactionEvent * 1000L

            // 按配置的次数和间隔重试发送
            var attempt = 0
            // Attempts stop on the first non-null response.
            var success = false
            // Example: 3 attempts and a 10 s interval send at once, then after 10 s, then after
            // another 20 s.
            while (attempt < maxAttempts && !success) {
                try {
                    if (attempt > 0) {
                        // The delay grows with the attempt number: attempt n waits n × interval.
                        delay(attempt * intervalMs)
                    }
                    // sendTransactionEventResponse is bounded by DefaultMessageTimeout.
                    val response = withTimeout(timeoutMs) {
                        sendTransactionEventResponse(request)
                    }
                    // A null response counts as a failed attempt.
                    if (response != null) {
                        success = true
                    } else {
                        attempt++
                    }
                } catch (e: TimeoutCancellationException) {
                    // A timeout uses up one attempt and the loop goes on.
                    attempt++
                } catch (e: Exception) {
                    attempt++
                }
            }

            if (!success) {
                logger.error("TransactionEventRequest failed after ${maxAttempts + 1} attempts")
            }

            // The Ended cleanup runs even when every attempt failed.
            if (eventType == TransactionEventEnum.Ended) {
                DisplayMessageStorage.removeMessagesByTransactionId(transactionId)
                resetUserInfoList(connectorId)
            }
        } catch (e: Exception) {
            logger.error("Failed to send TransactionEventRequest: ${e.message}", e)
        }
    }

    /**
     * Skipped while an OnIdle reset is pending; otherwise the aliased setMeterInfo body runs on
     * IO.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setMeterInfo(event: MeterInfo) {
        // Returns before launching anything.
        if (hasPendingOnIdleReset) return

        // The meter processing moves off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            setMeterInfoBody(event, this@OCPPService2)
        }
    }

    /**
     * Sticky delivery means the last CCU event arrives right after registration as well.
     * connectorIdx is 0-based throughout, and every OCPP call below adds 1.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getStatusCcuRealTime(event: CCURealTimeInfoUpdateEvent) {
        // A 0-based index, used directly with ConnectorService and userInfoList.
        val connectorIdx = event.connectorIdx
        // The live CCU data for this connector; chargeStatus and plugIn drive everything below.
        val connectorStatus = ConnectorService.getConnectorStatusData(connectorIdx)
        val chargeStatus = connectorStatus.chargeStatus
        val plugStatus = connectorStatus.plugIn

        // Guard: while a pending OnIdle Reset exists, keep OCPP Available.
        if (hasPendingOnIdleReset) {
            logger.debug("Pending OnIdle Reset active → force skip Occupied update for connector ${connectorIdx + 1}")
            // A pending OnIdle reset forces Available and skips the rest of the handling.
            updateStatus(connectorIdx + 1, ConnectorStatusEnum.Available)
            return
        }

        // OCPP state push: Charging → Available transition interception
        chargeStatus?.let { status ->
            val connectorUserInfo: OCPP2UserInfo? = userInfoList.getOrNull(connectorIdx)
            // Nothing happens when the list has no entry at this index.
            connectorUserInfo?.let { userInfo ->
                logger.info("===getStatusCcuRealTime===connectorIdx: ${connectorIdx}, status: ${status}, plugIn: ${plugStatus} prevChargingState=${userInfo.prevChargingState}")

                // With a reboot pending after unplug, a connector last reported Occupied and now
                // unplugged reports Available and tries the pending reset; this event is then
                // done.
                if (needsRebootAfterUnplug && userInfo.prevChargingState == ConnectorStatusEnum.Occupied && !plugStatus) { // 충전 중 → 플러그 뽑힘
                    updateStatus(connectorIdx + 1, ConnectorStatusEnum.Available)
                    // false bypasses the hasPendingOnIdleReset check, so only active transactions
                    // can hold off the reset.
                    checkAndExecutePendingOnIdleReset(false)
                    return@let // 여기서 끝: 이 상태만 처리 → 다음 신호에서 진짜 Available 처리되게
                }

                // Only IDLE gives Available and FAULT or OFFLINE give Faulted; every other CCU
                // state gives Occupied.
                val connectorStatus = when (status) {
                    ChargeStatusType.IDLE -> ConnectorStatusEnum.Available
                    ChargeStatusType.READY -> ConnectorStatusEnum.Occupied
                    ChargeStatusType.STARTING -> ConnectorStatusEnum.Occupied
                    ChargeStatusType.AUTHORIZE -> ConnectorStatusEnum.Occupied
                    ChargeStatusType.CHARGING -> ConnectorStatusEnum.Occupied
                    ChargeStatusType.STOPPING -> ConnectorStatusEnum.Occupied
                    ChargeStatusType.STOPPED -> ConnectorStatusEnum.Occupied
                    ChargeStatusType.FAULT -> ConnectorStatusEnum.Faulted
                    ChargeStatusType.OFFLINE -> ConnectorStatusEnum.Faulted
                }

                // This is a var because an existing SuspendedEV state overrides Charging below.
                // AUTHORIZE and STOPPING already count as Charging. STOPPED is SuspendedEV
                // only inside a transaction; outside one it gives EVConnected.
                var chargingStatus = when (status) {
                    // This mapping produces the OCPP charging state that the edge checks below
                    // compare with the previous chargingState.
                    ChargeStatusType.IDLE -> ChargingStateEnum.Idle
                    ChargeStatusType.READY -> ChargingStateEnum.EVConnected
                    ChargeStatusType.STARTING -> ChargingStateEnum.EVConnected
                    ChargeStatusType.AUTHORIZE -> ChargingStateEnum.Charging
                    ChargeStatusType.CHARGING -> ChargingStateEnum.Charging
                    ChargeStatusType.STOPPING -> ChargingStateEnum.Charging
                    // Example: STOPPED inside a transaction gives SuspendedEV, outside one
                    // EVConnected.
                    ChargeStatusType.STOPPED -> if (userInfo.isInTransaction) ChargingStateEnum.SuspendedEV else ChargingStateEnum.EVConnected
                    ChargeStatusType.FAULT -> ChargingStateEnum.Idle
                    ChargeStatusType.OFFLINE -> ChargingStateEnum.Idle
                }

                if (userInfoList.isEmpty()) {
                    val allConnector = connectorDao.getAllConnector()
                    val currentTime = ZonedDateTime.now(ZoneOffset.UTC).toString()
                    val activeReservations = reserveDao.getAllActiveReservations(currentTime)
                    if (activeReservations.isNotEmpty()) {
                        for (reservation in activeReservations) {
                            logger.error("==initUser2==reservationId=${reservation.reservationId}, connectorId=${reservation.connectorId}, idTag=${reservation.idTag}, parentIdTag=${reservation.parentIdTag}, expiryDate=${reservation.expiryDate}")
                        }
                    }

                    val numConnectors = ConnectorService.getConnectorCount()
                    for (connectorId in 1..numConnectors) {
                        val isDc = allConnector.getOrNull(connectorId - 1)?.dc ?: false
                        val availability = MmkvUtils.getOCPPAvailability(connectorId)

                        val reservation = activeReservations.firstOrNull { r -> r.connectorId == connectorId }
                        var initConnectorStatus = when {
                            reservation != null -> {
                                if (MmkvUtils.getOCPPAvailability(connectorId)) {
                                    ConnectorStatusEnum.Reserved
                                } else if (MmkvUtils.getOCPPAvailability(connectorId)) {
                                    ConnectorStatusEnum.Available
                                } else {
                                    ConnectorStatusEnum.Unavailable
                                }
                            }
                            else -> {
                                if (MmkvUtils.getOCPPAvailability(connectorId)) {
                                    ConnectorStatusEnum.Available
                                } else {
                                    ConnectorStatusEnum.Unavailable
                                }
                            }
                        }

                        userInfoList.add(
                            OCPP2UserInfo(
                                connectorId = connectorId,
                                reserveInfo = reservation ?: OCPPReserveNowEvent(),
                                isAvailability = availability,
                                isEVDisconnectedWhileInTransaction = false,
                                isDC = isDc,
                                connectorStatus = initConnectorStatus
                            )
                        )
                        waitJobList.add(Job())
                    }

                    val totalConnectors = ConnectorService.getConnectorCount()
                    coreConfig.initAllowReset(totalConnectors)
                    MmkvUtils.setOCPP2Configuration(coreConfig)
                    _coreConfigFlow.value = coreConfig
                }

                // The same index as connectorUserInfo.
                val userInfoItem = userInfoList.getOrNull(connectorIdx)
                // chargingState below is the value from before this update; the edge checks
                // compare it with chargingStatus.
                userInfoItem?.let { userInfoData ->
                    val chargingState = userInfoData.chargingState

                    // Example: previous SuspendedEV and CCU CHARGING keeps SuspendedEV, so no
                    // Charging edge fires.
                    if(chargeStatus == ChargeStatusType.CHARGING || chargeStatus == ChargeStatusType.STOPPING) {
                        if(userInfoData.chargingState == ChargingStateEnum.SuspendedEV) {
                            // If previous state was SuspendedEV, don't overwrite to Charging
                            // 이미 SuspendedEV면 유지
                            chargingStatus = ChargingStateEnum.SuspendedEV
                        }
                    }

                    // FAULT and OFFLINE mark the connector faulted, which getConnectorZeroStatus
                    // and the display state read.
                    userInfoData.isFault = chargeStatus == ChargeStatusType.FAULT || chargeStatus == ChargeStatusType.OFFLINE

                    // Idle → EVConnected during a remote-started transaction: report EVConnected, then Charging
                    if (userInfoData.isInTransaction && userInfoData.hasSentStartedEvent && chargingState == ChargingStateEnum.Idle
                        && chargingStatus == ChargingStateEnum.EVConnected && userInfoData.remoteStartId != 0) {

                        // The two Updated events are sent in order, each awaited, and only then is
                        // the state set to Charging.
                        CoroutineScope(Dispatchers.IO).launch {
                            sendTransactionEventSync(
                                connectorId = connectorIdx + 1,
                                transactionId = userInfoData.transactionId,
                                chargingState = ChargingStateEnum.EVConnected,
                                eventType = TransactionEventEnum.Updated,
                                triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                remoteStartId = userInfoData.remoteStartId,
                                sendIdToken = (userInfoData.idTag.length > 0),
                                isOfflineEvent = !isConnected
                            )

                            sendTransactionEventSync(
                                connectorId = connectorIdx + 1,
                                transactionId = userInfoData.transactionId,
                                chargingState = ChargingStateEnum.Charging,
                                eventType = TransactionEventEnum.Updated,
                                triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                remoteStartId = userInfoData.remoteStartId,
                                sendIdToken = false,
                                isOfflineEvent = !isConnected
                            )

                            // 🔧 이제 Charging 으로 올림
                            userInfoData.chargingState = ChargingStateEnum.Charging
                        }

                        // The UI events are posted at once, before the coroutine above finishes.
                        EventBus.getDefault().post(
                            StartChargeFragmentEvent(connectorIdx, 4, userInfoData.idTag)
                        )
                        EventBus.getDefault().post(ChargeTypeEvent(connectorIdx, 4))
                    }

                    // Stop already authorized: report EVConnected instead of the CCU-derived state
                    if (userInfoData.isStopAuthorized) {
                        // Once the stop is authorized, the connector stays EVConnected whatever
                        // the CCU reports.
                        userInfoData.chargingState = ChargingStateEnum.EVConnected
                    } else {
                        userInfoData.chargingState = chargingStatus
                    }

                    // Send TransactionEvent with 'Started' event for first charging after authorization
                    // Only sent when TxStartPoint contains EnergyTransfer
                    if (userInfoData.isInTransaction && !userInfoData.hasSentStartedEvent && OCPP2Utils.containsTxStartPoint(coreConfig, "EnergyTransfer")) {
                        // Check if this is first time entering Charging state
                        if (chargingStatus == ChargingStateEnum.Charging) {
                            // The Started event fires on the first Charging inside a transaction
                            // when TxStartPoint includes EnergyTransfer.
                            sendTransactionEvent(
                                connectorId = connectorIdx + 1,
                                transactionId = userInfoData.transactionId,
                                chargingState = ChargingStateEnum.Charging,
                                eventType = TransactionEventEnum.Started,
                                triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                remoteStartId = userInfoData.remoteStartId,
                                sendIdToken = (userInfoData.idTag.length > 0),
                                isOfflineEvent = !isConnected
                            )
                            // Set right after launching the send, so the next CCU update does not
                            // send Started again.
                            userInfoData.hasSentStartedEvent = true
                        }
                    }

                    // ====================================================================
                    // 기존 조건: Charging 시작 시 전송
                    // ====================================================================
                    if (userInfoData.isInTransaction && !userInfoData.isStopAuthorized && chargingState != ChargingStateEnum.Charging && chargingStatus == ChargingStateEnum.Charging) {
                        // With EnergyTransfer in TxStartPoint this edge sends nothing, so
                        // re-entering Charging after SuspendedEV produces no event there.
                        if (!OCPP2Utils.containsTxStartPoint(coreConfig, "EnergyTransfer")) {
                            logger.info("Charging state changed to Charging for connectorId=${connectorIdx + 1}, isEVDisconnectedWhileInTransaction=${userInfoData.isEVDisconnectedWhileInTransaction}, sending TransactionEventRequest")
                            sendTransactionEvent(
                                connectorId = connectorIdx + 1,
                                transactionId = userInfoData.transactionId,
                                chargingState = ChargingStateEnum.Charging,
                                eventType = TransactionEventEnum.Updated,
                                triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                remoteStartId = userInfoData.remoteStartId,
                                sendIdToken = false,
                                isOfflineEvent = !isConnected
                            )
                        }
                    }

                    // ====================================================================
                    // 신규 조건: SuspendedEV 진입 시 전송
                    // 조건: isInTransaction = true 이고
                    //       chargingState가 다를 때 새로운 상태가 SuspendedEV면
                    // ====================================================================
                    if (userInfoData.isInTransaction && !userInfoData.isStopAuthorized &&
                        chargingState == ChargingStateEnum.Charging &&
                        chargingStatus == ChargingStateEnum.SuspendedEV) {

                        // Read fresh from storage instead of coreConfig.
                        val currentConfig = MmkvUtils.getOCPP2Configuration()
                        // With EnergyTransfer in TxStopPoint, Charging to SuspendedEV ends the
                        // transaction with StoppedByEV; otherwise only an Updated event is sent.
                        if (OCPP2Utils.containsTxStopPoint(currentConfig, "EnergyTransfer")) {
                            // Asynchronous; the Job is not joined.
                            sendStopTransaction(
                                connectorId = connectorIdx + 1,
                                transactionId = userInfoData.transactionId,
                                triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                reason = ReasonEnum.StoppedByEV,
                            )
                        } else {
                            // The transaction stays open in SuspendedEV.
                            logger.info("Charging state changed to SuspendedEV for connectorId=${connectorIdx + 1}, sending TransactionEventRequest")
                            sendTransactionEvent(
                                connectorId = connectorIdx + 1,
                                transactionId = userInfoData.transactionId,
                                chargingState = ChargingStateEnum.SuspendedEV,
                                eventType = TransactionEventEnum.Updated,
                                triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                remoteStartId = userInfoData.remoteStartId,
                                sendIdToken = false,
                                isOfflineEvent = !isConnected
                            )
                        }
                    }

                    // 차량 연결 해제 처리 (Plug Out)
                    val isCarDisconnected = !plugStatus && chargeStatus == ChargeStatusType.IDLE
                    // An unplug is plugIn false together with CCU IDLE; only connectors in a
                    // transaction are handled here.
                    if (userInfoData.isInTransaction && isCarDisconnected) {
                        // Read fresh from storage for the TxStopPoint checks.
                        val ocpp2Config = MmkvUtils.getOCPP2Configuration()
                        // Check for TxStopPoint configuration
                        val txStopOnPowerPathClosed = OCPP2Utils.containsTxStopPoint(ocpp2Config, "PowerPathClosed")
                        // Any one of the three settings is enough to end the transaction.
                        val txStopOnEVConnected = OCPP2Utils.containsTxStopPoint(ocpp2Config, "EVConnected")
                        // Example: StopTxOnEVSideDisconnect false with TxStopPoint containing
                        // EVConnected still ends the transaction.
                        val shouldStop = coreConfig.stopTxOnEVSideDisconnect || txStopOnPowerPathClosed || txStopOnEVConnected

                        // The transaction ends with EVDisconnected and the local flags are cleared
                        // at once, without waiting for the send.
                        if (shouldStop) {
                            // Logs which of the three settings caused the end.
                            logger.info("EV disconnected with stopTxOnEVSideDisconnect=${coreConfig.stopTxOnEVSideDisconnect}, TxStopPoint contains PowerPathClosed=$txStopOnPowerPathClosed, TxStopPoint contains EVConnected=$txStopOnEVConnected, sending Ended(EVCommunicationLost) for connectorId=${connectorIdx + 1}")
                            // 1. StopTransactionRequest 먼저 보냄 (트랜잭션 종료 보고)
                                sendStopTransaction(
                                    connectorId = connectorIdx + 1,
                                    transactionId = userInfoData.transactionId,
                                    triggerReason = TriggerReasonEnum.EVCommunicationLost,
                                    reason = ReasonEnum.EVDisconnected,
                                )

                            // Cleared straight away, so the next CCU event no longer treats the
                            // connector as in a transaction.
                            userInfoData.isInTransaction = false
                            userInfoData.hasSentStartedEvent = false
                            userInfoData.isEVDisconnectedWhileInTransaction = false
                            userInfoData.isStopAuthorized = false
                        } else {
                            // Case 2: stopTxOnEVSideDisconnect == false AND TxStopPoint does not contain PowerPathClosed/EVConnected
                            if (!userInfoData.isEVDisconnectedWhileInTransaction) {
                                // Without any of those settings, the transaction stays open: one
                                // Updated(Idle) is sent and the connector returns to Available.
                                logger.info("EV disconnected with stopTxOnEVSideDisconnect=false and TxStopPoint does not contain PowerPathClosed/EVConnected, sending Updated(EVCommunicationLost, Idle) for connectorId=${connectorIdx + 1}")
                                sendTransactionEvent(
                                    connectorId = connectorIdx + 1,
                                    transactionId = userInfoData.transactionId,
                                    chargingState = ChargingStateEnum.Idle,
                                    eventType = TransactionEventEnum.Updated,
                                    triggerReason = TriggerReasonEnum.EVCommunicationLost,
                                    remoteStartId = userInfoData.remoteStartId,
                                    sendIdToken = false,
                                    isOfflineEvent = !isConnected
                                )
                                // The flag keeps later IDLE reports from sending the Updated event
                                // again.
                                userInfoData.isEVDisconnectedWhileInTransaction = true
                                // The local state moves to Idle right away, ahead of the send.
                                userInfoData.chargingState = ChargingStateEnum.Idle

                                // 커넥터 상태도 Available로 복귀
                                updateStatus(connectorIdx + 1, ConnectorStatusEnum.Available)

                                // Start EVConnectionTimeout timer if Authorized TxStopPoint is configured
                                if (OCPP2Utils.containsTxStopPoint(coreConfig, "Authorized")) {
                                    // The transaction id is captured now, so the timeout task acts
                                    // on this transaction even if the connector changes later.
                                    val txId = userInfoData.transactionId
                                    logger.info("starting EVConnectionTimeout timer (${coreConfig.evConnectionTimeOut}s) for connectorId=${connectorIdx + 1}")
                                    // The timeout runs on IO and does not block this handler.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        startEvConnectionTimeout(userInfoData, connectorIdx + 1, this@OCPPService2, txId)
                                    }
                                }
                            }
                        }
                    }

                    // 커넥터 상태 업데이트
                    if (userInfoData.connectorStatus == ConnectorStatusEnum.Reserved) {
                        // Faulted / Unavailable 은 즉시 반영
                        if (connectorStatus == ConnectorStatusEnum.Faulted ||
                            connectorStatus == ConnectorStatusEnum.Unavailable) {
                            // A Reserved connector changes only on Faulted or Unavailable; other
                            // CCU states leave the reservation status alone.
                            updateStatus(connectorIdx + 1, connectorStatus)
                        }
                    }
                    else if (!userInfoData.isInTransaction || chargeStatus != ChargeStatusType.IDLE) {
                        // An IDLE report during a transaction (unplugged, not stopped) pushes no
                        // status here; the unplug branch above handles it.
                        updateStatus(connectorIdx + 1, connectorStatus)
                    }
                }
            }
        }
    }

    /**
     * 发送鉴权请求
     */
    override suspend fun sendAuthorize(connectorId: Int, idTag: String, cardType: IdTokenEnum): Boolean {
        // Authorization is refused until a BootNotification has been Accepted.
        if (!bootSuccess) {
            logger.error("Cannot authorize: Charging station is in Pending state")
            return false
        }
        // With LocalPreAuthorize on, the local table alone decides; a token missing from it gives
        // false without a request to the CSMS.
        if (coreConfig.localPreAuthorize) {
            logger.info("Performing local pre-authorization for connectorId=$connectorId, idTag=$idTag")
            // The connector and card type only reach the log.
            return handleLocalAuthorize(connectorId, idTag, cardType)
        } else {
            // Remote path: an Authorize request, with the result cached per AuthCacheEnabled.
            return handleRemoteAuthorize(connectorId, idTag, cardType)
        }
    }

    /**
     * 发送TransactionEvent事件
     */
    fun sendTransactionEvent(
        connectorId: Int,
        transactionId: String,
        chargingState: ChargingStateEnum,
        eventType: TransactionEventEnum,
        triggerReason: TriggerReasonEnum,
        remoteStartId: Int = 0,
        sendIdToken: Boolean = false,
        stoppedReason: ReasonEnum? = null,
        isOfflineEvent: Boolean = false,
        overrideIdToken: String? = null,
        overrideIdTokenType: IdTokenEnum? = null
    ): Job {
        // Fire-and-forget wrapper around sendTransactionEventSync; callers that need ordering call
        // the Sync version directly or join the returned Job.
        return  CoroutineScope(Dispatchers.IO).launch {
            transactionEventTask(connectorId,
                eventType,
                transactionId,
                sendIdToken,
                overrideIdToken,
                overrideIdTokenType,
                chargingState,
                triggerReason,
                remoteStartId,
                stoppedReason,
                isOfflineEvent )
        }
    }

    //构建 TransactionEvent 请求
    fun buildTransactionEventRequest(
        connectorId: Int,
        transactionId: String,
        chargingState: ChargingStateEnum,
        eventType: TransactionEventEnum,
        triggerReason: TriggerReasonEnum,
        remoteStartId: Int,
        sendIdToken: Boolean,
        stoppedReason: ReasonEnum?,
        seqNo: Int,
        meterValueWh: Int,
        offline: Boolean,
        overrideIdToken: String? = null, //外部覆盖TransactionEventRequest中的idToken 默认使用存储的userInfoList中
        overrideIdTokenType: IdTokenEnum? = null //外部覆盖TransactionEventRequest中的idTokenType 默认使用存储的userInfoList中
    ): TransactionEventRequest {
        // === 用户信息提取 ===
        val userInfo = userInfoList.getOrNull(connectorId - 1)
        //如果supplyPhases有值使用supplyPhases
        //强制默认三相
        val numberOfPhasesUsed = coreConfig.supplyPhases["Connector1_$connectorId"] ?:3
        // === 构建 EVSE 信息 ===
        val evse = EVSE(connectorId)
        // Every EVSE carries connector 1, matching the StatusNotification layout.
        evse.connectorId = 1//强制传GUN1
        // === 创建 Transaction 对象 ===
        val transaction = Transaction(transactionId).apply {
            // remoteStartId is always set; 0 is the default when no remote start exists.
            this.remoteStartId = remoteStartId
            // 如果传入了 stoppedReason，则设置
            stoppedReason?.let { this.stoppedReason = it }
            // 根据 TxStartPoint 决定是否添加 chargingState
            if (eventType == TransactionEventEnum.Started) {
                // Decides whether a Started event includes chargingState.
                val txStartPoint = coreConfig.txStartPoint
                // Read from the live CCU plug state (0-based index).
                val isEvConnected = ConnectorService.getConnectorStatusData(connectorId-1).plugIn

                // EnergyTransfer wins; then an unplugged EV leaves the field out; then the
                // caller's state is used unless it is Idle.
                when {
                    // Example: with EnergyTransfer in TxStartPoint, a Started event reports
                    // Charging even when the caller passed EVConnected.
                    txStartPoint.contains("EnergyTransfer") -> {
                        this.chargingState = ChargingStateEnum.Charging
                        logger.info("Started 事件：EnergyTransfer → 设置 chargingState = Charging (plugIn=$isEvConnected)")
                    }
                    // The field stays unset, so the request carries no chargingState.
                    !isEvConnected -> {
                        // 其他情况，检查 EV 是否连接
                        logger.info("Started 事件：EV 未连接 → 不设置 chargingState 字段")
                    }
                    else -> {// EV 已连接，按 caller 指定的 chargingState 设置（Idle 除外）
                        // A caller-supplied Idle on a Started event is left out.
                        if( chargingState== ChargingStateEnum.Idle){
                            logger.info("Started 事件：caller 已指定 chargingState=Idle → 不设置该字段")
                        }else{
                            // The caller's state is used as is.
                            this.chargingState = chargingState
                            logger.info("设置 chargingState = $chargingState (TxStartPoint=$txStartPoint, plugIn=$isEvConnected)")
                        }
                    }
                }
            } else {
                // Non-Started events always carry the caller's state.
                this.chargingState = chargingState
            }
        }
        //电量
        val currentSoc = meterValueWh
        // === 构建 MeterValue ===
        val sampledValues = arrayOf(
            SampledValue(currentSoc.toDouble())
                .withContext(ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.EnergyActiveImportRegister) // ✅ 这里是枚举类
                .withUnitOfMeasure(
                    UnitOfMeasure()
                        .withUnit("Wh")
                        .withMultiplier(0)
                )
                .withLocation(LocationEnum.Outlet)
        )
        // Used for every event type other than Started.
        val meterValue = MeterValue(sampledValues, ZonedDateTime.now(ZoneOffset.UTC))
        // === 创建请求 ===
        val request = TransactionEventRequest(eventType, ZonedDateTime.now(ZoneOffset.UTC), triggerReason, seqNo, transaction)
            .withEvse(evse)
        //如果是事务开始，写入TransactionBegin
        if (eventType == TransactionEventEnum.Started) {
            // A Started event carries the register value with TransactionBegin context in place of
            // the periodic one.
            val sampledValuesDemo = arrayOf(
                SampledValue(currentSoc.toDouble())
                    .withContext(ReadingContextEnum.TransactionBegin)
                    .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
            )
            // The signature is added only for SampledDataSignReadings.
            if (coreConfig.sampledDataSignReadings) {
                sampledValuesDemo
                    .first()
                    .withSignedMeterValue(createSignedMeterValue( "Energy.Active.Import.Register"))
            }
            // Timestamped now in UTC.
            val meterValueDemo = MeterValue(sampledValuesDemo, ZonedDateTime.now(ZoneOffset.UTC))
            // Replaces the periodic value for Started.
            request.withMeterValue(arrayOf(meterValueDemo))
        } else {
            // Non-Started events carry the periodic energy value.
            request.withMeterValue(arrayOf(meterValue))
        }
        //IdToken 仅当 sendIdToken = true 且 idToken 非空
        if (sendIdToken) {
            // The override token comes first, then the stored idTag; when both are blank no
            // IdToken is attached.
            val idToken = overrideIdToken?.takeIf{it.isNotBlank()}   ?: userInfo?.idTag?.takeIf { it.isNotBlank() }
            // A blank result means no IdToken is attached.
            if (idToken != null) {
                request.withIdToken(
                    IdToken(
                        idToken,
                        overrideIdTokenType ?: try { userInfo?.idTokenType } catch (e: Exception) { IdTokenEnum.NoAuthorization }
                    )
                )
            }
        }
//        ReservationId（如果适用）
        request.reservationId?.let { request.withReservationId(it) }
//        ChargingNumberofPhases
        request.withNumberOfPhasesUsed( numberOfPhasesUsed)
        // offline 字段修正（防止在回放期间或 updateTxUpdatedInterval 暂停期间发送真实 trigger 时 offline=false）
        val effectiveOffline = offline
                || isReplayingOfflineEvents
                || txUpdatedPaused.get()
                || synchronized(pendingTransactionEventQueueLock) { pendingEventsToReplayAfterGetStatus.isNotEmpty() }
        // Example: a live event built while cached events wait for GetTransactionStatus is sent
        // with offline=true.
        request.withOffline(effectiveOffline)
        // The override is logged only when the flag actually changed.
        if (effectiveOffline != offline) {
            logger.warn("buildTransactionEventRequest: overriding offline=$offline → $effectiveOffline (replay pending)")
        }
        // The request is returned unsent; the caller sends it or queues it.
        return request
    }

    /**
     * 发送状态
     */
    override fun updateStatus(connectorId: Int, status: ConnectorStatusEnum): Job {
        // Runs OCPPService2UpdateStatus on Default and returns its Job.
        return CoroutineScope(Dispatchers.Default).launch { updateStatusTask(connectorId, status) }
    }

    /**
     * 发送MeterValue
     */
    fun sendMeterValues(
        connectorId: Int,
        value: MeterInfo,
        typeAligned: Boolean,
        intervalSeconds: Int = 60
    ) {
        //取消鉴权所用，所有Action停止使用
        if ( hasPendingOnIdleReset) return
        // Five values are always sent (energy, current, voltage, SoC, power), whatever the
        // measurand configuration.
        try {
            // ConnectorService is indexed with value.id as given.
            val soc = ConnectorService.getConnectorStatusData(value.id).batterySoc
            val rawSoc = soc.toDouble()
            // Above 100 the value is divided by 10, as in the builders above.
            val convertedSoc = if (rawSoc > 100.0) rawSoc / 10 else rawSoc
            //TypeAligned 设置Clock
            val sampledValues = mutableListOf<SampledValue>()
            // kWh × 1000 in Wh, fractions kept.
            sampledValues.add(
                SampledValue(
                    value.kwh * 1000.0, // 实际是Wh 数值包含小数位 无法转换
                    //转换前是Kwh
                )
                    .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                    .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
            )
            sampledValues.add(
                SampledValue(
                    value.current 
                ).withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                    .withMeasurand(MeasurandEnum.CurrentImport)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("A").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
            )
            sampledValues.add(
                SampledValue(
                    value.voltage 
                ).withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                    .withMeasurand(MeasurandEnum.Voltage)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("V").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
            )
            sampledValues.add(
                SampledValue(
                    convertedSoc
                )
                    .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                    .withMeasurand(MeasurandEnum.SoC)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("Percent").withMultiplier(0))
                    .withLocation(LocationEnum.EV)
            )
            sampledValues.add(
                SampledValue(
                    value.power* 1000.0
                )
                    .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                    .withMeasurand(MeasurandEnum.PowerActiveImport)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("W").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
            )

            // === 构建 MeterValue ===
            val meterValue = MeterValue(sampledValues.toTypedArray(), OCPP2Utils.getAlignedTimestamp(intervalSeconds   ))
            // The handler builds the request for this connector from the single MeterValue.
            val meterValuesRequest: MeterValuesRequest = meterValuesHandler.clientMeterValues.createMeterValuesRequest(connectorId, arrayOf(meterValue))
            // === 发送到 CSMS ===
            CoroutineScope(Dispatchers.IO).launch {
                // Sent on IO; a null result is only logged.
                val response: Confirmation? = sendRequestAndWaitForResponse(
                    meterValuesRequest, MeterValuesResponse::class.java
                )
                if (response == null) {
                    logger.warn("No response received for MeterValuesRequest")
                }
            }
        } catch (e: Exception) {
            logger.error("Failed to send MeterValuesRequest: ${e.message}", e)
        }
    }

    fun sendTransactionMeterValues(
        connectorId: Int,
        value: MeterInfo,
        typeAligned: Boolean,
        intervalSeconds: Int
    ) {
        // Skipped entirely while an OnIdle reset is pending.
        if (hasPendingOnIdleReset) return
        // Threshold monitors see every sample before it is sent.
        DiagnosticsObject.checkThresholdMonitors(connectorId, value)

        // ConnectorService is indexed with value.id as given.
        var soc = ConnectorService.getConnectorStatusData(value.id).batterySoc
        // Above 100 the value is divided by 10, as in the other builders.
        if (soc > 100) soc /= 10

        // Signatures are attached only for clock-aligned samples with AlignedDataSignReadings on.
        val isSigned = coreConfigFlow.value.alignedDataSignReadings

        // The same five measurands as sendMeterValues, each signed under that rule.
        val signedDataList = arrayOf(
            SampledValue(value.kwh * 1000)
                .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                .withLocation(LocationEnum.Outlet).apply {
                    // Periodic samples are never signed here.
                    if (typeAligned && isSigned) {
                        withSignedMeterValue(createSignedMeterValue("Energy.Active.Import.Register"))
                    }
                },
            SampledValue(value.current)
                .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.CurrentImport)
                .withUnitOfMeasure(UnitOfMeasure().withUnit("A").withMultiplier(0))
                .withLocation(LocationEnum.Outlet).apply {
                    if (typeAligned && isSigned) {
                        withSignedMeterValue(createSignedMeterValue("Current.Import"))
                    }
                },
            SampledValue(value.voltage)
                .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.Voltage)
                .withUnitOfMeasure(UnitOfMeasure().withUnit("V").withMultiplier(0))
                .withLocation(LocationEnum.Outlet).apply {
                    if (typeAligned && isSigned) {
                        withSignedMeterValue(createSignedMeterValue("Voltage"))
                    }
                },
            SampledValue(soc)
                .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.SoC)
                .withUnitOfMeasure(UnitOfMeasure().withUnit("Percent").withMultiplier(0))
                .withLocation(LocationEnum.EV).apply {
                    if (typeAligned && isSigned) {
                        withSignedMeterValue(createSignedMeterValue("SoC"))
                    }
                },
            SampledValue(value.power * 1000)
                .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.PowerActiveImport)
                .withUnitOfMeasure(UnitOfMeasure().withUnit("W").withMultiplier(0))
                .withLocation(LocationEnum.Outlet).apply {
                    if (typeAligned && isSigned) {
                        withSignedMeterValue(createSignedMeterValue("Power.Active.Import"))
                    }
                }
        )

        // connectorId must be in 1..size; this indexes userInfoList directly.
        val transactionId = userInfoList[connectorId - 1].transactionId
        // Clock-aligned samples use MeterValueClock, the others MeterValuePeriodic.
        val triggerReason = if (typeAligned) TriggerReasonEnum.MeterValueClock else TriggerReasonEnum.MeterValuePeriodic

        // Each call takes the next sequence number for the transaction.
        val request = TransactionEventRequest(
            TransactionEventEnum.Updated,
            ZonedDateTime.now(ZoneOffset.UTC),
            triggerReason,
            OCPP2Utils.getNextSeqNo(transactionId),
            Transaction(transactionId).apply { chargingState = userInfoList[connectorId - 1].chargingState }
        )
            .withEvse(EVSE(connectorId).apply { this.connectorId = 1 })
            .withMeterValue(arrayOf(
                MeterValue(signedDataList, OCPP2Utils.getAlignedTimestamp(intervalSeconds))
            ))

        // Logs the full request.
        logger.info("Sending TransactionEventRequest with meter values: $request")

        // Sent directly, not through the offline queue: while disconnected
        // sendRequestAndWaitForResponse returns null without sending.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A null response is only logged.
                val response = sendRequestAndWaitForResponse(request, TransactionEventResponse::class.java)
                if (response == null) {
                    logger.warn("No response received for TransactionEventRequest")

                }
            } catch (e: Exception) {
                logger.error("Failed to send TransactionEventRequest: ${e.message}", e)

            }
        }
    }

    /**
     * Rounds half-up to three decimals, so 2.34567 becomes 2.346. BigDecimal.valueOf works from
     * the printed decimal form of the double.
     */
    fun Double.keep3() = BigDecimal.valueOf(this).setScale(3, RoundingMode.HALF_UP).toDouble()

    /**
     * Runs ResetUserInfoListTask on IO and returns its Job.
     */
    fun resetUserInfoList(connectorId: Int) = CoroutineScope(Dispatchers.IO).launch {
        this@OCPPService2.resetUserInfoListBlock(connectorId)
    }

    /**
     * Runs the pending reboot once no connector is in a transaction. The default true requires
     * hasPendingOnIdleReset; false (the unplug path) skips that requirement.
     */
    fun checkAndExecutePendingOnIdleReset(isIdleReset: Boolean = true) {
        // Example: with no reset pending, the default call does nothing.
        if (isIdleReset && !hasPendingOnIdleReset) return
        // Any active transaction postpones the reset; a later call retries.
        if (anyInTransaction) {
            return
        }

        logger.error("=== All transactions ended → Executing pending OnIdle Reset ===")
        // Both flags are cleared before the reset runs, so it is not started twice.
        hasPendingOnIdleReset = false
        needsRebootAfterUnplug = false   // 统一清除标志

        // Runs checkAndExecutePendingRebootDelay on IO.
        CoroutineScope(Dispatchers.IO).launch {
            executePendingOnIdleReset()
        }
    }

    /**
     * Marks the connector Occupied and waiting, and replaces its wait job with a new WaitReadyJob.
     */
    fun startWaitReady(connectorId: Int) {

        // Logs the connector and the current size of the job list.
        logger.debug("startWaitReady: ${connectorId}---Wait Job List Size: ${waitJobList.size}")

        // Asynchronous status update.
        updateStatus(connectorId, ConnectorStatusEnum.Occupied)
        // Throws for a connectorId outside 1..size.
        userInfoList[connectorId - 1].waitReady = true
        // The old job is cancelled before the new one starts.
        waitJobList.getOrNull(connectorId - 1)?.cancel()

        // The new WaitReadyJob runs on Default.
        val job = CoroutineScope(Dispatchers.Default).launch {
            this@OCPPService2.waitReadyBlock(connectorId)
        }

        // The job is stored only when the list has a slot for this connector.
        if (waitJobList.size > connectorId - 1) {
            waitJobList[connectorId - 1] = job
        }
    }

    /**
     * Reverses startWaitReady, then posts the start UI events with type 0 or 4 taken from
     * sendAuthorizeType.
     */
    fun stopWaitReady(connectorId: Int) {
        // Throws for a connectorId outside 1..size.
        userInfoList[connectorId - 1].waitReady = false
        // Cancels the running wait job.
        waitJobList[connectorId - 1].cancel()
        // A fresh placeholder keeps the list index-aligned.
        waitJobList[connectorId - 1] = Job()

        // sendAuthorizeType 0 maps to UI type 0; any other value maps to 4.
        if (userInfoList[connectorId - 1].sendAuthorizeType == 0) {
            EventBus.getDefault().post(
                StartChargeFragmentEvent(
                    connectorId - 1,
                    0,
                    userInfoList[connectorId - 1].idTag
                )
            )
            EventBus.getDefault().post(ChargeTypeEvent(connectorId - 1, 0))
        } else {
            EventBus.getDefault().post(
                StartChargeFragmentEvent(
                    connectorId - 1,
                    4,
                    userInfoList[connectorId - 1].idTag
                )
            )
            EventBus.getDefault().post(ChargeTypeEvent(connectorId - 1, 4))
        }
    }

    /**
     * Moves the cached events out atomically and replays them 200 ms later on IO; returns at once
     * when nothing is cached.
     */
    fun scheduleReplayAfterGetStatus() {
        // Snapshot and clear happen under one lock, so events cannot be replayed twice.
        val eventsToReplay = synchronized(pendingTransactionEventQueueLock) {
            // Nothing cached: the elvis below returns.
            if (pendingEventsToReplayAfterGetStatus.isEmpty()) return@synchronized null
            // toList copies before the clear.
            pendingEventsToReplayAfterGetStatus.toList().also {
                pendingEventsToReplayAfterGetStatus.clear()
            }
        } ?: return

        logger.info("Scheduling replay of ${eventsToReplay.size} cached offline events after GetTransactionStatusResponse")
        // The replay runs on IO.
        CoroutineScope(Dispatchers.IO).launch {
            // Waits 200 ms before replaying.
            delay(200)
            replayPendingTransactionEvents(eventsToReplay)
        }
    }

    // 检查离线队列和待重放缓存中是否还有事件（传入 transactionId 时只看该交易）
    fun hasPendingTransactionEvents(transactionId: String? = null): Boolean {
        // Looks at the offline queue first, then the cache waiting for GetTransactionStatus.
        synchronized(pendingTransactionEventQueueLock) {
            // With a transaction id, only that transaction's events count; with null, any event
            // counts.
            if (if (transactionId != null) {
                    pendingTransactionEventQueue.any { it.transactionId == transactionId }
                } else {
                    pendingTransactionEventQueue.isNotEmpty()
                }
            ) return true

            // Same filter applied to the cache.
            return if (transactionId != null) {
                pendingEventsToReplayAfterGetStatus.any { it.transactionId == transactionId }
            } else {
                pendingEventsToReplayAfterGetStatus.isNotEmpty()
            }
        }
    }

    fun handleUnlockConnector(request: UnlockConnectorRequest) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProvisioningGetBaseReportEvent(event: ProvisioningGetBaseReportEvent) {
    }

    /**
     * 回放离线期间积压的 TransactionEvent。
     */
    suspend fun replayPendingTransactionEvents(events: List<PendingTransactionEvent>) {
        // Remembers the first fatal error so the cleanup runs before it is rethrown.
        var firstFatal: Throwable? = null
        // The finally block below always runs the cleanup.
        try {
            // Makes buildTransactionEventRequest mark live events offline and makes rejection
            // handling defer its actions.
            isReplayingOfflineEvents = true
            // Events are sent in list order, one at a time through requestLock.
            for (evt in events) {
                // Example: events [A#3, B#1, A#4] with A invalidated send only B#1.
                if (invalidatedTransactionIds.contains(evt.transactionId)) {
                    logger.warn("Skip replay of invalidated transaction ${evt.transactionId}")
                    continue
                }
                // Built with offline=true, the queued sequence number and the token captured when
                // the event was queued.
                val request =
                    buildTransactionEventRequest(
                        evt.connectorId,
                        evt.transactionId,
                        evt.chargingState,
                        evt.eventType,
                        evt.triggerReason,
                        evt.remoteStartId,
                        evt.sendIdToken,
                        evt.stoppedReason,
                        evt.seqNo,
                        evt.meterValueWh,
                        true,
                        evt.idToken,
                        evt.idTokenType,
                    )
                // A failed send is logged and the replay goes on.
                try {
                    // The response goes to the receiver; any rejection in it is deferred because
                    // the replay flag is set.
                    sendRequestAndWaitForResponse(request, TransactionEventResponse::class.java)
                    logger.info(
                        "Replayed offline TransactionEvent [${evt.eventType}/${evt.triggerReason}] for txId=${evt.transactionId}, seqNo=${request.seqNo}",
                    )
                } catch (e: Exception) {
                    logger.error("Failed to replay offline event: ${e.message}")
                }
            }
        } catch (e: Throwable) {
            // Includes coroutine cancellation; it is rethrown only after the cleanup below.
            firstFatal = e
        } finally {
            // 回放结束后恢复定时上报，并执行回放期间延后的操作
            isReplayingOfflineEvents = false
            // Lets live TransactionEvents go out with offline=false again.
            txUpdatedPaused.set(false)
            
            // Restarting the collectors makes them re-read the current config after the pause.
            initTxUpdatedJob()
            initTxEndedSampledJob()
            
            // Copies before clearing, so entries added while the stops run are not lost in this
            // pass.
            val toStop = pendingStopTransactionsAfterReplay.toList()
            pendingStopTransactionsAfterReplay.clear()
            // Runs each deferred stop found during the replay.
            for (transactionId in toStop) {
                // The connector is found by transaction id.
                val u = userInfoList.firstOrNull { it.transactionId == transactionId }
                // Only transactions still running are stopped; stale ids are logged and dropped.
                if (u != null && u.isInTransaction) {
                    logger.info("Executing deferred Deauthorized stop for transaction $transactionId after offline replay")
                    sendStopTransaction(
                        u.connectorId,
                        transactionId,
                        TriggerReasonEnum.Deauthorized,
                        ReasonEnum.DeAuthorized
                    )
                } else {
                    logger.warn("Deferred stop for transaction $transactionId skipped: userInfo not found or not in transaction")
                }
            }
            
            // The same handling applies to the deferred SuspendedEVSE updates.
            val toSuspend = pendingSuspendedEVSEAfterReplay.toList()
            pendingSuspendedEVSEAfterReplay.clear()
            for (transactionId in toSuspend) {
                val u = userInfoList.firstOrNull { it.transactionId == transactionId }
                // Only transactions still running get the update.
                if (u != null && u.isInTransaction) {
                    logger.info("Sending deferred SuspendedEVSE for transaction $transactionId after offline replay")
                    sendTransactionEvent(
                        connectorId = u.connectorId,
                        transactionId = transactionId,
                        chargingState = ChargingStateEnum.SuspendedEVSE,
                        eventType = TransactionEventEnum.Updated,
                        triggerReason = TriggerReasonEnum.ChargingStateChanged,
                        remoteStartId = u.remoteStartId,
                        sendIdToken = false,
                        isOfflineEvent = false
                    )
                } else {
                    logger.warn("Deferred SuspendedEVSE for transaction $transactionId skipped: userInfo not found or not in transaction")
                }
            }
            
        }
        // Rethrown after the cleanup, so callers still see cancellation or fatal errors.
        firstFatal?.let { throw it }
    }
}

// Call-site names of the bodies that live in the sibling files of this package.
private suspend fun authorizeEventHandler(event: OCPP2AuthorizeEvent, service: OCPPService2) =
    service.authorizeEventBody(event)

/**
 * Calls the aliased startChargeEventBody; not suspend, unlike most bodies here.
 */
private fun startChargeHandler(event: OCPPStartChargeEvent, service: OCPPService2) =
    service.startChargeEventBody(event)

/**
 * ChangeAvailability handling is done by AvailabilityChangeDelayedNotification.
 */
private suspend fun handleAvailabilityChange(event: AvailabilityChangeEvent, service: OCPPService2) =
    AvailabilityChangeDelayedNotification(event, service).run()

/**
 * Calls the aliased handleStartTransactionBody.
 */
private suspend fun startTransaction(request: RequestStartTransactionRequest, service: OCPPService2) =
    service.handleStartTransactionBody(request)

/**
 * RequestStopTransaction handling is done by OCPPService2HandleStopTransaction.
 */
private suspend fun stopTransaction(request: RequestStopTransactionRequest, service: OCPPService2) =
    OCPPService2HandleStopTransaction(request, service).run()

/**
 * The parameter order differs from sendStopTransaction; values are passed by position, so both
 * signatures must change together.
 */
private suspend fun sendStopTransactionBody(
    transactionId: String,
    connectorId: Int,
    triggerReason: TriggerReasonEnum,
    reason: ReasonEnum,
    service: OCPPService2,
    includeIdToken: Boolean
) = service.sendStopTransactionExt(transactionId, connectorId, triggerReason, reason, includeIdToken)

/**
 * The master-pass stop is done by StopAllTransactionsWithMasterPass.
 */
private suspend fun stopAllTransactionsWithMasterPassBody(masterPassIdTag: String, stopConnectorId: Int, service: OCPPService2) =
    StopAllTransactionsWithMasterPass(masterPassIdTag, stopConnectorId, service).run()

/**
 * Calls the aliased setMeterInfo extension.
 */
private fun setMeterInfoBody(event: MeterInfo, service: OCPPService2) = service.setMeterInfoExt(event)

/**
 * Receives the transaction id captured at unplug time.
 */
private suspend fun startEvConnectionTimeout(userInfo: OCPP2UserInfo, connectorId: Int, service: OCPPService2, transactionId: String) =
    service.evConnectionTimeout(userInfo, connectorId, transactionId)

/**
 * Parameters arrive in a different order than sendTransactionEventSync expects and are passed by
 * position; any change to either signature must keep them aligned.
 */
private suspend fun OCPPService2.transactionEventTask(
    connectorId: Int,
    eventType: TransactionEventEnum,
    transactionId: String,
    sendIdToken: Boolean,
    overrideIdToken: String?,
    overrideIdTokenType: IdTokenEnum?,
    chargingState: ChargingStateEnum,
    triggerReason: TriggerReasonEnum,
    remoteStartId: Int,
    stoppedReason: ReasonEnum?,
    isOfflineEvent: Boolean
) = sendTransactionEventSync(
    connectorId, transactionId, chargingState, eventType, triggerReason, remoteStartId, sendIdToken,
    stoppedReason, isOfflineEvent, overrideIdToken, overrideIdTokenType
)

/**
 * Builds OCPPService2UpdateStatus and invokes it directly.
 */
private fun OCPPService2.updateStatusTask(connectorId: Int, status: ConnectorStatusEnum) =
    OCPPService2UpdateStatus(connectorId, status, this)()

/**
 * Runs checkAndExecutePendingRebootDelay.
 */
private suspend fun executePendingOnIdleReset() = checkAndExecutePendingRebootDelay()

/**
 * The coroutineScope ties runTxUpdatedJob's children to the block, so collectLatest cancels them
 * all when a new config arrives.
 */
private fun OCPPService2.txUpdatedCollector(): suspend (OCPP2ConfigBean) -> Unit =
    { bean -> coroutineScope { runTxUpdatedJob(this@txUpdatedCollector, bean) } }

/**
 * Returns true when the comparator finds the TxEnded settings unchanged, and distinctUntilChanged
 * then skips the emission.
 */
private fun txEndedKeySelector(): (OCPP2ConfigBean, OCPP2ConfigBean) -> Boolean =
    { old, new -> TxEndedSampledConfigComparator(old, new) }

/**
 * Same scoping as txUpdatedCollector, applied to the TxEnded sampling job.
 */
private fun OCPPService2.txEndedSampledCollector(): suspend (OCPP2ConfigBean) -> Unit =
    { bean -> coroutineScope { runTxEndedSampledJob(this@txEndedSampledCollector, bean) } }

/**
 * The reservation NotifyEvent is built and sent by ReservationNotifyEventTask.
 */
private suspend fun notifyEventForReservation(availabilityState: String, service: OCPPService2, evseId: Int) =
    ReservationNotifyEventTask(availabilityState, service, evseId).run()

/**
 * Runs ResetUserInfoListTask without suspending.
 */
private fun OCPPService2.resetUserInfoListBlock(connectorId: Int) = ResetUserInfoListTask(connectorId, this).run()

/**
 * WaitReadyJob receives the coroutine scope so it can launch children that end with the wait job.
 */
private suspend fun OCPPService2.waitReadyBlock(connectorId: Int) =
    coroutineScope { WaitReadyJob(connectorId, this@waitReadyBlock).run(this) }

/**
 * Internal entry point that runs connectionOpenedReplay on this service.
 */
internal suspend fun OCPPService2.syncOnConnect() = connectionOpenedReplay()

/**
 * Internal entry point that runs connectionClosedReconnect on this service.
 */
internal suspend fun OCPPService2.reconnectLoop() = connectionClosedReconnect()
