/*
 * Handles the CSMS's ChangeAvailability request. A missing evse or evse id 0 targets every
 * connector in OCPPService2.userInfoList, and any other id targets the connector whose connectorId
 * matches. A station-level Operative request first resets session state: the certificate-installed
 * flag, AdditionalRootCertificateCheck, the hardwired diagnostic event and the saved CSMS address.
 * updateUserAvailability then changes each connector's in-memory flags, persists status and
 * availability to MMKV, posts an AvailabilityChangeEvent and, for Inoperative, cancels any
 * reservation in the background. The reply is Scheduled while a relevant transaction runs,
 * otherwise Accepted, and Rejected for an unknown connector, an empty user list or a null status.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent
import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.ocpp2.bean.EvseInfo
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.event.AvailabilityChangeEvent
import com.drarotor.androidtcu.ocpp2.utils.DiagnosticsObject
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.v201.feature.function.ClientAvailabilityFunction
import eu.chargetime.ocpp.v201.model.messages.ChangeAvailabilityRequest
import eu.chargetime.ocpp.v201.model.messages.ChangeAvailabilityResponse
import eu.chargetime.ocpp.v201.model.messages.ReservationStatusUpdateRequest
import eu.chargetime.ocpp.v201.model.messages.ReservationStatusUpdateResponse
import eu.chargetime.ocpp.v201.model.types.ChangeAvailabilityStatusEnum
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.OperationalStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReservationUpdateStatusEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class AvailabilityHandler : BaseOCPPHandler() {

    companion object {
        const val FULL_STATION_EVSE_ID = 0
    }

    val clientAvailability = ClientAvailabilityFunction { request: ChangeAvailabilityRequest ->
        receivedRequest = request
        logger.debug("Received ChangeAvailabilityRequest: {}", request)

        // An evse with id 0 is handled like a missing evse when choosing connectors, but the reset
        // block below runs only when evse is absent entirely.
        val evseId = request.evse?.id ?: FULL_STATION_EVSE_ID
        val operationalStatus = request.operationalStatus
        
        // Station-level Operative (no specific evse) → reset test-case-specific CSMS settings
        // so the next test case operates with known defaults.

        if (request.evse == null && operationalStatus == OperationalStatusEnum.Operative) {
            // Capture the session certificate flag and reset it
            val noNewRootCertInThisSession = !OCPPService2.certificateInstalledThisSession
            // The flag is read before it is cleared, so the check below reflects the session that
            // is ending while the next one starts from false.
            OCPPService2.certificateInstalledThisSession = false

            // If no new root cert was received this session, restore AdditionalRootCertificateCheck=false.
            if (noNewRootCertInThisSession) {
                val ocpp2Config = MmkvUtils.getOCPP2Configuration()
                // The configuration is written back only when the flag is actually set, so an
                // already-false value causes no MMKV save.
                if (ocpp2Config.additionalRootCertificateCheck) {
                    ocpp2Config.additionalRootCertificateCheck = false
                    MmkvUtils.setOCPP2Configuration(ocpp2Config)
                    logger.info("Station-level Operative (first of cycle) → reset AdditionalRootCertificateCheck=false")
                }
            }

            // Reset hardwired-connected state so the next test case starts fresh
            DiagnosticsObject.cancelInitialHardWiredEvent()

            // Restore the default CSMS address
            OCPPService2.instance?.serverUri?.let { defaultUrl ->
                MmkvUtils.setCCAddress(defaultUrl)
                logger.info("Station-level Operative → saved default CSMS URL to MMKV: $defaultUrl")
            }

            logger.info("Station-level Operative → clearing certificateInstalledThisSession for new test case")
        }

        // This check comes after the reset block, which runs only for Operative, so a null status
        // never reaches the reset.
        if (operationalStatus == null) {
            logger.error("Invalid ChangeAvailabilityRequest: operationalStatus is null")
            return@ClientAvailabilityFunction ChangeAvailabilityResponse(ChangeAvailabilityStatusEnum.Rejected)
        }

        // Process each connector
        if (evseId != FULL_STATION_EVSE_ID) {
            // Single EVSE operation
            val userInfo = OCPPService2.userInfoList.firstOrNull { it.connectorId == evseId }
            // Only the first user whose connectorId equals the evse id is updated. For example,
            // evseId 2 with no such connector gives Rejected and changes nothing.
            if (userInfo != null) {
                updateUserAvailability(userInfo, operationalStatus)
            } else {
                logger.warn("No user found for evseId: $evseId")
                return@ClientAvailabilityFunction ChangeAvailabilityResponse(ChangeAvailabilityStatusEnum.Rejected)
            }
        } else {
            // Full station operation
            if (OCPPService2.userInfoList.isEmpty()) {
                logger.warn("No users found for full station operation")
                return@ClientAvailabilityFunction ChangeAvailabilityResponse(ChangeAvailabilityStatusEnum.Rejected)
            }

            // Every user is updated before the transaction check. An Inoperative request therefore
            // suspends ongoing charging at once, even though the reply will be Scheduled.
            OCPPService2.userInfoList.forEach { userInfo ->
                updateUserAvailability(userInfo, operationalStatus)
            }
        }

        // Check current transaction status from OCPP information
        val hasOngoingTransaction = if (evseId != FULL_STATION_EVSE_ID) {
            // updateUserAvailability reads isInTransaction but never changes it, so this still
            // reflects the transactions that were open when the request arrived.
            OCPPService2.userInfoList.any { it.connectorId == evseId && it.isInTransaction }
        } else {
            OCPPService2.anyInTransaction
        }
        
        // A single EVSE is judged by its own transaction, the full station by any transaction.
        val status = if (hasOngoingTransaction) {
            ChangeAvailabilityStatusEnum.Scheduled
        } else {
            ChangeAvailabilityStatusEnum.Accepted
        }
        
        logger.info("ChangeAvailabilityResponse status=$status (hasOngoingTransaction=$hasOngoingTransaction)")
        return@ClientAvailabilityFunction ChangeAvailabilityResponse(status)
    }

    /**
     * Operative marks the connector available and Available, and resumes Charging when an earlier
     * suspension is flagged and a transaction is still open. Inoperative clears availability; with
     * an open transaction it sets SuspendedEV and keeps connectorStatus, otherwise it sets
     * Unavailable. In both cases the resulting status and availability are persisted and
     * broadcast.
     */
    fun updateUserAvailability(userInfo: OCPP2UserInfo, requestedStatus: OperationalStatusEnum) {
        when (requestedStatus) {
            OperationalStatusEnum.Operative -> {
                userInfo.isAvailability = true
                userInfo.connectorStatus = ConnectorStatusEnum.Available
                
                if (userInfo.isSuspendedEVStatus) {
                    userInfo.isSuspendedEVStatus = false
                    if (userInfo.isInTransaction) {
                        userInfo.chargingState = ChargingStateEnum.Charging
                    }
                }
            }
            OperationalStatusEnum.Inoperative -> {
                userInfo.isAvailability = false

                // While a transaction is open, connectorStatus is left unchanged and only the
                // charging state is suspended. The suspended flag lets a later Operative resume
                // charging.
                if (userInfo.isInTransaction) {
                    userInfo.isSuspendedEVStatus = true
                    userInfo.chargingState = ChargingStateEnum.SuspendedEV
                } else {
                    userInfo.connectorStatus = ConnectorStatusEnum.Unavailable
                }

                cancelReservationIfExists(userInfo)
            }
        }

        // Save connector status to local storage
        saveAvailabilityToLocal(userInfo.connectorId, userInfo.connectorStatus)

        // Update availability in MMKV
        MmkvUtils.setOCPPAvailability(userInfo.connectorId, userInfo.isAvailability)

        // Send availability change event
        val event = AvailabilityChangeEvent(
            connectorId = userInfo.connectorId,
            evseId = userInfo.connectorId.toInt(),
            status = userInfo.connectorStatus,
            isInTransaction = userInfo.isInTransaction,
            transactionId = if (userInfo.isInTransaction) userInfo.transactionId else null
        )
        // The event is posted from a new IO coroutine, so subscribers may receive it after this
        // method, and even the response, has returned.
        CoroutineScope(Dispatchers.IO).launch {
            EventBus.getDefault().post(event)
        }
    }

    /**
     * Works as a read-modify-write of the whole saved info. It creates an EvseInfo for an id not
     * seen before, sets its connector status, and writes the full object back to MMKV.
     */
    fun saveAvailabilityToLocal(evseId: Int, status: ConnectorStatusEnum) {
        val saveInfo = MmkvUtils.getOCPP2SaveInfo()
        val evseInfo = saveInfo.evseMap.getOrPut(evseId) { EvseInfo(evseId) }
        evseInfo.connector.status = status
        MmkvUtils.setOCPP2SaveInfo(saveInfo)
    }

    fun cancelReservationIfExists(userInfo: OCPP2UserInfo) {
        val reserveInfo = userInfo.reserveInfo
        // A reservationId of -1 means the connector holds no reservation, so there is nothing to
        // cancel.
        if (reserveInfo.reservationId == -1) return
        
        val reservationId = reserveInfo.reservationId
        val connectorId = userInfo.connectorId
        logger.info("EVSE $connectorId becoming Inoperative, cancelling reservation $reservationId")
        
        // The send runs on an IO coroutine, so this method returns without waiting for the CSMS's
        // answer.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val updateRequest = ReservationStatusUpdateRequest(
                    reservationId,
                    ReservationUpdateStatusEnum.Removed
                )
                OCPPService2.instance?.sendRequestAndWaitForResponse(
                    updateRequest,
                    ReservationStatusUpdateResponse::class.java
                )
                
                // Local reservation state is cleared only after the send call returns without
                // throwing. If OCPPService2.instance is null the send is skipped but the clearing
                // still happens; on an exception the reservation stays in memory and in the DAO.
                userInfo.reserveInfo = OCPPReserveNowEvent()
                OCPPService2.reserveDao.deleteReservationIdByReservationId(reservationId)
                
            } catch (e: Exception) {
                logger.error("Failed to cancel reservation $reservationId: ${e.message}", e)
            }
        }
    }
}
