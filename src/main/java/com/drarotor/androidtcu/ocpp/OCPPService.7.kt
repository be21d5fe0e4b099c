package com.drarotor.androidtcu.ocpp

import android.app.Service
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.IClientAPI
import eu.chargetime.ocpp.feature.profile.ClientCoreProfile
import eu.chargetime.ocpp.model.core.AuthorizationStatus
import eu.chargetime.ocpp.model.core.ChargePointErrorCode
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.MeterValuesConfirmation
import eu.chargetime.ocpp.model.core.Reason
import eu.chargetime.ocpp.model.core.SampledValue
import eu.chargetime.ocpp.model.core.StartTransactionConfirmation
import eu.chargetime.ocpp.model.core.StatusNotificationConfirmation
import eu.chargetime.ocpp.model.core.StopTransactionConfirmation
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

class OCPPService: Service() {

    val logger = LoggerFactory.getLogger("ocpplog")

    lateinit var client: IClientAPI

    companion object{
        /**
         * These are held in the companion, so they are shared process-wide. Entry i belongs to
         * connector i + 1.
         */
        var userInfoList = mutableListOf<OCPPUserInfo>()
        var isConnected = false
    }

    lateinit var clientCoreProfile: ClientCoreProfile

    // Cache for meter values when connection is lost
    val cachedMeterValues = mutableListOf<CachedMeterValue>()

    /**
     * Starts and stops queued here are drained, stops paired with starts, by
     * processPendingStopTransactions.
     */
    val pendingStartTransactions = mutableListOf<PendingStartTransaction>()

    val pendingStopTransactions = mutableListOf<PendingStopTransaction>()

    /**
     * While this is true, sendMeterValues caches instead of sending.
     */
    var isFlushingCache = false


    data class PendingStartTransaction(
        val connectorId: Int,
        val idTag: String,
        val meterStart: Int,
        val timestamp: ZonedDateTime,
        val reservationId: Int?
    )

    data class PendingStopTransaction(
        val connectorId: Int,
        val meterStop: Int,
        val timestamp: ZonedDateTime,
        val transactionId: Int,
        val reason: Reason,
        val idTag: String
    )

    data class CachedMeterValue(
        val connectorId: Int,
        val transactionId: Int,
        val timestamp: ZonedDateTime,
        val sampledValues: List<SampledValue>
    )

    /**
     * Current OCPP CoreProfile configuration, read once when the service is created.
     */
    var coreConfig = MmkvUtils.getOCPPCoreConfiguration()

    fun updateStatus(connectorId: Int, status: ChargePointStatus, errorCode: ChargePointErrorCode? = null) {
        /**
         * connectorId is 1-based. Connector 0, or one past the list, throws
         * IndexOutOfBoundsException.
         */
        val index = connectorId - 1
        val old = userInfoList[index].chargePointStatus
        if (old == status) return   // same status, nothing to do
        userInfoList[index].chargePointStatus = status
        if (isConnected) {
            // The first status after startup is stored but not sent. While offline, status changes
            // are stored and nothing here resends them.
            if (old == null) {
                logger.warn("[BOOTSTRAP-SUPPRESSED] connectorId=$connectorId status=$status")
                return
            }
            val request = clientCoreProfile.createStatusNotificationRequest(
                connectorId, status, ZonedDateTime.now(ZoneOffset.UTC), errorCode
            )
            logger.warn("UpdateStatus : $request")
            try {
                // send can throw before a future exists, so the try/catch covers that case.
                // exceptionally covers failures of the future itself.
                val future = client.send(request).toCompletableFuture()
                future.thenAccept { confirmation ->
                    val response = confirmation as StatusNotificationConfirmation
                    logger.warn("StatusNotification Confirmed: $response")
                }.exceptionally { error ->
                    logger.warn("Error occurred while sending StatusNotification: ${error.message}")
                    null
                }
            } catch (e: Exception) {
                logger.warn("Error occurred while sending StatusNotification: ${e.message}")
            }
        }
    }

    fun sendMeterValues(connectorId: Int, value: MeterInfo, typeAligned: Boolean, contextType: String) {
        // Use a Set to prevent duplicates
        val meterValueList = mutableSetOf<SampledValue>()

        val protocolSampledData = if (!typeAligned) {
                coreConfig.meterValuesAlignedData
            } else {
                coreConfig.meterValuesSampledData
            }

        // For example, "Voltage, ,Voltage,Foo" gives {Voltage} if Foo is not a valid measurand.
        // Blanks and unknown names are dropped, and repeats merge in the Set.
        val protocolMeasurandSet = protocolSampledData
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() && ClientCoreEventHandlerConfig.isValidMeterValue(it) }
            .toSet()

        if (protocolMeasurandSet.isNotEmpty()) {
            protocolMeasurandSet.forEach { measurand ->
                getSampledValue(
                    measurandValue = measurand,
                    value = value,
                    contextType = contextType,
                    isTcuDischarge = userInfoList[connectorId - 1].tcuDischarge,
                    isOverTemp = userInfoList[connectorId - 1].gunTemp
                )?.let { meterValueList.add(it) }
            }
        } else {
            // With no usable measurand nothing is sent and nothing is cached.
            logger.warn("No valid meter keys for context: $contextType")
            return
        }


        // Round the timestamp down: to a 15 second boundary for aligned data,
        // to the configured sample interval for sampled data
        var currentDateTime = ZonedDateTime.now(ZoneId.of("UTC"))
        if (!typeAligned) {
            // ALIGNING METER VALUES TO 15 SECOND BOUNDARY
            currentDateTime = currentDateTime.withSecond((currentDateTime.second / 15) * 15).withNano(0)
        } else {
            // ALIGNING TO CONFIGURED INTERVAL FOR SAMPLED VALUES
            val interval = coreConfig.meterValueSampleInterval
            // For example, interval 10 and second 47 give 40. An interval of 60 or more always
            // gives second 0. An interval of 0 or less leaves the time unrounded, nanoseconds
            // included.
            if (interval > 0) {
                currentDateTime = currentDateTime.withSecond((currentDateTime.second / interval) * interval).withNano(0)
            }
        }

        // Readings are sent live only when the flag and the socket both say connected and no cache
        // flush is running. Otherwise they are cached, so live values do not interleave with
        // replayed ones.
        if (isConnected && !client.isClosed && !isFlushingCache) {
            val sampleValues = meterValueList.toTypedArray()
            val request = clientCoreProfile.createMeterValuesRequest(
                connectorId,
                currentDateTime,
                *sampleValues
            )

            // Associate the readings with the connector's transaction
            request.transactionId = userInfoList[connectorId - 1].transactionId

            logger.debug("OCPP sendMeterValues Sending: {}==={}=={}", request,currentDateTime,meterValueList)
            try {
                // exceptionally comes before thenAccept, so a failed send reaches thenAccept as
                // null. That is why the null check is there.
                client.send(request).toCompletableFuture()
                    .exceptionally { error ->
                        logger.error("Error occurred while sending meter values", error)
                        null
                    }
                    .thenAccept { confirmation ->
                        if (confirmation != null) {
                            val response = confirmation as MeterValuesConfirmation
                            logger.debug("OCPP sendMeterValues Received: {}", response)
                        }
                    }
            } catch (e: Exception) {
                logger.error("Error occurred while sending meter values", e)
            }
        } else {
            // Cache the meter value for later replay (when offline or cache is being flushed)
            val transactionId = userInfoList[connectorId - 1].transactionId
            cachedMeterValues.add(
                CachedMeterValue(
                    connectorId = connectorId,
                    transactionId = transactionId,
                    timestamp = currentDateTime,
                    sampledValues = meterValueList.toList()
                )
            )
            logger.debug("OCPP sendMeterValues cached (offline): connectorId=$connectorId context=$contextType totalCached=${cachedMeterValues.size}")
        }
    }

    fun processPendingStopTransactions() {
        // Nothing is sent when both queues are empty. That includes the cached MeterValues flush.
        if (pendingStopTransactions.isEmpty() && pendingStartTransactions.isEmpty()) return

        // Both lists are copied and cleared up front. Entries queued while this loop runs stay for
        // the next call and are not sent twice.
        val stopBatch = pendingStopTransactions.toList()
        pendingStopTransactions.clear()
        val startBatch = pendingStartTransactions.toList()
        pendingStartTransactions.clear()

        logger.info("Processing ${startBatch.size} pending StartTransactions + ${stopBatch.size} pending StopTransactions in order")

        // Interleave: send StartTransaction + MeterValues + StopTransaction for each connector
        // in chronological order (by stop timestamp).
        for (pendingStop in stopBatch.sortedBy { it.timestamp }) {
            try {
                // find takes the first start for the connector, so only one start is paired with
                // each stop.
                val pendingStart = startBatch.find { it.connectorId == pendingStop.connectorId }

                // This stays 0 if there is no pending start for this connector, the start failed,
                // or the server returned 0. In that case the MeterValues flush and StopTransaction
                // carry 0.
                var serverTransactionId = 0
                if (pendingStart != null) {
                    // Send StartTransaction first
                    val startRequest = clientCoreProfile.createStartTransactionRequest(
                        pendingStart.connectorId,
                        pendingStart.idTag,
                        pendingStart.meterStart,
                        pendingStart.timestamp
                    )
                    pendingStart.reservationId?.let { startRequest.reservationId = it }

                    logger.debug("OCPP sendStartTransaction Sending (from pending): {}", startRequest)
                    // join() blocks until the callback has run, so serverTransactionId is set
                    // before the cached MeterValues and the StopTransaction below use it. Without
                    // it both would go out with 0. Kotlin lets the lambda write to the captured
                    // var.
                    client.send(startRequest).toCompletableFuture()
                        .exceptionally { error ->
                            logger.error("Error sending pending StartTransaction: ${error.message}")
                            null
                        }
                        .thenAccept { response ->
                            if (response != null) {
                                val confirmation = response as StartTransactionConfirmation
                                logger.debug("OCPP sendStartTransaction Received (from pending): {}", confirmation)
                                if (confirmation.transactionId != 0) {
                                    serverTransactionId = confirmation.transactionId
                                }
                            }
                        }
                        .exceptionally { error ->
                            logger.error("Error in StartTransaction callback: ${error.message}")
                            null
                        }
                        .join()
                }

                // Flush MeterValues cached offline for this connector under the server transaction id
                flushCachedMeterValuesForConnector(pendingStop.connectorId, serverTransactionId)

                // Send the session-end MeterValues snapshot (Transaction.End context) but keep the cached fields intact until StopTransaction is sent successfully.
                userInfoList.getOrNull(pendingStop.connectorId - 1)?.let {
                    // This must be set before sendMeterValues, because that method reads
                    // transactionId from userInfoList to tag the Transaction.End request.
                    it.transactionId = serverTransactionId
                    it.meterInfoEvent?.let { mi -> sendMeterValues(pendingStop.connectorId, mi, true, "Transaction.End") }
                }

                // Then send StopTransaction with captured fields
                val stopRequest = clientCoreProfile.createStopTransactionRequest(
                    pendingStop.meterStop.toInt(),
                    pendingStop.timestamp,
                    serverTransactionId
                )
                // An empty idTag leaves the field unset on the request.
                if (pendingStop.idTag.isNotEmpty()) {
                    stopRequest.idTag = pendingStop.idTag
                }
                stopRequest.reason = pendingStop.reason
                logger.debug("OCPP sendStopTransaction Sending (from pending): {}", stopRequest)
                client.send(stopRequest).toCompletableFuture()
                    .exceptionally { error ->
                        logger.error("Error sending pending StopTransaction: ${error.message}")
                        null
                    }
                    .thenAccept { response ->
                        if (response != null) {
                            val confirmation = response as StopTransactionConfirmation
                            logger.debug("OCPP sendStopTransaction Received: {} ==== $serverTransactionId", confirmation)
                            // StopTransaction confirmed: reset the connector's session state
                            userInfoList.getOrNull(pendingStop.connectorId - 1)?.let {
                                it.transactionId = 0
                                it.meterValue = 0
                                it.idTag = ""
                                it.isInTransaction = false
                                it.suspendedEVStatus = false
                                it.tcuDischarge = false
                                it.auto = false
                                it.vehicleVID = ""
                            }
                            // This needs a bounds check because updateStatus indexes userInfoList
                            // directly and would throw for an unknown connector.
                            if (pendingStop.connectorId - 1 < userInfoList.size && !userInfoList[pendingStop.connectorId - 1].isFault) {
                                updateStatus(pendingStop.connectorId, ChargePointStatus.Finishing)
                            }
                            // The event takes the 0-based connector index.
                            org.greenrobot.eventbus.EventBus.getDefault().post(
                                StopChargeFragmentEvent(pendingStop.connectorId - 1, 73)
                            )
                        }
                    }
                    .exceptionally { error ->
                        logger.error("Error in StopTransaction callback: ${error.message}")
                        null
                    }
                    .join()
            } catch (e: Exception) {
                logger.error("Error processing pending transaction for connector ${pendingStop.connectorId}: ${e.message}", e)
            }
        }

        // Send any remaining StartTransactions with no matching StopTransaction (connector still charging)
        val stoppedConnectors = stopBatch.map { it.connectorId }.toSet()
        // Connectors with a stop in this batch are skipped here. Any further start for them is
        // dropped, since the lists were already cleared.
        for (pendingStart in startBatch.filter { it.connectorId !in stoppedConnectors }) {
            try {
                val startRequest = clientCoreProfile.createStartTransactionRequest(
                    pendingStart.connectorId,
                    pendingStart.idTag,
                    pendingStart.meterStart,
                    pendingStart.timestamp
                )
                pendingStart.reservationId?.let { startRequest.reservationId = it }
                logger.debug("OCPP sendStartTransaction Sending (from pending, still charging): {}", startRequest)
                client.send(startRequest).toCompletableFuture()
                    .exceptionally { error ->
                        logger.error("Error sending pending StartTransaction: ${error.message}")
                        null
                    }
                    .thenAccept { response ->
                        if (response != null) {
                            val confirmation = response as StartTransactionConfirmation
                            logger.debug("OCPP sendStartTransaction Received (from pending): {}", confirmation)
                            // Only an Accepted start binds the server id. Otherwise the
                            // connector's transactionId and isInTransaction are left as they were.
                            if (confirmation.idTagInfo.status == AuthorizationStatus.Accepted) {
                                userInfoList[pendingStart.connectorId - 1].transactionId = confirmation.transactionId
                                userInfoList[pendingStart.connectorId - 1].isInTransaction = true
                            }
                        }
                    }
                    .exceptionally { error ->
                        logger.error("Error in StartTransaction callback: ${error.message}")
                        null
                    }
                    .join()
            } catch (e: Exception) {
                logger.error("Error sending pending StartTransaction for connector ${pendingStart.connectorId}: ${e.message}", e)
            }
        }
    }

}
