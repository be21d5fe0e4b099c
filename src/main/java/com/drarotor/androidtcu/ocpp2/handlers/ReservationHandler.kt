/*
 * Accepts or refuses ReserveNow and CancelReservation requests. An accepted reservation is kept in
 * two places: the reserveInfo of the matching userInfoList entry and the reserveDao database. It
 * is announced as a ReservationEvent, type 1 for reserve and 2 for cancel. ReserveNow reads the
 * OCPP2 configuration, resolves a target EVSE (given or searched), then runs state checks in a
 * fixed order where the first failure decides the status. Cancel looks the reservation up in
 * userInfoList, deletes it from the database, and resets the entry's reserveInfo to an empty
 * OCPPReserveNowEvent.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.getAvailability
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.getChargerIsFault
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.getGunIsRight
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.getIsInTransaction
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.getReservationByEvseId
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.reserveDao
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.userInfoList
import com.drarotor.androidtcu.ocpp2.event.ReservationEvent
import com.drarotor.androidtcu.utils.MmkvUtils

import eu.chargetime.ocpp.v201.feature.function.ClientReservationEventHandler
import eu.chargetime.ocpp.v201.feature.function.ClientReservationFunction
import eu.chargetime.ocpp.v201.model.messages.CancelReservationRequest
import eu.chargetime.ocpp.v201.model.messages.CancelReservationResponse
import eu.chargetime.ocpp.v201.model.messages.ReserveNowRequest
import eu.chargetime.ocpp.v201.model.messages.ReserveNowResponse
import eu.chargetime.ocpp.v201.model.types.CancelReservationStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReserveNowStatusEnum

import java.time.ZonedDateTime

import org.greenrobot.eventbus.EventBus

/**
 * 预约处理器 - 处理预约相关功能
 */
class ReservationHandler : BaseOCPPHandler() {

    /**
     * 客户端预约功能
     */
    val clientReservation = ClientReservationFunction(object : ClientReservationEventHandler {
        // A null request is Rejected before any configuration or state is read.
        override fun handleReserveNowRequest(request: ReserveNowRequest?): ReserveNowResponse {
            setReceivedRequest(request)
            logger.debug("Received ReserveNowRequest: {}", request)

            // 1. 请求为空时返回 Rejected
            if (request == null) {
                return ReserveNowResponse(ReserveNowStatusEnum.Rejected)
            }
            // The configuration is read on every request. When reservations are disabled,
            // everything is Rejected.
            val config = MmkvUtils.getOCPP2Configuration()
            if (!config.reservationEnabled) {
                return ReserveNowResponse(ReserveNowStatusEnum.Rejected)
            }

            // 3. 处理 Non-evseSpecific 预约
            val isNonEvseSpecific = request.evseId == null
            // 检查是否启用 Non-evseSpecific
            val isNonEvseSpecificEnabled = config.reservationNonEvseSpecific
            // A missing evseId means the reservation is not tied to an EVSE. It is allowed only
            // when reservationNonEvseSpecific is enabled.
            if (isNonEvseSpecific && !isNonEvseSpecificEnabled) {
                return ReserveNowResponse(ReserveNowStatusEnum.Rejected)
            }
            // 2. 获取目标 EVSE ID
            val evseId = request.evseId ?: findAvailableEvseId()
            // When no evseId was sent, findAvailableEvseId supplies one, possibly its fallback of
            // 1. connectorId actually holds request.id, the reservation id, and that value is
            // compared, stored and published as the reservationId.
            val connectorId = request.id  // 预约ID（用于后续取消预约）

            // EVSE 状态检查
            if (!getGunIsRight(evseId)) {
                return ReserveNowResponse(ReserveNowStatusEnum.Rejected)
            }
            // The checks run in this order: getGunIsRight false gives Rejected, a fault gives
            // Faulted, unavailability gives Unavailable, and then an existing reservation or a
            // running transaction gives Occupied.
            if (getChargerIsFault(evseId)) {
                return ReserveNowResponse(ReserveNowStatusEnum.Faulted)
            }
            if (!getAvailability(evseId)) {
                return ReserveNowResponse(ReserveNowStatusEnum.Unavailable)
            }
            // reserveId is the reservation id already held by this EVSE's userInfoList entry, or
            // -1 when there is none.
            var reserveId  = userInfoList.find { it.connectorId == evseId }?.reserveInfo?.reservationId ?: -1
            // A request that reuses the EVSE's existing reservation id is let through and
            // overwrites the entry. For example, with EVSE 2 reserved under id 7, id 7 proceeds
            // while id 8 gets Occupied.
            if (getReservationByEvseId(evseId) && (connectorId == null || reserveId!=connectorId)) {
                return ReserveNowResponse(ReserveNowStatusEnum.Occupied)
            }
            // A running transaction gives Occupied, even when the reservation id matches.
            if (getIsInTransaction(evseId)) {
                return ReserveNowResponse(ReserveNowStatusEnum.Occupied)
            }
            // Memory is updated only if an entry exists for this EVSE. Missing tokens become empty
            // strings, and a missing expiry becomes now plus 30 minutes.
            userInfoList.find { it.connectorId == evseId }?.let {
                it.reserveInfo = OCPPReserveNowEvent(
                    connectorId,
                    evseId,
                    request.idToken?.idToken ?: "",
                    request.groupIdToken?.idToken ?: "",
                    request.expiryDateTime ?: ZonedDateTime.now().plusMinutes(30),
                )
            }
            // A failure while saving to the database is only logged inside saveReservationToLocal,
            // so Accepted is still returned.
            saveReservationToLocal(evseId, connectorId, request.idToken?.idToken ?: "", request.groupIdToken?.idToken ?: "", request.expiryDateTime)
            // Type 1 marks a new reservation. The flag tells subscribers whether the EVSE was
            // chosen by findAvailableEvseId.
            EventBus.getDefault().post(ReservationEvent(connectorId, 1, evseId, isNonEvseSpecific))
            logger.info("Reserve Success → Connector=$evseId, ReservationId=$connectorId")
            return ReserveNowResponse(ReserveNowStatusEnum.Accepted)
        }

        override fun handleCancelReservationRequest(request: CancelReservationRequest?): CancelReservationResponse {
            setReceivedRequest(request)
            logger.debug("Received CancelReservationRequest: {}", request)

            if (request == null) {
                return CancelReservationResponse(CancelReservationStatusEnum.Rejected)
            }

            val reservationId = request.reservationId

            // The reservation is searched in memory only, not in the database. An unknown id is
            // Rejected, and nothing is deleted.
            val userInfo = userInfoList.find { it.reserveInfo.reservationId  == reservationId}
            if (userInfo == null) {
                return CancelReservationResponse(CancelReservationStatusEnum.Rejected)
            }
            val connectorId = userInfo.connectorId
            // 从数据库删除预约信息
            clearReservationFromLocal(reservationId)

            // 通知上层应用预约被取消
            userInfo.reserveInfo = OCPPReserveNowEvent() // 清空预约信息
            // The cancel event uses the connectorId of the entry that held the reservation, and
            // always reports non-EVSE-specific as false.
            EventBus.getDefault().post(
                ReservationEvent(
                    reservationId,
                    2,  // 2=取消
                    connectorId,
                    false
                )
            )
            return CancelReservationResponse(CancelReservationStatusEnum.Accepted)
        }
    })

    /** 将预约信息保存到数据库 */
    fun saveReservationToLocal(
        evseId: Int,
        reservationId: Int,
        idToken: String,
        parentIdTag: String,
        expiryDateTime: ZonedDateTime?
    ) {
        // The same 30-minute default as the in-memory record is used, so both copies get matching
        // expiries when the request had none.
        val expiryTime = expiryDateTime ?: ZonedDateTime.now().plusMinutes(30)
        val reservation = OCPPReserveNowEvent(
            reservationId,
            evseId,
            idToken,
            parentIdTag,
            expiryTime
        )
        // Insert errors are caught and logged, and the caller is not told that the save failed.
        try {
            reserveDao.insertOCPPReserveNowEvent(reservation)
            logger.debug("预约信息已保存到数据库: reservationId=$reservationId")
        } catch (e: Exception) {
            logger.error("保存预约失败", e)
        }
    }

    /** 从设备结构获取目标 EVSE */
    fun findAvailableEvseId(): Int {
        // 按每个设备的条件依次查找符合要求的 EVSE
        for (userInfo in userInfoList) {
            // Entries are tried in list order, and the first connectorId that passes the fault,
            // availability, reservation and transaction checks is returned. getGunIsRight is not
            // tested here; the caller checks it afterwards. When no entry qualifies, 1 is returned
            // even if it failed these checks, and the caller's own checks then decide the status.
            val connectorId = userInfo.connectorId
            // 3. 充电枪状态正常
            if (getChargerIsFault(connectorId)) continue

            // 4. 充电枪可用性为 Operative
            if (!getAvailability(connectorId)) continue

            // 5. 未被其他 reservationId 占用
            if (getReservationByEvseId(connectorId)) continue

            // 6. 没有正在进行的 transaction
            if (getIsInTransaction(connectorId)) continue

            // 所有条件满足，返回该 connectorId
            return connectorId
        }
        // 默认返回第一个 connector
        return 1
    }

    /** 从数据库删除预约信息 */
    fun clearReservationFromLocal(reservationId: Int) {
        // Delete errors are logged, not rethrown, so the cancel still clears memory and returns
        // Accepted.
        try {
            reserveDao.deleteReservationIdByReservationId(reservationId)
            logger.info("已取消预约并从数据库删除: reservationId=$reservationId")
        } catch (e: Exception) {
            logger.error("清除预约失败", e)
        }
    }

}
