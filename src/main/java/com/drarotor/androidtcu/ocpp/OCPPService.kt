/*
 * Runs an Android bound service that acts as an OCPP charge-point client. OCPPBinder.init builds
 * the feature profiles and a JSONClient; startJob then connects over WebSocket to the MMKV address
 * plus the device number. The service sends BootNotification, heartbeats, StatusNotification,
 * MeterValues and Start/StopTransaction, and handles the related central-system requests.
 * Per-connector state sits in the companion's userInfoList at index connectorId - 1.
 * processConnectorStatus fills that list from the first CCU status it handles, and static helpers,
 * EventBus subscribers and coroutine helpers all read and write it. While the link is down,
 * starts, stops, status notifications and meter readings are queued and replayed later, with each
 * stopped session's start, readings and stop sent in order.
 */
package com.drarotor.androidtcu.ocpp

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.db.ConnectorDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.MeterAddrInfoDao
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorization
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorizationDao
import com.drarotor.androidtcu.bean.db.OCPPReserveDao
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.AutoChargeEvent
import com.drarotor.androidtcu.bean.event.CCUPlugInEvent
import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.bean.event.CCUStartChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.OrderNoEvent
import com.drarotor.androidtcu.bean.event.PowerEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.bean.event.VinUploadEvent
import com.drarotor.androidtcu.bean.event.WarningEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.cellular.CellularService
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp.bean.PosAuthoriseCloseReq
import com.drarotor.androidtcu.ocpp.bean.PosAuthorizeConfirmation
import com.drarotor.androidtcu.ocpp.bean.PosAuthorizeReq
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp.event.OCPPCancelReservationEvent
import com.drarotor.androidtcu.ocpp.event.OCPPChangeAvailabilityEvent
import com.drarotor.androidtcu.ocpp.event.OCPPCoreConfigChangeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPDiagnosticsStatusEvent
import com.drarotor.androidtcu.ocpp.event.OCPPFinalCostEvent
import com.drarotor.androidtcu.ocpp.event.OCPPFirmwareStatusEvent
import com.drarotor.androidtcu.ocpp.event.OCPPRemoteStartEvent
import com.drarotor.androidtcu.ocpp.event.OCPPRemoteStopEvent
import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent
import com.drarotor.androidtcu.ocpp.event.OCPPResetEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartChargeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartConfirmationEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStopChargeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPSuspendedPowerEvent
import com.drarotor.androidtcu.ocpp.event.OCPPTriggerMessageEvent
import com.drarotor.androidtcu.ocpp.event.OCPPUpdateReservation
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import com.drarotor.androidtcu.ocpp.utils.LenientJSONCommunicator
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.PowerMonitor
import eu.chargetime.ocpp.IClientAPI
import eu.chargetime.ocpp.JSONClient
import eu.chargetime.ocpp.JSONConfiguration
import eu.chargetime.ocpp.feature.profile.ClientCoreProfile
import eu.chargetime.ocpp.feature.profile.ClientFirmwareManagementProfile
import eu.chargetime.ocpp.feature.profile.ClientLocalAuthListProfile
import eu.chargetime.ocpp.feature.profile.ClientRemoteTriggerProfile
import eu.chargetime.ocpp.feature.profile.ClientReservationProfile
import eu.chargetime.ocpp.feature.profile.ClientSmartChargingProfile
import eu.chargetime.ocpp.feature.profile.Profile
import eu.chargetime.ocpp.model.core.AuthorizationStatus
import eu.chargetime.ocpp.model.core.AuthorizeConfirmation
import eu.chargetime.ocpp.model.core.BootNotificationConfirmation
import eu.chargetime.ocpp.model.core.ChargePointErrorCode
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.DataTransferConfirmation
import eu.chargetime.ocpp.model.core.DataTransferRequest
import eu.chargetime.ocpp.model.core.DataTransferStatus
import eu.chargetime.ocpp.model.core.HeartbeatConfirmation
import eu.chargetime.ocpp.model.core.MeterValuesConfirmation
import eu.chargetime.ocpp.model.core.Reason
import eu.chargetime.ocpp.model.core.RegistrationStatus
import eu.chargetime.ocpp.model.core.SampledValue
import eu.chargetime.ocpp.model.core.StartTransactionConfirmation
import eu.chargetime.ocpp.model.core.StatusNotificationConfirmation
import eu.chargetime.ocpp.model.core.StatusNotificationRequest
import eu.chargetime.ocpp.model.core.StopTransactionConfirmation
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatus
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatusNotificationConfirmation
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatusNotificationRequest
import eu.chargetime.ocpp.model.firmware.FirmwareStatus
import eu.chargetime.ocpp.model.firmware.FirmwareStatusNotificationConfirmation
import eu.chargetime.ocpp.model.firmware.FirmwareStatusNotificationRequest
import eu.chargetime.ocpp.model.remotetrigger.TriggerMessageRequestType
import eu.chargetime.ocpp.wss.BaseWssSocketBuilder
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URI
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.SSLContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Subscribes to EventBus from onCreate to onDestroy, so handlers can fire before OCPPBinder.init
 * runs. The lateinit client and profiles are assigned only in init, and a send made earlier throws
 * UninitializedPropertyAccessException; updateStatus tests this::client.isInitialized before
 * touching the client.
 */
class OCPPService : Service() {
    /**
     * Named by a fixed string rather than the class, so every message from this service, protocol
     * traffic included, shares the logger name ocpplog.
     */
    val logger: Logger = LoggerFactory.getLogger("ocpplog")

    /**
     * Holds one Job per connector at index connectorId - 1. processConnectorStatus adds a
     * placeholder for each connector it creates, startWaitReady swaps in the running countdown,
     * and stopWaitReady cancels it and puts a fresh placeholder back. The list length must
     * therefore match userInfoList for those index lookups.
     */
    var waitJobList = mutableListOf<Job>()

    /**
     * Holds readings kept while the client is down or while flushCachedMeterValues is running.
     * sendMeterValues fills it; flushCachedMeterValues and flushCachedMeterValuesForConnector
     * drain it and put back any reading whose send fails.
     */
    val cachedMeterValues = mutableListOf<CachedMeterValue>()

    /**
     * Holds StartTransaction details queued by sendStartTransaction while offline.
     * processPendingStopTransactions takes this queue and the stop queue at once and pairs each
     * start with the queued stop of the same connector.
     */
    val pendingStartTransactions = mutableListOf<PendingStartTransaction>() // 待发送的 (StartTransaction)
    /**
     * Holds stops queued by sendStopTransaction when the client is not connected or is closed; the
     * replay sorts them by the time they were queued.
     */
    val pendingStopTransactions = mutableListOf<PendingStopTransaction>() // 待发送的 (StopTransaction)

    // 每个充电口独立缓存，ConcurrentHashMap 保证线程安全
    val autochargeCacheMap = ConcurrentHashMap<Int, AutochargeCache>()

    /**
     * Holds the configuration that the meter-value and reservation collectors react to.
     * coreConfigChange reloads it from MMKV and assigns it here, and the StateFlow hands the
     * current value to each new collector at once.
     */
    private val _coreConfigFlow = MutableStateFlow(MmkvUtils.getOCPPCoreConfiguration())

    val coreConfigFlow: StateFlow<OCPPConfigBean> = _coreConfigFlow.asStateFlow()

    /**
     * Working copy read on every send. It starts as a separate load from MMKV. OCPPBinder.init
     * edits numberOfConnectors (and, for customer code 1, supportedFeatureProfiles) on this object
     * and saves it without pushing it into _coreConfigFlow. coreConfigChange later makes both
     * refer to the same reloaded object.
     */
    var coreConfig = MmkvUtils.getOCPPCoreConfiguration()

    /**
     * Process-wide state kept outside the instance so other classes can query connectors without a
     * service reference. Most helpers take a 1-based connectorId and index userInfoList at
     * connectorId - 1; startCharge takes the zero-based index instead.
     */
    companion object {
        // Link flag read before sends and reconnects. When it is false, StartTransaction,
        // StopTransaction, StatusNotification and MeterValues go to their offline queues, and
        // initConnect skips its already-connected check.
        var isConnected = false
            get() {
                return field
            }
        // reset() sets reBoot for a soft reset and restart for a hard reset. While either is true,
        // sendStopTransaction records the connector through MmkvUtils.setOCPPServerRestart after
        // issuing the stop.
        var reBoot = false
        var restart = false
        // Per-connector session state at index connectorId - 1, created by processConnectorStatus
        // when it first runs with the list empty. Until then the list is empty, and helpers that
        // index it without a bounds check throw IndexOutOfBoundsException.
        var userInfoList: MutableList<OCPPUserInfo> = mutableListOf()
        // Receives one placeholder Job per connector, alongside waitJobList, when the connector
        // list is built.
        var reservationList = mutableListOf<Job>()            // 预约充电相关Job列表
        // Taken from DbManager.db when the companion is first initialized, so the database must be
        // ready before any companion member is touched.
        var reserveDao: OCPPReserveDao = DbManager.db.reserveDao()

        // 存储交易ID的映射关系
        val syncedTransactionIds = java.util.concurrent.ConcurrentHashMap<Int, Int>()
        // 存储充电过程中发生的故障编码
        // key: connectorId, value: faultType
        val lastFaultCodeDuringTransaction = java.util.concurrent.ConcurrentHashMap<Int, Int>()
        // 固件升级状态跟踪
        @Volatile
        var currentFirmwareStatus: FirmwareStatus = FirmwareStatus.Idle
        // 日志诊断状态跟踪
        @Volatile
        var currentDiagnosticsStatus: DiagnosticsStatus = DiagnosticsStatus.Idle
        @Volatile
        var pendingFirmwareInstalled = false

        // Connector 0 stands for the whole charge point and is available when at least one
        // connector is; an empty list gives false. Other ids read their own flag without a bounds
        // check.
        fun getAvailability(connectorId: Int): Boolean {
            var flag = false
            if (connectorId == 0)
            {
                for ( i in userInfoList)
                {
                    if (i.isAvailability)
                    {
                        flag = true
                        break
                    }
                }
            }
            else
            {
                // For example, connectorId 2 reads userInfoList[1]; an id past the list size
                // throws.
                flag = userInfoList[connectorId -1].isAvailability
            }
            return flag
        }

        // Returns the stored status as it is. getState, by contrast, reports Unavailable or
        // Faulted first when the flags say so.
        fun getStatus(connectorId: Int): ChargePointStatus {
            return userInfoList[connectorId - 1].status
        }

        // Bounds-checked, so connector 0 and ids beyond the list give false instead of throwing.
        fun isWaitReady(connectorId: Int): Boolean {
            if (connectorId <= 0 || connectorId > userInfoList.size)
                return false

            return userInfoList[connectorId - 1].waitReady
        }

        // Takes a zero-based index, unlike most companion helpers. Both waitReady flags are
        // cleared before the UI events go out. The charge type posted is 0 when the connector's
        // sendAuthorizeType is 0 and 4 for any other value; that same type goes to both
        // StartChargeFragmentEvent and ChargeTypeEvent, along with the idTag and the tcuDischarge
        // flag.
        fun startCharge(connectorIdx: Int) {
            // پاک کردن waitReady
            userInfoList[connectorIdx].waitReady = false
            ChargeDataManager.gunInfoList[connectorIdx].waitReady = false
            // اطلاع UI از شروع شارژ
            EventBus.getDefault().post(UpdateQREvent(message = 1))

            if (userInfoList.isNotEmpty()){
                if (userInfoList[connectorIdx].sendAuthorizeType == 0){
                    EventBus.getDefault().post(StartChargeFragmentEvent(connectorIdx,0,userInfoList[connectorIdx].idTag,userInfoList[connectorIdx].tcuDischarge))
                    EventBus.getDefault().post(ChargeTypeEvent(connectorIdx,0))
                }
                else{
                    EventBus.getDefault().post(StartChargeFragmentEvent(connectorIdx,4,userInfoList[connectorIdx].idTag,userInfoList[connectorIdx].tcuDischarge))
                    EventBus.getDefault().post(ChargeTypeEvent(connectorIdx,4))
                }
            }
        }

        // Looks for a connector holding the id. If none does, the id is used as a key in
        // syncedTransactionIds and the connector holding the mapped id is searched instead. For
        // example, with the mapping 5 → 1200 from an offline start, a query for 5 finds the
        // connector whose transactionId is 1200. No match at all reports Available.
        fun getStatusByTransactionId(transactionId: Int): ChargePointStatus {
            var info = userInfoList.firstOrNull { it.transactionId == transactionId }

            if (info == null) {
                val localId = syncedTransactionIds[transactionId]
                if (localId != null) {
                    info = userInfoList.firstOrNull { it.transactionId == localId }
                }
            }
            return info?.status ?: ChargePointStatus.Available
        }

        // Bounds-checked: connector 0 and ids past the list report no transaction.
        fun getIsInTransaction(connectorId: Int) : Boolean{
            val index = connectorId -1
            if (index !in userInfoList.indices) return false
            return userInfoList[index].isInTransaction
        }

        // Returns 0 for unknown connectors, the same value used elsewhere for a connector with no
        // transaction.
        fun getCurrentTransactionId(connectorId: Int) : Int{
            val index = connectorId -1
            if (index !in userInfoList.indices) return 0
            return userInfoList[index].transactionId
        }

        // True means the connector cannot take a reservation. For connector 0 this holds when
        // every connector is in a transaction, holds an idTag or is unavailable, and also when the
        // list is empty; one free, available connector makes it false. Other ids check only
        // transaction and idTag, not availability, and are not bounds-checked.
        fun getIsReservation(connectorId: Int) : Boolean{
            if (connectorId == 0){
                if (userInfoList.isEmpty()) return true

                return userInfoList.all {
                    it.isInTransaction || it.idTag != "" || !it.isAvailability
                }
            }
            val index = connectorId -1
            return userInfoList[index].isInTransaction || userInfoList[index].idTag != ""
        }

        // Scans every connector's current reservation. The value -1 marks a connector with no
        // reservation elsewhere in this class, so a query for -1 matches any unreserved connector.
        fun getReservation(reservationId : Int) : Boolean{
            for(i in userInfoList.indices){
                if(userInfoList[i].reserveInfo.reservationId == reservationId){
                    return true
                }
            }
            return false
        }

        // True when a connector holds the id, or when the id is a key of syncedTransactionIds,
        // that is, a temporary id from an offline start that has been mapped to a server id.
        fun getTransactionId(transactionId : Int) : Boolean{
            val flag = userInfoList.any { it.transactionId == transactionId }
            return flag || syncedTransactionIds.containsKey(transactionId)
        }

        // Matches on each entry's connectorId field rather than on its position in the list.
        fun getGunIsRight(connectorId: Int) : Boolean{
            return userInfoList.any {
                it.connectorId == connectorId
            }
        }

        // Connector 0 reports a fault if any connector is faulted; other ids read their own flag
        // without a bounds check.
        fun getChargerIsFault(connectorId: Int) : Boolean{
            return if (connectorId == 0){
                userInfoList.any { it.isFault }
            } else {
                userInfoList[connectorId -1].isFault
            }
        }

        // The checks run in order. For example, with two connectors, one faulted and one available
        // gives Available. Both faulted gives Faulted even if both are marked available. None
        // faulted and none available gives Unavailable.
        fun getConnectorZeroStatus(): ChargePointStatus {
            return when {
                userInfoList.isEmpty() -> ChargePointStatus.Available
                userInfoList.all { it.isFault } -> ChargePointStatus.Faulted
                userInfoList.any { it.isAvailability } -> ChargePointStatus.Available
                else -> ChargePointStatus.Unavailable
            }
        }

        // Decides whether idTag may start on the connector. Out-of-range ids give false, no
        // reservation (reservationId -1) gives true, and an expired reservation is cleared and
        // gives true. Otherwise the trimmed tag must equal the reserved tag or a non-empty
        // reserved parent tag. For example, with reserved tag "A" and parent "G", the input " G "
        // trims to "G" and matches.
        fun checkReservation(connectorId: Int, idTag: String): Boolean {
            if (connectorId - 1 !in userInfoList.indices) return false

            val info = userInfoList[connectorId - 1]
            if (info.reserveInfo.reservationId == -1)
                return true

            // اگه منقضی شده، رزرو رو پاک کن
            if(info.reserveInfo.expiryDate <= ZonedDateTime.now()) {
                cancelReservationInternal(connectorId)
                return true
            }

            val inputIdTag = idTag.trim()
            val expectedIdTag = info.reserveInfo.idTag.trim()
            val expectedParentTag = info.reserveInfo.parentIdTag.trim()

            val matched = inputIdTag == expectedIdTag ||
                    (expectedParentTag.isNotEmpty() && inputIdTag == expectedParentTag)

            MyApplication.getLogger().info(
                "==checkReservation== connectorId=$connectorId, inputTag=$inputIdTag, reserved=$expectedIdTag, parent=$expectedParentTag, match=$matched"
            )
            return matched
        }

        // Resets the in-memory reservation, together with the idTag and parentIdTag that
        // updateReservation copied from it. It sends no StatusNotification and leaves the
        // reservation table alone; cancelReservation sends the new status afterwards.
        fun cancelReservationInternal(connectorId: Int) {
            if (connectorId - 1 !in userInfoList.indices) return
            val info = userInfoList[connectorId - 1]
            info.reserveInfo = OCPPReserveNowEvent()
            info.idTag = ""
            info.parentIdTag = ""
        }
    }

    /**
     * The four DAOs are assigned in the init block as soon as the service object is constructed,
     * before onCreate runs.
     */
    lateinit var localAuthorizationDao: OCPPLocalAuthorizationDao

    lateinit var chargeRecordInfoDao: ChargeRecordInfoDao

    lateinit var connectorDao: ConnectorDao

    lateinit var meterAddrInfoDao: MeterAddrInfoDao

    /**
     * While true, sendMeterValues puts new readings into cachedMeterValues instead of sending
     * them. They then queue behind the readings being flushed and go out in a later pass.
     */
    var isFlushingCache = false

    /**
     * Set in stopChargeEvent for a PowerLoss stop under customer code 1 when
     * StopTransactionOnEVSideDisconnect is on. While it is true, sendStatusNotification drops
     * every notification. powerEvent clears it when power returns, and any other stop through that
     * branch clears it too.
     */
    var isW98144PowerLoss = false

    init {
        localAuthorizationDao = DbManager.db.localAuthorizationDao()
        chargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()
        connectorDao = DbManager.db.connectorDao()
        meterAddrInfoDao = DbManager.db.meterAddrInfoDao()
    }

    /**
     * 间隔时间：10秒
     */
    var REST_TIME = 10000L

    // --------------------------------------------------------------------------------------------------

    /**
     * WebSocket客户端
     */
    lateinit var client: IClientAPI

    /**
     * The same binder is handed to every client in onBind; its init must be called before the
     * service can connect.
     */
    private val mBinder = OCPPBinder()

    /**
     * Assigned in OCPPBinder.init. The core request builders used here (authorize, boot,
     * heartbeat, status, meter values, start and stop) all go through it, so it must exist before
     * any send.
     */
    lateinit var clientCoreProfile:ClientCoreProfile

    lateinit var smartChargingProfile: ClientSmartChargingProfile

    lateinit var localAuthListProfile: ClientLocalAuthListProfile

    lateinit var remoteTriggerProfile: ClientRemoteTriggerProfile

    lateinit var reservationProfile: ClientReservationProfile

    /**
     * Added to the client in OCPPBinder.init whatever supportedFeatureProfiles says, and used to
     * build firmware and diagnostics status notifications.
     */
    lateinit var firmwareManagementProfile: ClientFirmwareManagementProfile

    // 初始化 SSLContext（在类初始化时完成）
    val sslContext: SSLContext = SSLContext.getInstance("TLSv1.3")

    // 保持独立的长生命周期协程作用域，用于时钟对齐循环。
    private val clockAlignedScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // 是否正在连接WebSocket，避免同时调用多次
    private val connecting = AtomicBoolean(false)

    /**
     * Per-connector time of the last start accepted by debounceStartTransaction. It is read and
     * written only inside that synchronized method.
     */
    val lastCallTimes = mutableMapOf<Int, Long>()

    /**
     * Low-current period that checkZeroCurrentDuration waits for: 5 × 1000 = 5000 ms.
     */
    private val MIN_CHARGE_DURATION = 5 * 1000 // 单位为毫秒，即5秒

    /**
     * Window in milliseconds within which debounceStartTransaction drops a repeated start for the
     * same connector.
     */
    private val MIN_CALL_INTERVAL = 500L

    /**
     * 记录充电口实际电流变为0的起始时间。
     * key = 充电口ID，value = 电流首次变为0的系统时间(ms)。
     */
    val zeroCurrentStartTimes = java.util.concurrent.ConcurrentHashMap<Int, Long>()

    /**
     * Keyed by zero-based connector index. Holds the delayed SuspendedEV check that
     * getStatusCcuRealTime launches, so a second status event within the delay does not start
     * another one.
     */
    val suspendedEVJobMap = mutableMapOf<Int, Job?>()

    /** Status notifications queued while offline. */
    val statusNotificationCache = StatusNotificationCache()

    /**
     * Last StatusNotification built per connectorId, connector 0 included, whether it was sent or
     * cached. An entry is removed only when the server confirms it. sendCachedStatusNotifications
     * compares queued entries against it, and sendLatestStatusNotifications resends whatever is
     * left.
     */
    val latestStatusCache = java.util.concurrent.ConcurrentHashMap<Int, StatusNotificationRequest>()

    // 心跳Job
    private var heartBeatJob: Job? = null

    // 电表值循环上报任务
    private var meterJob: Job? = null

    // BootNotification 重试Job
    var bootRetryJob: Job? = null

    /**
     * Becomes true when a BootNotification is Accepted. Before that, getStatusCcuRealTime only
     * marks faults locally and handleWarningEvent sends nothing.
     */
    var bootSuccess = false

    var offlineTimes = 0

    /**
     * Set to the current wall-clock time in milliseconds when OCPPBinder.init runs.
     */
    var offlineDurationTemp: Long = 0

    // 预约充电Job
    private var reservationJob: Job? = null

    // 防抖机制：记录当前连接尝试的开始时间，防止并发竞争
    // 每次在 initConnect() 中发起连接时记录当前时间戳
    // 连接回调中检查返回的时间戳是否等于最新值
    // 如果不等于，说明后续又有新连接发起，应该忽略过期回调
    // 非线程敏感（仅用于判断"是否是最新的"），不需要原子操作
    @Volatile var currentConnectAttempt: Long = 0L

    // 防重复连接机制：防止多个连接请求同时发起
    // 在 initConnect() 中检查，如果已在连接中则直接返回
    // 使用 @Volatile 保证多线程可见性
    @Volatile var isReconnecting: Boolean = false

    /**
     * 设置功能配置文件
     */
    fun setupFeatureProfiles(client: IClientAPI, supportedFeatureProfiles: String) {
        // 添加各个功能配置文件
        // 1. 支持智能充电
        // 2. 支持本地授权数据库管理
        // 3. 支持远程触发命令
        // 4. 支持预约充电

        // 根据配置动态添加 Profile
        val profileMap = mapOf<String, Profile>(
            "SmartCharging" to smartChargingProfile,
            "LocalAuthListManagement" to localAuthListProfile,
            "RemoteTrigger" to remoteTriggerProfile,
            "Reservation" to reservationProfile
        )
        
        // Each comma-separated entry is trimmed and stripped of inner spaces before lookup, so "
        // Smart Charging " becomes "SmartCharging". The lookup is case-sensitive, and names
        // missing from the map, such as Core, are skipped silently. The core profile goes in
        // through the JSONClient constructor, and the firmware profile is added separately in
        // OCPPBinder.init.
        val profileStrings = supportedFeatureProfiles.split(",")
        profileStrings.forEach { profileStr ->
            val trimmedStr = profileStr.trim()
            // 移除空格
            val profileName = trimmedStr.replace(" ", "")
            
            profileMap[profileName]?.let { profile ->
                client.addFeatureProfile(profile)
                logger.info("Added feature profile: $profileName")
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    /**
     * Registering makes EventBus deliver the most recent sticky CCURealTimeInfoUpdateEvent, if one
     * was posted. getStatusCcuRealTime can therefore run immediately, before bootSuccess is set
     * and possibly before OCPPBinder.init.
     */
    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    /**
     * Cancels the jobs held in fields and the clock-aligned scope, then unregisters. Coroutines
     * started through one-off CoroutineScope(...) calls in the handlers are not referenced here
     * and keep running until they finish.
     */
    override fun onDestroy() {
        job?.cancel()
        job = null
        heartBeatJob?.cancel()
        meterJob?.cancel()
        meterJob = null
        reservationJob?.cancel()
        reservationJob = null
        bootRetryJob?.cancel()
        bootRetryJob = null
        connectJob?.cancel()
        connectJob = null
        clockAlignedJob?.cancel()
        clockAlignedScope.cancel()
        EventBus.getDefault().unregister(this)
    }

    private var connectJob: Job? = null
    private var job: Job? = null

    /**
     * Cancels any previous run. In one coroutine it then reads vendor and model from MMKV, calls
     * safeConnect, and afterwards enters runStartJobLoop. If reading the configuration throws,
     * catch logs it and the flow ends without connecting; runStartJobLoop still runs because catch
     * completes the flow normally.
     */
    fun startJob(){
        // 取消旧任务，防止并发冲突
        job?.cancel()
        job = CoroutineScope(Dispatchers.Default).launch {
            flow {
                // 从 MMKV 读取OCPP配置（充电桩厂商信息）
                val connectivityConfig = MmkvUtils.getOCPPCoreConfiguration()
                emit(connectivityConfig)
            }.catch {
                val errorMsg = "Error during flow execution: ${it.message}"
                logger.error(errorMsg, it)
            }.collect {
                safeConnect(it.chargePointVendor, it.chargePointModel)
            }
            runStartJobLoop()
        }
    }

    private var clockAlignedJob : Job? = null

    /**
     * 时钟对齐数据发送：未启动且间隔大于0时启动，否则停止
     */
    fun sendClockAlignedData(){
        // Acts as a toggle. With no job running and a positive interval it starts the loop; in
        // every other case it stops it. For example, two calls with an interval of 900 start the
        // loop and then stop it, and an interval of 0 stops any running loop.
        val interval = coreConfig.clockAlignedDataInterval
        if (clockAlignedJob == null && interval > 0) {
            clockAlignedJob = clockAlignedScope.launch {
                sendClockAlignedLoop(interval, this@OCPPService)
            }
        } else {
            stopSendingClockAlignedData()
        }
    }

    /**
     * 添加一个停止周期性采样的方法
     */
    private fun stopSendingClockAlignedData() {
        clockAlignedJob?.cancel()
        clockAlignedJob = null
    }

    /**
     * 添加一个执行指定间隔动作的方法
     */
    fun performActionForInterval() {
        // 筛选处于交易中的用户
        var meterChargingTemp = userInfoList.filter {  it.isInTransaction  }

        // Passing typeAligned = false makes sendMeterValues use meterValuesAlignedData with
        // 15-second timestamp rounding, tagged with context Sample.Clock. Connectors in a
        // transaction that have no reading yet are skipped.
        meterChargingTemp.forEach { item ->
            item.meterInfoEvent?.let {
                sendMeterValues(
                    connectorId = item.connectorId,
                    value = it,
                    typeAligned = false,
                    contextType = "Sample.Clock"
                )
            }
        }
    }

    /**
     * The compareAndSet covers only the synchronous call to initConnect, which just launches a
     * coroutine and returns, so the flag is released almost at once. Duplicate connection attempts
     * are then held off by isReconnecting inside that coroutine.
     */
    fun safeConnect(vendox: String, model: String) {
        if (!connecting.compareAndSet(false, true)) {
            logger.debug("initConnect===Skip, already connecting")
            return
        }
        try {
            // initConnect 只负责启动连接协程
            initConnect(vendox, model)
        } finally {
            // initConnect 返回后即释放标志位
            connecting.set(false)
        }
    }

    private fun initConnect( vendox:String ,model: String){
        connectJob?.cancel()
        connectJob = CoroutineScope(Dispatchers.Default).launch {
            // 从 MMKV 读取缓存地址并去除首尾空白
            val cachedCcAddr = MmkvUtils.getCCAddress()
            val cachedCcAddress = cachedCcAddr?.trim().orEmpty()
            // An empty address ends the attempt before isReconnecting is touched.
            if (cachedCcAddress.isEmpty()) {
                logger.error("initConnect===URL is empty, skip connection")
                return@launch
            }
            // 确保用户地址以 '/' 结尾，再手动拼入设备号
            val baseUrl = if (cachedCcAddress.endsWith("/")) cachedCcAddress else "$cachedCcAddress/"
            val deviceNumber = MmkvUtils.getDeviceNumber()
            val url = normalizeWsUrl("$baseUrl$deviceNumber")
            if (url == null) {
                logger.error("initConnect===URL is invalid, skip connect. raw=$baseUrl$deviceNumber")
                isReconnecting = false
                return@launch
            }
            logger.debug("initConnect===Connecting to: $url")
            
            // 防抖机制：记录本次连接尝试的开始时间
            val connectAttemptTime = System.currentTimeMillis()
            // When the flag is set, an open client ends the attempt; a closed one is disconnected
            // first and the attempt goes on to reconnect.
            if (isConnected) {
                if(client.isClosed()) {
                    logger.debug("initConnect===Connected is closed.")
                    client.disconnect()
                }
                else {
                    logger.debug("initConnect===Already connected, skip reconnect.")
                    return@launch
                }
            }
            
            // 防重复连接：检查是否已有连接尝试在进行中
            // 如果 isReconnecting 已为 true，说明前一个连接请求还未完成，直接拒绝本次请求
            if (isReconnecting) {
                logger.debug("initConnect===Skip, reconnect already in progress")
                return@launch
            }
            // Set just before connect and not cleared again in this method once connect is called,
            // so later attempts are refused until something resets it. The invalid-URL branch
            // above is the only reset in this method.
            isReconnecting = true
            // Recorded only for an attempt that really connects, and passed to connectCallback. A
            // callback carrying an older timestamp belongs to a superseded attempt.
            currentConnectAttempt = connectAttemptTime

            // The callback carries the attempt timestamp, which currentConnectAttempt now also
            // holds, together with the vendor and model.
            client.connect(url, connectCallback(connectAttemptTime, this@OCPPService, vendox, model))
        }
    }

    private fun normalizeWsUrl(rawUrl: String): String? {
        val trimmed = rawUrl.trim()
        if (trimmed.isEmpty()) return null

        // 缺少 ws:// 或 wss:// 前缀时补上 ws://
        val withScheme = if (trimmed.startsWith("ws://", ignoreCase = true) ||
            trimmed.startsWith("wss://", ignoreCase = true)) trimmed else "ws://$trimmed"

        val normalized = withScheme.replace(Regex("(?<!:)//+"), "/")
        // The URI is built only to check the syntax; the normalized string itself is what gets
        // returned.
        return try {
            URI(normalized)
            normalized
        } catch (e: Exception) {
            logger.error("normalizeWsUrl===Invalid URL: $normalized", e)
            null
        }
    }

    /**
     * 初始化心跳
     */
    private fun initHeartBeat(interval: Int) {
        // Replaces any running heartbeat loop with one using the given interval, then also
        // rebuilds the meter-value job.
        heartBeatJob?.cancel()
        heartBeatJob = CoroutineScope(Dispatchers.Default).launch {
            heartBeatLoop(interval, this@OCPPService)
        }
        // 重建电表采样任务
        initMeterValuesJob()
    }

    /**
     * Cancels and relaunches the collector. A StateFlow hands its current value to a new collector
     * at once and skips values equal to the current one, so relaunching is how a caller makes
     * MeterValuesCollector start over with an unchanged configuration.
     */
    fun initMeterValuesJob() {
        meterJob?.cancel()
        meterJob = CoroutineScope(Dispatchers.Default).launch {
            coreConfigFlow.collect(
                collector = MeterValuesCollector(this@OCPPService)
            )
        }
    }

    /**
     * Connectors still holding a reservation (id other than -1) are re-announced as Reserved
     * first. The ReservationCollector job is then restarted on the configuration flow.
     */
    fun initReservationJob() {
        //有预约的枪口重新置为预约状态
        userInfoList.filter {
            it.reserveInfo.reservationId != -1
        }.forEach {
            updateStatus(it.connectorId, ChargePointStatus.Reserved)
        }

        reservationJob?.cancel()
        reservationJob = CoroutineScope(Dispatchers.Default).launch {
            coreConfigFlow.collect(
                collector = ReservationCollector(this@OCPPService)
            )
        }
    }

    /**
     * Runs on the main thread. Both the field and the flow get the reloaded configuration. The
     * heartbeat restart already rebuilds the meter job, and initMeterValuesJob then relaunches it
     * once more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coreConfigChange(event: OCPPCoreConfigChangeEvent) {
        coreConfig = MmkvUtils.getOCPPCoreConfiguration()
        _coreConfigFlow.value = coreConfig

        initHeartBeat(coreConfig.heartbeatInterval)
        initMeterValuesJob()
    }

    /**
     * Sends a DataTransfer whose vendorId is the configured charge-point vendor. The callback gets
     * false and null when offline, when the send throws or fails, or when the status is not
     * Accepted. On Accepted it gets true and the parsed payload, which is null when the response
     * carries no data. Completion runs on the future's thread, not the caller's.
     */
    fun sendW9898PosAuthorize(posAuthorizeReq: PosAuthorizeReq, callback: (Boolean, PosAuthorizeConfirmation?) -> Unit) {
        if (!isConnected) {
            logger.warn("Cannot send PosAuthorize, not connected.")
            callback(false, null)
            return
        }

        val request = DataTransferRequest(coreConfig.chargePointVendor)
        request.messageId = "PosAuthorize"
        request.data = posAuthorizeReq.toJson()

        logger.debug("OCPP sendPosAuthorize Sending: {}", request)
        try {
            val future = client.send(request).toCompletableFuture()
            // exceptionally reports the failure itself and then yields null, which the thenAccept
            // below skips, so the callback runs once per request.
            future.exceptionally { error ->
                logger.error("Error occurred while sending PosAuthorize", error)
                callback(false, null)
                null
            }.thenAccept { confirmation ->
                if (confirmation != null) {
                    val dataTransferConfirmation = confirmation as DataTransferConfirmation
                    logger.debug("OCPP sendPosAuthorize Received: {}", dataTransferConfirmation)
                    if (dataTransferConfirmation.status == DataTransferStatus.Accepted) {
                        val authorizeConfirmation = dataTransferConfirmation.data?.let { PosAuthorizeConfirmation.fromJson(it) }
                        callback(true, authorizeConfirmation)
                    } else {
                        callback(false, null)
                    }
                }
            }
        } catch (e: Exception) {
            logger.error("Error occurred while sending PosAuthorize", e)
            callback(false, null)
        }
    }

    /**
     * Same DataTransfer pattern as sendW9898PosAuthorize, with messageId PosAuthorizeClose. Only
     * an Accepted status counts as success, and no payload is parsed.
     */
    fun sendW9898PosAuthoriseClose(posAuthoriseCloseReq: PosAuthoriseCloseReq, callback: (Boolean) -> Unit) {
        if (!isConnected) {
            logger.warn("Cannot send PosAuthoriseClose, not connected.")
            callback(false)
            return
        }

        val request = DataTransferRequest(coreConfig.chargePointVendor)
        request.messageId = "PosAuthorizeClose"
        request.data = posAuthoriseCloseReq.toJson()

        logger.debug("OCPP sendPosAuthoriseClose Sending: {}", request)
        try {
            val future = client.send(request).toCompletableFuture()
            future.exceptionally { error ->
                logger.error("Error occurred while sending PosAuthoriseClose", error)
                callback(false)
                null
            }.thenAccept { confirmation ->
                if (confirmation != null) {
                    val dataTransferConfirmation = confirmation as DataTransferConfirmation
                    logger.debug("OCPP sendPosAuthoriseClose Received: {}", dataTransferConfirmation)
                    callback(dataTransferConfirmation.status == DataTransferStatus.Accepted)
                }
            }
        } catch (e: Exception) {
            logger.error("Error occurred while sending PosAuthoriseClose", e)
            callback(false)
        }
    }

    /**
     * Both checks must pass: the DataTransfer status must be Accepted, and the parsed payload's
     * own status must be the string Accepted. The callback runs on the send future's thread, so
     * the events below are posted from there even though this handler is MAIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun w9898PosAuthorizeReq(event: PosAuthorizeReq) {
        sendW9898PosAuthorize(event) {res, posCall ->
            if (res && posCall?.status == "Accepted") {
                logger.info("==${event.connectorId} PosAuthorize sent successfully to OCPP")
                EventBus.getDefault().post(OrderNoEvent(event.connectorId - 1, event.pspReference))
                EventBus.getDefault().post(CardUserInfo(event.connectorId, event.idTag, BigDecimal(event.account)))
                // UI and order events take a zero-based index while the card event takes the
                // connectorId. For example, connector 1 is index 0.
                EventBus.getDefault().post(StartChargeFragmentEvent(event.connectorId - 1, 3, event.idTag))
                EventBus.getDefault().post(ChargeTypeEvent(event.connectorId - 1, 3))
                EventBus.getDefault().post(GetBackFragmentEvent(false, event.connectorId - 1))
                userInfoList[event.connectorId - 1].idTag = event.idTag
                EventBus.getDefault().post(ChargeParamEvent(0, BigDecimal(0.0), event.connectorId, event.idTag))

                // The rest of the flow runs in an IO coroutine, after the UI and order events have
                // been posted.
                CoroutineScope(Dispatchers.IO).launch {
                    w9898PosAuthorizeReqCoroutine(event)
                }
            } else {
                // Any failure, including a missing payload, sends the UI back with
                // GetBackFragmentEvent true.
                EventBus.getDefault().post(GetBackFragmentEvent(true, event.connectorId - 1))
                logger.warn("==PosAuthorize failed: ${posCall?.status}")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun w9898PosAuthoriseCloseReq(event: PosAuthoriseCloseReq) {
        logger.info("==ocpplog==PosAuthoriseCloseReq=${event}")
        // When offline with refundStatus 0, the newest record for this connector and card gets
        // close = 2 before the send is attempted. That send then fails at once on the connection
        // check, and the failure is only logged.
        if (!isConnected && event.refundStatus == 0) {
            chargeRecordInfoDao.queryLatestByGunNoAndChargeCardNo(
                event.connectorId.toString(),
                event.idTag
            )?.apply {
                this.close = 2
                chargeRecordInfoDao.updateChargeRecordInfo(this)
            }
        }
        sendW9898PosAuthoriseClose(event) {res ->
            if (res) {
                logger.info("==${event.connectorId} PosAuthoriseClose sent successfully to OCPP")
            } else {
                logger.warn("==PosAuthoriseClose failed for connectorId: ${event.connectorId}")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun w9898FinalCostReq(event: OCPPFinalCostEvent) {
        // The transactionId is matched against the record's serial number as a string; with no
        // matching record nothing happens.
        chargeRecordInfoDao.queryRecordBySerialNumber(event.transactionId.toString())?.let { record ->
            CoroutineScope(Dispatchers.IO).launch {
                FinalCostTask(record, this@OCPPService, event)()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authorizeEvent(event: OCPPAuthorizeEvent) {
        val connectorId = event.connectorId
        // connectorId is 1-based here and indexes the list without a bounds check.
        val userInfo = userInfoList[connectorId - 1]

        // AutoCharge 模式：跳过 OCPP 认证，缓存 IdTag 后等待 MAC
        if (MmkvUtils.getAutoChargeNew()) {
            // In AutoCharge mode, a card swiped on an auto connector is only stored in the cache,
            // provided the cache exists and its state is not 2. Tags starting with VID: still go
            // through normal authorization. Elsewhere in this class the state is set to 0 when
            // auto mode is switched on and to 1 when a VIN arrives.
            if (userInfo.isAuto && !event.idTag.startsWith("VID:")) {
                val cache = autochargeCacheMap[connectorId]
                if (cache != null && cache.autoChargeState != 2) {
                    cache.cardIdTag = event.idTag
                    logger.info("===AutoCharge==RFID cached, skip OCPP auth, wait MAC: connector=${connectorId}, idTag=${event.idTag}, state=${cache.autoChargeState}")
                    return
                }
            }
        }

        // Everything else goes to authorizeEventCoroutine on the default dispatcher, off the main
        // thread.
        CoroutineScope(Dispatchers.Default).launch {
            authorizeEventCoroutine(event, this@OCPPService)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeEvent(event: OCPPStartChargeEvent) {
        val connectorId = event.connectorId
        val userInfo = userInfoList[connectorId - 1]

        // AutoCharge 模式：缓存 IdTag，不启动交易
        if (MmkvUtils.getAutoChargeNew()) {
            // Same caching as authorizeEvent, but only while the connector has no transaction;
            // VID: tags are not excluded on this path.
            if (userInfo.isAuto && !userInfo.isInTransaction) {
                val cache = autochargeCacheMap[connectorId]
                if (cache != null && cache.autoChargeState != 2) {
                    // RFID 刚刷入，缓存等待 MAC
                    cache.cardIdTag = event.idTag
                    logger.info("===AutoCharge==RFID cached (fallback): connector=${connectorId}, idTag=${event.idTag}, state=${cache.autoChargeState}")
                    return
                }
            }
        }

        CoroutineScope(Dispatchers.Default).launch {
            startChargeEventCoroutine(event, userInfo, this@OCPPService, connectorId)
        }
    }

    /**
     * Synchronized, so concurrent callers share one view of lastCallTimes. With the 500 ms window,
     * calls at 1000, 1300 and 1500 ms send the first and third. The first call for a connector
     * always passes because the stored time defaults to 0. haveTransactionId is passed on as
     * isLocalTransactionId.
     */
    @Synchronized
    fun debounceStartTransaction(connectorId: Int, idTag: String, meterValue: Int, haveTransactionId: Boolean = false) {
        val currentTime = System.currentTimeMillis()
        val lastCallTime = lastCallTimes[connectorId] ?: 0L

        if ((currentTime - lastCallTime) >= MIN_CALL_INTERVAL) {
            lastCallTimes[connectorId] = currentTime
            sendStartTransaction(connectorId, idTag, meterValue, isLocalTransactionId = haveTransactionId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remoteStartEvent(event: OCPPRemoteStartEvent) {
        val connectorId = event.connectorId

        CoroutineScope(Dispatchers.Default).launch {
            remoteStartEventCoroutine(connectorId, this@OCPPService, event)
        }
    }

    /**
     * Stops every connector whose transactionId equals the requested one. Ids known only through
     * syncedTransactionIds are not matched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remoteStopCharge(event: OCPPRemoteStopEvent) {
        val list = mutableListOf<OCPPUserInfo>()
        userInfoList.forEach {
            if (it.transactionId == event.transactionId) {
                list.add(it)
            }
        }
        if (list.isNotEmpty()) {
            list.forEach {
                // With StopTransactionOnEVSideDisconnect on and the CCU starting, charging or
                // stopping, the stop is handed to the UI as StopChargeFragmentEvent code 73
                // instead of sending StopTransaction here. In any other CCU state, or with the
                // option off, StopTransaction goes out directly with reason Remote and the stored
                // meter value and tag.
                if (coreConfig.stopTransactionOnEVSideDisconnect) {
                    val connectorStatus = ConnectorService.getConnectorStatusData(it.connectorId - 1)
                    logger.debug("===remoteStopCharge==transactionId=={}==state=={}", event.transactionId, connectorStatus.chargeStatus)
                    if (connectorStatus.chargeStatus == StatusData.ChargeStatusType.STARTING || connectorStatus.chargeStatus == StatusData.ChargeStatusType.CHARGING || connectorStatus.chargeStatus == StatusData.ChargeStatusType.STOPPING) {
                        EventBus.getDefault().post(StopChargeFragmentEvent(it.connectorId - 1, 73))
                    } else {
                        sendStopTransaction(it.connectorId, it.transactionId, it.meterValue, Reason.Remote, it.idTag)
                    }
                } else {
                    sendStopTransaction(it.connectorId, it.transactionId, it.meterValue, Reason.Remote, it.idTag)
                }
            }
        } else {
            logger.debug("===remoteStopCharge==transactionId==${event.transactionId}")
            // 客户代码为 1 时，按 transactionId 直接停止 1 号枪
            if (MmkvUtils.getCustomerCode() == 1) {
                sendStopTransaction(1, event.transactionId, 0, Reason.Remote, "")
            }
        }
    }

    /**
     * Handles local stops. The fault map is keyed by zero-based index, matching
     * handleWarningEvent, and its entry is removed on every call so an old code cannot change a
     * later session's reason. For example, if connector 1 faulted with code 1000 during the
     * session and a PowerLoss stop then arrives, key 0 yields 1000 and the reason becomes
     * EmergencyStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopChargeEvent(event: OCPPStopChargeEvent) {
        var reason = event.reason

        // PowerLoss 可能由故障引起，按故障码修正停止原因
        if (reason == Reason.PowerLoss) {
            val faultCode = lastFaultCodeDuringTransaction.remove(event.connectorId - 1)
            // 故障码 1000 → EmergencyStop
            if (faultCode == 1000) {
                reason = Reason.EmergencyStop
                logger.info("===stopChargeEvent===修正停止原因: PowerLoss -> EmergencyStop (faultCode=$faultCode)")
            }
        } else {
            // 非 PowerLoss，清理故障映射避免残留
            lastFaultCodeDuringTransaction.remove(event.connectorId - 1)
        }

        logger.info("===stopChargeEvent===${event.connectorId}==$reason")

        // Duplicate guard: isInTransaction is cleared just below, before any coroutine starts, so
        // a second stop event for the same session returns here.
        if (!userInfoList[event.connectorId - 1].isInTransaction) {
            logger.info("===stopChargeEvent===交易已结束，跳过重复StopTransaction: connector=${event.connectorId}")
            return
        }

        userInfoList[event.connectorId - 1].isInTransaction = false
        if (coreConfig.stopTransactionOnEVSideDisconnect) {
            // The flag is rewritten on every pass through this branch, so the most recent stop
            // through it decides whether status notifications are suppressed.
            if (reason == Reason.PowerLoss && MmkvUtils.getCustomerCode() == 1) {
                isW98144PowerLoss = true
                logger.error("==w98144==stopChargeEvent==${event.connectorId}==$reason")
            } else {
                isW98144PowerLoss = false
            }

            CoroutineScope(Dispatchers.Default).launch {
                stopChargeEventCoroutine(event, this@OCPPService, reason)
            }
        } else {
            // With StopTransactionOnEVSideDisconnect off, non-PowerLoss reasons go through the
            // fallback coroutine, and a PowerLoss stop sends nothing from here.
            if (reason != Reason.PowerLoss) {
                CoroutineScope(Dispatchers.Default).launch {
                    stopChargeEventFallbackCoroutine(event, this@OCPPService, reason)
                }
            } else if (reason == Reason.EVDisconnected) {
                updateStatus(event.connectorId, ChargePointStatus.SuspendedEV)
            }
        }
    }

    /**
     * Delivered on the posting thread. Only powerOn events act; a power-off event leaves the flag
     * as it is, since the flag is set in stopChargeEvent.
     */
    @Subscribe
    fun powerEvent(event: PowerEvent) {
        // The power-loss suppression of status notifications ends when power is back.
        if (event.powerOn) isW98144PowerLoss = false
    }

    /**
     * Each reading is processed in its own IO coroutine, so readings may be handled out of order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setMeterInfo(event: MeterInfo) {
        CoroutineScope(Dispatchers.IO).launch {
            setMeterInfoCoroutine(event, this@OCPPService)
        }
    }

    /**
     * 判断指定电表是否持续低于1A电流达到5秒
     *
     * @param eventId 电表ID
     * @param current 电流值(A)
     * @return 低于1A的持续时间是否已达到5秒
     */
    fun checkZeroCurrentDuration(eventId: Int, current: Double): Boolean {
        // putIfAbsent returns the earlier start time, or null on the first low reading; in that
        // case the current time is used and the check fails. For example, 0.5 A at 0 ms starts the
        // clock, 0.2 A at 3000 ms gives false, and 0.4 A at 5000 ms gives true. Any reading of 1 A
        // or more clears the start time.
        val currentTime = System.currentTimeMillis()

        if (current < 1.0) {
            // 电流为零
            // 记录下零电流开始的时间
            val startTime = zeroCurrentStartTimes.putIfAbsent(eventId, currentTime) ?: currentTime
            // 校验零电流持续时间是否已达到5秒
            return (currentTime - startTime) >= MIN_CHARGE_DURATION
        } else {
            // 电流为非零
            zeroCurrentStartTimes.remove(eventId)
        }

        return false
    }

    /**
     * For non-VIN starts that succeeded, the smart charging profile is reapplied to connector
     * index + 1. VIN starts are not handled here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeCompleteEvent(event: CCUStartChargeCompleteEvent) {
        if (!event.vinCharge) {
            // VIN充和非VIN充流程区分
            if (!event.success) return
            SmartChargingProfile.updateProfile(event.connectorIdx + 1)
        }
    }

    /**
     * Shares the name startChargeEvent with the OCPPStartChargeEvent handler; EventBus dispatches
     * by parameter type, so the two never receive the same event. The VIN is read from the CCU
     * data rather than from the event, and an empty VIN changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeEvent(event: VinUploadEvent) {
        val vin = ConnectorService.getConnectorStatusData(event.connectorIdx).batteryVin
        logger.info("==VinUploadEvent==$vin")
        if (vin.isNotEmpty()) {
            userInfoList[event.connectorIdx].vehicleVID = vin
            if (MmkvUtils.getAutoChargeNew()) {
                // 收到车辆 MAC，进入鉴权等待态
                autochargeCacheMap.getOrPut(event.connectorIdx + 1) { AutochargeCache() }.autoChargeState = 1
                logger.info("==AutoCharge==MAC received, entering auth state: connector=${event.connectorIdx + 1}")
            }
        }
    }

    /**
     * event.connectorId is zero-based here: it indexes userInfoList directly, and the cache key
     * adds 1. Enabling auto mode resets the connector's cache state to 0; disabling it leaves the
     * cache in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setChargeType(event: AutoChargeEvent) {
        userInfoList[event.connectorId].isAuto = event.isAuto
        if (event.isAuto) {
            autochargeCacheMap.getOrPut(event.connectorId + 1) { AutochargeCache() }.autoChargeState = 0
        }
        logger.error("==setChargeType==connectorId=${event.connectorId}==isAuto=${event.isAuto}")
    }

    /**
     * Runs on the posting thread at priority 0, and drops the AutoCharge cache for every stop.
     * With StopTransactionOnEVSideDisconnect off and stop reason 7, SuspendedEV with
     * EVCommunicationError is sent directly. This bypasses updateStatus, so the stored status is
     * unchanged.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    fun stopChargeCompleteEvent(event: CCUStopChargeCompleteEvent) {
        logger.info("===stopChargeCompleteEvent===${event.connectorIdx}==${event.reason}")

        // 清理 AutoCharge 缓存数据
        autochargeCacheMap.remove(event.connectorIdx + 1)

        if (!coreConfig.stopTransactionOnEVSideDisconnect) {
            val reason = event.reason
            if (reason == 7) {
                sendStatusNotification(
                    event.connectorIdx + 1,
                    ChargePointErrorCode.EVCommunicationError,
                    ChargePointStatus.SuspendedEV
                )
                // Set only after sending, because sendStatusNotification refuses to send while
                // this flag is true. From then on it blocks every notification for this connector
                // until one of the session resets in this class clears it.
                userInfoList[event.connectorIdx].isSuspendedEVStatus = true
            }
        }
    }


    /**
     * ccu 实时数据推送
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getStatusCcuRealTime(event: CCURealTimeInfoUpdateEvent) {
        // Until boot succeeds, a FAULT or OFFLINE connector is marked Faulted locally with
        // OtherError, and nothing is sent. With an empty list this branch is skipped, so an event
        // that reaches processConnectorStatus builds the connector list even before boot.
        if (!bootSuccess && userInfoList.isNotEmpty()) {
            val connectorStatus = ConnectorService.getConnectorStatusData(event.connectorIdx)
            val fault = connectorStatus.chargeStatus
            if (fault == StatusData.ChargeStatusType.FAULT || fault == StatusData.ChargeStatusType.OFFLINE) {
                val userInfo = userInfoList[event.connectorIdx]
                userInfo.isFault = true
                userInfo.status = ChargePointStatus.Faulted
                userInfo.errorCode = ChargePointErrorCode.OtherError
            }
            logger.warn("===getStatusCcuRealTime===BootNotification not success, connectorStatus=${fault}")
            return
        }
        val connectorIdx = event.connectorIdx
        val connectorStatusData = ConnectorService.getConnectorStatusData(connectorIdx)
        connectorStatusData.chargeStatus?.let { chargeStatus ->
            logger.info("===getStatusCcuRealTime===${event.connectorIdx}==$chargeStatus")
            // AUTHORIZE and STOPPED states are ignored on this path, so no Preparing or Finishing
            // is derived from them here.
            if (chargeStatus == StatusData.ChargeStatusType.AUTHORIZE) {
                logger.error("===getStatusCcuRealTime===AUTHORIZE skip ${event.connectorIdx}")
                return
            }
            if (chargeStatus == StatusData.ChargeStatusType.STOPPED) {
                return
            }
            val errorCode = ChargePointErrorCode.NoError
            //交易中且 EV 侧断开时既不停止交易也不解锁：延迟后判断是否上报 SuspendedEV

            val stillValid = coreConfig.stopTransactionOnEVSideDisconnect == false
                    && coreConfig.unlockConnectorOnEVSideDisconnect == false
                    && getIsInTransaction(connectorIdx + 1)
            // When the connector is in a transaction and both EV-side-disconnect options are off,
            // the status is judged after 500 ms. Only one check per connector is pending at a
            // time. Events arriving meanwhile return without effect, and the check uses the charge
            // status of the event that started it.
            if (stillValid) {
                val evJob = suspendedEVJobMap.get(connectorIdx)
                if (evJob == null || evJob.isActive == false) {
                    val job = CoroutineScope(Dispatchers.Main).launch {
                        delay(500)
                        // The conditions are read again after the delay, since the configuration
                        // or the transaction may have changed. SuspendedEV is reported only for
                        // CCU stop reasons 1 or 99, followed by processConnectorStatus with
                        // isSuspendedEV = true, which drops a STOPPED state. Any other outcome
                        // gets normal processing.
                        val stillValid = coreConfig.stopTransactionOnEVSideDisconnect == false
                                && coreConfig.unlockConnectorOnEVSideDisconnect == false
                                && getIsInTransaction(connectorIdx + 1)
                        logger.error("${connectorStatusData.current}======发送判断====stillValid===${stillValid}==stopReason==${connectorStatusData.stopReason}")
                        var i=0
                        if(stillValid && (connectorStatusData.stopReason==1|| connectorStatusData.stopReason==99)){
                            logger.info("======发送====SuspendedEV===")
                            updateStatus(
                                connectorIdx + 1,
                                ChargePointStatus.SuspendedEV,
                                errorCode
                            )
                            processConnectorStatus(chargeStatus, connectorIdx,true)
                            i++
                        }
                        if(i==0) {
                            processConnectorStatus(chargeStatus, connectorIdx)
                        }

                    }

                    suspendedEVJobMap.put(connectorIdx, job)
                }
                return
            }else{
                // Outside that case, any pending delayed check is cancelled and the status is
                // processed at once.
                val evJob = suspendedEVJobMap.get(connectorIdx)
                evJob?.cancel()
                suspendedEVJobMap.remove(connectorIdx)
                processConnectorStatus(chargeStatus, connectorIdx)
                return
            }
        }
    }

    /**
     * Maps a CCU state to an OCPP status. IDLE during a transaction and STOPPING outside one
     * return without reporting, and STOPPED returns when called for SuspendedEV. A FAULT takes its
     * error code from the newest entry in the fault list, or OtherError when the list is empty.
     */
    fun processConnectorStatus(it: StatusData.ChargeStatusType, connectorIdx: Int,isSuspendedEV:Boolean=false) {
        var errorCode = ChargePointErrorCode.NoError
        val status = when (it) {
            StatusData.ChargeStatusType.IDLE -> {
                if (getIsInTransaction(connectorIdx + 1)) return
                ChargePointStatus.Available
            }

            StatusData.ChargeStatusType.STOPPED -> {
                if(isSuspendedEV){
                    return
                }
                ChargePointStatus.Finishing
            }

            StatusData.ChargeStatusType.STOPPING -> {
                if (!getIsInTransaction(connectorIdx + 1)) return
                ChargePointStatus.Charging
            }

            StatusData.ChargeStatusType.AUTHORIZE,
            StatusData.ChargeStatusType.READY -> {
                ChargePointStatus.Preparing
            }

            StatusData.ChargeStatusType.STARTING,
            StatusData.ChargeStatusType.CHARGING -> {
                ChargePointStatus.Charging
            }

            StatusData.ChargeStatusType.FAULT -> {
                val errorId =
                    FaultUtils.getFaultList().lastOrNull()
                if (errorId != null) {
                    errorCode = EventInfoUtils.warningCodeToOCPPCode(errorId)
                } else {
                    errorCode = ChargePointErrorCode.OtherError
                }
                ChargePointStatus.Faulted
            }

            StatusData.ChargeStatusType.OFFLINE -> {
                ChargePointStatus.Faulted
            }
        }
        // Faulted is not sent from here for a connector that is not reserved; fault reports come
        // from handleWarningEvent. A reserved connector keeps Reserved and gives way only to
        // Faulted or Unavailable, which also marks it faulted.
        if (userInfoList.isNotEmpty()) {
            val connectorInfo = userInfoList[connectorIdx]
            if (connectorInfo.status != ChargePointStatus.Reserved) {
                if (status != ChargePointStatus.Faulted) {
                    updateStatus(connectorIdx + 1, status, errorCode)
                }
            } else {
                //预约，上报故障
                if (status == ChargePointStatus.Faulted || status == ChargePointStatus.Unavailable) {
                    connectorInfo.isFault = true
                    updateStatus(connectorIdx + 1, status, errorCode)
                }
            }

        } else {
            // First call: builds one entry per CCU connector. Connector i takes its DC flag and
            // type from the i-th database row when there is one, otherwise false and 0, and its
            // availability from MMKV. For example, three CCU connectors and two rows give
            // connector 3 isDC false and type 0.
            val connectorList = connectorDao.getAllConnector()
            val count = ConnectorService.getConnectorCount()
            //尚未初始化，按枪数量创建用户信息
            for (i in 1..count) {
                val dc = if (i <= connectorList.size) {
                    connectorList[i - 1].dc
                } else {
                    false
                }
                val chargeType = if (i <= connectorList.size) connectorList[i - 1].type else 0
                userInfoList.add(
                    OCPPUserInfo(
                        connectorId = i,
                        isAvailability = MmkvUtils.getOCPPAvailability(i),
                        isDC = dc,
                        gunType = chargeType,
                        status = if (MmkvUtils.getOCPPAvailability(i)) {
                            ChargePointStatus.Available
                        } else {
                            ChargePointStatus.Unavailable
                        }
                    )
                )
                // Placeholder jobs keep waitJobList and reservationList the same length as
                // userInfoList, so later lookups by connectorId - 1 find a slot.
                waitJobList.add(Job())
                reservationList.add(Job())


                // The initial status comes from the CCU rather than from the event being
                // processed. A null status, which is returned for STOPPED, sends nothing.
                val (status, errorCode) = getOCPPChargeStatus(i - 1)
                if (status != null) {
                    updateStatus(i, status, errorCode)
                }
            }
        }
    }


    /**
     * 初始化状态
     */
    fun getOCPPChargeStatus(connectorIdx: Int): Pair<ChargePointStatus?, ChargePointErrorCode> {
        // Like processConnectorStatus but without transaction checks, and used while the list is
        // being built. A missing CCU status gives Available, STOPPED gives null, and a FAULT with
        // an empty fault list keeps NoError rather than OtherError.
        val connectorStatus =
            ConnectorService.getConnectorStatusData(connectorIdx)
        val chargeStatus = connectorStatus.chargeStatus
                ?: return Pair(ChargePointStatus.Available, ChargePointErrorCode.NoError)
        var errorCode = ChargePointErrorCode.NoError
        val status = when (chargeStatus) {
            StatusData.ChargeStatusType.IDLE -> {
                ChargePointStatus.Available
            }

            StatusData.ChargeStatusType.STOPPED -> return Pair(null, errorCode)

            StatusData.ChargeStatusType.STOPPING -> ChargePointStatus.Charging

            StatusData.ChargeStatusType.AUTHORIZE,
            StatusData.ChargeStatusType.READY -> {
                ChargePointStatus.Preparing
            }

            StatusData.ChargeStatusType.STARTING,
            StatusData.ChargeStatusType.CHARGING -> {
                ChargePointStatus.Charging
            }

            StatusData.ChargeStatusType.FAULT -> {
                val errorId =
                    FaultUtils.getFaultList().lastOrNull()
                if (errorId != null) {
                    errorCode = EventInfoUtils.warningCodeToOCPPCode(errorId)
                }
                ChargePointStatus.Faulted
            }

            StatusData.ChargeStatusType.OFFLINE -> {
                ChargePointStatus.Faulted
            }
        }
        return Pair(status, errorCode)
    }


    /**
     * 插枪状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleCCUPlugInEvent(event: CCUPlugInEvent) {
        // Plugging in while the connector waits for ready ends the countdown after one second.
        // event.connectorIdx is zero-based, and stopWaitReady takes connectorIdx + 1.
        logger.info("===handleCCUPlugInEvent===${event.connectorIdx}==${event.plugIn}")
        if (userInfoList.isNotEmpty() && event.plugIn && userInfoList[event.connectorIdx].waitReady) {
            CoroutineScope(Dispatchers.IO).launch {
                delay(1000)
                stopWaitReady(event.connectorIdx + 1)
            }
        }

    }


    /**
     * Delivered on the posting thread. For StatusNotification on connector 0, each send is joined,
     * so that thread is blocked until every notification completes. BootNotification uses the
     * stored vendor and model.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun triggerMessage(event: OCPPTriggerMessageEvent) {
        when (event.triggerMessage) {
            TriggerMessageRequestType.BootNotification -> {
                sendBootNotification(coreConfig.chargePointVendor, coreConfig.chargePointModel)
            }

            TriggerMessageRequestType.Heartbeat -> {
                sendHeartBeat()
            }

            TriggerMessageRequestType.MeterValues -> {
                // Triggered readings use typeAligned = true, that is, meterValuesSampledData with
                // context Trigger. Every connector in a transaction must already have a reading:
                // the !! throws NullPointerException when meterInfoEvent is null.
                if (event.connectorId == 0) {
                    // 对所有在充电的connector发送
                    userInfoList.forEach { userInfo ->
                        if (userInfo.isInTransaction) {
                            sendMeterValues(
                                userInfo.connectorId,
                                userInfo.meterInfoEvent!!,
                                true,
                                "Trigger"
                            )
                        }
                    }
                } else {
                    val userInfo = userInfoList.getOrNull(event.connectorId - 1)
                    if (userInfo != null && userInfo.isInTransaction) {
                        sendMeterValues(
                            event.connectorId,
                            userInfo.meterInfoEvent!!,
                            true,
                            "Trigger"
                        )
                    } else {
                        logger.warn("No active transaction for connectorId=${event.connectorId}, skipping MeterValues trigger")
                    }
                }
            }

            TriggerMessageRequestType.StatusNotification -> {
                if (event.connectorId == 0) {
                    // 为 0 的时候，对所有connector进行发送
                    sendStatusNotification(0, ChargePointErrorCode.NoError, getConnectorZeroStatus())?.join()
                    userInfoList.forEachIndexed { index, ocppUserInfo ->
                        sendStatusNotification(index + 1, ocppUserInfo.errorCode, getState(index + 1))?.join()
                    }
                } else {
                    val userInfo = userInfoList.getOrNull(event.connectorId - 1)
                    if (userInfo != null) {
                        sendStatusNotification(event.connectorId, userInfo.errorCode, getState(event.connectorId))
                    } else {
                        logger.warn("Unknown connectorId=${event.connectorId}, skipping StatusNotification trigger")
                    }
                }
            }

            TriggerMessageRequestType.DiagnosticsStatusNotification -> {
                // Both status triggers resend the status recorded by the last notification
                // handler, which starts as Idle.
                sendDiagnosticsStatusNotification(OCPPDiagnosticsStatusEvent(currentDiagnosticsStatus))

            }

            TriggerMessageRequestType.FirmwareStatusNotification -> {
                sendFirmwareStatusNotification(OCPPFirmwareStatusEvent(currentFirmwareStatus))
            }
        }

    }

    /**
     * 改变可用状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeAvailabilityEvent(event: OCPPChangeAvailabilityEvent) {
        // Connector 0 sends the station status first, then persists the flag and notifies each CCU
        // connector in turn, waiting for each send. That loop runs up to the CCU count, so
        // userInfoList must have at least that many entries; it does not rewrite each stored
        // status.
        if (event.connectorId == 0) {
            val chargePointStatus = if (event.isAvailability) ChargePointStatus.Available else ChargePointStatus.Unavailable
            sendStatusNotification(0, ChargePointErrorCode.NoError, chargePointStatus)
            for (i in 1..ConnectorService.getConnectorCount()) {
                MmkvUtils.setOCPPAvailability(i, event.isAvailability)
                userInfoList[i - 1].isAvailability = event.isAvailability
                sendStatusNotification(i, userInfoList[i - 1].errorCode, getState(i))?.join()
            }
        } else {
            // A single connector also has its stored status overwritten, so re-enabling reports
            // Available even if the connector had been Preparing. getState then gives Unavailable
            // for a disabled connector regardless of faults.
            MmkvUtils.setOCPPAvailability(event.connectorId, event.isAvailability)
            userInfoList[event.connectorId - 1].isAvailability = event.isAvailability
            if (event.isAvailability) userInfoList[event.connectorId - 1].status = ChargePointStatus.Available
            else userInfoList[event.connectorId - 1].status = ChargePointStatus.Unavailable
            sendStatusNotification(event.connectorId, userInfoList[event.connectorId - 1].errorCode, getState(event.connectorId))
        }
    }

    /**
     * 重启
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reset(event: OCPPResetEvent) {
        // OCPP 1.6: Reset with active transactions → StopTransaction with Reason "SoftReset"/"HardReset"
        val reason = if (event.isSoft) Reason.SoftReset else Reason.HardReset
        // Each active transaction is stopped with SoftReset or HardReset in its own coroutine. The
        // reset itself is not carried out here; only the flags read elsewhere are set.
        val transactionsToStop = userInfoList.filter { it.isInTransaction }

        for (userInfo in transactionsToStop) {
            CoroutineScope(Dispatchers.Default).launch {
                sendStopTransaction(
                    userInfo.connectorId,
                    userInfo.transactionId,
                    userInfo.meterValue,
                    reason,
                    userInfo.idTag
                )
            }
        }

        if (event.isSoft) reBoot = true else restart = true
    }

    /**
     * 刷新预约
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateReservation(event: OCPPUpdateReservation) {
        // Delegates to updateReservation(), which reloads reservations from the database.
        updateReservation()
    }

    /**
     * 取消预约
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancelReservation(event: OCPPCancelReservationEvent) {
        // After clearing, the connector is announced as Available or Unavailable according to its
        // availability flag. The row in the reservation table is left as it is.
        cancelReservationInternal(event.connectorId)
        if (userInfoList[event.connectorId - 1].isAvailability) updateStatus(event.connectorId, ChargePointStatus.Available)
        else updateStatus(event.connectorId, ChargePointStatus.Unavailable)
    }

    /**
     * 警告事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleWarningEvent(event: WarningEvent) {
        // Edge-triggered per connector: a status goes out only when the per-connector fault check
        // differs from the stored isFault. The error code comes from the newest entry of the
        // shared fault list, or NoError when that entry has no OCPP mapping.
        if (userInfoList.isEmpty()) return
        for (i in 1..ConnectorService.getConnectorCount()) {
            val userInfo = userInfoList[i - 1]
            val hasFault = FaultUtils.checkWaring(i)
            val faultCode = if (hasFault) {
                FaultUtils.getFaultList().lastOrNull()?.let { EventInfoUtils.warningCodeToOCPPCode(it) ?: ChargePointErrorCode.NoError } ?: ChargePointErrorCode.NoError
            } else ChargePointErrorCode.NoError
            if (hasFault && !userInfo.isFault) {
                // 故障开始
                userInfoList[i - 1].isFault = true
                // 记录交易中的故障码
                if (userInfo.isInTransaction) {
                    // Recorded under the zero-based index so that stopChargeEvent can turn a later
                    // PowerLoss into EmergencyStop; 0 is stored when the fault list is empty.
                    val lastCode = FaultUtils.getFaultList().lastOrNull() ?: 0
                    lastFaultCodeDuringTransaction[i - 1] = lastCode
                    logger.info("===handleWarningEvent===记录交易中故障码: connector=$i, faultCode=$lastCode")
                }
                if (bootSuccess) updateStatus(i, ChargePointStatus.Faulted, faultCode)
            } else if (!hasFault && userInfo.isFault) {
                // 故障恢复
                userInfoList[i - 1].isFault = false
                if (bootSuccess) {
                    // CCU处于STOPPING/STOPPED时跳过状态恢复
                    val ccuStatus = ConnectorService.getConnectorStatusData(i - 1).chargeStatus
                    if (ccuStatus == StatusData.ChargeStatusType.STOPPING || ccuStatus == StatusData.ChargeStatusType.STOPPED) {
                        logger.info("===handleWarningEvent===CCU正在停止中，跳过状态恢复: connector=$i, ccuStatus=$ccuStatus")
                    } else {
                        // Passing Faulted while isFault is already false makes updateStatus resend
                        // the connector's stored status with NoError; this is how recovery is
                        // reported.
                        updateStatus(i, ChargePointStatus.Faulted, ChargePointErrorCode.NoError)
                    }
                }
            }
        }
        // 发送整桩状态
        if (bootSuccess) {
            // After the pass, connector 0 is reported Faulted with getStationErrorCode when any
            // connector is faulted, and Available otherwise, without regard to availability flags.
            val hasAnyFault = userInfoList.any { it.isFault }
            sendStatusNotification(0, if (hasAnyFault) getStationErrorCode() else ChargePointErrorCode.NoError,
                if (hasAnyFault) ChargePointStatus.Faulted else ChargePointStatus.Available)
        }
    }

    /**
     * 获取整桩的 errorCode
     */
    fun getStationErrorCode(): ChargePointErrorCode {
        // Uses the oldest entry in the fault list, whereas the per-connector paths use the newest.
        // An entry without an OCPP mapping, or an empty list, gives OtherError.
        val faultCode = FaultUtils.getFaultList().firstOrNull()
        if (faultCode != null) {
            val ocppCode = EventInfoUtils.warningCodeToOCPPCode(faultCode)
            if (ocppCode != null) return ocppCode
        }
        return ChargePointErrorCode.OtherError
    }

    /**
     * 发起鉴权
     */
    fun sendAuthorize(connectorId: Int, idTag: String): Boolean {
        // 交易中：idTag与当前卡不同且没有parentIdTag时直接拒绝，不发Authorize.req
        if (getIsInTransaction(connectorId)) {
            // During a transaction, a different card is refused without contacting the server only
            // when the connector has no parent tag. For example, in a session with tag A and no
            // parent, card B gets false with no event. With parent P set, B goes on to the server
            // check.
            val mainIdTag = userInfoList[connectorId - 1].idTag
            if (idTag != mainIdTag && idTag != userInfoList[connectorId - 1].parentIdTag && userInfoList[connectorId - 1].parentIdTag.isEmpty()) {
                logger.info("sendAuthorize: different idTag during transaction, rejecting without Authorize.req")
                return false
            }
        }

        // With local pre-authorization, an Accepted, unexpired local entry authorizes at once. Any
        // other local entry is rewritten with status Expired, a rejection event is posted, and the
        // server is still asked, so listeners may see a rejection followed by the server's answer.
        if (coreConfig.localPreAuthorize) {
            val localOCPPIdTagInfo = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)
            if (localOCPPIdTagInfo != null) {
                return if (localOCPPIdTagInfo.status == "Accepted" && localOCPPIdTagInfo.expiryDate.isAfter(ZonedDateTime.now())) {
                    userInfoList[connectorId - 1].idTag = idTag
                    postUserInfo(connectorId, idTag)
                    EventBus.getDefault().post(OCPPAuthorizeResultEvent(connectorId, idTag, true))
                    true
                } else {
                    localOCPPIdTagInfo.status = "Expired"
                    localAuthorizationDao.installBatchOCPPLocalAuthorization(mutableListOf(localOCPPIdTagInfo))
                    EventBus.getDefault().post(OCPPAuthorizeResultEvent(connectorId, idTag, false))
                    handleRemoteAuthorize(connectorId, idTag)
                }
            } else {
                return handleRemoteAuthorize(connectorId, idTag)
            }
        } else {
            return handleRemoteAuthorize(connectorId, idTag)
        }
    }

    /**
     * 离线本地授权（只查本地数据库）
     */
    fun offlineLocalAuthorize(connectorId: Int, idTag: String): Boolean {
        // Uses only the local table. Unknown tags are accepted only when
        // allowOfflineTxForUnknownId is set; known tags need status Accepted and an expiry in the
        // future. When the tag is not found, every stored entry is logged.
        val localOCPPIdTagInfo = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)
        logger.info("OfflineLocalAuthorize: {} input idTag: {}", localOCPPIdTagInfo, idTag)

        if (localOCPPIdTagInfo == null) {
            for (auth in localAuthorizationDao.getAllOCPPLocalAuthorization()) {
                logger.info("All Offline AuthorizationInfo: {}", auth)
            }
        } else {
            logger.info("Found Offline AuthorizationInfo: {}", localOCPPIdTagInfo)
        }

        return when {
            localOCPPIdTagInfo != null -> {
                if (localOCPPIdTagInfo.status == "Accepted" && localOCPPIdTagInfo.expiryDate.isAfter(ZonedDateTime.now())) {
                    userInfoList[connectorId - 1].idTag = idTag
                    postUserInfo(connectorId, idTag)
                    EventBus.getDefault().post(OCPPAuthorizeResultEvent(connectorId, idTag, true))
                    true
                } else {
                    // 离线时非Accepted或已过期的卡拒绝
                    logger.info("OfflineLocalAuthorize: idTag=$idTag status=${localOCPPIdTagInfo.status}, rejecting")
                    sendFalseAuthor(connectorId, idTag)
                    false
                }
            }
            else -> {
                if (coreConfig.allowOfflineTxForUnknownId) {
                    logger.info("AllowOfflineTxForUnknownId=true, allowing offline transaction for unknown idTag: $idTag")
                    userInfoList[connectorId - 1].idTag = idTag
                    postUserInfo(connectorId, idTag)
                    EventBus.getDefault().post(OCPPAuthorizeResultEvent(connectorId, idTag, true))
                    true
                } else {
                    sendFalseAuthor(connectorId, idTag)
                    false
                }
            }
        }
    }

    /**
     * 发出鉴权拒绝事件
     */
    fun sendFalseAuthor(connectorId: Int, idTag: String): Boolean {
        // Always returns false, so callers can return its result directly.
        EventBus.getDefault().post(OCPPAuthorizeResultEvent(connectorId, idTag, false))
        return false
    }

    /**
     * Blocks the caller until the Central System answers or the send fails, then returns whether
     * the tag may use the connector. connectorId is 1-based and indexes userInfoList at
     * connectorId - 1. A failed send leaves the result false and posts no event.
     */
    fun handleRemoteAuthorize(connectorId: Int, idTag: String): Boolean {
        // The join below blocks the calling thread until the server answers or the send fails.
        // result is written inside thenAccept and read only after join returns, so the returned
        // value is the one set by the callback.
        val future = clientCoreProfile.createAuthorizeRequest(idTag)
        logger.debug("OCPP handleRemoteAuthorize Sending: {}", future)
        var result = false
        try {
            val sendFuture = client.send(future)
            val completableFuture = sendFuture.toCompletableFuture()
            val authorize = completableFuture
                .exceptionally { throwable ->
                    logger.error("Error occurred while sending authorize", throwable)
                    null
                }
            authorize.thenAccept { confirmation ->
                if (confirmation !=null) {
                    val authorizeConfirmation = confirmation as AuthorizeConfirmation
                    // A missing parent tag becomes an empty string, which the foreign-tag check
                    // below treats as no group.
                    val parentIdTag = if (authorizeConfirmation.idTagInfo.parentIdTag != null) authorizeConfirmation.idTagInfo.parentIdTag else ""
                    logger.debug("OCPP handleRemoteAuthorize Received: {}", authorizeConfirmation)
                    // With the authorization cache on, every answer is stored, rejections
                    // included; an answer without an expiry is stored as valid for 10 years from
                    // now. sendAuthorize's local check later accepts only entries whose status is
                    // Accepted.
                    if (coreConfig.authorizationCacheEnabled) {
                        val expirationDate: ZonedDateTime =
                            if (authorizeConfirmation.idTagInfo.expiryDate != null) authorizeConfirmation.idTagInfo.expiryDate else ZonedDateTime.now().plusYears(
                                10
                            )
                        val authorization = OCPPLocalAuthorization(
                            idTag, expirationDate, parentIdTag, authorizeConfirmation.idTagInfo.status.toString()
                        )
                        localAuthorizationDao.installBatchOCPPLocalAuthorization(mutableListOf(authorization))
                    }
                    if (authorizeConfirmation.idTagInfo.status == AuthorizationStatus.Accepted) {
                        logger.debug("===userInfo=={}==input idTag=={}",userInfoList[connectorId - 1],idTag)
                        val oldParent = userInfoList[connectorId - 1].parentIdTag

                        // The tag does not belong to the group of the user who owns the running transaction
                        val isForeignTag = oldParent.isEmpty() || (oldParent != parentIdTag && oldParent!=idTag)

                        // A different card during a transaction is refused when it is foreign. For
                        // example, in a session with tag A and parent G, card B answered with
                        // parent G is not foreign, so it is accepted and becomes the connector's
                        // idTag with parent G. If B is answered with parent H instead, it is
                        // refused.
                        if (getIsInTransaction(connectorId) && userInfoList[connectorId - 1].idTag != idTag && isForeignTag) {
                            result = false
                            EventBus.getDefault().post(
                                OCPPAuthorizeResultEvent(
                                    connectorId, idTag, false, parentIdTag = parentIdTag
                                )
                            )
                        } else {
                            postUserInfo(connectorId, idTag, parentIdTag)
                            EventBus.getDefault().post(
                                OCPPAuthorizeResultEvent(
                                    connectorId, idTag, true, parentIdTag = parentIdTag
                                )
                            )
                            userInfoList[connectorId - 1].idTag = idTag
                            userInfoList[connectorId - 1].parentIdTag = parentIdTag
                            result = true
                        }
                    } else {
                        result = false
                        EventBus.getDefault().post(
                            OCPPAuthorizeResultEvent(
                                connectorId, idTag, false, parentIdTag = parentIdTag
                            )
                        )
                    }
                }
            }.join()
        } catch (e: Exception) {
            logger.error("Error occurred while sending authorize", e)
        }
        return result
    }

    /**
     * Builds BootNotification with the device number as serial and the app version as firmware.
     * ICCID and IMSI are cut to 20 characters, and meter serial and type come from the first
     * stored meter or UNKNOWN. When offline it retries every 5 seconds, each attempt replacing
     * bootRetryJob, until the client is connected.
     */
    fun sendBootNotification(vendox: String, model: String) {
        val meterList = meterAddrInfoDao.getAllMeterAddrInfo()
        val cellularInfo = CellularService.getCellularInfo()
        val bootNotification = clientCoreProfile.createBootNotificationRequest(
            vendox, model
        )
        bootNotification.setChargePointSerialNumber(MmkvUtils.getDeviceNumber())
        bootNotification.setFirmwareVersion(MmkvUtils.getAppVersion())
        bootNotification.setIccid(cellularInfo.iccid.take(20))
        bootNotification.setImsi(cellularInfo.imei.take(20))
        bootNotification.setMeterSerialNumber(meterList.firstOrNull()?.address ?: "UNKNOWN")
        bootNotification.setMeterType(meterList.firstOrNull()?.protocol?.toString() ?: "UNKNOWN")
        logger.debug("OCPP sendBootNotification Sending: {}", bootNotification)

        if (!isConnected || client.isClosed) {
            logger.warn("BootNotification skipped: client not connected, will retry in 5s...")
            bootRetryJob?.cancel()
            bootRetryJob = CoroutineScope(Dispatchers.IO).launch {
                delay(5_000)
                sendBootNotification(vendox, model) // 再试一次
            }
            return
        }
        try {
            val sendFuture = client.send(bootNotification)
            val completableFuture = sendFuture.toCompletableFuture()
            val bootNotificationFuture = completableFuture
                .exceptionally { throwable ->
                    logger.error("Error occurred while sending boot notification", throwable)
                    null
                }
            bootNotificationFuture.thenAccept { confirmation ->
                if (confirmation !=null) {
                    val bootNotificationConfirmation = confirmation as BootNotificationConfirmation
                    logger.debug(
                        "OCPP sendBootNotification Received: {}", bootNotificationConfirmation
                    )
                    if (bootNotificationConfirmation.status == RegistrationStatus.Accepted) {
                        // On Accepted, retries stop and the heartbeat and meter jobs restart with
                        // the configured heartbeat interval. The configuration is saved, and
                        // status sync and record upload start in two separate coroutines with no
                        // order between them. Connector 0 is reported with OtherError when
                        // getConnectorZeroStatus gives Faulted.
                        bootSuccess = true
                        bootRetryJob?.cancel() // 停止重试
                        bootRetryJob = null
                        initHeartBeat(coreConfig.heartbeatInterval)

                        MmkvUtils.setOCPPCoreConfiguration(coreConfig)

                        val status = getConnectorZeroStatus()
                        val errorcode = if (status == ChargePointStatus.Faulted) ChargePointErrorCode.OtherError else ChargePointErrorCode.NoError
                        CoroutineScope(Dispatchers.Default).launch {
                            bootNotificationStep1(errorcode, status)
                        }
                        CoroutineScope(Dispatchers.Default).launch {
                            bootNotificationStep2()
                        }

                    } else {
                        // Any other registration status hands the confirmation to
                        // retryBootNotification on a new retry job.
                        bootRetryJob?.cancel() // 停止重试
                        bootRetryJob = CoroutineScope(Dispatchers.Default).launch {
                            bootNotificationRetry(bootNotificationConfirmation,vendox, model)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.error("Error occurred while sending boot notification", e)
        }
    }

    /**
     * A failed heartbeat future starts recoverHeartBeat. An exception thrown while sending waits
     * REST_TIME (10 s) and then resends BootNotification, but only if boot has not yet succeeded.
     */
    fun sendHeartBeat() {
        if (!isConnected || client.isClosed) {
            logger.warn("Cannot send heartbeat, not connected.")
            return
        }
        val heartbeatRequest = clientCoreProfile.createHeartbeatRequest()
        logger.debug("OCPP sendHeartBeat Sending: {}", heartbeatRequest)
        try {
            val sendFuture = client.send(heartbeatRequest)
            val completableFuture = sendFuture.toCompletableFuture()
            val heartbeatFuture = completableFuture
                .exceptionally { throwable ->
                    logger.debug("Error occurred while sending heartbeat", throwable)
                    CoroutineScope(Dispatchers.Default).launch {
                        recoverHeartBeat()
                    }
                    null
                }
            heartbeatFuture.thenAccept { heartbeatConfirmation ->
                if (heartbeatConfirmation !=null) {
                    logger.debug("OCPP sendHeartBeat Received: {}", heartbeatConfirmation as HeartbeatConfirmation)
                }
            }
        } catch (e: Exception) {
            logger.error("Error occurred while sending heartbeat", e)
            CoroutineScope(Dispatchers.Default).launch {
                delay(REST_TIME)
                if (!bootSuccess) {
                    sendBootNotification(coreConfig.chargePointVendor, coreConfig.chargePointModel)
                }
            }
        }
    }

    /**
     * Delegates to syncStatusesAfterBoot with the connector-0 code and status computed in
     * sendBootNotification.
     */
    private suspend fun bootNotificationStep1(code: ChargePointErrorCode, status: ChargePointStatus) {
        syncStatusesAfterBoot(code, status)
    }

    /**
     * Delegates to uploadPendingChargeRecords, running concurrently with step 1.
     */
    private suspend fun bootNotificationStep2() {
        uploadPendingChargeRecords()
    }

    /**
     * Delegates to retryBootNotification with the rejected confirmation and the vendor and model
     * to resend.
     */
    private suspend fun bootNotificationRetry(confirmation: BootNotificationConfirmation,
                                      vendox: String,
                                      model: String
    ) {
        retryBootNotification(confirmation, vendox, model)
    }

    /**
     * Delegates to retryBootAfterRest after a heartbeat send fails.
     */
    private suspend fun recoverHeartBeat() {
        retryBootAfterRest()
    }

    /**
     * Sends or caches one set of readings for a connector. typeAligned false selects
     * meterValuesAlignedData with 15-second rounding; true selects meterValuesSampledData with
     * rounding to meterValueSampleInterval. Unknown or blank measurand names are dropped, and if
     * none are left nothing is sent or cached.
     */
    fun sendMeterValues(connectorId: Int, value: MeterInfo, typeAligned: Boolean, contextType: String) {
        // Use a Set to prevent duplicates
        val meterValueList = mutableSetOf<SampledValue>()

        val protocolSampledData = if (!typeAligned) {
                coreConfig.meterValuesAlignedData
            } else {
                coreConfig.meterValuesSampledData
            }

        val protocolMeasurandSet = protocolSampledData
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() && ClientCoreEventHandlerConfig.isValidMeterValue(it) }
            .toSet()

        if (protocolMeasurandSet.isNotEmpty()) {
            // getSampledValue may return null for a measurand, which is then left out. The
            // connector's discharge flag and gun temperature are passed along with each key.
            protocolMeasurandSet.forEach { measurand ->
                getSampledValue(
                    key = measurand,
                    value = value,
                    context = contextType,
                    tcuDischarge = userInfoList[connectorId - 1].tcuDischarge,
                    gunTemp = userInfoList[connectorId - 1].gunTemp
                )?.let { meterValueList.add(it) }
            }
        } else {
            logger.warn("No valid meter keys for context: $contextType")
            return
        }


        // Round the timestamp down: to a 15 second boundary for aligned data,
        // to the configured sample interval for sampled data
        var currentDateTime = ZonedDateTime.now(ZoneId.of("UTC"))
        // Worked example at 10:00:47 UTC: aligned data gets 10:00:45, and sampled data with
        // interval 10 gets 10:00:40. Only the second field changes, so an interval of 60 or more
        // gives 10:00:00, and an interval of 0 or less leaves the time as read.
        if (!typeAligned) {
            // ALIGNING METER VALUES TO 15 SECOND BOUNDARY
            currentDateTime = currentDateTime.withSecond((currentDateTime.second / 15) * 15).withNano(0)
        } else {
            // ALIGNING TO CONFIGURED INTERVAL FOR SAMPLED VALUES
            val interval = coreConfig.meterValueSampleInterval
            if (interval > 0) {
                currentDateTime = currentDateTime.withSecond((currentDateTime.second / interval) * interval).withNano(0)
            }
        }

        // Sent only when connected and no flush is running; otherwise the reading is cached so it
        // stays in order behind earlier cached readings. The connector's current transactionId is
        // attached either way, 0 when it has none.
        if (isConnected && !client.isClosed && !isFlushingCache) {
            val sampleValues = meterValueList.toTypedArray()
            val request = clientCoreProfile.createMeterValuesRequest(
                connectorId,
                currentDateTime,
                *sampleValues
            )

            // Associate the readings with the connector's transaction
            request.transactionId = userInfoList[connectorId - 1].transactionId

            logger.debug("OCPP sendMeterValues Sending: {}==={}=={}", request,currentDateTime,meterValueList)
            try {
                client.send(request).toCompletableFuture()
                    .exceptionally { error ->
                        logger.error("Error occurred while sending meter values", error)
                        null
                    }
                    .thenAccept { confirmation ->
                        if (confirmation != null) {
                            val response = confirmation as MeterValuesConfirmation
                            logger.debug("OCPP sendMeterValues Received: {}", response)
                        }
                    }
            } catch (e: Exception) {
                logger.error("Error occurred while sending meter values", e)
            }
        } else {
            // Cache the meter value for later replay (when offline or cache is being flushed)
            val transactionId = userInfoList[connectorId - 1].transactionId
            cachedMeterValues.add(
                CachedMeterValue(
                    connectorId = connectorId,
                    transactionId = transactionId,
                    timestamp = currentDateTime,
                    sampledValues = meterValueList.toList()
                )
            )
            logger.debug("OCPP sendMeterValues cached (offline): connectorId=$connectorId context=$contextType totalCached=${cachedMeterValues.size}")
        }
    }

    /**
     * Replays an offline period. Both queues are copied and cleared first, so items queued during
     * the run wait for the next call. Stops go in order of their own timestamps, each preceded,
     * when one is queued, by a start for the same connector. Starts for connectors with no queued
     * stop are sent afterwards. Every exchange is joined, which blocks the caller.
     */
    fun processPendingStopTransactions() {
        if (pendingStopTransactions.isEmpty() && pendingStartTransactions.isEmpty()) return

        val stopBatch = pendingStopTransactions.toList()
        pendingStopTransactions.clear()
        val startBatch = pendingStartTransactions.toList()
        pendingStartTransactions.clear()

        logger.info("Processing ${startBatch.size} pending StartTransactions + ${stopBatch.size} pending StopTransactions in order")

        // Interleave: send StartTransaction + MeterValues + StopTransaction for each connector
        // in chronological order (by stop timestamp).
        for (pendingStop in stopBatch.sortedBy { it.timestamp }) {
            try {
                // find takes only the first queued start for the connector. Further starts for a
                // connector that has a queued stop are sent by neither loop.
                val pendingStart = startBatch.find { it.connectorId == pendingStop.connectorId }

                // With no pending start for this connector, the queued stop's own transactionId is
                // used. Otherwise this stays 0 if the start failed or the server returned 0, and
                // the MeterValues flush and StopTransaction then carry 0.
                var serverTransactionId = if (pendingStart == null) pendingStop.transactionId else 0
                // The start is joined so that serverTransactionId holds the server's id before the
                // meter values and stop that depend on it are sent.
                if (pendingStart != null) {
                    // Send StartTransaction first
                    val startRequest = clientCoreProfile.createStartTransactionRequest(
                        pendingStart.connectorId,
                        pendingStart.idTag,
                        pendingStart.meterStart,
                        pendingStart.timestamp
                    )
                    pendingStart.reservationId?.let { startRequest.reservationId = it }

                    logger.debug("OCPP sendStartTransaction Sending (from pending): {}", startRequest)
                    client.send(startRequest).toCompletableFuture()
                        .exceptionally { error ->
                            logger.error("Error sending pending StartTransaction: ${error.message}")
                            null
                        }
                        .thenAccept { response ->
                            if (response != null) {
                                val confirmation = response as StartTransactionConfirmation
                                logger.debug("OCPP sendStartTransaction Received (from pending): {}", confirmation)
                                if (confirmation.transactionId != 0) {
                                    serverTransactionId = confirmation.transactionId
                                }
                            }
                        }
                        .exceptionally { error ->
                            logger.error("Error in StartTransaction callback: ${error.message}")
                            null
                        }
                        .join()
                }

                // Flush MeterValues cached offline for this connector under the server transaction id
                flushCachedMeterValuesForConnector(pendingStop.connectorId, serverTransactionId)

                // Send the session-end MeterValues snapshot (Transaction.End context) but keep the cached fields intact until StopTransaction is sent successfully.
                userInfoList.getOrNull(pendingStop.connectorId - 1)?.let {
                    // The connector gets the server id before the Transaction.End snapshot, so
                    // sendMeterValues attaches it. The snapshot may itself be cached if a flush is
                    // running or the link is down.
                    it.transactionId = serverTransactionId
                    it.meterInfoEvent?.let { mi -> sendMeterValues(pendingStop.connectorId, mi, true, "Transaction.End") }
                }

                // Then send StopTransaction with captured fields
                val stopRequest = clientCoreProfile.createStopTransactionRequest(
                    pendingStop.meterStop.toInt(),
                    pendingStop.timestamp,
                    serverTransactionId
                )
                if (pendingStop.idTag.isNotEmpty()) {
                    stopRequest.idTag = pendingStop.idTag
                }
                stopRequest.reason = pendingStop.reason
                logger.debug("OCPP sendStopTransaction Sending (from pending): {}", stopRequest)
                client.send(stopRequest).toCompletableFuture()
                    .exceptionally { error ->
                        logger.error("Error sending pending StopTransaction: ${error.message}")
                        null
                    }
                    .thenAccept { response ->
                        if (response != null) {
                            val confirmation = response as StopTransactionConfirmation
                            logger.debug("OCPP sendStopTransaction Received: {} ==== $serverTransactionId", confirmation)
                            // StopTransaction confirmed: reset the connector's session state
                            userInfoList.getOrNull(pendingStop.connectorId - 1)?.let {
                                it.transactionId = 0
                                it.meterValue = 0
                                it.idTag = ""
                                it.isInTransaction = false
                                it.isSuspendedEVStatus = false
                                it.tcuDischarge = false
                                it.isAuto = false
                                it.vehicleVID = ""
                            }
                            if (pendingStop.connectorId - 1 < userInfoList.size && !userInfoList[pendingStop.connectorId - 1].isFault) {
                                updateStatus(pendingStop.connectorId, ChargePointStatus.Finishing)
                            }
                            org.greenrobot.eventbus.EventBus.getDefault().post(
                                StopChargeFragmentEvent(pendingStop.connectorId - 1, 73)
                            )
                        }
                    }
                    .exceptionally { error ->
                        logger.error("Error in StopTransaction callback: ${error.message}")
                        null
                    }
                    .join()
            } catch (e: Exception) {
                logger.error("Error processing pending transaction for connector ${pendingStop.connectorId}: ${e.message}", e)
            }
        }

        // Send any remaining StartTransactions with no matching StopTransaction (connector still charging)
        val stoppedConnectors = stopBatch.map { it.connectorId }.toSet()
        // Handles starts for connectors still charging: an Accepted answer records the server id
        // and marks the connector in transaction, while a rejection changes nothing.
        for (pendingStart in startBatch.filter { it.connectorId !in stoppedConnectors }) {
            try {
                val startRequest = clientCoreProfile.createStartTransactionRequest(
                    pendingStart.connectorId,
                    pendingStart.idTag,
                    pendingStart.meterStart,
                    pendingStart.timestamp
                )
                pendingStart.reservationId?.let { startRequest.reservationId = it }
                logger.debug("OCPP sendStartTransaction Sending (from pending, still charging): {}", startRequest)
                client.send(startRequest).toCompletableFuture()
                    .exceptionally { error ->
                        logger.error("Error sending pending StartTransaction: ${error.message}")
                        null
                    }
                    .thenAccept { response ->
                        if (response != null) {
                            val confirmation = response as StartTransactionConfirmation
                            logger.debug("OCPP sendStartTransaction Received (from pending): {}", confirmation)
                            if (confirmation.idTagInfo.status == AuthorizationStatus.Accepted) {
                                userInfoList[pendingStart.connectorId - 1].transactionId = confirmation.transactionId
                                userInfoList[pendingStart.connectorId - 1].isInTransaction = true
                            }
                        }
                    }
                    .exceptionally { error ->
                        logger.error("Error in StartTransaction callback: ${error.message}")
                        null
                    }
                    .join()
            } catch (e: Exception) {
                logger.error("Error sending pending StartTransaction for connector ${pendingStart.connectorId}: ${e.message}", e)
            }
        }
    }

    /**
     * Sends this connector's cached readings oldest first under the given transactionId, replacing
     * the id stored with each reading. Each send is joined, and readings whose send fails go back
     * into the cache at the end.
     */
    private fun flushCachedMeterValuesForConnector(connectorId: Int, transactionId: Int) {
        val pendingValues = cachedMeterValues.filter { it.connectorId == connectorId }
        if (pendingValues.isEmpty()) {
            return
        }

        cachedMeterValues.removeAll(pendingValues)
        logger.info("Flushing ${pendingValues.size} cached meter values for connector $connectorId before StopTransaction")

        val failedValues = mutableListOf<CachedMeterValue>()
        pendingValues.sortedBy { it.timestamp }.forEach { cached ->
            try {
                val meterRequest = clientCoreProfile.createMeterValuesRequest(
                    cached.connectorId,
                    cached.timestamp,
                    *cached.sampledValues.toTypedArray()
                ).apply {
                    this.transactionId = transactionId
                }
                val future = client.send(meterRequest).toCompletableFuture()
                    .exceptionally {
                        logger.error("Error flushing meter value before StopTransaction: ${it.message}")
                        failedValues.add(cached)
                        null
                    }
                future.thenAccept { response ->
                    if (response != null) {
                        logger.debug(
                            "Flushed pre-stop meter meterRequest: meterRequest={}===${cached.timestamp}==${cached.sampledValues}",
                            meterRequest
                        )
                    }
                }.exceptionally { e ->
                    logger.error("Error in meter value flush callback: ${e.message}")
                    null
                }.join()
            } catch (e: Exception) {
                logger.error("Error flushing meter value before StopTransaction: ${e.message}")
                failedValues.add(cached)
            }
        }

        if (failedValues.isNotEmpty()) {
            cachedMeterValues.addAll(failedValues)
        }
    }

    /**
     * Drains the whole cache in timestamp order. isFlushingCache sends readings that arrive
     * meanwhile to the cache. Each request takes the connector's current transactionId, or the
     * stored one for an unknown connector. For example, a reading cached with 0 before the start
     * was confirmed, and flushed after the connector got 57, carries 57.
     */
    fun flushCachedMeterValues() {
        if (cachedMeterValues.isEmpty()) {
            return
        }

        isFlushingCache = true
        val pendingValues = cachedMeterValues.toList()
        cachedMeterValues.clear()
        val failedValues = mutableListOf<CachedMeterValue>()

        try {
            val sortedValues = pendingValues.sortedBy { it.timestamp }

            logger.info("Flushing ${sortedValues.size} cached meter values (offline period)")
            sortedValues.forEach { cached ->
                try {
                    val meterRequest = clientCoreProfile.createMeterValuesRequest(
                        cached.connectorId,
                        cached.timestamp,
                        *cached.sampledValues.toTypedArray()
                    )
                    meterRequest.transactionId =
                        userInfoList.getOrNull(cached.connectorId - 1)?.transactionId ?: cached.transactionId;
                    val future = client.send(meterRequest).toCompletableFuture()
                        .exceptionally {
                            logger.error("Error flushing cached meter value: ${it.message}")
                            failedValues.add(cached)
                            null
                        }
                    future.thenAccept { response ->
                        if (response != null) {
                            logger.debug(
                                "Flushed cached meter value: connectorId=${cached.connectorId} timestamp=${cached.timestamp}"
                            )
                        }
                    }.exceptionally { e ->
                        logger.error("Error in cached meter value callback: ${e.message}")
                        null
                    }.join()
                } catch (e: Exception) {
                    logger.error("Error flushing cached meter value: ${e.message}")
                    failedValues.add(cached)
                }
            }
            logger.info("Cached meter values flushed and cleared")
        } finally {
            // Values cached while this run was sending are flushed by another pass, repeated until
            // no new values arrive. Values that failed to send are then put back in the cache.
            isFlushingCache = false
            // The recursive pass handles readings cached during this run. This run's failures are
            // added back only after it, so they wait for a later call.
            if (cachedMeterValues.isNotEmpty()) {
                flushCachedMeterValues()
            }
            cachedMeterValues.addAll(failedValues)
        }
    }



    /**
     * Starts a session. checkReservation runs first, and a refusal posts a rejection with code 2.
     * A connector already stored as Charging is skipped unless isAutoCharge is set. A held
     * reservation is attached to the request and cleared, and the connector moves to Preparing.
     * Offline, the details go to pendingStartTransactions with the current time.
     */
    fun sendStartTransaction(
        connectorId: Int,
        idTag: String,
        meterStart: Int,
        isAutoCharge: Boolean = false,
        isLocalTransactionId: Boolean = false
    ) {
        val authorized = checkReservation(connectorId, idTag)
        if (!authorized) {
            EventBus.getDefault().post(
                OCPPAuthorizeResultEvent(
                    connectorId,
                    idTag,
                    false,
                    2
                )
            )
            return
        }

        val index = connectorId - 1

        // The duplicate check reads the stored status, not isInTransaction.
        if (userInfoList[index].status == ChargePointStatus.Charging && !isAutoCharge) {
            logger.debug("OCPP sendStartTransaction Not Sending Again:Charging")
            return
        }

        val meterStartTransactionRequest =
            clientCoreProfile.createStartTransactionRequest(
                connectorId,
                idTag,
                meterStart,
                ZonedDateTime.now()
            )

        // reservation
        val userInfo = userInfoList[index]
        if (userInfo.reserveInfo.reservationId != -1) {
            meterStartTransactionRequest.reservationId = userInfo.reserveInfo.reservationId
            cancelReservationInternal(connectorId)
            updateStatus(connectorId, ChargePointStatus.Preparing)
        }

        logger.debug(
            "OCPP sendStartTransaction Sending: {} {}",
            meterStartTransactionRequest,
            isLocalTransactionId
        )
        if (isConnected && !client.isClosed) {
            try {
                val future = client.send(meterStartTransactionRequest).toCompletableFuture()
                    .exceptionally { e ->
                        logger.error("Error sending StartTransaction: ${e.message}")
                        null
                    }
                future.thenAccept { response ->
                    if (response == null) {
                        return@thenAccept
                    }
                    response as StartTransactionConfirmation
                    logger.debug("OCPP sendStartTransaction Received: {}", response)
                    val status = response.idTagInfo.status
                    // On Accepted, the connector records the server id and is marked in
                    // transaction, and it gets a Transaction.Begin reading. Smart charging and the
                    // meter job are refreshed, and OCPPStartConfirmationEvent is posted. The
                    // authorize result is posted only when isLocalTransactionId is false.
                    if (status == AuthorizationStatus.Accepted) {
                        // 成功时修改为充电中
                        if (userInfoList[connectorId - 1].isAuto) {
                            updateStatus(connectorId, ChargePointStatus.Charging)
                            userInfoList[connectorId - 1].idTag = idTag
                        }

                        val parentTag = response.idTagInfo.parentIdTag ?: ""
                        val serverTransactionId = response.transactionId
                        val localTransactionId = userInfoList[connectorId - 1].transactionId

                        // 检测离线启动的临时transactionId
                        if (localTransactionId != 0) {
                            if (localTransactionId != serverTransactionId) {
                                logger.warn("检测到离线生成的临时 transactionId，需要同步到服务器ID：$localTransactionId → $serverTransactionId")

                                // 记录映射关系
                                syncedTransactionIds[localTransactionId] = serverTransactionId

                                // 立即发送同步消息到服务器
                                CoroutineScope(Dispatchers.IO).launch {
                                    sendStartTransactionSync(localTransactionId, serverTransactionId, connectorId)
                                }
                            }
                        }

                        userInfoList[connectorId - 1].also {
                            it.transactionId = response.transactionId
                            it.isInTransaction = true
                            if(idTag != it.idTag) it.idTag = idTag
                        }
                        userInfoList[connectorId - 1].meterInfoEvent?.apply {
                            sendMeterValues(
                                connectorId,
                                this,
                                true,
                                "Transaction.Begin"
                            )
                        }
                        SmartChargingProfile.updateProfile(connectorId)
                        initMeterValuesJob()
                        EventBus.getDefault().post(
                            OCPPStartConfirmationEvent(
                                connectorId,
                                response.transactionId
                            )
                        )

                        if (isLocalTransactionId)
                            return@thenAccept
                        EventBus.getDefault().post(
                            OCPPAuthorizeResultEvent(
                                connectorId,
                                idTag,
                                true,
                                parentIdTag = parentTag,
                                transactionId = response.transactionId
                            )
                        )

                    } else {
                        // A refused start still stores the server id on the connector, so
                        // sendStopTransactionForFail can stop that transaction.
                        val idTagInfo = response.idTagInfo
                        val transactionId = response.transactionId
                        userInfoList[connectorId - 1].also {
                            it.transactionId = transactionId
                        }
                        if (!isLocalTransactionId) EventBus.getDefault().post(
                            OCPPAuthorizeResultEvent(connectorId, idTag, false)
                        )
                        if (idTagInfo.status != AuthorizationStatus.Accepted) {
                            sendStopTransactionForFail(connectorId, response, idTag)
                        }
                    }
                }
            } catch (e: Exception) {
                logger.error(
                    "Error occurred while sending start transaction",
                    e
                )
            }
        } else {
            logger.info("Offline: queuing StartTransaction for connector $connectorId, idTag=$idTag")
            pendingStartTransactions.add(
                PendingStartTransaction(
                    connectorId,
                    idTag,
                    meterStart,
                    ZonedDateTime.now(),
                    meterStartTransactionRequest.reservationId,
                    isAutoCharge,
                    isLocalTransactionId
                )
            )
        }
    }

    /**
     * Send StopTransaction after StartTransaction failed + DeAuthorized.
     */
    fun sendStopTransactionForFail(connectorId: Int, startTransactionConfirmation: StartTransactionConfirmation, idTag: String) {
        // With StopTransactionOnInvalidId on, a DeAuthorized stop is sent for the server's id
        // unless the connector is no longer in a transaction; with isIdnCustomer it is sent either
        // way. The in-memory session is cleared right after the stop is issued, not after
        // confirmation. With the option off, the connector is only reported SuspendedEVSE.
        if (coreConfig.stopTransactionOnInvalidId) {
            if (!userInfoList[connectorId - 1].isInTransaction && !PlatformTypeTag.isIdnCustomer) {
                logger.info("Transaction already stopped for connector $connectorId, skipping DeAuthorized StopTransaction (status=${startTransactionConfirmation.idTagInfo.status})")
            } else {
                logger.warn("StartTransaction returned ${startTransactionConfirmation.idTagInfo.status}, StopTransactionOnInvalidId=true → stopping transaction")
                sendStopTransaction(connectorId, startTransactionConfirmation.transactionId.toInt(), userInfoList[connectorId - 1].meterValue, Reason.DeAuthorized, idTag)
                updateStatus(connectorId, ChargePointStatus.Finishing)
                userInfoList[connectorId - 1].apply {
                    transactionId = 0
                    this.idTag = ""
                    isInTransaction = false
                    isSuspendedEVStatus = false
                }
            }
        } else {
            logger.warn("StartTransaction returned ${startTransactionConfirmation.idTagInfo.status}, StopTransactionOnInvalidId=false → suspending EVSE")
            updateStatus(connectorId, ChargePointStatus.SuspendedEVSE)
        }
    }

    /**
     * Sends StopTransaction, or queues it when not connected.
     */
    fun sendStopTransaction(
        connectorId: Int,
        transactionId: Int,
        meterStop: Int,
        reason: Reason,
        idTag: String = ""
    ) {
        // Offline, the stop is queued with the current time, which processPendingStopTransactions
        // later uses both for ordering and as the stop timestamp.
        if (!isConnected || client.isClosed) {
            logger.info("Offline: queuing StopTransaction for connector $connectorId, transactionId=$transactionId, reason=$reason")
            pendingStopTransactions.add(PendingStopTransaction(
                connectorId,
                transactionId,
                meterStop,
                reason,
                idTag,
                ZonedDateTime.now()
            ))
            return
        }
        val stopTransactionRequest = clientCoreProfile.createStopTransactionRequest(meterStop, ZonedDateTime.now(), transactionId)
        if (idTag.isNotEmpty()) {
            stopTransactionRequest.idTag = idTag
        }
        stopTransactionRequest.reason = reason
        // The order matters: cached readings for the connector go first under this transactionId,
        // then the Transaction.End snapshot, then the stop itself, so the server sees the readings
        // before the transaction closes.
        flushCachedMeterValuesForConnector(connectorId, transactionId)
        userInfoList[connectorId - 1].meterInfoEvent?.let {
            sendMeterValues(connectorId, it, true, "Transaction.End")
        }
        logger.debug("OCPP sendStopTransaction Sending: {}", stopTransactionRequest)
        try {
            // A failed send marks Finishing unless the connector is faulted, and yields null to
            // the callback, which runs on the default async executor. If the callback throws, the
            // last exceptionally clears the matching session, marks the charge record not uploaded
            // with close = 2, and closes the smart charging profile.
            client.send(stopTransactionRequest).toCompletableFuture().exceptionally { e ->
                logger.error("Error occurred while sending stop transaction", e)
                if (!userInfoList[connectorId - 1].isFault) {
                    updateStatus(connectorId, ChargePointStatus.Finishing)
                }
                null
            }.thenAcceptAsync(sendStopTransactionCallback(connectorId, this@OCPPService, transactionId, stopTransactionRequest)).exceptionally { e ->
                logger.error("OCPP sendStopTransaction FAILED connectorId=$connectorId transactionId=$transactionId", e)
                // Fallback: ensure billing data and connector state are still closed.
                if (!userInfoList[connectorId - 1].isFault) {
                    updateStatus(connectorId, ChargePointStatus.Finishing)
                }
                clearTransactionState(connectorId, transactionId)
                chargeRecordInfoDao.queryRecordBySerialNumber(transactionId.toString())?.let {
                    it.uploadSuccess = false
                    it.close = 2
                    chargeRecordInfoDao.updateChargeRecordInfo(it)
                }
                SmartChargingProfile.closeProfile(connectorId)
                null
            }
            // The restart mark is written when the stop is issued, before its confirmation
            // arrives.
            if (restart || reBoot) MmkvUtils.setOCPPServerRestart(connectorId)
        } catch (e: Exception) {
            logger.error("Error occurred while sending stop transaction", e)
        }
    }

    /**
     * Clears in-memory transaction state only. Billing DB written by caller.
     * No-op if transactionId differs — prevents wiping state from a newer session.
     */
    fun clearTransactionState(connectorId: Int, transactionId: Int) {
        // For example, if the connector holds 58 and the call passes 57, nothing changes. Unlike
        // the reset in processPendingStopTransactions, this one clears parentIdTag too.
        val userInfo = userInfoList.getOrNull(connectorId - 1) ?: return
        if (userInfo.transactionId == transactionId) {
            userInfo.transactionId = 0
            userInfo.meterValue = 0
            userInfo.idTag = ""
            userInfo.parentIdTag = ""
            userInfo.isInTransaction = false
            userInfo.isSuspendedEVStatus = false
            userInfo.tcuDischarge = false
            userInfo.isAuto = false
            userInfo.vehicleVID = ""
            logger.info("=== clearTransactionState === connectorId=$connectorId transactionId=$transactionId")
        }
    }

    /**
     * Send StatusNotification to CSMS, or cache it when not connected.
     */
    fun sendStatusNotification(connectorId: Int, errorCode: ChargePointErrorCode, status: ChargePointStatus): CompletableFuture<*>? {
        // Suppress notifications during power loss.
        if ((!PowerMonitor.powerOn && MmkvUtils.getCustomerCode() == 1) || isW98144PowerLoss) {
            logger.error("==powerOn==w98144==${PowerMonitor.powerOn}")
            return null
        }
        // Connector 0 is exempt from the SuspendedEV block. Other connectors flagged by
        // stopChargeCompleteEvent send nothing until the flag is cleared.
        if (connectorId != 0 && userInfoList[connectorId - 1].isSuspendedEVStatus) {
            logger.error("==isSuspendedEVStatus==not sendStatusNotification==")
            return null
        }
        val statusNotificationRequest = clientCoreProfile.createStatusNotificationRequest(connectorId, errorCode, status)
        val faultList     = FaultUtils.getFaultList()
        var vendorCode = "0"
        // vendorErrorCode is "0" for NoError. Otherwise, customer code 1 uses the customer fault
        // list and everyone else the general fault list, joined by hyphens; for example, faults 12
        // and 34 give "12-34", and an empty list keeps "0". The result is cut to 50 characters.
        if (errorCode !== ChargePointErrorCode.NoError) {
            if (MmkvUtils.getCustomerCode() == 1) {
                val customerFaultList = EventInfoUtils.getCustomerFaultList().joinToString("-")
                vendorCode = if (customerFaultList.isEmpty()) vendorCode else customerFaultList
            } else if (faultList.isNotEmpty()) {
                vendorCode = faultList.joinToString("-")
            }
        }
        vendorCode = vendorCode.take(50)
        // The info text is cut to 50 characters. For example, a Faulted connector 1 gets
        // "Connector 1 has encountered an error: ", which is 38 characters, so only the first 12
        // characters of the vendor code fit.
        val statusString  = when (status) {
            ChargePointStatus.Available    -> "Connector $connectorId is available"
            ChargePointStatus.Preparing    -> "Connector $connectorId is in use"
            ChargePointStatus.Faulted      -> getFaultCodeInfo(connectorId, vendorCode)
            ChargePointStatus.Finishing    -> "Connector $connectorId is finishing a session"
            ChargePointStatus.SuspendedEV,
            ChargePointStatus.SuspendedEVSE -> "EV side disconnected"
            else                           -> "Connector $connectorId status: $status"
        }
        statusNotificationRequest.info           = statusString.take(50)
        statusNotificationRequest.timestamp      = ZonedDateTime.now()
        statusNotificationRequest.vendorId       = coreConfig.chargePointVendor
        statusNotificationRequest.vendorErrorCode = vendorCode
        logger.debug("OCPP sendStatusNotification Sending: {}", statusNotificationRequest)

        // Stored before sending, online or not, and removed only on confirmation, so an
        // unconfirmed status stays available to sendLatestStatusNotifications.
        latestStatusCache[connectorId] = statusNotificationRequest

        // Online, the returned future completes after the confirmation handler has run; offline,
        // the request goes to statusNotificationCache and null is returned.
        if (isConnected && !client.isClosed) {
            try {
                return client.send(statusNotificationRequest)
                    .toCompletableFuture()
                    .exceptionally { error ->
                        logger.error("Error occurred while sending status notification: ${error.message}")
                        null
                    }
                    .thenAccept { confirmation ->
                        if (confirmation != null) {
                            logger.debug("OCPP sendStatusNotification Received: {}", confirmation as StatusNotificationConfirmation)
                            latestStatusCache.remove(connectorId)  // notification sent successfully
                        }
                    }
                    .exceptionally { error ->
                        logger.error("Error in sendStatusNotification callback: ${error.message}")
                        null
                    }
            } catch (e: Exception) {
                logger.error("Error occurred while sending status notification", e)
            }
        } else {
            logger.warn("Cannot send status notification, not connected. ConnectorId=$connectorId, Status=$status, isClientClosed=${client.isClosed}")
            statusNotificationCache.offer(statusNotificationRequest)
        }
        return null
    }

    /**
     * Only a vendor code of exactly "1000" gets the fixed text; "1000-5", for example, gets the
     * generic message.
     */
    fun getFaultCodeInfo(connectorId: Int, vendorErrorCodeStr: String): String =
        if (vendorErrorCodeStr == "1000") "Emergency Pressed" else "Connector $connectorId has encountered an error: $vendorErrorCodeStr"

    /** Send cached StatusNotification messages. */
    fun sendCachedStatusNotifications() {
        if (statusNotificationCache.isEmpty()) {
            logger.debug("No cached status notifications to send.")
            return
        }

        logger.debug("Sending ${statusNotificationCache.size} queued status notifications.")

        // Drains the queue one request at a time, joining each send.
        while (!statusNotificationCache.isEmpty()) {
            val cached = statusNotificationCache.poll() ?: continue
            // Debounce: skip if a newer status already arrived for this connector
            val latest = latestStatusCache[cached.connectorId]
            // A queued entry is skipped when its connector has a latest entry with the same or a
            // newer timestamp. Equal times count as stale, since isAfter is false for them.
            // Entries for connectors whose latest status was already confirmed are sent.
            if (latest != null && latest.timestamp != null && cached.timestamp != null
                && !cached.timestamp.isAfter(latest.timestamp)) {
                logger.info("Skipping stale cached status for connector ${cached.connectorId} (cached=${cached.timestamp}, latest=${latest.timestamp})")
                continue
            }
            try {
                logger.info("OCPP cached sendStatusNotification: {}", cached)
                client.send(cached)
                    .toCompletableFuture()
                    .exceptionally { error ->
                        logger.error("Error occurred while sending cached status notification: ${error.message}")
                        null
                    }
                    .thenAccept { confirmation ->
                        if (confirmation != null) {
                            logger.debug("OCPP cached sendStatusNotification Received: {}", confirmation as StatusNotificationConfirmation)
                            latestStatusCache.remove(cached.connectorId)
                        }
                    }
                    .exceptionally { error ->
                        logger.error("Error in cached status notification callback: ${error.message}")
                        null
                    }.join()
            } catch (e: Exception) {
                logger.error("Unexpected error while sending cached status notification: ${e.message}", e)
            }
        }
    }

    fun sendLatestStatusNotifications() {
        if(latestStatusCache.isEmpty()) return
        logger.debug("Sending ${latestStatusCache.size} latest status notifications.")
        // Removing entries while iterating is allowed because ConcurrentHashMap iterators are
        // weakly consistent. Each send is joined, and its entry is removed only on confirmation.
        for ((connectorId, request) in latestStatusCache) {
            logger.debug("OCPP latest sendStatusNotification Sending: {}", request)
            try {
                client.send(request)
                    .toCompletableFuture()
                    .exceptionally { e ->
                        logger.error("Error occurred while sending latest status notification: ${e.message}", e)
                        null
                    }
                    .thenAccept { confirmation ->
                        confirmation?.let {
                            val con = it as StatusNotificationConfirmation
                            logger.debug("OCPP latest sendStatusNotification Received: {}", con)
                            latestStatusCache.remove(connectorId)
                        }
                    }
                    .exceptionally { e ->
                        logger.error("Error in latest status notification callback: ${e.message}")
                        null
                    }
                    .join() // 在当前线程等待完成
            } catch (e: Exception) {
                logger.error("Unexpected error occurred while sending latest status notification: ${e.message}", e)
            }
        }
    }


    /**
     * 固件状态上报
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendFirmwareStatusNotification(event: OCPPFirmwareStatusEvent) {
        // The status is recorded first, so a later TriggerMessage repeats it even if this send
        // fails. There is no connection check; a failure is only logged, not queued.
        currentFirmwareStatus = event.status
        val request: FirmwareStatusNotificationRequest = firmwareManagementProfile.createFirmwareStatusNotificationRequest(event.status)
        logger.debug("OCPP sendFirmwareStatusNotification Sending: {}", request)
        try {
            client.send(request)
                .toCompletableFuture()
                .exceptionally { e ->
                    logger.error("Error occurred while sending firmware status notification", e)
                    null
                }
                .thenAccept { confirmation ->
                    confirmation?.let {
                        val con = it as FirmwareStatusNotificationConfirmation
                        logger.debug("OCPP sendFirmwareStatusNotification Received: {}", con)
                    }
                }
        } catch (e: Exception) {
            logger.error("Error occurred while sending firmware status notification", e)
        }
    }

    /**
     * 诊断状态上报
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendDiagnosticsStatusNotification(event: OCPPDiagnosticsStatusEvent) {
        // Same pattern for diagnostics: the status is recorded before sending, and a failed send
        // is only logged.
        currentDiagnosticsStatus = event.status
        val request: DiagnosticsStatusNotificationRequest = firmwareManagementProfile.createDiagnosticsStatusNotificationRequest(event.status)
        logger.debug("OCPP sendDiagnosticsStatusNotification Sending: {}", request)
        try {
            client.send(request)
                .toCompletableFuture()
                .exceptionally { e ->
                    logger.error("Error occurred while sending diagnostics status notification", e)
                    null
                }
                .thenAccept { confirmation ->
                    confirmation?.let {
                        val con = it as DiagnosticsStatusNotificationConfirmation
                        logger.debug("OCPP sendDiagnosticsStatusNotification Received: {}", con)
                    }
                }
        } catch (e: Exception) {
            logger.error("Error occurred while sending diagnostics status notification", e)
        }
    }

    /**
     * 充电桩CCU状态变化推送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendOCPPSuspendedPowerEvent(event: OCPPSuspendedPowerEvent) {
        // 0 maps to Charging, 1 to SuspendedEV and 2 to SuspendedEVSE; other values change
        // nothing.
        when (event.isEVSuspended) {
            0 -> updateStatus(event.connectorId, ChargePointStatus.Charging)
            1 -> updateStatus(event.connectorId, ChargePointStatus.SuspendedEV)
            2 -> updateStatus(event.connectorId, ChargePointStatus.SuspendedEVSE)
        }
    }

    /**
     * 充电桩准备
     */
    fun startWaitReady(connectorId: Int) {
        // Puts the connector in Preparing, sets both waitReady flags and cancels any previous
        // countdown. It then starts a new one that passes connectionTimeOut, connectionTimeOut -
        // 1, … down to 1 to WaitReadyLoop. For example, a timeout of 3 yields 3, 2, 1, and a
        // timeout of 0 or less yields nothing. The job is stored only when waitJobList has a slot
        // for the connector.
        logger.debug("startWaitReady: $connectorId---Wait Job List Size: ${this.waitJobList.size}")
        updateStatus(connectorId, ChargePointStatus.Preparing)
        userInfoList[connectorId - 1].waitReady = true
        ChargeDataManager.gunInfoList[connectorId - 1].waitReady = true
        EventBus.getDefault().post(UpdateQREvent(info = 1))

        waitJobList.getOrNull(connectorId - 1)?.cancel()
        // 启动新的协程来执行计时操作
        val newJob = CoroutineScope(Dispatchers.Default).launch {
            (coreConfig.connectionTimeOut downTo 1).asFlow()
                .onEach {
                    WaitReadyLoop(connectorId, this@OCPPService, this)(it)
                }
                .catch {
                    WaitReadyErrorHandler()(this, it)
                }
                .collect()
        }
        if(waitJobList.size > connectorId - 1) waitJobList[connectorId - 1] = newJob
    }

    // 停止充电桩准备
    fun stopWaitReady(connectorId: Int) {
        // 停止操作
        waitJobList[connectorId - 1].cancel()
        // 停止计时操作的协程
        val newJob = Job()
        // A fresh placeholder replaces the cancelled countdown, so later cancels act on an idle
        // job. The waitReady flags are cleared by startCharge, not here.
        waitJobList[connectorId - 1] = newJob
    }


    /**
     * 更新预约信息
     */
    fun updateReservation(){
        // Expired reservations are deleted and cancelled through an OCPPCancelReservationEvent.
        // Live ones restore the connector's reserveInfo and tags and report Reserved.
        val reservations = reserveDao.getAllOCPPReserveNowEvent()
        for (reservation in reservations) {
            if (reservation.expiryDate <= ZonedDateTime.now()) {
                reserveDao.deleteReservationIdByReservationId(reservation.reservationId)
                EventBus.getDefault().post(OCPPCancelReservationEvent(reservation.connectorId))
            } else {
                val info = userInfoList[reservation.connectorId - 1]
                info.reserveInfo = reservation
                info.idTag = reservation.idTag
                info.parentIdTag = reservation.parentIdTag
                updateStatus(info.connectorId, ChargePointStatus.Reserved)
            }
        }
    }

    /**
     * 更新OCPP状态
     */
    fun updateStatus(connectorId: Int, status: ChargePointStatus, errorCode: ChargePointErrorCode = ChargePointErrorCode.NoError){
        // This method does not store Faulted as the status. With isFault set it sends Faulted;
        // otherwise it resends the stored status with the given code. Other statuses are stored
        // and sent only when the status or code changed, which also clears isFault. Nothing is
        // sent, and nothing cached, for an unavailable connector or when the client is
        // uninitialized or closed.
        val isClientOpen = this::client.isInitialized && !client.isClosed
        userInfoList[connectorId - 1].let {
            if(status == ChargePointStatus.Faulted){
                if (it.isFault) {
                    if (isClientOpen && it.isAvailability)
                        sendStatusNotification(connectorId,  errorCode, ChargePointStatus.Faulted)
                }
                else{
                    if (isClientOpen && it.isAvailability)
                        sendStatusNotification(connectorId,  errorCode, it.status)
                }
            }
            else {
                if(it.status != status || it.errorCode != errorCode){
                    userInfoList[connectorId - 1].apply {
                        this.status = status
                        this.errorCode = errorCode
                        this.isFault = false
                    }
                    if(isClientOpen && !it.isFault && it.isAvailability){
                        sendStatusNotification(connectorId,  errorCode, status)
                    }
                }
            }
        }
        // The error code is stored in every case, Faulted included.
        userInfoList[connectorId - 1].errorCode = errorCode
    }


    /**
     * 发送用户信息
     */
    fun postUserInfo(connectorId: Int, idTag: String, parentIdTag:String = "") {
        // Stores the tag, then tells listeners about the card and the charge parameters, with a
        // zero amount.
        userInfoList[connectorId - 1].idTag = idTag
        EventBus.getDefault().post(CardUserInfo(gunId = connectorId, accountNo = idTag))
        EventBus.getDefault().post(ChargeParamEvent(0, BigDecimal(0.0), connectorId, idTag, parentIdTag))
    }

    /**
     * 发送交易记录
     */
    fun sendTransaction(info: ChargeRecordInfo) {
        // Replays a stored record as StopTransaction. A serial number that is not an integer sends
        // nothing, and no idTag is attached.
        info.chaSerialNumber.toIntOrNull()?.let { transactionId ->
            sendStopTransaction(
                connectorId = info.gunNo.toInt(),
                transactionId = transactionId,
                meterStop = info.afterEleValue.toInt(),
                reason = EventInfoUtils.stopReasonConvertOCPP(info.endReason2.toInt())
            )
        }
    }

    /**
     * 获取状态异常
     */
    @Synchronized
    fun getState(connectorId: Int): ChargePointStatus {
        // Precedence: Unavailable beats Faulted, which beats the stored status.
        return when{
            !userInfoList[connectorId - 1].isAvailability -> ChargePointStatus.Unavailable
            userInfoList[connectorId - 1].isFault -> ChargePointStatus.Faulted
            else -> userInfoList[connectorId - 1].status
        }
    }

    /**
     * 保留三位小数
     */
    fun Double.keep3(): Double {
        // BigDecimal.valueOf rounds the printed decimal form, for example 2.3456 gives 2.346.
        return BigDecimal.valueOf(this).setScale(3, RoundingMode.HALF_UP).toDouble()
    }

    /**
     * init is the required first call. It builds every profile, the configuration and the
     * JSONClient, and registers the profiles. It then saves the connector count into coreConfig
     * and launches initCoroutine.
     */
    inner class OCPPBinder : Binder() {
        fun init() {
            LenientJSONCommunicator(null)
            offlineDurationTemp = System.currentTimeMillis()

            // 初始化客户端Feature Profile
            clientCoreProfile = ClientCoreProfile(ClientCoreEventHandlerConfig().configTestClient())
            smartChargingProfile =
                ClientSmartChargingProfile(ClientSmartChargingEventHandlerConfig().configTestClient())
            localAuthListProfile =
                ClientLocalAuthListProfile(ClientLocalAuthListEventHandlerConfig().configTestClient())
            remoteTriggerProfile =
                ClientRemoteTriggerProfile(ClientRemoteTriggerEventHandlerConfig().configTestClient())
            reservationProfile =
                ClientReservationProfile(ClientReservationEventHandlerConfig().configTestClient())
            firmwareManagementProfile =
                ClientFirmwareManagementProfile(ClientFirmwareManagementEventHandlerConfig().configTestClient())

            // 系统配置
            val configuration = JSONConfiguration.get()
                .also { v ->
                    v.setParameter(
                        "PING_INTERVAL",
                        coreConfig.webSocketPingInterval
                    )
                    // The connect timeout is 60000 ms, that is, 60 s.
                    v.setParameter("CONNECT_TIMEOUT_IN_MS", 60000)
                    // Username and password are sent only for security profiles 1 and 2. Any other
                    // value connects without credentials.
                    if (coreConfig.securityProfile == 1 || coreConfig.securityProfile == 2) {
                        v.setParameter("USERNAME", coreConfig.username)
                        v.setParameter("PASSWORD", coreConfig.password)
                    }
                }

            // Passing null arguments makes the SSLContext use the default key managers, trust
            // managers and random source.
            sslContext.init(null, null, null)

            // enableWSS hands the client the TLS socket factory from the context above.
            client = JSONClient(clientCoreProfile, null, configuration)
                .enableWSS(BaseWssSocketBuilder.builder().sslSocketFactory(sslContext.socketFactory))

            // Customer code 1 replaces the profile list, so SmartCharging is not added for that
            // customer.
            if (MmkvUtils.getCustomerCode() == 1) {
                coreConfig.supportedFeatureProfiles =
                    "Core,LocalAuthListManagement,Reservation,RemoteTrigger"
            }
            // 设置支持的Feature Profile
            setupFeatureProfiles(client, coreConfig.supportedFeatureProfiles)
            client.addFeatureProfile(firmwareManagementProfile)
            coreConfig.numberOfConnectors = ConnectorService.getConnectorCount()
            MmkvUtils.setOCPPCoreConfiguration(coreConfig)
            // 智能充电周期数据
            SmartChargingProfile.initProfile()
            // 初始化协程
            CoroutineScope(Dispatchers.Default).launch {
                initCoroutine(this@OCPPService)
            }
        }

    }

    /**
     * A queued start. Its timestamp, taken when the start happened offline, is the time sent on
     * replay. The replay uses the connector, tag, meter start, timestamp and reservation id.
     */
    data class PendingStartTransaction(
        val connectorId: Int,
        val idTag: String,
        val meterStart: Int,
        val timestamp: ZonedDateTime,
        val reservationId: Int?,
        val isAutoCharge: Boolean,
        val isLocalTransactionId: Boolean
    )

    /**
     * One cached set of readings. transactionId is the id the connector held when the readings
     * were cached. flushCachedMeterValuesForConnector replaces it with the caller's id, and
     * flushCachedMeterValues prefers the connector's current id.
     */
    data class CachedMeterValue(
        val connectorId: Int,
        val transactionId: Int,
        val timestamp: ZonedDateTime,
        val sampledValues: List<SampledValue>
    )

    /**
     * A queued stop. Its timestamp orders the replay and is the stop time that gets sent.
     */
    data class PendingStopTransaction(
        val connectorId: Int,
        val transactionId: Int,
        val meterStop: Int,
        val reason: Reason,
        val idTag: String,
        val timestamp: ZonedDateTime
    )

    /**
     * AutoCharge state per 1-based connector in autochargeCacheMap. autoChargeState is 0 when auto
     * mode is switched on and 1 once a VIN arrives. cardIdTag holds a swiped card, kept while the
     * state is not 2. The entry is removed when the CCU reports a stop.
     */
    data class AutochargeCache(
        var cardIdTag: String = "",
        var cardDeductType: Int = 0,
        var autoChargeState: Int = 0
    )
}
