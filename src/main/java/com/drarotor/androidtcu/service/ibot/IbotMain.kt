/*
 * Bridges charger connector events to a native iBot SDK reached through JNIInterface. start
 * registers this object on EventBus, initialises the SDK and runs a once-per-second state machine
 * on a single-thread scheduled executor. That machine waits for SDK init, registers the device
 * and, once in PUB_READY, publishes periodic status and order packets. EventBus handlers for plug,
 * start, stop, real-time and warning events schedule extra publishes on the same executor, so the
 * loop counters and scheduled publishes share one thread. Begin, periodic order and end packets
 * for a connector are linked through chargeStartTimeMap and the order number stored on its
 * GunInfo.
 */
package com.drarotor.androidtcu.service.ibot

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import android.telephony.gsm.GsmCellLocation
import android.util.Log

import com.pelrilia.ibot.JNIInterface
import com.pelrilia.ibot.UserConfig
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.CCUPlugInEvent
import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.bean.event.CCUStartChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.WarningEvent
import com.drarotor.androidtcu.bean.ibot.AssetType
import com.drarotor.androidtcu.bean.ibot.ConnectorInfo
import com.drarotor.androidtcu.bean.ibot.IbotOrderData
import com.drarotor.androidtcu.bean.ibot.IbotPdfFields
import com.drarotor.androidtcu.bean.ibot.IbotStateData
import com.drarotor.androidtcu.bean.ibot.TimeShareItem
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.round

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

object IbotMain {

    private const val TAG = "MAAS_DEMO"

    /**
     * Value of botRegisterStatusGet that counts as registered; checked in REG_START and REG_WAIT.
     */
    private const val REG_STATUS_SUCCESS = 1
    /**
     * Counted in loop ticks, so with the one-second fixed delay set in start a state packet goes
     * out roughly every 900 s plus loop run time, unless an immediate report resets the counter
     * first.
     */
    private const val STATE_REPORT_INTERVAL_S = 900
    /**
     * Uses the same tick counter; because PUB_READY resets loopCount on reaching
     * STATE_REPORT_INTERVAL_S, the modulo check fires only while the two intervals are equal.
     */
    private const val ORDER_REPORT_INTERVAL_S = 900

    private const val BOT_CONFIG_TOKEN = "YOUR_IBOT_CONFIG_TOKEN"

    // 运行期从 MMKV 读取
    val PHYSICAL_UID = MmkvUtils.getDeviceNumber()
    val USER_SW_VERSION = MmkvUtils.getAppVersion()
    const val USER_HW_VERSION: String = "Ver2.0"
    /**
     * Read when the object is first used, from the same MMKV source as PHYSICAL_UID; it is the
     * asset id in every packet and the key for registration and generated order ids.
     */
    val DEVICE_ID = MmkvUtils.getDeviceNumber()
    /**
     * Empty when AssetType.fromString returns null, and that empty value is then passed to
     * botRegister.
     */
    val DEVICE_TYPE: String =
        AssetType.fromString("12032-180KW2DC")?.toAssetTypeString().orEmpty()
    private const val DEVICE_ADV = "ADV1.0"

    /**
     * Set by start and cleared by stop or a failed init; runOneLoop returns at once and isReady
     * turns false as soon as it drops.
     */
    private val RUNNING = AtomicBoolean(false)

    private var appContext: Context? = null
    /**
     * Runs the loop and every scheduled publish; null before start and after stop, so the ?. calls
     * then schedule nothing.
     */
    private var executor: ScheduledExecutorService? = null

    /**
     * Written only by start and runOneLoop; read from EventBus threads through isReady.
     */
    private var state: DcState = DcState.INIT_WAIT
    /**
     * State seen at the top of the previous tick; a mismatch means a transition happened and
     * resets loopCount.
     */
    private var oldState: DcState = DcState.INIT_WAIT

    /**
     * Ticks spent in the current state, used as the timer by every state;
     * triggerImmediateStateReport also resets it, which pushes back the periodic reports.
     */
    private var loopCount: Int = 0
    /**
     * Registration timeouts since the last success or INVALID cooldown; the fourth timeout sends
     * the machine to INVALID.
     */
    private var regRetryCount: Int = 0

    /**
     * Maps 1-based connector id to the iBot code from mapChargeStatusToIbot; publishStateData
     * overwrites ids 1..count before getPileStatus reads it.
     */
    private val connectorStates = mutableMapOf<Int, Int>()
    /**
     * Maps 1-based connector id to charge start in ms, filled by publishBeginData and removed by
     * publishEndData; a present key is what enables periodic order packets for that connector.
     */
    private val chargeStartTimeMap = mutableMapOf<Int, Long>()

    /**
     * Sent in every state packet; written by updateFault and onWarningEvent, and the last writer
     * wins.
     */
    var currentErrorCode: Int = 0
    var currentErrorMsg: String = ""

    /**
     * Publishing is allowed only after registration succeeded and before stop; publishData returns
     * -1 otherwise.
     */
    val isReady: Boolean get() = state == DcState.PUB_READY && RUNNING.get()

    private enum class DcState {
        INIT_WAIT,
        REG_START,
        REG_WAIT,
        REG_RETRY,
        PUB_READY,
        INVALID
    }

    /**
     * The stored code lasts until the next publishStateData overwrites it for connectors that
     * ConnectorService reports.
     */
    fun updateConnectorStatus(connectorId: Int, status: Int) {
        connectorStates[connectorId] = status
    }

    /**
     * Values take effect in the next state packet; nothing is published here.
     */
    fun updateFault(errorCode: Int, errorMsg: String = "") {
        currentErrorCode = errorCode
        currentErrorMsg = errorMsg
    }

    /**
     * Any connector at 2 gives 1, all connectors at 255 give 3, anything else or an empty map
     * gives 0. For example {1:2, 2:255} gives 1, {1:255, 2:255} gives 3 and {1:1, 2:255} gives 0;
     * the discharge codes 4 to 6 never count as charging here.
     */
    private fun getPileStatus(): Int {
        if (connectorStates.isEmpty()) return 0
        val anyCharging = connectorStates.values.any { it == 2 }
        if (anyCharging) return 1
        val allFault = connectorStates.values.all { it == 255 }
        if (allFault) return 3
        return 0
    }

    /**
     * Cell location sent with state packets; all zeros means no usable cell was found.
     */
    data class LbsInfo(val mcc: Int = 0, val mnc: Int = 0, val lac: Int = 0, val cellId: Int = 0)

    @SuppressLint("MissingPermission")
    private fun getLbsInfo(): LbsInfo {
        try {
            val ctx = appContext ?: return LbsInfo()
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                ?: return LbsInfo()
            val cellLoc = tm.cellLocation
            if (cellLoc is GsmCellLocation) {
                val operator = tm.networkOperator ?: ""
                // networkOperator is MCC followed by MNC, so "310260" gives mcc 310 and mnc 260; a
                // shorter or non-numeric string leaves that part at 0.
                val mcc = if (operator.length >= 3) operator.substring(0, 3).toIntOrNull() ?: 0 else 0
                val mnc = if (operator.length >= 4) operator.substring(3).toIntOrNull() ?: 0 else 0
                val lac = cellLoc.lac
                val cid = cellLoc.cid
                // Only positive ids are accepted; otherwise the cell list is tried.
                if (lac > 0 && cid > 0) return LbsInfo(mcc, mnc, lac, cid)
            }
            val cells = tm.allCellInfo
            if (cells != null) {
                for (cell in cells) {
                    when (cell) {
                        is CellInfoGsm -> {
                            val id = cell.cellIdentity
                            if (id.lac > 0 && id.cid > 0) return LbsInfo(id.mcc, id.mnc, id.lac, id.cid)
                        }
                        is CellInfoLte -> {
                            val id = cell.cellIdentity
                            // LTE has no LAC, so its tracking area code and cell identity fill the
                            // lac and cellId fields.
                            if (id.tac > 0 && id.ci > 0) return LbsInfo(id.mcc, id.mnc, id.tac, id.ci)
                        }
                        is CellInfoWcdma -> {
                            val id = cell.cellIdentity
                            if (id.lac > 0 && id.cid > 0) return LbsInfo(id.mcc, id.mnc, id.lac, id.cid)
                        }
                    }
                }
            }
        } catch (_: SecurityException) {
        } catch (e: Exception) {
            Log.w(TAG, "getLbsInfo error: ${e.message}")
        }
        return LbsInfo()
    }

    /**
     * Synchronized with stop so the two cannot interleave; getAndSet makes a second call a no-op
     * while running.
     */
    @Synchronized
    fun start(appContext: Context) {
        if (RUNNING.getAndSet(true)) {
            Log.i(TAG, "Bot already running")
            return
        }
        Log.i(TAG, "Start...")
        // Only the application context is kept, since this singleton outlives any activity.
        this.appContext = appContext.applicationContext

        // 注册 EventBus 监听 CCU 事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registering before SDK init delivers sticky warning and real-time events now; their
            // reports are skipped because isReady is still false, but the fault fields are set.
            EventBus.getDefault().register(this)
        }

        // 初始化 SDK
        try {
            // Any non-zero SDK return throws IllegalStateException from checkRetOrStop; clearing
            // RUNNING lets a later start try again.
            initSdkOrThrow(appContext.applicationContext)
        } catch (e: RuntimeException) {
            RUNNING.set(false)
            Log.e(TAG, "Start exception: ${e.message}", e)
            return
        }

        // Resets the machine so a restart after stop begins again by waiting for SDK init.
        state = DcState.INIT_WAIT
        oldState = state
        loopCount = 0
        regRetryCount = 0

        // 状态机每秒一轮
        val ex = Executors.newSingleThreadScheduledExecutor()
        executor = ex
        // Fixed delay, not fixed rate, so a slow native call delays the next tick instead of
        // stacking ticks; the first tick runs at once.
        ex.scheduleWithFixedDelay({ runOneLoop() }, 0, 1, TimeUnit.SECONDS)
    }

    @Synchronized
    fun stop() {
        // Cleared first so a tick already queued returns without touching the SDK.
        RUNNING.set(false)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        val ex = executor
        ex?.shutdownNow()
        executor = null
        // Blocks until the running executor task finishes, so botDeinit does not overlap a tick or
        // scheduled publish.
        ex?.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)
        JNIInterface.botDeinit()
    }

    // ========== EventBus 事件监听 ==========

    /**
     * CCU 插枪/拔枪事件 → 立即上报状态
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onPlugInEvent(event: CCUPlugInEvent) {
        // connectorIdx is 0-based; logs add 1 to match the connector ids used in packets.
        Log.i(TAG, "onPlugInEvent: connector=${event.connectorIdx + 1}, plugIn=${event.plugIn}")
        triggerImmediateStateReport()
    }

    /**
     * CCU 开始充电完成事件 → 上报 begin + 状态
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onStartChargeComplete(event: CCUStartChargeCompleteEvent) {
        Log.i(TAG, "onStartChargeComplete: connector=${event.connectorIdx + 1}, success=${event.success}")
        triggerImmediateStateReport()
        // The begin packet goes 2 s out, after the state report scheduled 1 s out, so status
        // reaches the platform first.
        if (event.success && isReady) {
            executor?.schedule({ publishBeginData(event.connectorIdx) }, 2, TimeUnit.SECONDS)
        }
    }

    /**
     * CCU 停止充电完成事件 → 上报 end + 状态
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onStopChargeComplete(event: CCUStopChargeCompleteEvent) {
        Log.i(TAG, "onStopChargeComplete: connector=${event.connectorIdx + 1}, reason=${event.reason}")
        triggerImmediateStateReport()
        // The end packet is sent whatever the stop reason, as long as the SDK is ready.
        if (isReady) {
            executor?.schedule({ publishEndData(event.connectorIdx) }, 2, TimeUnit.SECONDS)
        }
    }

    /**
     * CCU 实时信息更新：枪处于启动中时立即上报状态
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getStatusCcuRealTime(event: CCURealTimeInfoUpdateEvent) {
        val connectorIdx = event.connectorIdx
        // Runs on the main thread and fires on every real-time update while the connector is
        // STARTING, so each such update schedules another state packet.
        if (ConnectorService.getConnectorStatusData(connectorIdx).chargeStatus == StatusData.ChargeStatusType.STARTING) {
            triggerImmediateStateReport()
        }
    }

    /**
     * CCU 故障警告事件 → 上报状态（含故障码）
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    fun onWarningEvent(event: WarningEvent) {
        if (event.isWarning) {
            // Only the first listed code is reported; the message is cut to 64 characters and
            // falls back to fault_<code> when there is no context, no text or the conversion
            // throws.
            val faultCodes = FaultUtils.getFaultList()
            if (faultCodes.isNotEmpty()) {
                currentErrorCode = faultCodes.first()
                // 用 EventInfoUtils 把 FaultUtils 码转成文字描述
                currentErrorMsg = try {
                    appContext?.let {
                        EventInfoUtils.warningCodeToString(it, currentErrorCode, 0,0,0)
                    }?.take(64) ?: "fault_$currentErrorCode"
                } catch (e: Exception) { "fault_$currentErrorCode" }
            } else {
                // A warning with an empty fault list is sent as code -1.
                currentErrorCode = -1
                currentErrorMsg = "warning"
            }
            Log.i(TAG, "onWarningEvent: 故障发生 code=${currentErrorCode}, msg=${currentErrorMsg}, faultList=$faultCodes")
        } else {
            currentErrorCode = 0
            currentErrorMsg = ""
            Log.i(TAG, "onWarningEvent: 故障解除")
        }
        triggerImmediateStateReport()
    }

    // ========== 立即上报 ==========

    private fun triggerImmediateStateReport() {
        // Dropped before registration; the report scheduled on reaching PUB_READY carries the
        // current values.
        if (!isReady) return
        // loopCount is reset on the executor thread that owns it, pushing the next periodic state
        // and order reports back by a full interval.
        executor?.execute { loopCount = 0 }
        // Each call schedules its own report 1 s out; close events are not merged into one.
        executor?.schedule({ publishStateData() }, 1, TimeUnit.SECONDS)
    }

    // ========== 数据发布 ==========

    /**
     * 数据发布入口，把数据包发布到 SDK。
     * 返回 SDK 的 ret 码（0=成功，负数为错误码）；未就绪时返回 -1。
     */
    fun publishData(json: String): Int {
        if (!isReady) {
            Log.w(TAG, "publishData failed: SDK not ready (state=$state)")
            return -1
        }
        val ret = JNIInterface.botDataPublish(json)
        Log.i(TAG, "publishData ret=${retFmt(ret)}, data=$json")
        return ret
    }

    /**
     * JSONObject 版本的 publishData 重载。
     */
    fun publishData(json: JSONObject): Int {
        return publishData(json.toString())
    }

    // ========== 内部方法 ==========

    private fun initSdkOrThrow(appContext: Context) {
        // Native calls run in a fixed order: user parameters, botInit, then the config token; a
        // failed config set calls botDeinit to undo botInit before the exception is thrown.
        val cfg = UserConfig(
            PHYSICAL_UID,
            appContext.filesDir.absolutePath,
            USER_SW_VERSION,
            USER_HW_VERSION
        )

        Log.e(TAG, "PHYSICAL_UID=$PHYSICAL_UID")
        Log.e(TAG, "USER_SW_VERSION=$USER_SW_VERSION")
        Log.e(TAG, "USER_HW_VERSION=$USER_HW_VERSION")
        Log.e(TAG, "DEVICE_ID=$DEVICE_ID")
        Log.e(TAG, "DEVICE_TYPE=$DEVICE_TYPE")
        Log.e(TAG, "DEVICE_ADV=$DEVICE_ADV")
        Log.e(TAG, "filesDir=${appContext.filesDir.absolutePath}")

        checkRetOrStop(cfg.applyToNative(), "botUserParamSet failed")
        checkRetOrStop(JNIInterface.botInit(), "botInit failed")

        val cfgRet = JNIInterface.botConfigSet(BOT_CONFIG_TOKEN)
        if (cfgRet != 0) JNIInterface.botDeinit()
        checkRetOrStop(cfgRet, "botConfigSet failed")
        // Only the token length is logged, not the token.
        Log.i(TAG, "botConfigSet success, token length=${BOT_CONFIG_TOKEN.length}")

        Log.i(TAG, "botInit success")
    }

    /**
     * A state change made in one tick is noticed at the top of the next, where loopCount restarts;
     * after the increment the first tick in a new state sees 1, so loopCount counts ticks spent in
     * that state. Both SDK statuses are polled every tick.
     */
    private fun runOneLoop() {
        if (!RUNNING.get()) return

        val initStatus = JNIInterface.botStatusGet()
        val regStatus = JNIInterface.botRegisterStatusGet(DEVICE_ID)

        if (state != oldState) {
            Log.i(TAG, "state change: ${oldState.name} -> ${state.name}")
            oldState = state
            loopCount = 0
        }
        loopCount++

        when (state) {
            DcState.INIT_WAIT -> {
                // Waits until botStatusGet reports at least 2 before any registration call.
                if (initStatus >= 2) state = DcState.REG_START
            }

            DcState.REG_START -> {
                // An already registered device skips botRegister.
                if (regStatus == REG_STATUS_SUCCESS) {
                    Log.i(TAG, "device already registered")
                    regRetryCount = 0
                    state = DcState.PUB_READY
                    // 注册成功后 2 秒上报一次状态
                    executor?.schedule({ publishStateData() }, 2, TimeUnit.SECONDS)
                } else {
                    val ret = JNIInterface.botRegister(DEVICE_ID, DEVICE_TYPE, DEVICE_ADV)
                    if (ret != 0) {
                        Log.e(TAG, "botRegister failed, ret=${retFmt(ret)}")
                        // A rejected register call waits out the 30-tick INVALID cooldown before
                        // trying again.
                        state = DcState.INVALID
                    } else {
                        state = DcState.REG_WAIT
                    }
                }
            }

            DcState.REG_WAIT -> {
                if (regStatus == REG_STATUS_SUCCESS) {
                    regRetryCount = 0
                    state = DcState.PUB_READY
                    Log.i(TAG, "device register success")
                    // 注册成功后 2 秒上报一次状态
                    executor?.schedule({ publishStateData() }, 2, TimeUnit.SECONDS)
                } else if (loopCount >= 60) {
                    // After 60 ticks without success this counts as a timeout; the first three
                    // timeouts retry after 5 ticks in REG_RETRY and the fourth goes to INVALID, so
                    // one round is roughly four 60-tick waits and three 5-tick pauses.
                    regRetryCount++
                    Log.e(TAG, "register timeout, retry_count=$regRetryCount")
                    state = if (regRetryCount > 3) DcState.INVALID else DcState.REG_RETRY
                }
            }

            DcState.REG_RETRY -> {
                if (loopCount >= 5) state = DcState.REG_START
            }

            DcState.PUB_READY -> {
                // 每 900 轮上报充电中枪的订单数据
                if (loopCount > 0 && (loopCount % ORDER_REPORT_INTERVAL_S) == 0) {
                    // Sends order packets only for connectors with isCharging set and a begin
                    // recorded in chargeStartTimeMap.
                    publishOrderDataForAllCharging()
                }

                // 每 900 轮上报状态
                if (loopCount >= STATE_REPORT_INTERVAL_S) {
                    // Restarting the count also restarts the order interval.
                    loopCount = 0
                    publishStateData()
                }
            }

            DcState.INVALID -> {
                // After the 30-tick cooldown the retry count is cleared, so a full new round of
                // registration attempts begins.
                if (loopCount >= 30) {
                    regRetryCount = 0
                    state = DcState.REG_START
                }
            }
        }
    }

    // ========== 状态上报 ==========

    /**
     * 组装并上报一个状态数据包（桩状态、枪状态、故障码、LBS）。
     */
    @Suppress("LongMethod")
    private fun publishStateData() {
        // Reads each connector's status and refreshes connectorStates before building the packet,
        // so pile status reflects the values just read. It calls botDataPublish directly rather
        // than through publishData, and any exception only logs and drops this report.
        try {
            val lbs = getLbsInfo()
            val connectorCount = ConnectorService.getConnectorCount()
            val connectorInfoList = mutableListOf<ConnectorInfo>()
            for (i in 0 until connectorCount) {
                val chargeStatus = ConnectorService.getConnectorStatusData(i).chargeStatus
                val statusCode = mapChargeStatusToIbot(chargeStatus, i)
                connectorInfoList.add(ConnectorInfo(i + 1, statusCode))
                connectorStates[i + 1] = statusCode
            }

            // With no connectors reported, two connectors with code 0 are sent instead of an empty
            // list.
            val connectors = if (connectorInfoList.isNotEmpty()) connectorInfoList else listOf(
                ConnectorInfo(1, 0),
                ConnectorInfo(2, 0)
            )

            val stateData = IbotStateData(
                assetId = DEVICE_ID,
                pileStatus = getPileStatus(),
                connectors = connectors,
                errorCode = currentErrorCode,
                errorMsg = currentErrorMsg,
                mcc = lbs.mcc,
                mnc = lbs.mnc,
                lac = lbs.lac,
                cellId = lbs.cellId
            )

            val json = stateData.toJson()

            // IbotPdfFields adds shared fields stamped with the current time in ms as a string.
            val finalJson = IbotPdfFields.appendTo(json, System.currentTimeMillis().toString())
            val ret = JNIInterface.botDataPublish(finalJson.toString())
            Log.i(TAG, "publishState ret=${retFmt(ret)}, json=$finalJson")
        } catch (e: Exception) {
            Log.e(TAG, "publishStateData error: ${e.message}", e)
        }
    }

    /**
     * gunIndex indexes gunInfoList directly, so that list needs an entry for every connector
     * index; otherwise the exception ends the whole state report in publishStateData.
     */
    private fun mapChargeStatusToIbot(
        status: StatusData.ChargeStatusType,
        gunIndex: Int
    ): Int {
        // 该枪的双向放电标志
        val tcuDischarge = ChargeDataManager.gunInfoList[gunIndex].tcuDischarge
        return when (status) {
            // 待机/鉴权/启动中 → 1；放电 → 4
            StatusData.ChargeStatusType.READY,
            StatusData.ChargeStatusType.AUTHORIZE,
            StatusData.ChargeStatusType.STARTING -> {
                if (tcuDischarge) 4 else 1
            }

            // 充电中/停止中 → 2；放电 → 5
            StatusData.ChargeStatusType.CHARGING,
            StatusData.ChargeStatusType.STOPPING -> {
                if (tcuDischarge) 5 else 2
            }

            // 已停止 → 3；放电 → 6
            StatusData.ChargeStatusType.STOPPED -> {
                if (tcuDischarge) 6 else 3
            }

            // 故障/离线 → 255
            StatusData.ChargeStatusType.FAULT,
            StatusData.ChargeStatusType.OFFLINE -> {
                255
            }

            // 其他状态 → 0
            else -> {
                0
            }
        }
    }

    // ========== 订单数据上报 ==========

    /**
     * 充电开始时上报 begin。
     */
    private fun publishBeginData(connectorIdx: Int) {
        // Out-of-range indexes are ignored. Start time comes from the gun's startTime string, or
        // now when it does not parse to a positive value.
        try {
            val gunInfo = ChargeDataManager.gunInfoList.getOrNull(connectorIdx) ?: return
            val connectorId = connectorIdx + 1
            val nowMs = System.currentTimeMillis()

            // 使用 parseStartTime 统一解析，解析不到则用当前时间
            val startTimeMs = parseStartTime(gunInfo.startTime).takeIf { it > 0L } ?: nowMs
            // An unparsable power string gives 0.0.
            val maxPower = gunInfo.power.toDoubleOrNull() ?: 0.0
            // ensureOrderId may write a generated id back into gunInfo, so later order and end
            // packets reuse it.
            val orderId = ensureOrderId(gunInfo, connectorId, nowMs)

            val json = IbotOrderData.createBegin(
                assetId = DEVICE_ID,
                orderId = orderId,
                connectorId = connectorId,
                launchInitiator = mapChargeTypeToLaunchInitiator(gunInfo.chargeType),
                chargingPower = maxPower,
                chargeStartTime = startTimeMs
            ).toJson()

            val finalJson = IbotPdfFields.appendTo(json, nowMs.toString())
            // Recorded before publishing, so order and end packets use this start time even if
            // this begin publish fails.
            chargeStartTimeMap[connectorId] = startTimeMs
            val ret = publishData(finalJson)

            Log.i(TAG, "publishBegin connector=$connectorId, orderId=$orderId, startTime=$startTimeMs, ret=${retFmt(ret)}")
        } catch (e: Exception) {
            Log.e(TAG, "publishBeginData error: ${e.message}", e)
        }
    }

    /**
     * 充电结束时上报 end。
     */
    private fun publishEndData(connectorIdx: Int) {
        try {
            val gunInfo = ChargeDataManager.gunInfoList.getOrNull(connectorIdx) ?: return
            val connectorId = connectorIdx + 1
            val now = System.currentTimeMillis()

            // Prefers the start time stored at begin, then the gun's startTime, then now, which
            // gives a zero-length session.
            val startTime = chargeStartTimeMap[connectorId]
                ?: parseStartTime(gunInfo.startTime).takeIf { it > 0L } ?: now

            val totalKwh = gunInfo.kwh.toDouble()

            // Energy fee is money minus serviceMoney, so money 30.50 and serviceMoney 5.50 give
            // 25.00. The time share puts all energy in the price slot containing the end time.
            val json = IbotOrderData.createEnd(
                assetId = DEVICE_ID,
                orderId = gunInfo.orderNo,
                connectorId = connectorId,
                launchInitiator = mapChargeTypeToLaunchInitiator(gunInfo.chargeType),
                chargingPower = gunInfo.power.toDoubleOrNull() ?: 0.0,
                chargeStartTime = startTime,
                chargeEndTime = now,
                totalFee = gunInfo.money.toDouble(),
                serviceFee = gunInfo.serviceMoney.toDouble(),
                chargedEnergyFee = gunInfo.money.subtract(gunInfo.serviceMoney).toDouble(),
                chargedEnergy = totalKwh,
                timeShare = buildTimeShare(totalKwh, now)
            ).toJson()

            val finalJson = IbotPdfFields.appendTo(json, System.currentTimeMillis().toString())
            // Removing the entry stops periodic order packets for this connector until the next
            // begin.
            chargeStartTimeMap.remove(connectorId)
            val ret = publishData(finalJson)

            Log.i(TAG, "publishEnd connector=$connectorId, orderId=${gunInfo.orderNo}, kwh=${gunInfo.kwh}, money=${gunInfo.money}, ret=${retFmt(ret)}")
        } catch (e: Exception) {
            Log.e(TAG, "publishEndData error: ${e.message}", e)
        }
    }

    /**
     * 对所有正在充电的枪上报 order。
     */
    private fun publishOrderDataForAllCharging() {
        try {
            // Connector id is the list index plus 1, matching the keys of chargeStartTimeMap.
            for (i in ChargeDataManager.gunInfoList.indices) {
                val gunInfo = ChargeDataManager.gunInfoList[i]
                if (gunInfo.isCharging && chargeStartTimeMap.containsKey(i + 1)) {
                    publishOrderData(i)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "publishOrderDataForAllCharging error: ${e.message}", e)
        }
    }

    private fun publishOrderData(connectorIdx: Int) {
        try {
            val gunInfo = ChargeDataManager.gunInfoList.getOrNull(connectorIdx) ?: return
            // Rechecks both conditions so a direct call for a stopped or never-begun connector
            // sends nothing.
            if (!gunInfo.isCharging) return
            val connectorId = connectorIdx + 1
            if (!chargeStartTimeMap.containsKey(connectorId)) return

            val startTime = chargeStartTimeMap[connectorId]
                ?: parseStartTime(gunInfo.startTime).takeIf { it > 0L } ?: System.currentTimeMillis()
            val totalKwh = gunInfo.kwh.toDouble()
            val now = System.currentTimeMillis()

            // Same fields as the end packet, with now as the provisional end time and the time
            // share placed in the slot containing now.
            val json = IbotOrderData.createOrder(
                assetId = DEVICE_ID,
                orderId = gunInfo.orderNo,
                connectorId = connectorId,
                launchInitiator = mapChargeTypeToLaunchInitiator(gunInfo.chargeType),
                chargingPower = gunInfo.power.toDoubleOrNull() ?: 0.0,
                chargeStartTime = startTime,
                chargeEndTime = now,
                totalFee = gunInfo.money.toDouble(),
                serviceFee = gunInfo.serviceMoney.toDouble(),
                chargedEnergyFee = gunInfo.money.subtract(gunInfo.serviceMoney).toDouble(),
                chargedEnergy = totalKwh,
                timeShare = buildTimeShare(totalKwh, now)
            ).toJson()

            val finalJson = IbotPdfFields.appendTo(json, System.currentTimeMillis().toString())
            val ret = publishData(finalJson)

            Log.i(TAG, "publishOrder connector=$connectorId, orderId=${gunInfo.orderNo}, kwh=${gunInfo.kwh}, power=${gunInfo.power}, ret=${retFmt(ret)}")
        } catch (e: Exception) {
            Log.e(TAG, "publishOrderData error: ${e.message}", e)
        }
    }

    // ========== 工具方法 ==========

    /**
     * 解析 TCU 传来的 startTime 字符串为毫秒时间戳。
     * - 空串 / "0" → 0
     * - 14 位数字（yyyyMMddHHmmss）→ 毫秒
     * - 纯数字：小于 10^10 视为秒并转毫秒，否则视为毫秒
     * - 异常 → 0
     */
    private fun parseStartTime(startTime: String): Long {
        // Blank and "0" mean no start time; callers treat the returned 0 as missing.
        if (startTime.isBlank() || startTime == "0") return 0L
        return try {
            // 去掉可能混入的 FF 补位
            val cleaned = startTime.replace("FF", "").trim()

            // 检查是否为 14 位数字格式 yyyyMMddHHmmss（以 20 开头，表示 20xx 年）
            if (cleaned.length == 14 && cleaned.startsWith("20") && cleaned.all { it.isDigit() }) {
                // Parsed in the device default time zone, since none is set on the formatter.
                val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT)
                sdf.parse(cleaned)?.time ?: 0L
            } else {
                // 纯数字；小于 10^10 视为秒级
                val ts = cleaned.toLongOrNull() ?: 0L
                // Values below 10^10 are taken as seconds, so "12345" gives 12345000 ms, while a
                // 13-digit value is kept as ms; zero, negative or non-numeric input gives 0.
                if (ts > 0) if (ts < 10_000_000_000L) ts * 1000 else ts else 0L
            }
        } catch (e: Exception) {
            Log.w(TAG, "parseStartTime failed: '$startTime', error=${e.message}")
            0L
        }
    }

    /**
     * Treats "null", "0" and blank as no order number and generates DEVICE_ID_connectorId_nowMs,
     * writing it into gunInfo.orderNo.
     */
    private fun ensureOrderId(gunInfo: GunInfo, connectorId: Int, nowMs: Long): String {
        return if (gunInfo.orderNo == "null" || gunInfo.orderNo == "0" || gunInfo.orderNo.isBlank()) {
            val generated = "${DEVICE_ID}_${connectorId}_$nowMs"
            gunInfo.orderNo = generated
            Log.i(TAG, "ensureOrderId: generated orderId=$generated")
            generated
        } else gunInfo.orderNo
    }

    /**
     * 根据充电累计电量和时间构建 time_share 数组。
     *
     * 核心思路：
     * 1. 由 chargeTimeMs 确定落在哪个价格时段；
     * 2. 该时段记录本次充电的全部电量；
     * 3. 其余时段电量填 0.0。
     */
    private fun buildTimeShare(totalEnergyKwh: Double, chargeTimeMs: Long): List<TimeShareItem> {
        // A database error or an empty table gives an empty time share.
        val priceList = try {
            DbManager.getDb().priceInfoDao().getAllPriceInfo()
        } catch (e: Exception) {
            Log.w(TAG, "buildTimeShare: failed to read price info: ${e.message}")
            return emptyList()
        }
        if (priceList.isEmpty()) return emptyList()

        val cal = Calendar.getInstance().apply { timeInMillis = chargeTimeMs }
        // Minute of day in the default time zone; 14:30 gives 870.
        val startMin = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)

        // First slot whose half-open range holds that minute; 870 matches a slot from 12:00 to
        // 18:00 (720 to 1080). No match gives -1, and then every slot gets 0.0.
        val chargeIdx = priceList.indexOfFirst {
            timeStrToMinutes(it.startTime) <= startMin && startMin < timeStrToMinutes(it.endTime)
        }
        // Slot ids are 1-based list positions; energy is rounded to three decimals, so 12.34567
        // becomes 12.346.
        return priceList.mapIndexed { index, info ->
            TimeShareItem(
                priceRuleTimeSlotId = (index + 1).toLong(),
                sruleStartTime = formatHHmm(info.startTime),
                ruleEndTime = formatHHmm(info.endTime),
                timeSlotChargedEnergy = if (index == chargeIdx) round(totalEnergyKwh * 1000) / 1000.0 else 0.0
            )
        }
    }

    /**
     * Missing or non-numeric parts read as 0; hour 24 becomes 1440 whatever its minutes, so a slot
     * ending at 24:00 still covers minute 1439.
     */
    private fun timeStrToMinutes(t: String): Int {
        val parts = t.split(":")
        val h = parts.getOrNull(0)?.toIntOrNull() ?: 0
        val m = parts.getOrNull(1)?.toIntOrNull() ?: 0
        return if (h == 24) 1440 else h * 60 + m
    }

    /**
     * Pads to two digits, so "8:5" becomes "08:05"; unparsable parts become 00.
     */
    private fun formatHHmm(t: String): String {
        val parts = t.split(":")
        val h = parts.getOrNull(0)?.toIntOrNull() ?: 0
        val m = parts.getOrNull(1)?.toIntOrNull() ?: 0
        return String.format("%02d:%02d", h, m)
    }

    /**
     * Negative codes print as a minus sign and eight hex digits of the magnitude, so -5 gives
     * -0x00000005; widening to Long first keeps Int.MIN_VALUE as -0x80000000.
     */
    private fun retFmt(ret: Int): String = if (ret < 0) {
        "-0x%08X".format(Locale.US, -ret.toLong())
    } else {
        ret.toString()
    }

    /**
     * Clears RUNNING and throws on any non-zero code; start catches it as a RuntimeException.
     */
    private fun checkRetOrStop(ret: Int, reason: String) {
        if (ret != 0) {
            RUNNING.set(false)
            throw IllegalStateException("$reason, ret=${retFmt(ret)}")
        }
    }

    /**
     * 当前充电类型 → iBot launch_initiator 映射，未知类型返回 -1。
     */
    private fun mapChargeTypeToLaunchInitiator(chargeType: Int): Int = when (chargeType) {
        // Several charge types share a value, so the packet cannot tell 0 from 3 or 2 from 4.
        0 -> 1
        1 -> 4
        2 -> 0
        4 -> 0
        3 -> 1
        else -> -1 // 不合法的数据，直接填无效
    }

}
