package com.drarotor.androidtcu.ocpp

import android.app.Service
import com.drarotor.androidtcu.bean.db.MeterAddrInfoDao
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorization
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorizationDao
import com.drarotor.androidtcu.cellular.CellularService
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.IClientAPI
import eu.chargetime.ocpp.feature.profile.ClientCoreProfile
import eu.chargetime.ocpp.model.core.AuthorizationStatus
import eu.chargetime.ocpp.model.core.AuthorizeConfirmation
import eu.chargetime.ocpp.model.core.BootNotificationConfirmation
import eu.chargetime.ocpp.model.core.ChargePointErrorCode
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.HeartbeatConfirmation
import eu.chargetime.ocpp.model.core.RegistrationStatus
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService : Service() {
    var bootRetryJob: Job? = null
    var bootSuccess = false
    lateinit var client: IClientAPI
    lateinit var clientCoreProfile: ClientCoreProfile
    val logger: Logger = LoggerFactory.getLogger("ocpplog")
    var coreConfig: OCPPConfigBean = MmkvUtils.getOCPPCoreConfiguration()
    val REST_TIME: Long
    var localAuthorizationDao: OCPPLocalAuthorizationDao
    var meterAddrInfoDao: MeterAddrInfoDao

    /**
     * Blocks the caller until the Central System answers or the send fails, then returns whether
     * the tag may use the connector. connectorId is 1-based and indexes getUserInfoList() at
     * connectorId - 1. A failed send leaves the result false and posts no event.
     */
    fun handleRemoteAuthorize(connectorId: Int, idTag: String): Boolean {
        val future = clientCoreProfile.createAuthorizeRequest(idTag)
        logger.debug("OCPP handleRemoteAuthorize Sending: {}", future)
        var result = false
        try {
            val sendFuture = client.send(future)
            val completableFuture = sendFuture.toCompletableFuture()
            // Turns a failed request into a null confirmation, so the callback below skips it and
            // the result stays false.
            val authorize = completableFuture
                .exceptionally { throwable ->
                    logger.error("Error occurred while sending authorize", throwable)
                    null
                }
            // join() waits for this callback, so the result it sets is visible at the return
            // below.
            authorize.thenAccept { confirmation ->
                if (confirmation !=null) {
                    val authorizeConfirmation = confirmation as AuthorizeConfirmation
                    // A missing parent becomes "", so the group comparison below never sees null.
                    val parentIdTag = if (authorizeConfirmation.idTagInfo.parentIdTag != null) authorizeConfirmation.idTagInfo.parentIdTag else ""
                    logger.debug("OCPP handleRemoteAuthorize Received: {}", authorizeConfirmation)
                    // Every answer is cached, including non-Accepted ones, with its status stored
                    // as text.
                    if (coreConfig.authorizationCacheEnabled) {
                        // With no expiry from the server, the cache entry lasts ten years from
                        // now.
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
                        logger.debug("===userInfo=={}==input idTag=={}",getUserInfoList()[connectorId - 1],idTag)
                        val oldParent = getUserInfoList()[connectorId - 1].parentIdTag

                        // The tag does not belong to the group of the user who owns the running transaction
                        val isForeignTag = oldParent.isEmpty() || (oldParent != parentIdTag && oldParent!=idTag)

                        // Refused only when all three hold: the connector is in a transaction, the
                        // tag differs from the one that started it, and the tag is foreign.
                        if (getIsInTransaction(connectorId) && getUserInfoList()[connectorId - 1].idTag != idTag && isForeignTag) {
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
                            // The connector's user entry changes only after the event is posted,
                            // so the event carries the new tag while the list still holds the
                            // previous one.
                            getUserInfoList()[connectorId - 1].idTag = idTag
                            getUserInfoList()[connectorId - 1].parentIdTag = parentIdTag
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
     * Does not wait for the answer. The confirmation is handled when the future completes.
     */
    fun sendBootNotification(vendox: String, model: String) {
        val meterList = meterAddrInfoDao.getAllMeterAddrInfo()
        val cellularInfo = CellularService.cellularInfo
        val bootNotification = clientCoreProfile.createBootNotificationRequest(
            vendox, model
        )
        bootNotification.setChargePointSerialNumber(MmkvUtils.getDeviceNumber())
        bootNotification.setFirmwareVersion(MmkvUtils.getAppVersion())
        // Both values are cut to at most 20 characters.
        bootNotification.setIccid(cellularInfo.iccid.take(20))
        bootNotification.setImsi(cellularInfo.imei.take(20))
        // Only the first stored meter is reported, and "UNKNOWN" is sent when none is stored.
        bootNotification.setMeterSerialNumber(meterList.firstOrNull()?.address ?: "UNKNOWN")
        bootNotification.setMeterType(meterList.firstOrNull()?.protocol?.toString() ?: "UNKNOWN")
        logger.debug("OCPP sendBootNotification Sending: {}", bootNotification)

        // While offline this reschedules itself every 5 s. Cancelling the previous job first keeps
        // at most one retry pending.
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
                        // Only an Accepted answer sets bootSuccess, stops the retries and starts
                        // the heartbeat at the configured interval.
                        bootSuccess = true
                        bootRetryJob?.cancel() // 停止重试
                        bootRetryJob = null
                        initHeartBeat(coreConfig.heartbeatInterval)

                        MmkvUtils.setOCPPCoreConfiguration(coreConfig)

                        val status = connectorZeroStatus
                        // Connector 0 reports OtherError only when it is Faulted, and NoError
                        // otherwise.
                        val errorcode = if (status == ChargePointStatus.Faulted) ChargePointErrorCode.OtherError else ChargePointErrorCode.NoError
                        // The two steps run in separate coroutines, with no order between them.
                        CoroutineScope(Dispatchers.Default).launch {
                            bootNotificationStep1(errorcode, status)
                        }
                        CoroutineScope(Dispatchers.Default).launch {
                            bootNotificationStep2()
                        }

                    } else {
                        // Any non-Accepted answer replaces the pending retry job with a new one.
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

    fun sendHeartBeat() {
        // Offline heartbeats are dropped and not retried.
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
            // This path runs only when send throws synchronously. Boot is retried after REST_TIME
            // unless it was already accepted.
            logger.error("Error occurred while sending heartbeat", e)
            CoroutineScope(Dispatchers.Default).launch {
                delay(REST_TIME)
                if (!bootSuccess) {
                    sendBootNotification(coreConfig.chargePointVendor, coreConfig.chargePointModel)
                }
            }
        }
    }

    private fun bootNotificationStep1(code: ChargePointErrorCode, status: ChargePointStatus) {
    }

    private fun bootNotificationStep2() {
    }

    private fun bootNotificationRetry(confirmation: BootNotificationConfirmation,
                                      vendox: String,
                                      model: String
    ) {

    }

    private fun recoverHeartBeat() {

    }

    companion object {
        @JvmField
        var isConnected: Boolean = false
    }
}
