package com.drarotor.androidtcu.ocpp

import android.app.Service
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatus
import eu.chargetime.ocpp.model.firmware.FirmwareStatus
import java.time.ZonedDateTime
import org.greenrobot.eventbus.EventBus

class OCPPService : Service() {

    data class AutochargeCache(
        var cardIdTag: String = "",
        var cardDeductType: Int = 0,
        var autoChargeState: Int = 0
    )

    companion object {
        @Volatile
        var pendingFirmwareInstalled = false

        var isConnected = false

        var reBoot = false
        var restart = false

        var userInfoList = mutableListOf<OCPPUserInfo>()

        /**
         * Maps a transaction id to the transaction id held by a connector's user info.
         */
        val syncedTransactionIds = java.util.concurrent.ConcurrentHashMap<Int, Int>()

        /**
         * Last fault code recorded while a transaction was running.
         */
        val lastFaultCodeDuringTransaction = java.util.concurrent.ConcurrentHashMap<Int, Int>()

        /**
         * Firmware and diagnostics status, kept in memory only; volatile for reads from other threads.
         */
        @Volatile var currentFirmwareStatus: FirmwareStatus = FirmwareStatus.Idle
        @Volatile var currentDiagnosticsStatus: DiagnosticsStatus = DiagnosticsStatus.Idle

        /**
         * connectorId 0 means the whole charge point, which is available if any connector is.
         * Other ids are 1-based and must be within userInfoList.
         */
        fun getAvailability(connectorId: Int): Boolean {
            var flag = false
            if (connectorId == 0)
            {
                for ( i in userInfoList)
                {
                    if (i.isAvailability)
                    {
                        flag = true
                        break
                    }
                }
            }
            else
            {
                flag = userInfoList[connectorId -1].isAvailability
            }
            return flag
        }

        fun getStatus(connectorId: Int): ChargePointStatus {
            return userInfoList[connectorId - 1].status
        }

        /**
         * Out-of-range ids return false instead of indexing the list.
         */
        fun isWaitReady(connectorId: Int): Boolean {
            if (connectorId <= 0 || connectorId > userInfoList.size)
                return false

            return userInfoList[connectorId - 1].waitReady
        }

        /**
         * connectorIdx is a 0-based list index, unlike the 1-based connectorId used by the other
         * methods.
         */
        fun startCharge(connectorIdx: Int) {
            // پاک کردن waitReady
            userInfoList[connectorIdx].waitReady = false
            ChargeDataManager.gunInfoList[connectorIdx].waitReady = false
            // اطلاع UI از شروع شارژ
            EventBus.getDefault().post(UpdateQREvent(message = 1))

            if (userInfoList.isNotEmpty()){
                // sendAuthorizeType 0 maps to charge type 0. Any other value maps to charge type
                // 4.
                if (userInfoList[connectorIdx].sendAuthorizeType == 0){
                    EventBus.getDefault().post(StartChargeFragmentEvent(connectorIdx,0,userInfoList[connectorIdx].idTag,userInfoList[connectorIdx].tcuDischarge))
                    EventBus.getDefault().post(ChargeTypeEvent(connectorIdx,0))
                }
                else{
                    EventBus.getDefault().post(StartChargeFragmentEvent(connectorIdx,4,userInfoList[connectorIdx].idTag,userInfoList[connectorIdx].tcuDischarge))
                    EventBus.getDefault().post(ChargeTypeEvent(connectorIdx,4))
                }
            }
        }

        /**
         * Tries the id as held by a connector first, then through syncedTransactionIds. An unknown
         * id reports Available.
         */
        fun getStatusByTransactionId(transactionId: Int): ChargePointStatus {
            var info = userInfoList.firstOrNull { it.transactionId == transactionId }

            if (info == null) {
                val localId = syncedTransactionIds[transactionId]
                if (localId != null) {
                    info = userInfoList.firstOrNull { it.transactionId == localId }
                }
            }
            return info?.status ?: ChargePointStatus.Available
        }

        fun getIsInTransaction(connectorId: Int) : Boolean{
            val index = connectorId -1
            if (index !in userInfoList.indices) return false
            return userInfoList[index].isInTransaction
        }

        /**
         * 0 is returned for a connector id outside the list.
         */
        fun getCurrentTransactionId(connectorId: Int) : Int{
            val index = connectorId -1
            if (index !in userInfoList.indices) return 0
            return userInfoList[index].transactionId
        }

        /**
         * For connector 0 this is true only when no connector is free, meaning each one is
         * charging, holds an idTag, or is unavailable. An empty list counts as all taken.
         */
        fun getIsReservation(connectorId: Int) : Boolean{
            if (connectorId == 0){
                if (userInfoList.isEmpty()) return true

                return userInfoList.all {
                    it.isInTransaction || it.idTag != "" || !it.isAvailability
                }
            }
            val index = connectorId -1
            return userInfoList[index].isInTransaction || userInfoList[index].idTag != ""
        }

        fun getReservation(reservationId : Int) : Boolean{
            for(i in userInfoList.indices){
                if(userInfoList[i].reserveInfo.reservationId == reservationId){
                    return true
                }
            }
            return false
        }

        /**
         * An id counts as known if a connector holds it or if it is a key in syncedTransactionIds.
         */
        fun getTransactionId(transactionId : Int) : Boolean{
            val flag = userInfoList.any { it.transactionId == transactionId }
            return flag || syncedTransactionIds.containsKey(transactionId)
        }

        fun getGunIsRight(connectorId: Int) : Boolean{
            return userInfoList.any {
                it.connectorId == connectorId
            }
        }

        fun getChargerIsFault(connectorId: Int) : Boolean{
            return if (connectorId == 0){
                userInfoList.any { it.isFault }
            } else {
                userInfoList[connectorId -1].isFault
            }
        }

        fun getConnectorZeroStatus(): ChargePointStatus {
            // Order matters here. All-faulted is checked before availability, so Faulted wins over
            // Available. An empty list reports Available.
            return when {
                userInfoList.isEmpty() -> ChargePointStatus.Available
                userInfoList.all { it.isFault } -> ChargePointStatus.Faulted
                userInfoList.any { it.isAvailability } -> ChargePointStatus.Available
                else -> ChargePointStatus.Unavailable
            }
        }

        /**
         * Returns true when the tag may use the connector. A reservationId of -1 means no
         * reservation, and an unknown connector returns false.
         */
        fun checkReservation(connectorId: Int, idTag: String): Boolean {
            if (connectorId - 1 !in userInfoList.indices) return false

            val info = userInfoList[connectorId - 1]
            if (info.reserveInfo.reservationId == -1)
                return true

            // اگه منقضی شده، رزرو رو پاک کن
            if(info.reserveInfo.expiryDate <= ZonedDateTime.now()) {
                cancelReservationInternal(connectorId)
                return true
            }

            val inputIdTag = idTag.trim()
            val expectedIdTag = info.reserveInfo.idTag.trim()
            val expectedParentTag = info.reserveInfo.parentIdTag.trim()

            // Both tags are trimmed before comparing. An empty parent tag is skipped, so a blank
            // input cannot match through it.
            val matched = inputIdTag == expectedIdTag ||
                    (expectedParentTag.isNotEmpty() && inputIdTag == expectedParentTag)

            MyApplication.getLogger().info(
                "==checkReservation== connectorId=$connectorId, inputTag=$inputIdTag, reserved=$expectedIdTag, parent=$expectedParentTag, match=$matched"
            )
            return matched
        }

        /**
         * Resetting reserveInfo gives reservationId -1 again. idTag is cleared too, because
         * getIsReservation treats a non-empty idTag as taken.
         */
        fun cancelReservationInternal(connectorId: Int) {
            if (connectorId - 1 !in userInfoList.indices) return
            val info = userInfoList[connectorId - 1]
            info.reserveInfo = OCPPReserveNowEvent()
            info.idTag = ""
            info.parentIdTag = ""
        }

    }
}
