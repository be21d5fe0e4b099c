/*
 * Keeps per-connector OCPP 2.0.1 charging state in a list where connector N sits at index N-1,
 * together with a queue of transaction events waiting to be sent and a short record of failed
 * authorizations. The getters read that list and fall back to defaults (Available, Idle, false)
 * when a connector has no entry. initUserInfoListIfNeeded fills the list from stored connector
 * rows, active reservations and saved availability, and the index lookups rely on it having run
 * first. The queue and the failure map each use their own lock, but the user info list and the
 * flags use none.
 */
package com.drarotor.androidtcu.ocpp2.state

import com.drarotor.androidtcu.bean.db.ConnectorDao
import com.drarotor.androidtcu.bean.db.OCPPReserveDao
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import java.time.ZoneOffset
import java.time.ZonedDateTime

/**
 * OCPP2用の状態・ユーザー情報管理Manager
 * - connectorId ↔ evseId マッピング機能
 *
 * スレッド安全性：
 * - pendingTransactionEventQueue へのアクセスは同期ブロックで保護
 */
class OCPP2StateManager {
    // ユーザー情報リスト（接続コネクタごと）
    val userInfoList = mutableListOf<OCPP2UserInfo>()

    // ★再起動フラグ
    var needsRebootAfterUnplug = false

    // Idle復帰時リセット保留フラグ
    var hasPendingOnIdleReset = false

    // 送信待ちトランザクションイベントキュー
    val pendingTransactionEventQueue = ArrayDeque<PendingTransactionEvent>()

     // invalidatedとマークされたトランザクションIDの集合
     val invalidatedTransactionIds = mutableSetOf<String>()

    // キュー同期用ロックオブジェクト
    private val pendingQueueLock = Any()

    // Authorize失敗重複チェック用（connector:idToken -> timestamp）
    private val recentFailedAuthorizations = mutableMapOf<String, Long>()
    /**
     * Guards only recentFailedAuthorizations. Keys take the form "connectorId:idToken", for
     * example "2:ABC", and each value is the failure time in epoch milliseconds.
     */
    private val failedAuthLock = Any()

    // connectorId → evseId マッピング（直接1:1）
    fun getEvseIdByConnector(connectorId: Int): Int = connectorId

    // userInfoList アクセサ
    fun getAvailability(connectorId: Int): Boolean {
        // The lookup is by position. A connectorId of 0, or one past the list size, makes
        // getOrNull return null, so the result is false.
        return userInfoList.getOrNull(connectorId - 1)?.isAvailability ?: false
    }

    fun getConnectorStatus(connectorId: Int): ConnectorStatusEnum {
        return userInfoList.getOrNull(connectorId - 1)?.connectorStatus ?: ConnectorStatusEnum.Available
    }

    fun getChargingStatus(connectorId: Int): ChargingStateEnum {
        return userInfoList.getOrNull(connectorId - 1)?.chargingState ?: ChargingStateEnum.Idle
    }

    fun getIsInTransaction(connectorId: Int): Boolean {
        return userInfoList.getOrNull(connectorId - 1)?.isInTransaction ?: false
    }

    fun getAnyInTransaction(): Boolean {
        return userInfoList.any { it.isInTransaction }
    }

    fun getReservation(reservationId: Int): Boolean {
        return userInfoList.any { it.reserveInfo.reservationId == reservationId }
    }

    /**
     * This matches the stored connectorId field rather than the list position. It is true only
     * when some entry carries that id.
     */
    fun getGunIsRight(connectorId: Int): Boolean {
        return userInfoList.any { it.connectorId == connectorId }
    }

    fun getChargerIsFault(connectorId: Int): Boolean {
        return userInfoList.getOrNull(connectorId - 1)?.isFault ?: false
    }

    /**
     * Returns null when no entry has this connectorId. After resetUserInfo it returns an empty
     * string instead.
     */
    fun getTransactionIdByGun(gunNumber: Int): String? {
        return userInfoList.firstOrNull { it.connectorId == gunNumber }?.transactionId
    }

    fun checkReservation(connectorId: Int, idTag: String): Boolean {
        val index = connectorId - 1
        // reservationId -1 means no reservation, so any idTag passes. Otherwise the idTag must
        // equal the reservation's idTag or parentIdTag, and the expiry must be in the future. An
        // unknown connector also passes.
        return userInfoList.getOrNull(index)?.reserveInfo?.let { reserve ->
            reserve.reservationId == -1 ||
            ((idTag == reserve.idTag || idTag == reserve.parentIdTag) &&
                reserve.expiryDate > ZonedDateTime.now())
        } ?: true
    }

    /**
     * Only the transaction fields are cleared. Status, availability, fault and reservation info
     * keep their values.
     */
    fun resetUserInfo(connectorId: Int) {
        userInfoList.getOrNull(connectorId - 1)?.let { info ->
            val transId = info.transactionId
            info.isInTransaction = false
            info.transactionId = ""
            info.meterValue = 0
            info.idTag = ""
            info.parentIdTag = ""
            info.remoteStartId = 0
            info.hasSentStartedEvent = false
            info.waitReady = false
            info.transactionStartMeterValue = 0
            info.maxEnergyLimitActive = false
            info.isMasterPassAuth = false

            // トランザクション終了時にのみsequence numberをリセット
            com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils.resetSeqNo(transId)

            // トランザクション終了時にクリア
            com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils.clearSeqNo(transId)
        }
    }

    // ====================== Pending Transaction Event Queue Methods ======================

    fun addPendingTransactionEvent(event: PendingTransactionEvent) {
        synchronized(pendingQueueLock) {
            pendingTransactionEventQueue.addLast(event)
        }
    }

    /**
     * Removes every queued event for this transaction. The id is added to
     * invalidatedTransactionIds, and its sequence number reset, only when resetSeqNoAndInvalidate
     * is true, whether or not anything was removed. The invalidated set is changed while holding
     * pendingQueueLock.
     */
    fun clearPendingEventsForTransaction(transactionId: String, resetSeqNoAndInvalidate: Boolean = false) {
        synchronized(pendingQueueLock) {
            val sizeBefore = pendingTransactionEventQueue.size
            pendingTransactionEventQueue.removeIf { it.transactionId == transactionId }
            val removed = sizeBefore - pendingTransactionEventQueue.size
            if (removed > 0 || resetSeqNoAndInvalidate) {
                if (resetSeqNoAndInvalidate) {
                    invalidatedTransactionIds.add(transactionId)
                    // Sequence Numberリセット
                    com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils.resetSeqNo(transactionId)
                }
            }
        }
    }

    /**
     * True only when a failure for this exact connector/idTag pair was recorded less than 5000 ms
     * ago. For example, a failure at t=10000 gives true at t=14999 and false at t=15000. Old
     * entries are never expired; they are only overwritten or removed.
     */
    fun isRecentAuthFailed(connectorId: Int, idTag: String): Boolean {
        val key = "$connectorId:$idTag"
        val now = System.currentTimeMillis()
        synchronized(failedAuthLock) {
            val lastFail = recentFailedAuthorizations[key]
            return lastFail != null && now - lastFail < 5000
        }
    }

    /**
     * Calling this again for the same pair overwrites the time, which restarts the 5-second
     * window.
     */
    fun recordAuthFailure(connectorId: Int, idTag: String) {
        val key = "$connectorId:$idTag"
        val now = System.currentTimeMillis()
        synchronized(failedAuthLock) {
            recentFailedAuthorizations[key] = now
        }
    }

    fun clearAuthFailure(connectorId: Int, idTag: String) {
        val key = "$connectorId:$idTag"
        synchronized(failedAuthLock) {
            recentFailedAuthorizations.remove(key)
        }
    }

    fun clearAllFailedAuthForConnector(connectorId: Int) {
        synchronized(failedAuthLock) {
            // The prefix includes the colon, so clearing connector 1 leaves keys such as "12:..."
            // alone.
            recentFailedAuthorizations.keys.removeAll { it.startsWith("$connectorId:") }
        }
    }

    fun clearPendingQueue() {
        synchronized(pendingQueueLock) {
            pendingTransactionEventQueue.clear()
        }
    }

    // ====================== User Info Initialization ======================

    fun initUserInfoListIfNeeded(connectorDao: ConnectorDao, reserveDao: OCPPReserveDao, mmkvUtils: MmkvUtils) {
        // Runs at most once. Reloading from the database requires emptying the list first.
        if (userInfoList.isNotEmpty()) return

        val connectorList = connectorDao.getAllConnector()
        // Current UTC time, cut to whole seconds and turned into an ISO string. It is used as the
        // cutoff for the active-reservation query.
        val now = ZonedDateTime.now(ZoneOffset.UTC).withNano(0).toString()

        val reserveList = reserveDao.getAllActiveReservations(now)
        // Creates one entry per configured connector. If the DAO returns fewer rows than the
        // connector count, the extra connectors get isDC = false.
        for (connectorId in 1..ConnectorService.getConnectorCount()) {
            val powet = if (connectorId <= connectorList.size) {
                connectorList[connectorId - 1].dc
            } else {
                false
            }

            val reservation = reserveList.firstOrNull { it.connectorId == connectorId }

            // A connector is Reserved only when it has a reservation and its saved availability is
            // true. An unavailable connector stays Unavailable even when it is reserved.
            val status = if (reservation != null && MmkvUtils.getOCPPAvailability(connectorId)) {
                ConnectorStatusEnum.Reserved
            } else {
                if (MmkvUtils.getOCPPAvailability(connectorId)) {
                    ConnectorStatusEnum.Available
                } else {
                    ConnectorStatusEnum.Unavailable
                }
            }

            val availability = MmkvUtils.getOCPPAvailability(connectorId)

            // Entries are appended in connector order, which keeps index connectorId - 1 aligned
            // with the getters. Connectors without a reservation get a default
            // OCPPReserveNowEvent.
            userInfoList.add(
                OCPP2UserInfo(
                    isDC = powet,
                    connectorId = connectorId,
                    isAvailability = availability,
                    reserveInfo = reservation ?: OCPPReserveNowEvent(),
                    connectorStatus = status
                )
            )
        }
    }
}
