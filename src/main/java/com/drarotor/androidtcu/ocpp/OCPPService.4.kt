package com.drarotor.androidtcu.ocpp

import android.app.Service
import com.drarotor.androidtcu.bean.db.ConnectorDao
import com.drarotor.androidtcu.bean.event.CCUPlugInEvent
import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp.event.OCPPDiagnosticsStatusEvent
import com.drarotor.androidtcu.ocpp.event.OCPPFirmwareStatusEvent
import com.drarotor.androidtcu.ocpp.event.OCPPTriggerMessageEvent
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.model.core.ChargePointErrorCode
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatus
import eu.chargetime.ocpp.model.firmware.FirmwareStatus
import eu.chargetime.ocpp.model.remotetrigger.TriggerMessageRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory

/**
 * The companion lists are indexed by 0-based connector index, so entry i belongs to OCPP
 * connectorId i + 1. They are filled together in processConnectorStatus, which keeps the three
 * lists aligned.
 */
class OCPPService : Service() {
    companion object {

        var userInfoList: MutableList<OCPPUserInfo> = mutableListOf()

        var reservationList: MutableList<Job> = mutableListOf()

        /**
         * Volatile because triggerMessage runs on the posting thread and reads these without
         * locking.
         */
        @Volatile
        var currentFirmwareStatus: FirmwareStatus = FirmwareStatus.Idle

        @Volatile
        var currentDiagnosticsStatus: DiagnosticsStatus = DiagnosticsStatus.Idle


    }

    var bootSuccess = false
    val logger = LoggerFactory.getLogger("ocpplog")
    var waitJobList: MutableList<Job> = mutableListOf()

    /**
     * Read once when the service is constructed. The checks below compare against this copy.
     */
    var coreConfig: OCPPConfigBean = MmkvUtils.getOCPPCoreConfiguration()

    lateinit var connectorDao: ConnectorDao

    /**
     * Keyed by 0-based connectorIdx and holds at most one pending SuspendedEV check per connector.
     */
    val suspendedEVJobMap = mutableMapOf<Int, Job?>()

    /**
     * ccu 实时数据推送
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getStatusCcuRealTime(event: CCURealTimeInfoUpdateEvent) {
        // Until BootNotification succeeds, nothing is reported. A fault or offline state is only
        // recorded on the connector's user info, so it is already marked Faulted with OtherError
        // once reporting starts.
        if (!bootSuccess && userInfoList.isNotEmpty()) {
            val connectorStatus = ConnectorService.getConnectorStatusData(event.connectorIdx)
            val fault = connectorStatus.chargeStatus
            if (fault == StatusData.ChargeStatusType.FAULT || fault == StatusData.ChargeStatusType.OFFLINE) {
                val userInfo = userInfoList[event.connectorIdx]
                userInfo.fault = true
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
            // AUTHORIZE and STOPPED events are dropped here, so processConnectorStatus never sees
            // them from this handler.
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
            // The EV side disconnected during a transaction, and the config neither stops the
            // transaction nor unlocks the connector. The decision is deferred by 500 ms. A job
            // that is still running is not restarted, so repeated events within the window
            // collapse into one check.
            if (stillValid) {
                val evJob = suspendedEVJobMap.get(connectorIdx)
                if (evJob == null || evJob.isActive == false) {
                    val job = CoroutineScope(Dispatchers.Main).launch {
                        delay(500)
                        // Re-evaluated after the delay because the transaction or config may have
                        // changed while waiting.
                        val stillValid = coreConfig.stopTransactionOnEVSideDisconnect == false
                                && coreConfig.unlockConnectorOnEVSideDisconnect == false
                                && getIsInTransaction(connectorIdx + 1)
                        logger.error("${connectorStatusData.current}======发送判断====stillValid===${stillValid}==stopReason==${connectorStatusData.stopReason}")
                        var i=0
                        // SuspendedEV is sent only for these two stopReason values. In that case
                        // the follow-up call passes isSuspendedEV = true, so a STOPPED state does
                        // not overwrite it with Finishing.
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
                        // The counter stays 0 when SuspendedEV was not sent, and the status is
                        // then processed normally.
                        if(i==0) {
                            processConnectorStatus(chargeStatus, connectorIdx)
                        }

                    }

                    suspendedEVJobMap.put(connectorIdx, job)
                }
                return
            }else{
                // The condition no longer holds. Any pending check is cancelled so a stale
                // SuspendedEV is not sent after this update.
                val evJob = suspendedEVJobMap.get(connectorIdx)
                evJob?.cancel()
                suspendedEVJobMap.remove(connectorIdx)
                processConnectorStatus(chargeStatus, connectorIdx)
                return
            }
        }
    }

    /**
     * Maps a CCU state to an OCPP status for the 0-based connectorIdx and reports it. If no user
     * info exists yet, the call initialises all connectors instead of reporting the given state.
     */
    fun processConnectorStatus(it: StatusData.ChargeStatusType, connectorIdx: Int,isSuspendedEV:Boolean=false) {
        var errorCode = ChargePointErrorCode.NoError
        val status = when (it) {
            StatusData.ChargeStatusType.IDLE -> {
                // Available is not reported while a transaction is still open on this connector.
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
                // STOPPING is reported as Charging only while the transaction is still open.
                // Otherwise nothing is sent.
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
                // Uses the most recent recorded fault. An empty list falls back to OtherError.
                val errorId =
                    FaultUtils.faultList.lastOrNull()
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
        if (userInfoList.isNotEmpty()) {
            val connectorInfo = userInfoList[connectorIdx]
            if (connectorInfo.status != ChargePointStatus.Reserved) {
                // For a connector that is not reserved, Faulted is never sent from here.
                if (status != ChargePointStatus.Faulted) {
                    updateStatus(connectorIdx + 1, status, errorCode)
                }
            } else {
                //预约，上报故障
                if (status == ChargePointStatus.Faulted || status == ChargePointStatus.Unavailable) {
                    connectorInfo.fault = true
                    updateStatus(connectorIdx + 1, status, errorCode)
                }
            }

        } else {
            val connectorList = connectorDao.allConnector
            val count = ConnectorService.getConnectorCount()
            //尚未初始化，按枪数量创建用户信息
            for (i in 1..count) {
                // Connectors beyond the stored rows default to AC (dc = false).
                val dc = if (i <= connectorList.size) {
                    connectorList[i - 1].dc
                } else {
                    false
                }
                val chargeType = connectorList[i - 1].type
                userInfoList.add(
                    OCPPUserInfo(
                        connectorId = i,
                        availability = MmkvUtils.getOCPPAvailability(i),
                        dc = dc,
                        chargeType = chargeType,
                        status = if (MmkvUtils.getOCPPAvailability(i)) {
                            ChargePointStatus.Available
                        } else {
                            ChargePointStatus.Unavailable
                        }
                    )
                )
                // A placeholder Job is added per connector so waitJobList and reservationList have
                // an entry at index i - 1.
                waitJobList.add(Job())
                reservationList.add(Job())


                // Each connector's current CCU state is reported as part of initialisation. A null
                // status (STOPPED) sends nothing.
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
        val connectorStatus =
            ConnectorService.getConnectorStatusData(connectorIdx)
        // No CCU state yet is treated as Available.
        val chargeStatus = connectorStatus.chargeStatus
                ?: return Pair(ChargePointStatus.Available, ChargePointErrorCode.NoError)
        var errorCode = ChargePointErrorCode.NoError
        val status = when (chargeStatus) {
            StatusData.ChargeStatusType.IDLE -> {
                ChargePointStatus.Available
            }

            // A null status tells the caller not to send a StatusNotification.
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
                    FaultUtils.faultList.lastOrNull()
                // Unlike processConnectorStatus, an empty fault list leaves NoError here.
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
        logger.info("===handleCCUPlugInEvent===${event.connectorIdx}==${event.plugIn}")
        // Plug-in while waiting for the vehicle to be ready: after 1 s, the wait for OCPP
        // connectorId connectorIdx + 1 is ended.
        if (userInfoList.isNotEmpty() && event.plugIn && userInfoList[event.connectorIdx].waitReady) {
            CoroutineScope(Dispatchers.IO).launch {
                delay(1000)
                stopWaitReady(event.connectorIdx + 1)
            }
        }

    }


    /**
     * POSTING runs on the poster's thread, so the join() calls below block that thread.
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
                // connectorId 0 means every connector that has an open transaction. Those
                // connectors must have meterInfoEvent set, or !! throws.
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
                    sendStatusNotification(0, ChargePointErrorCode.NoError, connectorZeroStatus)?.join()
                    userInfoList.forEachIndexed { index, ocppUserInfo ->
                        sendStatusNotification(index + 1, ocppUserInfo.errorCode, getState(index + 1))?.join()
                    }
                } else {
                    val userInfo = userInfoList.getOrNull(event.connectorId - 1)
                    if (userInfo != null) {
                        // A single connector is sent without waiting for completion.
                        sendStatusNotification(event.connectorId, userInfo.errorCode, getState(event.connectorId))
                    } else {
                        logger.warn("Unknown connectorId=${event.connectorId}, skipping StatusNotification trigger")
                    }
                }
            }

            TriggerMessageRequestType.DiagnosticsStatusNotification -> {
                sendDiagnosticsStatusNotification(OCPPDiagnosticsStatusEvent(currentDiagnosticsStatus))

            }

            TriggerMessageRequestType.FirmwareStatusNotification -> {
                sendFirmwareStatusNotification(OCPPFirmwareStatusEvent(currentFirmwareStatus))
            }
        }

    }

}
