package com.drarotor.androidtcu.ocpp2

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.db.ConnectorDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorizationDao
import com.drarotor.androidtcu.bean.db.OCPPReserveDao
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent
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
import com.drarotor.androidtcu.ocpp2.utils.DiagnosticsObject
import com.drarotor.androidtcu.ocpp2.utils.ResetConfigBeanObject
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.MultiProtocolJSONClient
import eu.chargetime.ocpp.ProtocolVersion
import eu.chargetime.ocpp.v201.model.types.FirmwareStatusEnum
import eu.chargetime.ocpp.v201.model.types.RegistrationStatusEnum
import eu.chargetime.ocpp.v201.model.types.UploadLogStatusEnum
import java.net.MalformedURLException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService2 @Throws(MalformedURLException::class) constructor() :
    FakeChargePoint(FakeChargePoint.clientType.JSON), FakeChargingStation {
    private var multiProtocolJSONClient: MultiProtocolJSONClient? = null
    private val mBinder: OCPP2Binder = OCPP2Binder()
    private var heartbeatJob: Job? = null
    private var meterJob: Job? = null
    private var txUpdatedJob: Job? = null
    private var txEndedSampledJob: Job? = null
    private var displayMessageJob: Job? = null
    private var reconnectJob: Job? = null
    private var disconnectTime = 0L
    private var isInitialConnect = true
    private val changedConnectors = mutableSetOf<Int>()
    @Volatile
    private var backOffAttemptCount = 0
    var serverUri = "ws://192.168.1.100"
    private var port: Int = 8080
    private var chargePointId: String = "CP_001"
    private var protocolVersions = listOf(ProtocolVersion.OCPP2_0_1)
    @Volatile
    private var isConnecting = false

    var shouldReconnect = true
    private var localAuthorizationDao: OCPPLocalAuthorizationDao = DbManager.db.localAuthorizationDao()
    private var chargeRecordInfoDao: ChargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()
    private var connectorDao: ConnectorDao = DbManager.db.connectorDao()

    private var displayMessageTriggeredIds = mutableSetOf<Int>()
    private var hasNotifiedEmptyDisplayMessage = false

    private var waitJobList: MutableList<Job> = mutableListOf()

    private val authorizationHandler = AuthorizationHandler()
    private val availabilityHandler = AvailabilityHandler()
    private val dataTransferHandler = DataTransferHandler()
    private val diagnosticsHandler = DiagnosticsHandler()
    private val displayMessageHandler = DisplayMessageHandler()
    private val firmwareManagementHandler = FirmwareManagementHandler()
    private val iso15118CertificateHandler = ISO15118CertificateHandler()
    private val localAuthorizationListHandler = LocalAuthorizationListHandler()
    private val meterValuesHandler = MeterValuesHandler()
    private val provisioningHandler = ProvisioningHandler(this)
    private val remoteControlHandler = RemoteControlHandler()
    private val reservationHandler = ReservationHandler()
    private val securityHandler = SecurityHandler()
    private val smartChargingHandler = SmartChargingHandler()
    private val tariffAndCostHandler = TariffAndCostHandler()
    private val transactionsHandler = TransactionsHandler()


    private val requestLock = Mutex()

    /**
     * ArrayDeque is not thread-safe, so every access must synchronize on
     * pendingTransactionEventQueueLock.
     */
    private val pendingTransactionEventQueue = ArrayDeque<PendingTransactionEvent>()
    private val pendingTransactionEventQueueLock = Any()
    private val invalidatedTransactionIds = mutableSetOf<String>()
    private val txUpdatedPaused = AtomicBoolean(false)
    private val pendingStopTransactionsAfterReplay = mutableSetOf<String>()
    private val pendingSuspendedEVSEAfterReplay = mutableSetOf<String>()
    private val pendingEventsToReplayAfterGetStatus = mutableListOf<PendingTransactionEvent>()
    /**
     * Guarded by recentFailedAuthLock. Entries are compared against FAILED_AUTH_COOLDOWN_MS (5,000
     * ms = 5 s).
     */
    private val recentFailedAuthorizations = mutableMapOf<String, Long>()
    private val recentFailedAuthLock = Any()
    private val FAILED_AUTH_COOLDOWN_MS = 5_000L
    private val recentlyRejectedOfflineTokens = mutableMapOf<String, Long>()
    /**
     * 15,000 ms = 15 s, three times the cooldown for failed online authorizations.
     */
    private val OFFLINE_REJECTED_TOKEN_COOLDOWN_MS = 15_000L
    private var offlineNotifyEventsReplaying = false
    @Volatile private var isReplayingOfflineEvents = false
    private var offlineDurationTemp = System.currentTimeMillis()
    private var pendingInvalidCsmsCertificateReport: String? = null
    @Volatile var certificateSignedReceived = false
    @Volatile private var certificateErrorOccurred = false
    @Volatile var isUnlockConnectorPending = false


    /**
     * Seeded from storage when the service object is built. It is a separate read from coreConfig
     * and is not linked to it here.
     */
    private val _coreConfigFlow: MutableStateFlow<OCPP2ConfigBean> = MutableStateFlow(MmkvUtils.getOCPP2Configuration())
    val coreConfigFlow: StateFlow<OCPP2ConfigBean> = _coreConfigFlow.asStateFlow()

    override fun onCreate() {
        super.onCreate()
        // Static handle for code outside the binder. It is @Volatile so other threads see the
        // value set here.
        instance = this
        // EventBus throws if this object is registered twice, so this must stay paired with the
        // unregister call in onDestroy.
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

    override fun onDestroy() {
        super.onDestroy()

        // The connection is closed first, then each periodic job is cancelled and set to null so a
        // later init starts from a clean state.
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

        // The jobs are cancelled before the list is cleared, so no started wait job loses its
        // handle while still running.
        waitJobList.forEach {
            it.cancel()
        }
        waitJobList.clear()

        CoroutineScope(Dispatchers.IO).coroutineContext.cancel()

        // Unregistered last, so events can still arrive while the jobs above are shutting down.
        EventBus.getDefault().unregister(this)

        logger.info("OCPPService2 destroyed")
    }


    /**
     * Every client gets the same binder, and through it the same service instance.
     */
    inner class OCPP2Binder : Binder(){
        fun getService(): OCPPService2 = this@OCPPService2
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    companion object {
        /**
         * Every instance logs under the single logger name "ocpplog".
         */
        val logger: Logger = LoggerFactory.getLogger("ocpplog") //日志
        @Volatile
        var instance: OCPPService2? = null
        /**
         * Companion fields are process-wide, so they outlive any single service instance and keep
         * their values across onDestroy and onCreate.
         */
        var isConnected: Boolean = false
        var bootStatus = RegistrationStatusEnum.Rejected
        var bootSuccess = false

        private var triggeredLogStatusSnapshot: UploadLogStatusEnum? = null
        var currentLogUploadStatus: UploadLogStatusEnum = UploadLogStatusEnum.Idle

        private var triggeredFirmwareStatusSnapshot: FirmwareStatusEnum? = null
        var currentFirmwareStatus: FirmwareStatusEnum = FirmwareStatusEnum.Idle
        var userInfoList: List<OCPP2UserInfo> = mutableListOf()
        var originalServerUri: String = ""
        var needsRebootAfterUnplug = false
        var hasPendingOnIdleReset = false
        var certificateInstalledThisSession = false
        var firmwareUpdateDownloadScheduled = false
        var pendingCertificateRenewalReconnect = false
        lateinit var coreConfig: OCPP2ConfigBean
        val reserveDao: OCPPReserveDao = DbManager.db.reserveDao()

        /**
         * Runs once, when the class is first loaded, before any service instance exists. The root
         * CA is added only if its key is missing, and the config is saved again so later loads
         * skip this step.
         */
        init {
            val config = MmkvUtils.getOCPP2Configuration()
            // Install the OCTT root CA only when it is not yet in the stored configuration
            if (!config.installedRootCertificates.containsKey("ttUIzVKBgL2rAF55rPIfq0kmRRi4wvm38ccB1HEvjyc=")) {
                ResetConfigBeanObject.ensureOCTTRootCA(config)
                MmkvUtils.setOCPP2Configuration(config)
            }
            // Assigned after the save, so coreConfig always holds the config that includes the
            // root CA.
            coreConfig = config
        }
    }
}
