package com.drarotor.androidtcu.ocpp

import android.app.Service
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.PowerMonitor
import eu.chargetime.ocpp.IClientAPI
import eu.chargetime.ocpp.feature.profile.ClientCoreProfile
import eu.chargetime.ocpp.model.core.ChargePointErrorCode
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.Reason
import eu.chargetime.ocpp.model.core.StartTransactionConfirmation
import eu.chargetime.ocpp.model.core.StatusNotificationConfirmation
import eu.chargetime.ocpp.model.core.StatusNotificationRequest
import java.time.ZonedDateTime
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import org.slf4j.LoggerFactory

class OCPPService : Service() {

    lateinit var client: IClientAPI

    lateinit var clientCoreProfile: ClientCoreProfile

    /** When true, status notifications are suppressed. */
    var isW98144PowerLoss: Boolean = false

    val logger = LoggerFactory.getLogger("ocpplog")

    /**
     * Pending StopTransaction messages queued while the WebSocket was disconnected.
     */
    val pendingStopTransactions = mutableListOf<PendingStopTransaction>()


    var coreConfig = MmkvUtils.getOCPPCoreConfiguration()

    lateinit var chargeRecordInfoDao: ChargeRecordInfoDao

    /** Status notifications queued while offline. */
    val statusNotificationCache = StatusNotificationCache()

    /** Latest status per connector, used to skip stale cached notifications. */
    val latestStatusCache = ConcurrentHashMap<Int, StatusNotificationRequest>()

    /**
     * Send StopTransaction after StartTransaction failed + DeAuthorized.
     */
    fun sendStopTransactionForFail(connectorId: Int, startTransactionConfirmation: StartTransactionConfirmation, idTag: String) {
        if (coreConfig.stopTransactionOnInvalidId) {
            // userInfoList is indexed by connectorId - 1, so connector 1 is entry 0. For an IDN
            // customer the StopTransaction is sent even when the connector is no longer marked as
            // in a transaction.
            if (!userInfoList[connectorId - 1].isInTransaction && !PlatformTypeTag.isIdnCustomer()) {
                logger.info("Transaction already stopped for connector $connectorId, skipping DeAuthorized StopTransaction (status=${startTransactionConfirmation.idTagInfo.status})")
            } else {
                logger.warn("StartTransaction returned ${startTransactionConfirmation.idTagInfo.status}, StopTransactionOnInvalidId=true → stopping transaction")
                // The transaction id comes from the server's confirmation, not from the stored
                // user info, which may still hold 0 at this point.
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
        // Queued entries keep the time of queuing, not the time they are later delivered.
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
        // Cached meter values and the final "Transaction.End" reading go out before the
        // StopTransaction request itself is sent.
        flushCachedMeterValuesForConnector(connectorId, transactionId)
        userInfoList[connectorId - 1].meterInfoEvent?.let {
            sendMeterValues(connectorId, it, true, "Transaction.End")
        }
        logger.debug("OCPP sendStopTransaction Sending: {}", stopTransactionRequest)
        try {
            // The first handler turns a send failure into a null confirmation, so the callback
            // still runs. The second handler only fires when the callback itself throws; it then
            // closes state and billing locally.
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
                // The serial number of a record is the transaction id as text. If no record
                // matches, only the in-memory state is cleared.
                chargeRecordInfoDao.queryRecordBySerialNumber(transactionId.toString())?.let {
                    it.uploadSuccess = false
                    it.close = 2
                    chargeRecordInfoDao.updateChargeRecordInfo(it)
                }
                SmartChargingProfile.closeProfile(connectorId)
                null
            }
            // This is set as soon as the request is dispatched, without waiting for a
            // confirmation.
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
        // A connector id of 0 or one past the list size maps to no entry, so nothing is cleared.
        val userInfo = userInfoList.getOrNull(connectorId - 1) ?: return
        // A late failure for an older transaction must not wipe a session that has since started
        // on the same connector.
        if (userInfo.transactionId == transactionId) {
            userInfo.transactionId = 0
            userInfo.meterValue = 0
            userInfo.idTag = ""
            userInfo.parentIdTag = ""
            userInfo.isInTransaction = false
            userInfo.isSuspendedEVStatus = false
            userInfo.isTcuDischarge = false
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
        // Connector 0 has no user info entry, so the suspended check applies only to connectors 1
        // and up.
        if (connectorId != 0 && userInfoList[connectorId - 1].isSuspendedEVStatus) {
            logger.error("==isSuspendedEVStatus==not sendStatusNotification==")
            return null
        }
        val statusNotificationRequest = clientCoreProfile.createStatusNotificationRequest(connectorId, errorCode, status)
        val faultList     = FaultUtils.getFaultList()
        var vendorCode = "0"
        if (errorCode !== ChargePointErrorCode.NoError) {
            if (MmkvUtils.getCustomerCode() == 1) {
                val customerFaultList = EventInfoUtils.getCustomerFaultList().joinToString("-")
                // An empty customer fault list keeps the default "0".
                vendorCode = if (customerFaultList.isEmpty()) vendorCode else customerFaultList
            } else if (faultList.isNotEmpty()) {
                vendorCode = faultList.joinToString("-")
            }
        }
        // OCPP 1.6 limits vendorErrorCode and info to 50 characters. For example, 20 joined
        // four-digit codes are 99 characters and are cut to 50.
        vendorCode = vendorCode.take(50)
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

        // This is recorded before sending, whether online or offline. It is removed only when a
        // confirmation arrives, so a replayed cached entry is compared against the newest
        // unconfirmed status.
        latestStatusCache[connectorId] = statusNotificationRequest

        if (isConnected && !client.isClosed) {
            try {
                // Only this path returns a future; the suppressed, cached and failed paths return
                // null.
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
            // The request is cached with its original timestamp, and the debounce relies on that
            // timestamp.
            statusNotificationCache.offer(statusNotificationRequest)
        }
        return null
    }

    fun getFaultCodeInfo(connectorId: Int, vendorErrorCodeStr: String): String =
        if (vendorErrorCodeStr == "1000") "Emergency Pressed" else "Connector $connectorId has encountered an error: $vendorErrorCodeStr"

    /** Send cached StatusNotification messages. */
    fun sendCachedStatusNotifications() {
        if (statusNotificationCache.isEmpty()) {
            logger.debug("No cached status notifications to send.")
            return
        }

        logger.debug("Sending ${statusNotificationCache.size()} queued status notifications.")

        while (!statusNotificationCache.isEmpty()) {
            // A null poll just re-checks the loop condition.
            val cached = statusNotificationCache.poll() ?: continue
            // Debounce: skip if a newer status already arrived for this connector
            val latest = latestStatusCache[cached.connectorId]
            // A cached entry is sent only if it is strictly newer than the latest recorded status
            // for its connector. An equal timestamp counts as stale.
            if (latest != null && latest.timestamp != null && cached.timestamp != null
                && !cached.timestamp.isAfter(latest.timestamp)) {
                logger.info("Skipping stale cached status for connector ${cached.connectorId} (cached=${cached.timestamp}, latest=${latest.timestamp})")
                continue
            }
            try {
                logger.info("OCPP cached sendStatusNotification: {}", cached)
                // join() sends the cached notifications one at a time, in queue order. Because the
                // exceptionally stages absorb errors, a failed send is logged and dropped, not
                // re-queued.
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

    /**
     * These fields are shared by every instance of the service. The size of userInfoList bounds
     * the valid connector ids.
     */
    companion object {
        var reBoot        = false
        var restart       = false
        var isConnected   = false
        var userInfoList  = mutableListOf<OCPPUserInfo>()
    }
}
