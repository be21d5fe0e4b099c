package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils

/**
 * Reset userInfoList - reset userInfo for connectorId - 1 index
 * The transaction state is cleared, including the waitReady flag, so the charging session is fully ended
 */
class ResetUserInfoListTask (
    private val connectorId: Int,
    private val service: OCPPService2
) {
    fun run() {
        // connectorId is 1-based
        val userInfo = OCPPService2.userInfoList.getOrNull(connectorId - 1)
        // A connectorId of 0, a negative one, or one beyond the list finds no entry, so no state
        // is reset, but pending idle actions still run below.
        if (userInfo != null) {
            // Store transactionId before reset for cleanup
            val oldTransactionId = userInfo.transactionId

            // Clear transaction-related state
            userInfo.isInTransaction = false
            // oldTransactionId was saved above because the seqNo reset and the invalidated-id
            // removal below need the value this line erases.
            userInfo.transactionId = ""

            // Clear cached meter values to prevent accumulation from previous sessions
            userInfo.cachedClockAlignedMeterValues.clear()
            userInfo.cachedPeriodicMeterValues.clear()

            // Reset meter values and tags
            userInfo.meterValue = 0
            userInfo.idTag = ""
            userInfo.parentIdTag = ""
            userInfo.remoteStartId = 0
            userInfo.hasSentStartedEvent = false
            userInfo.waitReady = false
            userInfo.transactionStartMeterValue = 0
            userInfo.maxEnergyLimitActive = false
            userInfo.isMasterPassAuth = false  // Reset master pass authorization flag

            // Reset EV-disconnected-during-transaction flag and sampling time
            userInfo.isEVDisconnectedWhileInTransaction = false
            userInfo.txEndedSampleNextTime = 0L

            // Reset sequence number for next transaction
            OCPP2Utils.resetSeqNo(oldTransactionId)

            synchronized(service.pendingTransactionEventQueueLock) {
                // Remove invalidated transactionId for this connector after transaction ends
                service.invalidatedTransactionIds.remove(oldTransactionId)
            }

            // Clear recent failed authorization records for this connector
            // This allows the same IdToken to be used again after transaction ends
            synchronized(service.recentFailedAuthLock) {
                // Keys start with "connectorId:". For connector 1, "1:x" matches but "12:x" does
                // not, because the colon ends the number. Matches are collected first so the map
                // is not changed while its keys are iterated.
                val keysToRemove = service.recentFailedAuthorizations.keys.filter { key ->
                    key.startsWith("${connectorId}:")
                }
                keysToRemove.forEach { key ->
                    service.recentFailedAuthorizations.remove(key)
                }
                if (keysToRemove.isNotEmpty()) {
                    OCPPService2.logger.info("resetUserInfoList: Cleared ${keysToRemove.size} failed authorization records for connectorId=$connectorId")
                }
            }
            // Logged after the reset, so all three flags should read false here.
            OCPPService2.logger.info("resetUserInfoList: Reset userInfo for connectorId=$connectorId, isInTransaction=${userInfo.isInTransaction}, hasSentStartedEvent=${userInfo.hasSentStartedEvent}, waitReady=${userInfo.waitReady}")
        }
        // Execute pending actions that wait for the station to become idle
        service.checkAndExecutePendingOnIdleReset()
    }
}
