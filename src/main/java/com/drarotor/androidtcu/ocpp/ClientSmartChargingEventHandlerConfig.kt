package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPChargingProfile
import com.drarotor.androidtcu.bean.db.OCPPChargingProfileDao
import com.google.gson.Gson
import eu.chargetime.ocpp.feature.profile.ClientSmartChargingEventHandler
import eu.chargetime.ocpp.model.core.ChargingProfile
import eu.chargetime.ocpp.model.core.ChargingProfilePurposeType
import eu.chargetime.ocpp.model.core.ChargingRateUnitType
import eu.chargetime.ocpp.model.core.ChargingSchedulePeriod
import eu.chargetime.ocpp.model.smartcharging.ChargingProfileStatus
import eu.chargetime.ocpp.model.smartcharging.ClearChargingProfileConfirmation
import eu.chargetime.ocpp.model.smartcharging.ClearChargingProfileRequest
import eu.chargetime.ocpp.model.smartcharging.ClearChargingProfileStatus
import eu.chargetime.ocpp.model.smartcharging.GetCompositeScheduleConfirmation
import eu.chargetime.ocpp.model.smartcharging.GetCompositeScheduleRequest
import eu.chargetime.ocpp.model.smartcharging.GetCompositeScheduleStatus
import eu.chargetime.ocpp.model.smartcharging.SetChargingProfileConfirmation
import eu.chargetime.ocpp.model.smartcharging.SetChargingProfileRequest
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * SetChargingProfile, ClearChargingProfile and GetCompositeSchedule. Profiles are stored in the
 * charging_profile table with the library's enums kept as their ordinals (purpose 0
 * ChargePointMaxProfile, 1 TxDefaultProfile, 2 TxProfile; rate unit 0 W, 1 A) and applied through
 * SmartChargingProfile.
 */
class ClientSmartChargingEventHandlerConfig {

    private var chargingProfileDao: OCPPChargingProfileDao = DbManager.db.chargingProfileDao()

    private val logger: Logger = LoggerFactory.getLogger("ocpplog")

    fun configTestClient(): ClientSmartChargingEventHandler {
        return object : ClientSmartChargingEventHandler {
            /**
             * Connector 0 or a known connector only. A TxProfile needs a running transaction on
             * its connector. A profile with the same stackLevel and purpose replaces the stored one.
             */
            override fun handleSetChargingProfileRequest(request: SetChargingProfileRequest): SetChargingProfileConfirmation {
                logger.debug("OCPP handleSetChargingProfileRequest Received: {}", request)
                val connectorId = request.connectorId
                val profile = request.csChargingProfiles
                if (connectorId != 0 && !OCPPService.getGunIsRight(connectorId)) {
                    return SetChargingProfileConfirmation(ChargingProfileStatus.Rejected)
                }
                if (profile.chargingProfilePurpose == ChargingProfilePurposeType.TxProfile &&
                    (connectorId == 0 || !OCPPService.getIsInTransaction(connectorId))) {
                    return SetChargingProfileConfirmation(ChargingProfileStatus.Rejected)
                }
                val chargingProfile = getOCPPChargingProfile(connectorId, profile)
                chargingProfileDao.deleteSameChargingProfile(chargingProfile.stackLevel, chargingProfile.chargingProfilePurpose, connectorId)
                chargingProfileDao.installBatchOCPPChargingProfile(mutableListOf(chargingProfile))
                SmartChargingProfile.updateProfile(connectorId)
                return SetChargingProfileConfirmation(ChargingProfileStatus.Accepted)
            }

            /**
             * With an id only that profile is removed; otherwise every profile matching all the
             * given criteria. Unknown when nothing matched.
             */
            override fun handleClearChargingProfileRequest(request: ClearChargingProfileRequest): ClearChargingProfileConfirmation {
                logger.debug("OCPP handleClearChargingProfileRequest Received: {}", request)
                val matches = chargingProfileDao.getAllOCPPChargingProfileList().filter {
                    if (request.id != null) it.chargingProfileId == request.id
                    else (request.connectorId == null || it.connectorId == request.connectorId) &&
                            (request.chargingProfilePurpose == null || it.chargingProfilePurpose == request.chargingProfilePurpose.ordinal) &&
                            (request.stackLevel == null || it.stackLevel == request.stackLevel)
                }
                if (matches.isEmpty()) {
                    return ClearChargingProfileConfirmation(ClearChargingProfileStatus.Unknown)
                }
                matches.forEach { chargingProfileDao.deleteChargingProfileById(it.chargingProfileId) }
                matches.map { it.connectorId }.distinct().forEach { SmartChargingProfile.updateProfile(it) }
                return ClearChargingProfileConfirmation(ClearChargingProfileStatus.Accepted)
            }

            override fun handleGetCompositeScheduleRequest(request: GetCompositeScheduleRequest): GetCompositeScheduleConfirmation {
                logger.debug("OCPP handleGetCompositeScheduleRequest Received: {}", request)
                val connectorId = request.connectorId
                if (connectorId != 0 && !OCPPService.getGunIsRight(connectorId)) {
                    return GetCompositeScheduleConfirmation(GetCompositeScheduleStatus.Rejected)
                }
                val confirmation = GetCompositeScheduleConfirmation(GetCompositeScheduleStatus.Accepted)
                confirmation.connectorId = connectorId
                confirmation.scheduleStart = ZonedDateTime.now()
                confirmation.chargingSchedule = SmartChargingProfile.getCompositeScheduleProfile(connectorId, request.duration)
                return confirmation
            }
        }
    }

    /**
     * Converts an OCPP charging profile into its stored row. Missing dates become the epoch, which
     * the stored rows use for "not set", and the schedule periods are stored as JSON.
     */
    fun getOCPPChargingProfile(connectorId: Int, chargingProfile: ChargingProfile): OCPPChargingProfile {
        val epoch = Instant.EPOCH.atZone(ZoneId.systemDefault())
        val schedule = chargingProfile.chargingSchedule
        return OCPPChargingProfile(
            chargingProfileId = chargingProfile.chargingProfileId,
            connectorId = connectorId,
            transactionId = chargingProfile.transactionId ?: 0,
            stackLevel = chargingProfile.stackLevel,
            chargingProfilePurpose = chargingProfile.chargingProfilePurpose.ordinal,
            chargingProfileKind = chargingProfile.chargingProfileKind.ordinal,
            recurrencyKind = chargingProfile.recurrencyKind?.ordinal ?: 0,
            validFrom = chargingProfile.validFrom ?: epoch,
            validTo = chargingProfile.validTo ?: epoch,
            duration = schedule.duration ?: 0,
            startSchedule = schedule.startSchedule ?: epoch,
            chargingRateUnit = if (schedule.chargingRateUnit == ChargingRateUnitType.A) 1 else 0,
            chargingSchedulePeriod = Gson().toJson(schedule.chargingSchedulePeriod ?: emptyArray<ChargingSchedulePeriod>()),
            minChargingRate = schedule.minChargingRate ?: 0.0,
            isValid = true,
        )
    }
}
