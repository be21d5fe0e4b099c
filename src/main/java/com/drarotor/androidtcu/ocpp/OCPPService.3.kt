package com.drarotor.androidtcu.ocpp

import android.app.Service
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.AutoChargeEvent
import com.drarotor.androidtcu.bean.event.CCUStartChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.VinUploadEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPRemoteStartEvent
import com.drarotor.androidtcu.ocpp.event.OCPPRemoteStopEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartChargeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStopChargeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.model.core.ChargePointErrorCode
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.Reason
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory

class OCPPService : Service() {
    companion object {
        var userInfoList: MutableList<OCPPUserInfo> = mutableListOf()

        /**
         * 交易期间的故障码映射：connectorIndex → faultCode
         * 由 stopChargeEvent 消费
         */
        val lastFaultCodeDuringTransaction = java.util.concurrent.ConcurrentHashMap<Int, Int>()
    }

    val logger = LoggerFactory.getLogger("ocpplog")

    /**
     * W98144 PowerLoss 标志位
     */
    var isW98144PowerLoss = false
    /**
     * Keyed by 1-based connector id (connectorIdx + 1). lastFaultCodeDuringTransaction is keyed by
     * the 0-based index instead.
     */
    val autochargeCacheMap = ConcurrentHashMap<Int, AutochargeCache>()

    /** 缓存的OCPP配置 */
    var coreConfig = MmkvUtils.getOCPPCoreConfiguration()

    private val MIN_CHARGE_DURATION = 5 * 1000 // 单位为毫秒，即5秒

    private val MIN_CALL_INTERVAL = 500L
    val lastCallTimes: MutableMap<Int, Long> = mutableMapOf()

    val zeroCurrentStartTimes: ConcurrentHashMap<Int, Long> = ConcurrentHashMap()

    // ==================== 事件处理方法 ====================


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authorizeEvent(event: OCPPAuthorizeEvent) {
        val connectorId = event.connectorId
        // userInfoList is 0-based and connectorId is 1-based, so entry connectorId - 1 belongs to
        // this connector. An id outside the list throws before any branch runs.
        val userInfo = userInfoList[connectorId - 1]

        // AutoCharge 模式：跳过 OCPP 认证，缓存 IdTag 后等待 MAC
        if (MmkvUtils.getAutoChargeNew()) {
            // Tags starting with "VID:" are never cached and always go through
            // authorizeEventCoroutine.
            if (userInfo.isAuto && !event.idTag.startsWith("VID:")) {
                val cache = autochargeCacheMap[connectorId]
                // The tag is cached only when a cache entry exists and its state is not 2.
                // Otherwise normal authorization runs.
                if (cache != null && cache.autoChargeState != 2) {
                    cache.cardIdTag = event.idTag
                    logger.info("===AutoCharge==RFID cached, skip OCPP auth, wait MAC: connector=${connectorId}, idTag=${event.idTag}, state=${cache.autoChargeState}")
                    return
                }
            }
        }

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
            // Caching applies only while no transaction is active. During a transaction the event
            // starts the normal flow.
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

    @Synchronized
    fun debounceStartTransaction(connectorId: Int, idTag: String, meterValue: Int, haveTransactionId: Boolean = false) {
        val currentTime = System.currentTimeMillis()
        val lastCallTime = lastCallTimes[connectorId] ?: 0L

        // A call within 500 ms of the last accepted one for the same connector is dropped, not
        // queued. The timestamp moves only on accepted calls. With no entry, the default of 0 lets
        // the first call through.
        if ((currentTime - lastCallTime) >= MIN_CALL_INTERVAL) {
            lastCallTimes[connectorId] = currentTime
            sendStartTransaction(connectorId, idTag, meterValue, haveTransactionId = haveTransactionId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remoteStartEvent(event: OCPPRemoteStartEvent) {
        val connectorId = event.connectorId

        CoroutineScope(Dispatchers.Default).launch {
            remoteStartEventCoroutine(connectorId, this@OCPPService, event)
        }
    }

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
                if (coreConfig.stopTransactionOnEVSideDisconnect) {
                    val connectorStatus = ConnectorService.getConnectorStatusData(it.connectorId - 1)
                    logger.debug("===remoteStopCharge==transactionId=={}==state=={}", event.transactionId, connectorStatus.chargeStatus)
                    // While the connector is starting, charging or stopping, the stop goes through
                    // StopChargeFragmentEvent instead of sending StopTransaction directly.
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
                // With no matching transaction, customer code 1 stops connector 1 using the remote
                // transactionId, meter value 0 and an empty idTag.
                sendStopTransaction(1, event.transactionId, 0, Reason.Remote, "")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopChargeEvent(event: OCPPStopChargeEvent) {
        var reason = event.reason

        // PowerLoss 可能由故障引起，按故障码修正停止原因
        if (reason == Reason.PowerLoss) {
            // remove() consumes the fault code, so it corrects only one stop. The else branch also
            // clears it, so a stale code cannot change a later PowerLoss.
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

        // This guard is checked and the flag cleared on the main thread before any coroutine
        // starts. A second stop event for the same connector therefore returns here instead of
        // sending another StopTransaction.
        if (!userInfoList[event.connectorId - 1].isInTransaction) {
            logger.info("===stopChargeEvent===交易已结束，跳过重复StopTransaction: connector=${event.connectorId}")
            return
        }

        userInfoList[event.connectorId - 1].isInTransaction = false
        if (coreConfig.stopTransactionOnEVSideDisconnect) {
            if (reason == Reason.PowerLoss && MmkvUtils.getCustomerCode() == 1) {
                isW98144PowerLoss = true
                logger.error("==w98144==stopChargeEvent==${event.connectorId}==$reason")
            }
            isW98144PowerLoss = false

            CoroutineScope(Dispatchers.Default).launch {
                stopChargeEventCoroutine(event, this@OCPPService, reason)
            }
        } else {
            if (reason != Reason.PowerLoss) {
                CoroutineScope(Dispatchers.Default).launch {
                    stopChargeEventFallbackCoroutine(event, this@OCPPService, reason)
                }
            } else if (reason == Reason.EVDisconnected) {
                updateStatus(event.connectorId, ChargePointStatus.SuspendedEV)
            }
        }
    }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeCompleteEvent(event: CCUStartChargeCompleteEvent) {
        if (!event.vinCharge) {
            // VIN充和非VIN充流程区分
            if (!event.success) return
            // connectorIdx is 0-based, so +1 gives the connector id.
            SmartChargingProfile.updateProfile(event.connectorIdx + 1)
        }
    }

    /**
     * Same name as the OCPPStartChargeEvent handler. EventBus dispatches by parameter type.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setChargeType(event: AutoChargeEvent) {
        userInfoList[event.connectorId].isAuto = event.isAuto
        if (event.isAuto) {
            // Enabling auto mode resets an existing entry to state 0 as well.
            autochargeCacheMap.getOrPut(event.connectorId + 1) { AutochargeCache() }.autoChargeState = 0
        }
        logger.error("==setChargeType==connectorId=${event.connectorId}==isAuto=${event.isAuto}")
    }

    /**
     * POSTING runs on the poster's thread, not the main thread like the other handlers.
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
                userInfoList[event.connectorIdx].isSuspendedEVStatus = true
            }
        }
    }


}
