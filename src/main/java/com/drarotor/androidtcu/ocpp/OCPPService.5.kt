package com.drarotor.androidtcu.ocpp

import android.app.Service
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorization
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorizationDao
import com.drarotor.androidtcu.bean.event.WarningEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp.event.OCPPCancelReservationEvent
import com.drarotor.androidtcu.ocpp.event.OCPPChangeAvailabilityEvent
import com.drarotor.androidtcu.ocpp.event.OCPPResetEvent
import com.drarotor.androidtcu.ocpp.event.OCPPUpdateReservation
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.model.core.ChargePointErrorCode
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.Reason
import java.time.ZonedDateTime
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService : Service() {

    companion object {
        var reBoot = false
        var restart = false
        var userInfoList = mutableListOf<OCPPUserInfo>()

        /** 交易中记录的故障码（按connector index）：connector → lastFaultCode */
        val lastFaultCodeDuringTransaction = java.util.concurrent.ConcurrentHashMap<Int, Int>()
    }

    var bootSuccess = false
    val logger: Logger = LoggerFactory.getLogger("ocpplog")
    /**
     * Read once when the service is created. Later changes in storage are not seen unless this is
     * reassigned.
     */
    var coreConfig: OCPPConfigBean = MmkvUtils.getOCPPCoreConfiguration()

    // 本地授权列表 DAO
    lateinit var localAuthorizationDao: OCPPLocalAuthorizationDao

    /**
     * 改变可用状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeAvailabilityEvent(event: OCPPChangeAvailabilityEvent) {
        if (event.connectorId == 0) {
            val chargePointStatus = if (event.isAvailability) ChargePointStatus.Available else ChargePointStatus.Unavailable
            sendStatusNotification(0, ChargePointErrorCode.NoError, chargePointStatus)
            for (i in 1..ConnectorService.getConnectorCount()) {
                MmkvUtils.setOCPPAvailability(i, event.isAvailability)
                // userInfoList is indexed by connectorId - 1. It must hold at least
                // getConnectorCount() entries, and connector 0 means the whole station.
                userInfoList[i - 1].isAvailability = event.isAvailability
                // Waits on each connector's notification before the next, so they go out in
                // connector order after the connector-0 status.
                sendStatusNotification(i, userInfoList[i - 1].errorCode, getState(i))?.join()
            }
        } else {
            MmkvUtils.setOCPPAvailability(event.connectorId, event.isAvailability)
            userInfoList[event.connectorId - 1].isAvailability = event.isAvailability
            // Unlike the station-wide path, this sets status directly before reading it back
            // through getState.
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
        // Snapshot of the transactions taken before any stop is launched. Each one is sent in its
        // own coroutine with the reset's Reason.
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

        // Soft reset sets reBoot and hard reset sets restart. Neither waits for the
        // StopTransaction coroutines launched above.
        if (event.isSoft) reBoot = true else restart = true
    }

    /**
     * 刷新预约
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateReservation(event: OCPPUpdateReservation) {
        updateReservation()
    }

    /**
     * 取消预约
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancelReservation(event: OCPPCancelReservationEvent) {
        cancelReservationInternal(event.connectorId)
        if (userInfoList[event.connectorId - 1].isAvailability) updateStatus(event.connectorId, ChargePointStatus.Available)
        else updateStatus(event.connectorId, ChargePointStatus.Unavailable)
    }

    /**
     * 警告事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleWarningEvent(event: WarningEvent) {
        // Avoids indexing before userInfoList is filled.
        if (userInfoList.isEmpty()) return
        for (i in 1..ConnectorService.getConnectorCount()) {
            val userInfo = userInfoList[i - 1]
            val hasFault = FaultUtils.checkWaring(i)
            val faultCode = if (hasFault) {
                // Uses the last entry of the shared fault list, so every connector that faults in
                // this pass gets the same code. An unmapped code falls back to NoError.
                FaultUtils.faultList.lastOrNull()?.let { EventInfoUtils.warningCodeToOCPPCode(it) ?: ChargePointErrorCode.NoError } ?: ChargePointErrorCode.NoError
            } else ChargePointErrorCode.NoError
            // Acts only on transitions, so repeated events in the same fault state send nothing
            // per connector. isFault is still updated before boot, so recovery after boot is
            // detected.
            if (hasFault && !userInfo.isFault) {
                // 故障开始
                userInfoList[i - 1].isFault = true
                // 记录交易中的故障码
                if (userInfo.isInTransaction) {
                    val lastCode = FaultUtils.faultList.lastOrNull() ?: 0
                    // Keyed by zero-based index (i - 1), not connectorId. Stores the raw fault
                    // code, or 0 when the list is empty.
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
                        updateStatus(i, ChargePointStatus.Faulted, ChargePointErrorCode.NoError)
                    }
                }
            }
        }
        // 发送整桩状态
        if (bootSuccess) {
            // The station-wide status is sent after every warning event once booted, even when no
            // connector changed.
            val hasAnyFault = userInfoList.any { it.isFault }
            sendStatusNotification(0, if (hasAnyFault) getStationErrorCode() else ChargePointErrorCode.NoError,
                if (hasAnyFault) ChargePointStatus.Faulted else ChargePointStatus.Available)
        }
    }

    /**
     * 获取整桩的 errorCode
     */
    fun getStationErrorCode(): ChargePointErrorCode {
        // The station uses the first fault in the list, while connectors use the last. An empty
        // list or an unmapped code gives OtherError, not NoError.
        val faultCode = FaultUtils.faultList.firstOrNull()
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
            val mainIdTag = userInfoList[connectorId - 1].idTag
            // Rejects only when all three hold. Example: a transaction started with tag A and an
            // empty parentIdTag rejects tag B here, but with a non-empty parentIdTag B still goes
            // on to local or remote authorization.
            if (idTag != mainIdTag && idTag != userInfoList[connectorId - 1].parentIdTag && userInfoList[connectorId - 1].parentIdTag.isEmpty()) {
                logger.info("sendAuthorize: different idTag during transaction, rejecting without Authorize.req")
                return false
            }
        }

        if (coreConfig.localPreAuthorize) {
            val localOCPPIdTagInfo = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)
            if (localOCPPIdTagInfo != null) {
                return if (localOCPPIdTagInfo.status == "Accepted" && localOCPPIdTagInfo.expiryDate.isAfter(ZonedDateTime.now())) {
                    userInfoList[connectorId - 1].idTag = idTag
                    postUserInfo(connectorId, idTag)
                    EventBus.getDefault().post(OCPPAuthorizeResultEvent(connectorId, idTag, true))
                    true
                } else {
                    // Any local entry that is not both "Accepted" and unexpired is overwritten as
                    // "Expired", including other statuses. A rejection event is posted before the
                    // remote result, so listeners can see false and then a later true for the same
                    // tag.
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
        val localOCPPIdTagInfo = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)
        logger.info("OfflineLocalAuthorize: {} input idTag: {}", localOCPPIdTagInfo, idTag)

        if (localOCPPIdTagInfo == null) {
            // For an unknown tag, the whole local list is logged to show what the database holds.
            for (auth in localAuthorizationDao.getAllOCPPLocalAuthorization()) {
                logger.info("All Offline AuthorizationInfo: {}", auth)
            }
        } else {
            logger.info("Found Offline AuthorizationInfo: {}", localOCPPIdTagInfo)
        }

        // Offline authorization never contacts the central system. Unknown tags pass only when
        // allowOfflineTxForUnknownId is set.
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
        EventBus.getDefault().post(OCPPAuthorizeResultEvent(connectorId, idTag, false))
        return false
    }

}
