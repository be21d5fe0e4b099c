package com.drarotor.androidtcu.ocpp

import android.app.Service
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPReserveDao
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.ocpp.event.OCPPCancelReservationEvent
import com.drarotor.androidtcu.ocpp.event.OCPPDiagnosticsStatusEvent
import com.drarotor.androidtcu.ocpp.event.OCPPFirmwareStatusEvent
import com.drarotor.androidtcu.ocpp.event.OCPPSuspendedPowerEvent
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils

import eu.chargetime.ocpp.IClientAPI
import eu.chargetime.ocpp.feature.profile.ClientFirmwareManagementProfile
import eu.chargetime.ocpp.model.core.ChargePointErrorCode
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.StatusNotificationConfirmation
import eu.chargetime.ocpp.model.core.StatusNotificationRequest
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatus
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatusNotificationConfirmation
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatusNotificationRequest
import eu.chargetime.ocpp.model.firmware.FirmwareStatus
import eu.chargetime.ocpp.model.firmware.FirmwareStatusNotificationConfirmation
import eu.chargetime.ocpp.model.firmware.FirmwareStatusNotificationRequest

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.ZonedDateTime
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Description: OCPP核心服务
 */
class OCPPService : Service() {

    val logger: Logger = LoggerFactory.getLogger("ocpplog")
    /**
     * Keyed by connector id; holds the latest pending StatusNotificationRequest per connector
     * until the server confirms it.
     */
    val latestStatusCache = ConcurrentHashMap<Int, StatusNotificationRequest>()
    lateinit var client: IClientAPI
    lateinit var firmwareManagementProfile: ClientFirmwareManagementProfile
    var waitJobList = mutableListOf<Job>()
    /**
     * Read once when the service is created; later changes to the stored configuration are not
     * seen.
     */
    var coreConfig = MmkvUtils.getOCPPCoreConfiguration()

    companion object {
        var userInfoList: MutableList<OCPPUserInfo> = mutableListOf()
        var reserveDao: OCPPReserveDao = DbManager.db.reserveDao()
        @Volatile
        var currentFirmwareStatus: FirmwareStatus = FirmwareStatus.Idle
        @Volatile
        var currentDiagnosticsStatus: DiagnosticsStatus = DiagnosticsStatus.Idle
    }
    fun sendLatestStatusNotifications() {
        if(latestStatusCache.isEmpty()) return
        logger.debug("Sending ${latestStatusCache.size} latest status notifications.")
        // Entries are removed only after a confirmation arrives. A failed send becomes null in the
        // first exceptionally, so that entry stays cached and is tried again on the next call.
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
        // The status is recorded before sending, so it reflects the event even when the send
        // fails.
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
        // Values other than 0, 1 and 2 leave the status unchanged.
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
        logger.debug("startWaitReady: $connectorId---Wait Job List Size: ${this.waitJobList.size}")
        updateStatus(connectorId, ChargePointStatus.Preparing)
        // Connector ids are 1-based, and the list index is connectorId - 1.
        userInfoList[connectorId - 1].waitReady = true
        ChargeDataManager.gunInfoList[connectorId - 1].waitReady = true
        EventBus.getDefault().post(UpdateQREvent(info = 1))

        // Cancels the countdown already running for this connector before a new one starts, so
        // only one countdown runs per connector.
        waitJobList.getOrNull(connectorId - 1)?.cancel()
        // 启动新的协程来执行计时操作
        val newJob = CoroutineScope(Dispatchers.Default).launch {
            (coreConfig.connectionTimeOut downTo 1).asFlow()
                .onEach {
                    startWaitReadyTick(connectorId, userInfoList, this)
                }
                .catch {
                    startWaitReadyCatch()
                }
                .collect()
        }
        // The new job is stored only when the list already has a slot for this connector. The list
        // is never grown here.
        if(waitJobList.size > connectorId - 1) waitJobList[connectorId - 1] = newJob
    }

    // 停止充电桩准备
    fun stopWaitReady(connectorId: Int) {
        // 停止操作
        waitJobList[connectorId - 1].cancel()
        // 停止计时操作的协程
        val newJob = Job()
        // A fresh Job keeps the slot filled, so a later cancel at this index does nothing.
        waitJobList[connectorId - 1] = newJob
    }


    /**
     * 更新预约信息
     */
    fun updateReservation(){
        val reservations = reserveDao.getAllOCPPReserveNowEvent()
        for (reservation in reservations) {
            // A reservation whose expiry is now or earlier is deleted and cancelled. Any other
            // reservation is restored onto its connector and reported as Reserved.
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
        val isClientOpen = this::client.isInitialized && !client.isClosed
        userInfoList[connectorId - 1].let {
            // A Faulted call never overwrites the stored status. With isFault set it reports
            // Faulted; otherwise it reports the stored status with the new error code.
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
                // Nothing is sent when both status and error code are unchanged, so repeated calls
                // with the same values produce a single notification.
                if(it.status != status || it.errorCode != errorCode){
                    userInfoList[connectorId - 1].apply {
                        this.status = status
                        this.errorCode = errorCode
                        // Any non-Faulted status clears the fault flag, so the state is applied
                        // before the send check below.
                        this.isFault = false
                    }
                    if(isClientOpen && !it.isFault && it.isAvailability){
                        sendStatusNotification(connectorId,  errorCode, status)
                    }
                }
            }
        }
        // The error code is stored on every call, including the Faulted branch, which otherwise
        // leaves the record untouched.
        userInfoList[connectorId - 1].errorCode = errorCode
    }


    /**
     * 发送用户信息
     */
    fun postUserInfo(connectorId: Int, idTag: String, parentIdTag:String = "") {
        userInfoList[connectorId - 1].idTag = idTag
        EventBus.getDefault().post(CardUserInfo(connectorNo = connectorId, chaCardNum1 = idTag))
        EventBus.getDefault().post(ChargeParamEvent(0, BigDecimal(0.0), connectorId, idTag, parentIdTag))
    }

    /**
     * 发送交易记录
     */
    fun sendTransaction(info: ChargeRecordInfo) {
        // A serial number that is not numeric sends no StopTransaction. The other fields throw if
        // they are not numeric.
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
        return when{
            // Unavailability takes precedence over a fault, and a fault takes precedence over the
            // stored status.
            !userInfoList[connectorId - 1].isAvailability -> ChargePointStatus.Unavailable
            userInfoList[connectorId - 1].isFault -> ChargePointStatus.Faulted
            else -> userInfoList[connectorId - 1].status
        }
    }

    /**
     * 保留三位小数
     */
    fun Double.keep3(): Double {
        // BigDecimal(Double) uses the exact binary value, for example 2.3456 gives 2.346.
        return BigDecimal(this).setScale(3, RoundingMode.HALF_UP).toDouble()
    }
}
