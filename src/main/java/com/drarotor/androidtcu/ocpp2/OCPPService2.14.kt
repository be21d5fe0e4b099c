package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorizationDao
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.DisplayMessageStorage
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import eu.chargetime.ocpp.v201.model.messages.AuthorizeResponse
import eu.chargetime.ocpp.v201.model.types.AuthorizationStatusEnum
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.IdTokenEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService2 : FakeChargePoint(), FakeChargingStation {
    companion object {
        val logger: Logger = LoggerFactory.getLogger("ocpplog")

        var isConnected = false
        var hasPendingOnIdleReset = false
        var userInfoList: MutableList<OCPP2UserInfo> = mutableListOf()
        lateinit var coreConfig: OCPP2ConfigBean
    }

    lateinit var localAuthorizationDao: OCPPLocalAuthorizationDao

    // TransactionEvent 离线队列
    val pendingTransactionEventQueue = ArrayDeque<PendingTransactionEvent>()
    val pendingTransactionEventQueueLock = Any()

    // 用于标识是否正在处理 UnlockConnectorRequest
    @Volatile
    var isUnlockConnectorPending = false

    /**
     * Returns null when the idTag is not in the local list.
     */
    fun getLocalAuthListStatus(idTag: String): String? {
        return getLocalAuthListInfo(idTag)?.status
    }

    /**
     * 判断该 uid 是否存在于本地授权表中，且有效期未过。
     */
    fun handleLocalAuthorize(connectorId: Int, idTag: String, cardType: IdTokenEnum): Boolean {
        if (idTag.isBlank()) {
            logger.error("handleLocalAuthorize=Invalid idTag: empty or blank")
            return false
        }

        // Any database failure is treated as not authorized rather than being thrown.
        return try {
            val authorization = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)

            //检查是否过期：expiryDate > now
            val isValid = authorization != null &&
                authorization.expiryDate > ZonedDateTime.now()

            logger.info("Local authorization for connectorId=$connectorId, idTag=$idTag: ${if (isValid) "success" else "failed"}")
            isValid
        } catch (e: Exception) {
            logger.error("Failed to perform local authorization: ${e.message}", e)
            false
        }
    }

    fun sendStopTransaction(connectorId: Int, transactionId: String,
        triggerReason: TriggerReasonEnum,
        reason: ReasonEnum,
        includeIdToken: Boolean = true): Job {
        // This runs in a new IO scope that is not tied to this object. The returned Job lets the
        // caller wait for it or cancel it.
        return CoroutineScope(Dispatchers.IO).launch {
            sendStopTransactionBody(transactionId, connectorId, triggerReason, reason, this@OCPPService2, includeIdToken)
        }
    }

    fun stopAllTransactionsWithMasterPass(
        masterPassIdTag: String,
        stopConnectorId: Int
    ): Job = CoroutineScope(Dispatchers.IO).launch {
        stopAllTransactionsWithMasterPassBody(masterPassIdTag, stopConnectorId, this@OCPPService2)
    }

    suspend fun sendTransactionEventSync(connectorId: Int,
        transactionId: String,
        chargingState: ChargingStateEnum,
        eventType: TransactionEventEnum,
        triggerReason: TriggerReasonEnum,
        remoteStartId: Int = 0,
        sendIdToken: Boolean = false,// 是否额外携带 IdToken
        stoppedReason: ReasonEnum? = null,
        isOfflineEvent: Boolean = false,
        /** 非空时优先于 userInfoList 使用该 IdToken */
        overrideIdToken: String? = null,
        overrideIdTokenType: IdTokenEnum? = null
        ) {
        // 正在处理 UnlockConnector 时，稍等后再上报并清除标志
        if (isUnlockConnectorPending) {
            // Only the first event after an unlock waits 500 ms, because the flag is cleared
            // straight after.
            delay(500)
            isUnlockConnectorPending = false
        }

        try {
            // connectorId is 1-based. An out-of-range id gives null rather than throwing.
            val userInfo = userInfoList.getOrNull(connectorId - 1)

            if (eventType == TransactionEventEnum.Ended) {
                // Each Ended event is sent at most once, because resetUserInfoList clears the
                // transaction state after the first one.
                if (!userInfo?.isInTransaction!!) {
                    logger.warn("Transaction $transactionId is already ended, skipping TransactionEventRequest")
                    return
                }
            }

            // 授权状态为 Unknown 时不上报
            if (sendIdToken && !userInfo?.idTag.isNullOrEmpty()) {
                // The event is skipped only when the last confirmation is an AuthorizeResponse
                // whose status is Unknown.
                val status = (receivedConfirmation as? AuthorizeResponse)?.idTokenInfo?.status
                if (status == AuthorizationStatusEnum.Unknown) {
                    logger.warn("Skipping TransactionEventRequest due to Unknown authorization status for connectorId=$connectorId")
                    return
                }
            }

            // Started resets the sequence for this transaction to 0. Every other event takes the
            // next number.
            val seqNo = if (eventType == TransactionEventEnum.Started) {
                OCPP2Utils.initSeqNo(transactionId, 0)
                0
            } else {
                OCPP2Utils.getNextSeqNo(transactionId)
            }

            // 离线时入队，待重连后补发
            if (!isConnected) {
                val idToken = if (sendIdToken) {
                    // A blank override falls back to the connector's stored idTag, and a blank
                    // stored idTag yields no token.
                    overrideIdToken?.takeIf { it.isNotBlank() }
                        ?: userInfo?.idTag?.takeIf { it.isNotBlank() }
                } else {
                    null
                }
                val idTokenType = if (sendIdToken) {
                    overrideIdTokenType ?: userInfo?.idTokenType
                } else {
                    null
                }
                val event = PendingTransactionEvent(
                    connectorId, transactionId, chargingState, eventType, triggerReason,
                    remoteStartId, sendIdToken, stoppedReason, seqNo, userInfo?.meterValue ?: 0,
                    true, idToken, idTokenType
                )
                // ArrayDeque is not thread-safe, and events are queued from IO coroutines, so
                // every access goes through this lock.
                synchronized(pendingTransactionEventQueueLock) {
                    pendingTransactionEventQueue.addLast(event)
                    logger.warn("Offline: queued TransactionEvent [$eventType/$triggerReason] for connectorId=$connectorId, idToken=$idToken")
                }
                if (eventType == TransactionEventEnum.Ended) {
                    DisplayMessageStorage.removeMessagesByTransactionId(transactionId)
                    resetUserInfoList(connectorId)
                }
                return
            }

            val request = buildTransactionEventRequest(
                connectorId, transactionId, chargingState, eventType, triggerReason, remoteStartId,
                sendIdToken, stoppedReason, seqNo, userInfo?.meterValue ?: 0, isOfflineEvent,
                overrideIdToken, overrideIdTokenType
            )
            // The config values are in seconds. For example, 30 becomes 30000 ms.
            val timeoutMs = coreConfig.defaultMessageTimeout * 1000L
            val maxAttempts = coreConfig.messageAttemptsTransactionEvent
            val intervalMs = coreConfig.messageAttemptIntervalTransactionEvent * 1000L

            // 按配置的次数和间隔重试发送
            var attempt = 0
            var success = false
            // The loop stops at the first non-null response. A null response, a timeout or any
            // exception each use up one attempt. If maxAttempts is 0 or less, nothing is sent and
            // the failure is logged.
            while (attempt < maxAttempts && !success) {
                try {
                    if (attempt > 0) {
                        // The wait grows linearly. With a 10 s interval, the second attempt waits
                        // 10 s and the third waits 20 s.
                        delay(attempt * intervalMs)
                    }
                    val response = withTimeout(timeoutMs) {
                        sendTransactionEventResponse(request)
                    }
                    if (response != null) {
                        success = true
                    } else {
                        attempt++
                    }
                } catch (e: TimeoutCancellationException) {
                    attempt++
                } catch (e: Exception) {
                    attempt++
                }
            }

            if (!success) {
                logger.error("TransactionEventRequest failed after ${maxAttempts + 1} attempts")
            }

            // Display messages and connector state are cleared even when every attempt failed.
            if (eventType == TransactionEventEnum.Ended) {
                DisplayMessageStorage.removeMessagesByTransactionId(transactionId)
                resetUserInfoList(connectorId)
            }
        } catch (e: Exception) {
            logger.error("Failed to send TransactionEventRequest: ${e.message}", e)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setMeterInfo(event: MeterInfo) {
        // Meter updates are dropped while an idle reset is pending.
        if (hasPendingOnIdleReset) return

        CoroutineScope(Dispatchers.IO).launch {
            setMeterInfoBody(event, this@OCPPService2)
        }
    }
}
