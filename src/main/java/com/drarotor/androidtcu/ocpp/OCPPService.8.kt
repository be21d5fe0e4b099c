package com.drarotor.androidtcu.ocpp

import android.app.Service
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartConfirmationEvent
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import eu.chargetime.ocpp.IClientAPI
import eu.chargetime.ocpp.feature.profile.ClientCoreProfile
import eu.chargetime.ocpp.model.core.AuthorizationStatus
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.StartTransactionConfirmation
import java.time.ZonedDateTime
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService : Service() {
    private val logger: Logger = LoggerFactory.getLogger("ocpplog")
    private lateinit var clientCoreProfile: ClientCoreProfile
    private val cachedMeterValues = mutableListOf<CachedMeterValue>()
    private var isFlushingCache = false
    private val pendingStartTransactions = mutableListOf<PendingStartTransaction>()
    private lateinit var client: IClientAPI

    companion object {
        var isConnected = false
        var userInfoList: List<OCPPUserInfo> = ArrayList()

        // 存储临时 transactionId 与服务器 ID 的映射关系
        val syncedTransactionIds = ConcurrentHashMap<Int, Int>()
    }

    /**
     * Sends this connector's cached values under the given transactionId so they reach the server
     * before the stop. The send waits on each one, so they go out one at a time, oldest first.
     */
    private fun flushCachedMeterValuesForConnector(connectorId: Int, transactionId: Int) {
        val pendingValues = cachedMeterValues.filter { it.connectorId == connectorId }
        if (pendingValues.isEmpty()) {
            return
        }

        // Removed before sending, so values cached meanwhile stay in the list; only values listed
        // in failedValues are put back.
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
                    // Overrides whatever transactionId was cached with the one passed in.
                    this.transactionId = transactionId
                }
                val future = client.send(meterRequest).toCompletableFuture()
                    .exceptionally {
                        logger.error("Error flushing meter value before StopTransaction: ${it.message}")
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
     * Sends every cached value in timestamp order, waiting on each before the next.
     */
    private fun flushCachedMeterValues() {
        if (cachedMeterValues.isEmpty()) {
            return
        }

        isFlushingCache = true
        // Snapshot, then clear, so values cached during the flush go into the emptied list rather
        // than the one being sent.
        val pendingValues = cachedMeterValues.toList()
        cachedMeterValues.clear()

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
                    // Uses the connector's current transactionId (connectorId is 1-based). The
                    // cached id is used only when the list has no entry for that connector.
                    meterRequest.transactionId =
                        userInfoList.getOrNull(cached.connectorId - 1)?.transactionId ?: cached.transactionId;
                    val future = client.send(meterRequest).toCompletableFuture()
                        .exceptionally {
                            logger.error("Error flushing cached meter value: ${it.message}")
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
                }
            }
            logger.info("Cached meter values flushed and cleared")
        } finally {
            // Values cached while this run was sending are flushed by another pass, repeated until
            // the list stays empty.
            isFlushingCache = false
            if (cachedMeterValues.isNotEmpty()) {
                flushCachedMeterValues()
            }
        }
    }



    /**
     * connectorId is 1-based. A value of 0 or above the size of userInfoList throws at the index
     * lookup below.
     */
    fun sendStartTransaction(
        connectorId: Int,
        idTag: String,
        meterStart: Int,
        isAutoCharge: Boolean = false,
        isLocalTransactionId: Boolean = false
    ) {
        // A failed reservation check posts a rejected result and sends nothing.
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

        // Auto-charge may start again on a connector already Charging; other callers are ignored.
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
        // A reservationId of -1 means no reservation. The id is copied into the request before the
        // reservation is cancelled, so the request and any queued entry still carry it.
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
                // A send failure becomes null here, so the callback below skips it. The catch
                // below sees only errors thrown before the future is returned.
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
                    if (status == AuthorizationStatus.Accepted) {
                        // 成功时修改为充电中
                        if (userInfoList[connectorId - 1].isAuto) {
                            updateStatus(connectorId, ChargePointStatus.Charging)
                            userInfoList[connectorId - 1].idTag = idTag
                        }

                        val parentTag = response.idTagInfo.parentIdTag ?: ""
                        val serverTransactionId = response.transactionId
                        // Read before the entry is overwritten with the server id below; a
                        // non-zero id differing from the server's is mapped and synced.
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
                            it.inTransaction = true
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

                        // Locally started transactions get the confirmation event but no authorize
                        // result.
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
                        val idTagInfo = response.idTagInfo
                        val transactionId = response.transactionId
                        // The server's transactionId is stored even on rejection, so the
                        // StopTransaction for the failed start can use it.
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
            // No reservation or charging-state check runs again when this is replayed. Its
            // timestamp is taken now, not the request's.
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

}
