package com.drarotor.androidtcu.ocpp

import android.app.Service
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.OrderNoEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp.bean.PosAuthoriseCloseReq
import com.drarotor.androidtcu.ocpp.bean.PosAuthorizeConfirmation
import com.drarotor.androidtcu.ocpp.bean.PosAuthorizeReq
import com.drarotor.androidtcu.ocpp.event.OCPPCoreConfigChangeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPFinalCostEvent
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.IClientAPI
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.DataTransferConfirmation
import eu.chargetime.ocpp.model.core.DataTransferRequest
import eu.chargetime.ocpp.model.core.DataTransferStatus
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory

class OCPPService : Service() {

    private val logger = LoggerFactory.getLogger("ocpplog")

    companion object {
        // Held in the companion, so these are shared by every instance of the service.
        // userInfoList is read by connectorId - 1, so it needs one entry per connector, in order,
        // starting at connector 1.
        var isConnected: Boolean = false
        var userInfoList: MutableList<OCPPUserInfo> = mutableListOf()
    }
    
    lateinit var client: IClientAPI

    lateinit var chargeRecordInfoDao: ChargeRecordInfoDao

    //根据配置初始化MeterValues上传定时任务
    private var meterJob: Job? = null
    fun initMeterValuesJob() {
        meterJob?.cancel()
        // Cancelling first keeps only one collector running. A StateFlow hands the collector its
        // current config at once and then each later change.
        meterJob = CoroutineScope(Dispatchers.Default).launch {
            coreConfigFlow.collect(
                collector = MeterValuesCollector(this@OCPPService)
            )
        }
    }

    //初始化预约任务
    private var reservationJob: Job? = null
    fun initReservationJob() {
        //有预约的枪口重新置为预约状态
        userInfoList.filter {
            // A reservationId of -1 marks a connector with no reservation; only the others are set
            // back to Reserved.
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

    private val _coreConfigFlow: MutableStateFlow<OCPPConfigBean> = MutableStateFlow(MmkvUtils.getOCPPCoreConfiguration())
    val coreConfigFlow: StateFlow<OCPPConfigBean> = _coreConfigFlow.asStateFlow()
    private var coreConfig = MmkvUtils.getOCPPCoreConfiguration()
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coreConfigChange(event: OCPPCoreConfigChangeEvent) {
        coreConfig = MmkvUtils.getOCPPCoreConfiguration()
        // StateFlow drops a value equal to the current one, so collectors only see a config that
        // compares unequal.
        _coreConfigFlow.value = coreConfig

        initHeartBeat(coreConfig.heartbeatInterval)
        // The meter job is restarted here. The reservation job keeps collecting the same flow, so
        // it gets the new value without a restart.
        initMeterValuesJob()
    }

    fun sendW9898PosAuthorize(posAuthorizeReq: PosAuthorizeReq, callback: (Boolean, PosAuthorizeConfirmation?) -> Unit) {
        // When offline, the callback runs at once on the caller's thread and nothing is sent.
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
            // On failure exceptionally reports false and yields null, and thenAccept then skips
            // null. So the callback runs once, on the thread that completes the future.
            future.exceptionally { error ->
                logger.error("Error occurred while sending PosAuthorize", error)
                callback(false, null)
                null
            }.thenAccept { confirmation ->
                if (confirmation != null) {
                    val dataTransferConfirmation = confirmation as DataTransferConfirmation
                    logger.debug("OCPP sendPosAuthorize Received: {}", dataTransferConfirmation)
                    if (dataTransferConfirmation.status == DataTransferStatus.Accepted) {
                        // If Accepted comes with no data, the result is (true, null). The
                        // subscriber treats that as a failure because it also checks the payload
                        // status.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun w9898PosAuthorizeReq(event: PosAuthorizeReq) {
        sendW9898PosAuthorize(event) {res, posCall ->
            if (res && posCall?.status == "Accepted") {
                logger.info("==${event.connectorId} PosAuthorize sent successfully to OCPP")
                EventBus.getDefault().post(OrderNoEvent(event.connectorId, event.pspReference))
                EventBus.getDefault().post(CardUserInfo(event.connectorId, event.idTag, BigDecimal(event.account)))
                // UI events take a zero-based index while order and card events take the
                // connectorId. For example, connector 1 is index 0.
                EventBus.getDefault().post(StartChargeFragmentEvent(event.connectorId - 1, 3, event.idTag))
                EventBus.getDefault().post(ChargeTypeEvent(event.connectorId - 1, 3))
                EventBus.getDefault().post(GetBackFragmentEvent(false, event.connectorId - 1))
                userInfoList[event.connectorId - 1].idTag = event.idTag
                EventBus.getDefault().post(ChargeParamEvent(0, BigDecimal(0.0), event.connectorId, event.idTag))

                // Runs on IO so this main-thread subscriber is not blocked.
                CoroutineScope(Dispatchers.IO).launch {
                    ocppHelperService.posAuthorizeSucceeded(event)
                }
            } else {
                EventBus.getDefault().post(GetBackFragmentEvent(true, event.connectorId - 1))
                logger.warn("==PosAuthorize failed: ${posCall?.status}")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun w9898PosAuthoriseCloseReq(event: PosAuthoriseCloseReq) {
        logger.info("==ocpplog==PosAuthoriseCloseReq=${event}")
        // When offline with refundStatus 0, the latest local record for this connector and idTag
        // gets close = 2. The send below still runs and reports false.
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
        // The transactionId is matched as the record's serial number string. No match means
        // nothing is launched.
        chargeRecordInfoDao.queryRecordBySerialNumber(event.transactionId.toString())?.let { record ->
            CoroutineScope(Dispatchers.IO).launch {
                ocppHelperService.finalCostReqJob(record, event)
            }
        }
    }
}
