package com.drarotor.androidtcu.ocpp

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.db.ConnectorDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.MeterAddrInfoDao
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorizationDao
import com.drarotor.androidtcu.bean.db.OCPPReserveDao
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.IClientAPI
import eu.chargetime.ocpp.feature.profile.ClientCoreProfile
import eu.chargetime.ocpp.feature.profile.ClientFirmwareManagementProfile
import eu.chargetime.ocpp.feature.profile.ClientLocalAuthListProfile
import eu.chargetime.ocpp.feature.profile.ClientRemoteTriggerProfile
import eu.chargetime.ocpp.feature.profile.ClientReservationProfile
import eu.chargetime.ocpp.feature.profile.ClientSmartChargingProfile
import eu.chargetime.ocpp.feature.profile.Profile
import eu.chargetime.ocpp.model.core.StatusNotificationRequest
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatus
import eu.chargetime.ocpp.model.firmware.FirmwareStatus
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.SSLContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService : Service() {
    private val logger: Logger = LoggerFactory.getLogger("ocpplog")

    private var waitJobList = mutableListOf<Job>()

    private val cachedMeterValues = mutableListOf<CachedMeterValue>()

    private val pendingStartTransactions = mutableListOf<PendingStartTransaction>() // 待发送的 (StartTransaction)
    private val pendingStopTransactions = mutableListOf<PendingStopTransaction>() // 待发送的 (StopTransaction)

    // 每个充电口独立缓存，ConcurrentHashMap 保证线程安全
    private val autochargeCacheMap = ConcurrentHashMap<Int, AutochargeCache>()

    private val _coreConfigFlow = MutableStateFlow(MmkvUtils.getOCPPCoreConfiguration())
    val coreConfigFlow: StateFlow<OCPPConfigBean> = _coreConfigFlow.asStateFlow()

    /**
     * This is read separately from _coreConfigFlow, so the two hold independent snapshots of the
     * stored configuration.
     */
    private var coreConfig = MmkvUtils.getOCPPCoreConfiguration()

    companion object {
        var isConnected = false
            get() {
                return field
            }
        var reBoot = false
        var restart = false
        var userInfoList: List<OCPPUserInfo> = ArrayList()
        var reservationList = mutableListOf<Job>()            // 预约充电相关Job列表
        // Assigned on first access to the companion, which also requires DbManager.db to be ready.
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
    }

    private lateinit var localAuthorizationDao: OCPPLocalAuthorizationDao
    private lateinit var chargeRecordInfoDao: ChargeRecordInfoDao
    private lateinit var connectorDao: ConnectorDao
    private lateinit var meterAddrInfoDao: MeterAddrInfoDao

    private var isFlushingCache = false
    private var isW98144PowerLoss = false

    /**
     * DAOs are taken when the service is constructed, so DbManager.db must be ready before the
     * service is created.
     */
    init {
        localAuthorizationDao = DbManager.db.localAuthorizationDao()
        chargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()
        connectorDao = DbManager.db.connectorDao()
        meterAddrInfoDao = DbManager.db.meterAddrInfoDao()
    }

    /**
     * 间隔时间：10秒
     */
    val REST_TIME = 10000L

    // --------------------------------------------------------------------------------------------------

    /**
     * WebSocket客户端
     */
    private lateinit var client: IClientAPI
    /**
     * Every bind returns this same binder instance.
     */
    private val mBinder = OCPPBinder()

    private lateinit var clientCoreProfile:ClientCoreProfile
    private lateinit var smartChargingProfile: ClientSmartChargingProfile
    private lateinit var localAuthListProfile: ClientLocalAuthListProfile
    private lateinit var remoteTriggerProfile: ClientRemoteTriggerProfile
    private lateinit var reservationProfile: ClientReservationProfile
    private lateinit var firmwareManagementProfile: ClientFirmwareManagementProfile

    // 初始化 SSLContext（在类初始化时完成）
    private val sslContext: SSLContext = SSLContext.getInstance("TLSv1.3")
    // 保持独立的长生命周期协程作用域，用于时钟对齐循环。
    private val clockAlignedScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // 是否正在连接WebSocket，避免同时调用多次
    private val connecting = AtomicBoolean(false)
    private val lastCallTimes = mutableMapOf<Int, Long>()

    /**
     * 记录充电口实际电流变为0的起始时间。
     * key = 充电口ID，value = 电流首次变为0的系统时间(ms)。
     */
    private val zeroCurrentStartTimes = java.util.concurrent.ConcurrentHashMap<Int, Long>()

    // 每个充电口独立的等待清除后充电交易的Job
    private val suspendedEVJobMap = mutableMapOf<Int, Job>()
    // 状态通知缓存
    private val statusNotificationCache = object : LinkedHashMap<Int, StatusNotificationRequest>() {}
    private val latestStatusCache = java.util.concurrent.ConcurrentHashMap<Int, StatusNotificationRequest>()

    // 心跳Job
    private var heartBeatJob: Job? = null
    // 电表值循环上报任务
    private var meterJob: Job? = null

    // BootNotification 重试Job
    private var bootRetryJob: Job? = null
    private var bootSuccess = false
    private var offlineTimes = 0
    private var offlineDurationTemp: Long = 0

    // 预约充电Job
    private var reservationJob: Job? = null

    // 防抖机制：记录当前连接尝试的开始时间，防止并发竞争
    // 每次在 initConnect() 中发起连接时记录当前时间戳
    // 连接回调中检查返回的时间戳是否等于最新值
    // 如果不等于，说明后续又有新连接发起，应该忽略过期回调
    // 非线程敏感（仅用于判断"是否是最新的"），不需要原子操作
    @Volatile private var currentConnectAttempt: Long = 0L

    // 防重复连接机制：防止多个连接请求同时发起
    // 在 initConnect() 中检查，如果已在连接中则直接返回
    // 使用 @Volatile 保证多线程可见性
    @Volatile private var isReconnecting: Boolean = false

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
        
        // Names are matched after trimming and removing spaces, and matching is case-sensitive.
        // Names missing from profileMap are ignored, and an empty string adds no profile.
        val profileStrings = supportedFeatureProfiles.split(",")
        profileStrings.forEach { profileStr ->
            val trimmedStr = profileStr.trim()
            // 移除空格
            val profileName = trimmedStr.replace(" ", "")
            
            // The profiles in profileMap are lateinit, so they must be assigned before this runs.
            profileMap[profileName]?.let { profile ->
                client.addFeatureProfile(profile)
                logger.info("Added feature profile: $profileName")
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Jobs are cancelled before unregistering from EventBus.
        job?.cancel()
        job = null
        heartBeatJob?.cancel()
        meterJob?.cancel()
        meterJob = null
        connectJob?.cancel()
        connectJob = null
        clockAlignedJob?.cancel()
        // Once cancelled, clockAlignedScope cannot launch again, so sendClockAlignedData has no
        // effect after this.
        clockAlignedScope.cancel()
        EventBus.getDefault().unregister(this)
    }

    private var connectJob: Job? = null
    private var job: Job? = null
    private fun startJob(){
        // 取消旧任务，防止并发冲突
        job?.cancel()
        // The flow emits a single config. If reading it throws, the error is only logged and no
        // connect is attempted.
        job = CoroutineScope(Dispatchers.Default).launch {
            flow {
                // 从 MMKV 读取OCPP配置（充电桩厂商信息）
                val connectivityConfig = MmkvUtils.getOCPPCoreConfiguration()
                emit(connectivityConfig)
            }.catch {
                val errorMsg = "Error during flow execution: ${it.message}"
                logger.error(errorMsg, it)
            }.collect {
                // The vendor and model are passed through to connectCallback.
                safeConnect(it.chargePointVendor, it.chargePointModel)
            }
        }
    }

    private var clockAlignedJob : Job? = null
    /**
     * 时钟对齐数据发送：未启动且间隔大于0时启动，否则停止
     */
    private fun sendClockAlignedData(){
        val interval = coreConfig.clockAlignedDataInterval
        // Calling this while the loop already runs stops it, as does an interval of 0 or less. Two
        // calls in a row with the same config therefore end with the loop stopped.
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
    private fun performActionForInterval() {
        // 筛选处于交易中的用户
        var meterChargingTemp = userInfoList.filter {  it.isInTransaction()  }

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

    private fun safeConnect(vendox: String, model: String) {
        // This flag covers only the synchronous call, because initConnect just launches a
        // coroutine and returns. Overlapping attempts inside the coroutine are stopped by
        // isReconnecting instead.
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
        // Any previous connect coroutine is cancelled first, so only the newest attempt reaches
        // client.connect.
        connectJob?.cancel()
        connectJob = CoroutineScope(Dispatchers.Default).launch {
            // 从 MMKV 读取缓存地址并去除首尾空白
            val cachedCcAddr = MmkvUtils.getCCAddress()
            // A null cached address becomes empty, so both cases take the skip path.
            val cachedCcAddress = cachedCcAddr?.trim().orEmpty()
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
            // The timestamp is recorded before the connected check and passed to connectCallback.
            // A callback carrying an older timestamp belongs to a superseded attempt.
            currentConnectAttempt = connectAttemptTime
            if (isConnected) {
                // The flag can say connected while the client is already closed. In that case the
                // client is disconnected and a fresh connect follows instead of returning early.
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
            // While this is true, every later attempt returns early. The invalid-URL path above
            // clears it.
            isReconnecting = true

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
        return try {
            // The URI is built only to check the syntax. A parse failure logs the error and
            // returns null, so the caller skips the connect.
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
        // The old loop is cancelled first so only one heartbeat runs. The new interval takes
        // effect immediately.
        heartBeatJob?.cancel()
        heartBeatJob = CoroutineScope(Dispatchers.Default).launch {
            heartBeatLoop(interval, this@OCPPService)
        }
        // 重建电表采样任务
        initMeterValuesJob()
    }

}
