/*
 * Decides whether an idToken presented at a connector may start, continue or stop a charging
 * session, and reports each decision by posting an OCPPAuthorizeResultEvent on the EventBus.
 * authorizeEvent reads shared companion state (coreConfig, the connection state, userInfoList) and
 * changes the per-connector user info as it goes. If a started transaction is already running, it
 * first checks the presented token against the transaction's token and group. Otherwise, and in
 * some of those cases too, it picks one authorization source: auth cache, local list, remote
 * AuthorizeRequest or the offline rules. On acceptance it takes up a matching reservation, stores
 * the token and a transaction id, and sends Started or Updated as TxStartPoint requires. On
 * rejection it may report an EVDetected transaction and then clears the connector's user info.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.checkReservation
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.coreConfig
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.isConnected
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.logger
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.reserveDao
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.userInfoList
import com.drarotor.androidtcu.ocpp2.bean.LocalAuthInfo
import com.drarotor.androidtcu.ocpp2.event.OCPP2AuthorizeEvent
import com.drarotor.androidtcu.ocpp2.event.ReservationEvent
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import java.util.UUID

/**
 * Most paths end by posting one OCPPAuthorizeResultEvent. Two early returns post none in this
 * function: the missing-userInfo return and the re-validation hand-off to handleRemoteAuthorize.
 * Connector ids are 1-based, so every userInfoList and ConnectorService lookup uses connectorId -
 * 1.
 */
suspend fun OCPPService2.authorizeEvent(event: OCPP2AuthorizeEvent) {
        logger.debug("Processing OCPP2AuthorizeEvent: connectorId=${event.connectorId}, idTag=${event.idTag}")

        // While disconnected, only local pre-authorization or local offline authorization can
        // still reach a decision, so without either the token is rejected at once.
        if (!isConnected() && !coreConfig.localPreAuthorize && !coreConfig.localAuthorizeOffline) {
            logger.warn("Cannot process authorization: client not connected")
            EventBus.getDefault().post(OCPPAuthorizeResultEvent(event.connectorId, event.idTag, false))
            return
        }

        // An out-of-range id, such as 0 or one past the list size, ends processing silently, with
        // no result event posted.
        val userInfo = userInfoList.getOrNull(event.connectorId - 1) ?: return

        // Runs only when online, during a transaction, with the local list on and post-authorize
        // allowed. A token the local list marks Blocked, Invalid or Expired is handed to
        // handleRemoteAuthorize for re-validation. All stop handling below is skipped for that
        // token.
        if (isConnected() && userInfo.isInTransaction && coreConfig.localAuthListEnabled && !coreConfig.localAuthListDisablePostAuthorize) {
            val localInfo = getLocalAuthListInfo(event.idTag)
            if (localInfo != null && localInfo.status in listOf("Blocked", "Invalid", "Expired")) {
                logger.info("TC_C_29_CS: ${localInfo.status} idToken in local list (stale transaction), sending AuthorizeRequest for re-validation")
                handleRemoteAuthorize(event.connectorId, event.idTag, event.type)
                return
            }
        }

        var shouldStopOnCardPresent = false

        // Entered only when the transaction has sent Started and has a stored token. Otherwise the
        // presented token goes straight to the normal authorization chain below.
        if (userInfo.isInTransaction && userInfo.hasSentStartedEvent && userInfo.idTag.isNotBlank()) {
            shouldStopOnCardPresent = OCPP2Utils.containsTxStopPoint(coreConfig, "Authorized") ||
                                       OCPP2Utils.containsTxStopPoint(coreConfig, "EnergyTransfer")
            val shouldStopOnEvTerminate = OCPP2Utils.containsTxStopPoint(coreConfig, "EVConnected") ||
                                           OCPP2Utils.containsTxStopPoint(coreConfig, "PowerPathClosed")

            // If the same token is presented and no stop point applies, this test fails. The same
            // token then goes through the different-token handling below.
            if (userInfo.idTag == event.idTag && (shouldStopOnCardPresent || shouldStopOnEvTerminate)) {
                if (shouldStopOnCardPresent) {
                    logger.info("Stopping transaction for connectorId=${event.connectorId} via local IdToken (Ended/StopAuthorized), txStopPoint=${coreConfig.txStopPoint}")
                    // The stop is sent while transactionId is still set, and only then are the
                    // flags cleared. The id is also dropped from invalidatedTransactionIds.
                    sendStopTransaction(event.connectorId, userInfo.transactionId, TriggerReasonEnum.StopAuthorized, ReasonEnum.Local)
                    userInfo.isInTransaction = false
                    userInfo.hasSentStartedEvent = false
                    invalidatedTransactionIds.remove(userInfo.transactionId)
                } else {
                    // With only EVConnected or PowerPathClosed as stop point, the transaction
                    // stays open. Updated(StopAuthorized) is sent and isStopAuthorized records
                    // that the stop is already authorized.
                    logger.info("Pre-authorizing stop for connectorId=${event.connectorId} via same IdToken (Updated/StopAuthorized), txStopPoint=${coreConfig.txStopPoint}")
                sendTransactionEvent(event.connectorId, userInfo.transactionId, ChargingStateEnum.EVConnected,
                        TransactionEventEnum.Updated, TriggerReasonEnum.StopAuthorized, sendIdToken = true, isOfflineEvent = !isConnected())
                    userInfo.isStopAuthorized = true
                }
                userInfo.chargingState = ChargingStateEnum.EVConnected
                // If parentIdTag is empty, the token itself is reported as parent. For example,
                // with no group and idTag "A1", parentIdTag is "A1".
                EventBus.getDefault().post(OCPPAuthorizeResultEvent(event.connectorId, event.idTag, true, parentIdTag = userInfo.parentIdTag.ifEmpty { event.idTag }))
                return
            }

            if (shouldStopOnCardPresent) {
                logger.info("Different idTag presented (current=${userInfo.idTag}, new=${event.idTag}), stop point=${coreConfig.txStopPoint}, will authorize first")
            }

            val currentParentIdTag = userInfo.parentIdTag
            logger.info("Different idTag presented (current=${userInfo.idTag}, new=${event.idTag}), currentParentIdTag=$currentParentIdTag")

            val recentFailKey = "${event.connectorId}:${event.idTag}"
            val now = System.currentTimeMillis()
            var skipReauth = false
            // The map is only read under recentFailedAuthLock. The rejection itself is posted
            // after the lock is released.
            synchronized(recentFailedAuthLock) {
                val lastFail = recentFailedAuthorizations[recentFailKey]
                // If a token failed less than FAILED_AUTH_COOLDOWN_MS ago, it is rejected without
                // contacting the CSMS.
                if (lastFail != null && (now - lastFail) < FAILED_AUTH_COOLDOWN_MS) {
                    logger.info("Skipping authorization for idTag=${event.idTag} on connector ${event.connectorId}, recent failure within ${FAILED_AUTH_COOLDOWN_MS}ms")
                    skipReauth = true
                }
            }
            if (skipReauth) {
                EventBus.getDefault().post(OCPPAuthorizeResultEvent(event.connectorId, event.idTag, false))
                return
            }

            var newGroupId: String? = null
            var newTokenAccepted = false
            if (coreConfig.localPreAuthorize) {
                if (coreConfig.localAuthListEnabled) {
                    val localInfo = getLocalAuthListInfo(event.idTag)
                    if (localInfo != null && localInfo.status == "Accepted") {
                        newGroupId = localInfo.groupId
                        newTokenAccepted = true
                        logger.info("TC_C_40_CS: Found idTag=${event.idTag} in local auth list with groupId=$newGroupId")
                    }
                }
                if (newGroupId == null && coreConfig.authCacheEnabled) {
                    val cacheInfo = getAuthCacheInfo(event.idTag)
                    if (cacheInfo != null && cacheInfo.status == "Accepted") {
                        newGroupId = cacheInfo.groupId
                        newTokenAccepted = true
                        logger.info("TC_C_41_CS: Found idTag=${event.idTag} in auth cache with groupId=$newGroupId")
                    }
                }
            }
            // Remote authorization runs only when no group id was found locally. With a
            // card-present stop point the current parentIdTag is kept, so the running transaction
            // keeps its group. Otherwise the new token's group replaces it.
            if (newGroupId == null && coreConfig.authEnabled && isConnected()) {
                val result = handleRemoteAuthorizeWithGroupId(event.connectorId, event.idTag, event.type)
                if (!result.isAuthorized) {
                    logger.warn("New authorization failed for idTag=${event.idTag}")
                    synchronized(recentFailedAuthLock) { recentFailedAuthorizations[recentFailKey] = System.currentTimeMillis() }
                    EventBus.getDefault().post(OCPPAuthorizeResultEvent(event.connectorId, event.idTag, false))
                    return
                }
                newGroupId = result.groupId
                newTokenAccepted = true
                userInfo.parentIdTag = if (shouldStopOnCardPresent) currentParentIdTag else result.groupId
                logger.info("New authorization successful, newParentIdTag=$newGroupId, currentParentIdTag=$currentParentIdTag")
                synchronized(recentFailedAuthLock) { recentFailedAuthorizations.remove(recentFailKey) }
            }

            // This check comes before the group match, so a master-pass token is never treated as
            // an ordinary same-group stop. No stop is sent here; the event carries isMasterPass
            // and the token itself as parentIdTag.
            val masterPassGroupId = coreConfig.masterPassGroupId
            if (!newGroupId.isNullOrEmpty() && newGroupId == masterPassGroupId) {
                logger.info("MasterPass detected on different idTag (new=$newGroupId, masterPassGroupId=$masterPassGroupId), stopping all transactions")
                EventBus.getDefault().post(OCPPAuthorizeResultEvent(event.connectorId, event.idTag, true, isMasterPass = true, parentIdTag = event.idTag))
                return
            }

            // A different token from the owner's group ends the transaction. For example, current
            // parentIdTag "G1" and a new token in group "G1" gives a stop. The isNullOrEmpty guard
            // keeps an empty group id from ever counting as a match.
            if (!newGroupId.isNullOrEmpty() && newGroupId == currentParentIdTag) {
        logger.info("GroupId matches (new=$newGroupId, current=$currentParentIdTag), stopping transaction")
        sendStopTransaction(event.connectorId, userInfo.transactionId, TriggerReasonEnum.StopAuthorized, ReasonEnum.Local, false)
        EventBus.getDefault().post(OCPPAuthorizeResultEvent(event.connectorId, event.idTag, true, parentIdTag = newGroupId ?: event.idTag))
        userInfo.chargingState = ChargingStateEnum.EVConnected
        userInfo.isInTransaction = false
        userInfo.hasSentStartedEvent = false
        return
    }

            logger.info(" GroupId does not match (new=$newGroupId, current=$currentParentIdTag) or new idToken not authorized, treating as new authorization")
            // With a card-present stop point and no group match, the token is reported as accepted
            // only if a source above accepted it, and the running transaction is left untouched.
            // Without that stop point the flow
            // falls through: the new token is authorized normally and becomes the transaction's
            // idTag.
            if (shouldStopOnCardPresent) {
                logger.info("shouldStopOnCardPresent=true, different idToken authorized, stopping here without further processing")
                EventBus.getDefault().post(OCPPAuthorizeResultEvent(event.connectorId, event.idTag, newTokenAccepted, parentIdTag = if (newGroupId.isNullOrEmpty()) event.idTag else newGroupId))
                return
            }
        }

        var isAuthorized = false
        var isOfflineUnknownAuth = false
        // Local auth list entry seen during local pre-authorization; used for the C_24 EVDetected handling on rejection
        var localListInfo: LocalAuthInfo? = null
        logger.info("authorizeEvent: idTag=${event.idTag}, connectorId=${event.connectorId}, authCacheEnabled=${coreConfig.authCacheEnabled}, localPreAuthorize=${coreConfig.localPreAuthorize}, localAuthListEnabled=${coreConfig.localAuthListEnabled}, localAuthorizeOffline=${coreConfig.localAuthorizeOffline}, authEnabled=${coreConfig.authEnabled}, isConnected=${isConnected()}, disableRemoteAuthorization=${coreConfig.disableRemoteAuthorization}")

        // With remote authorization disabled, the CSMS is never asked. The cache is used only if
        // isAuthCacheValid: Accepted gives true and copies the group id, while Invalid, Blocked or
        // Expired gives false. Any other case falls through to the local list.
        if (coreConfig.disableRemoteAuthorization) {
            var offlineResult: Boolean? = null
            if (coreConfig.authCacheEnabled && isAuthCacheValid(event.idTag)) {
                val cacheInfo = getAuthCacheInfo(event.idTag)
                if (cacheInfo != null && cacheInfo.status == "Accepted") {
                    cacheInfo.groupId?.let { userInfoList[event.connectorId - 1].parentIdTag = it }
                    offlineResult = true
                } else if (cacheInfo != null && cacheInfo.status in listOf("Invalid", "Blocked", "Expired")) {
                    offlineResult = false
                }
            }
            if (offlineResult == null && coreConfig.localAuthListEnabled) {
                val localInfo = getLocalAuthListInfo(event.idTag)
                if (localInfo != null) {
                    when (localInfo.status) {
                        "Accepted" -> {
                            localInfo.groupId?.let { userInfoList[event.connectorId - 1].parentIdTag = it }
                            offlineResult = true
                        }
                        "Invalid", "Expired", "Blocked" -> offlineResult = false
                    }
                }
            }
            // Null means neither source gave a verdict, and that counts as a rejection.
            isAuthorized = offlineResult ?: false
        } else if (coreConfig.authCacheEnabled && coreConfig.localPreAuthorize && isAuthCacheValid(event.idTag) && getAuthCacheInfo(event.idTag)?.status == "Accepted") {
            getAuthCacheInfo(event.idTag)?.groupId?.let {
                userInfoList[event.connectorId - 1].parentIdTag = it
                logger.info("TC_C_41_CS: Set parentIdTag from auth cache: idTag=${event.idTag}, groupId=$it")
            }
            logger.info("Authorization cache hit (Accepted) for idTag=${event.idTag}, connectorId=${event.connectorId}, authCacheEnabled=${coreConfig.authCacheEnabled}, localPreAuthorize=${coreConfig.localPreAuthorize}")
            isAuthorized = true
        } else if (coreConfig.authCacheEnabled && coreConfig.localPreAuthorize && getAuthCacheInfo(event.idTag) != null) {
            // The entry is looked up again; the condition above already found one for this token.
            val cacheInfo = getAuthCacheInfo(event.idTag)!!
            // A cached token that was not accepted here is rejected outright when post-authorize
            // is disabled. It is also rejected when re-validation is impossible (auth disabled or
            // offline).
            if (coreConfig.authCacheDisablePostAuthorize) {
                logger.warn("AuthCacheDisablePostAuthorize=true, cached idTag=${event.idTag} status=${cacheInfo.status}, rejecting without AuthorizeRequest")
                isAuthorized = false
            } else if (coreConfig.authEnabled && isConnected()) {
                logger.info("Cached idTag=${event.idTag} status=${cacheInfo.status}, sending AuthorizeRequest for re-validation")
                isAuthorized = handleRemoteAuthorize(event.connectorId, event.idTag, event.type)
            } else {
                isAuthorized = false
            }
        } else if (coreConfig.localPreAuthorize && coreConfig.localAuthListEnabled) {
            // The entry is kept in localListInfo so the rejection path can send the C_24
            // EVDetected event for listed but unusable tokens.
            val localInfo = getLocalAuthListInfo(event.idTag)
            localListInfo = localInfo
            val localStatus = localInfo?.status
            when (localStatus) {
                "Accepted" -> {
                    localInfo?.groupId?.let {
                        userInfoList[event.connectorId - 1].parentIdTag = it
                        logger.info("TC_C_40_CS: Set parentIdTag from local auth list: idTag=${event.idTag}, groupId=$it")
                    }
                    logger.info("Local pre-authorization success for idTag=${event.idTag}, connectorId=${event.connectorId}")
                    isAuthorized = true
                }
                "Invalid", "Expired", "Blocked" -> {
                    if (coreConfig.localAuthListDisablePostAuthorize) {
                        logger.warn("localAuthListDisablePostAuthorize=true, idTag=${event.idTag} status=$localStatus, NOT sending AuthorizeRequest")
                        isAuthorized = false
                    } else if (coreConfig.authEnabled && isConnected()) {
                        val lastRejected = recentlyRejectedOfflineTokens[event.idTag]
                        if (lastRejected != null && System.currentTimeMillis() - lastRejected < OFFLINE_REJECTED_TOKEN_COOLDOWN_MS) {
                            recentlyRejectedOfflineTokens.remove(event.idTag)
                            logger.info("C_24: idTag=${event.idTag} was already rejected offline (localStatus=$localStatus), skipping AuthorizeRequest")
                            isAuthorized = false
                        } else {
                            logger.info("Local pre-authorization: idTag=${event.idTag} status=$localStatus in local list, sending AuthorizeRequest to CSMS")
                            isAuthorized = handleRemoteAuthorize(event.connectorId, event.idTag, event.type)
                        }
                    } else {
                        // The offline rejection time is stored so the cooldown check above can use
                        // it once the connection returns.
                        recentlyRejectedOfflineTokens[event.idTag] = System.currentTimeMillis()
                        logger.warn("Offline: idTag=${event.idTag} status=$localStatus in local list, rejecting")
                        isAuthorized = false
                    }
                }
                else -> {
                    logger.warn("Local pre-authorization: idTag=${event.idTag} NOT IN local list (Unknown Id)")
                    if (coreConfig.authEnabled && isConnected()) {
                        isAuthorized = handleRemoteAuthorize(event.connectorId, event.idTag, event.type)
                    } else if (coreConfig.offlineTxForUnknownIdEnabled) {
                        logger.info("OfflineTxForUnknownIdEnabled=true, allowing transaction for unknown idTag=${event.idTag}")
                        isAuthorized = true
                        isOfflineUnknownAuth = true
                    } else {
                        logger.warn("OfflineTxForUnknownIdEnabled=false, rejecting unknown idTag=${event.idTag}")
                        isAuthorized = false
                        // The flag is also set on this rejection, but the rejection path never
                        // reads it.
                        isOfflineUnknownAuth = true
                    }
                }
            }
        } else if (coreConfig.authEnabled && isConnected()) {
            isAuthorized = handleRemoteAuthorize(event.connectorId, event.idTag, event.type)
        } else if (coreConfig.localAuthorizeOffline && coreConfig.localAuthListEnabled) {
            // Offline local-list authorization is the last source tried, and only when
            // localAuthorizeOffline and the local list are both enabled.
            isAuthorized = handleLocalAuthorize(event.connectorId, event.idTag, event.type)
        } else {
            logger.warn("Authorization failed for idTag=${event.idTag}, connectorId=${event.connectorId}: authEnabled=${coreConfig.authEnabled}, isConnected=${isConnected()}, localPreAuthorize=${coreConfig.localPreAuthorize}, localAuthorizeOffline=${coreConfig.localAuthorizeOffline}")
            isAuthorized = false
        }

        if (isAuthorized) {
            // A failed reservation check rejects the token before any user info is changed.
            if (!checkReservation(event.connectorId, event.idTag)) {
                EventBus.getDefault().post(OCPPAuthorizeResultEvent(event.connectorId, event.idTag, false))
                return
            }

            val reservationInfo = userInfo.reserveInfo
            // A reservationId of -1 means no reservation is held. Otherwise the reservation is
            // used up: reserveInfo is reset, the stored row is deleted and a ReservationEvent is
            // posted.
            if (reservationInfo.reservationId != -1) {
                val reservationId = reservationInfo.reservationId
                userInfo.reserveInfo = OCPPReserveNowEvent()
                reserveDao.deleteReservationIdByReservationId(reservationId)
                EventBus.getDefault().post(ReservationEvent(reservationId, 2, event.connectorId, false))
            }

            val masterPassGroupId = coreConfig.masterPassGroupId
            // parentIdTag may have been set by one of the sources above. The isNotEmpty guard
            // stops an empty value from matching an empty master-pass group id.
            if (userInfo.parentIdTag.isNotEmpty() && userInfo.parentIdTag == masterPassGroupId) {
                logger.info("MasterPass IdToken detected (groupId=${userInfo.parentIdTag}), stopping all transactions")
                EventBus.getDefault().post(OCPPAuthorizeResultEvent(event.connectorId, event.idTag, true, isMasterPass = true, parentIdTag = event.idTag))
                return
            }

            userInfo.isMasterPassAuth = false
            // This is computed before transactionId is filled in. A fresh UUID therefore resets
            // hasSentStartedEvent, while an existing id, such as one opened earlier on plug-in,
            // keeps its Started state.
            val isNewTransaction = userInfo.transactionId.isEmpty()
            userInfo.sendAuthorizeType = 0
            userInfo.idTag = event.idTag
            userInfo.idTokenType = event.type
            userInfo.isInTransaction = true
            userInfo.transactionId = userInfo.transactionId.ifEmpty { UUID.randomUUID().toString() }
            if (isNewTransaction) {
                userInfo.hasSentStartedEvent = false
            }

            val plugIn = ConnectorService.getConnectorStatusData(event.connectorId - 1).plugIn
            val requirePlugIn = OCPP2Utils.containsTxStartPoint(coreConfig, "EVConnected")
            val requireAuthorized = OCPP2Utils.containsTxStartPoint(coreConfig, "Authorized")

            logger.info("authorizeEvent: txStartPoint=${coreConfig.txStartPoint}, requirePlugIn=$requirePlugIn, requireAuthorized=$requireAuthorized, plugIn=$plugIn")

            // The cases are checked top-down. EnergyTransfer or PowerPathClosed defers Started,
            // and so does DataSigned without Authorized. Authorized sends it, and so does a start
            // point with neither Authorized nor EVConnected. For example, EVConnected together
            // with Authorized sends, while EVConnected alone waits.
            val shouldSendStartedOnAuthorize = when {
                OCPP2Utils.containsTxStartPoint(coreConfig, "EnergyTransfer") -> false
                OCPP2Utils.containsTxStartPoint(coreConfig, "PowerPathClosed") -> false
                OCPP2Utils.containsTxStartPoint(coreConfig, "DataSigned") && !OCPP2Utils.containsTxStartPoint(coreConfig, "Authorized") -> false
                requireAuthorized -> true
                !requirePlugIn -> true
                else -> false
            }

            val effectiveShouldSend = if (isOfflineUnknownAuth) {
                logger.info("TC_C_26_CS: offline unknown idTag=${event.idTag}, deferring Started to startWaitReady")
                false
            } else shouldSendStartedOnAuthorize

            logger.info("authorizeEvent: txStartPoint=${coreConfig.txStartPoint}, shouldSendStartedOnAuthorize=$shouldSendStartedOnAuthorize, effective=$effectiveShouldSend, hasSentStartedEvent=${userInfo.hasSentStartedEvent}")

            // Started is sent at most once per transaction, since the flag is set just after. A
            // later accepted presentation sends Updated(Authorized) instead. The final else is
            // also reached when the event is deferred for reasons other than EVConnected.
            if (!userInfo.hasSentStartedEvent && effectiveShouldSend) {
                val hasIdToken = userInfo.idTag.isNotEmpty()
                // idTag was just set from the event, so hasIdToken reflects whether the presented
                // token is non-empty.
                val chargingState = OCPP2Utils.determineStartedChargingState(plugIn, hasIdToken, coreConfig)

                sendTransactionEvent(
                    event.connectorId,
                    userInfo.transactionId,
                    chargingState,
                    TransactionEventEnum.Started,
                    TriggerReasonEnum.Authorized,
                    sendIdToken = true,
                    isOfflineEvent = !isConnected()
                )
                userInfo.hasSentStartedEvent = true
            } else if (userInfo.hasSentStartedEvent) {
                logger.info("Already sent Started event, sending Updated(Authorized) to reflect authorization")
                sendTransactionEvent(event.connectorId, userInfo.transactionId, ChargingStateEnum.EVConnected, TransactionEventEnum.Updated, TriggerReasonEnum.Authorized, sendIdToken = true, isOfflineEvent = !isConnected())
            } else {
                logger.info("TxStartPoint=EVConnected, not sending event on authorization")
            }

            // The result is posted only after any TransactionEvent above has been sent.
            // parentIdTag falls back to the token when no group was recorded.
            EventBus.getDefault().post(
                OCPPAuthorizeResultEvent(
                    event.connectorId,
                    event.idTag,
                    true,
                    parentIdTag = userInfo.parentIdTag.ifEmpty { event.idTag }
                )
            )

            // With the EV plugged in, authorizeEventPlugIn runs inside runBlocking and the
            // start-charge and charge-type events are posted with the zero-based index. Without
            // it, the connector is reported Available and startWaitReady takes over.
            if (plugIn) {
                runBlocking {
                    authorizeEventPlugIn(event)
                }
                EventBus.getDefault().post(StartChargeFragmentEvent(event.connectorId - 1, 0, event.idTag))
                EventBus.getDefault().post(ChargeTypeEvent(event.connectorId - 1, 0))
            } else {
                updateStatus(event.connectorId, ConnectorStatusEnum.Available)
                startWaitReady(event.connectorId)
            }
        } else {
            EventBus.getDefault().post(
                OCPPAuthorizeResultEvent(
                    event.connectorId,
                    event.idTag,
                    false
                )
            )
            // localListInfo is set only in the local pre-authorization branch, so only rejections
            // decided there can reach the C_24 case. The EVDetected Started event uses a fresh
            // UUID that is not stored in the user info, and it carries no idToken.
            val connector = ConnectorService.getConnectorStatusData(event.connectorId - 1)
            if (connector.plugIn && localListInfo?.status in listOf("Invalid", "Blocked", "Expired")) {
                val txId = UUID.randomUUID().toString()
                val isOffline = !isConnected()
                logger.info("C_24: Rejected ${localListInfo?.status} token for plugged-in EV, sending EVDetected (isOffline=$isOffline, txId=$txId)")
                sendTransactionEvent(
                    event.connectorId, txId, ChargingStateEnum.EVConnected,
                    TransactionEventEnum.Started, TriggerReasonEnum.EVDetected,
                    sendIdToken = false, isOfflineEvent = isOffline
                )
                // Removing the connector from changedConnectors keeps a second StatusNotification
                // from being sent for the same change.
                changedConnectors.remove(event.connectorId)
                logger.info("C_24: Removed connectorId=${event.connectorId} from changedConnectors to prevent duplicate StatusNotification")
            }
            // Runs on every rejection, including the EVDetected case above, unless a started
            // transaction is still running on this connector.
            if (!(userInfo.isInTransaction && userInfo.hasSentStartedEvent)) {
                resetUserInfoList(event.connectorId)
            }
        }
    }

private fun OCPPService2.authorizeEventPlugIn(event: OCPP2AuthorizeEvent) {
    when (ConnectorService.getConnectorStatusData(event.connectorId - 1).chargeSource) {
        OCPPChargeSource.POWER_OFF -> {}
        OCPPChargeSource.HAARD_STOP -> {}
        OCPPChargeSource.START -> {}
        else -> {}
    }
}
