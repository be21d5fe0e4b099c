/*
 * Keeps the station's OCPP 2.0.1 charging profiles in memory and in a database table, and answers
 * the four smart-charging requests from that state. Station-wide profiles (EVSE 0) are kept in
 * chargingProfiles. Per-EVSE profiles are kept in evseChargingProfiles. profileToEvseId records
 * which EVSE each id was filed under. loadProfilesFromDb fills these maps once at construction.
 * After that, the Set, Clear and store paths update memory first and then write the same change to
 * the DAO. GetChargingProfiles answers at once and sends the matching profiles later from a
 * coroutine through sendReportChargingProfiles. GetCompositeSchedule computes a limit for every
 * second by stacking the stored profiles, then merges equal neighbouring seconds into periods.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.google.gson.Gson
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPChargingProfile
import com.drarotor.androidtcu.bean.db.OCPPChargingProfileDao
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.OCPPService2
import eu.chargetime.ocpp.v201.feature.function.ClientSmartChargingEventHandler
import eu.chargetime.ocpp.v201.feature.function.ClientSmartChargingFunction
import eu.chargetime.ocpp.v201.model.messages.ClearChargingProfileRequest
import eu.chargetime.ocpp.v201.model.messages.ClearChargingProfileResponse
import eu.chargetime.ocpp.v201.model.messages.GetChargingProfilesRequest
import eu.chargetime.ocpp.v201.model.messages.GetChargingProfilesResponse
import eu.chargetime.ocpp.v201.model.messages.GetCompositeScheduleRequest
import eu.chargetime.ocpp.v201.model.messages.GetCompositeScheduleResponse
import eu.chargetime.ocpp.v201.model.messages.ReportChargingProfilesRequest
import eu.chargetime.ocpp.v201.model.messages.ReportChargingProfilesResponse
import eu.chargetime.ocpp.v201.model.messages.SetChargingProfileRequest
import eu.chargetime.ocpp.v201.model.messages.SetChargingProfileResponse
import eu.chargetime.ocpp.v201.model.types.ChargingLimitSourceEnum
import eu.chargetime.ocpp.v201.model.types.ChargingProfile
import eu.chargetime.ocpp.v201.model.types.ChargingProfileKindEnum
import eu.chargetime.ocpp.v201.model.types.ChargingProfilePurposeEnum
import eu.chargetime.ocpp.v201.model.types.ChargingProfileStatusEnum
import eu.chargetime.ocpp.v201.model.types.ChargingRateUnitEnum
import eu.chargetime.ocpp.v201.model.types.ChargingSchedule
import eu.chargetime.ocpp.v201.model.types.ChargingSchedulePeriod
import eu.chargetime.ocpp.v201.model.types.ClearChargingProfileStatusEnum
import eu.chargetime.ocpp.v201.model.types.CompositeSchedule
import eu.chargetime.ocpp.v201.model.types.GenericStatusEnum
import eu.chargetime.ocpp.v201.model.types.GetChargingProfileStatusEnum
import eu.chargetime.ocpp.v201.model.types.RecurrencyKindEnum
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.launch

/**
 * OCPP 2.0.1 智能充电处理：SetChargingProfile / ClearChargingProfile / GetChargingProfiles / GetCompositeSchedule。
 * GetCompositeSchedule 叠加 ChargingStationMaxProfile、TxDefaultProfile 与 TxProfile。
 */
class SmartChargingHandler : BaseOCPPHandler() {
    // Memory cache – keyed by profile id
    val chargingProfiles = mutableMapOf<Int, ChargingProfile>()
    /**
     * Holds only profiles stored with an EVSE id above 0; EVSE 0 and null go to chargingProfiles.
     * Each store path first removes the id from both maps, so one id is filed under a single EVSE.
     */
    val evseChargingProfiles = mutableMapOf<Int, MutableMap<Int, ChargingProfile>>() // evseId -> profileId -> profile
    // profileId -> evseId mapping
    val profileToEvseId = mutableMapOf<Int, Int>()

    /**
     * Resolved on first use, which happens during construction because the init block calls
     * loadProfilesFromDb.
     */
    val chargingProfileDao: OCPPChargingProfileDao by lazy { DbManager.db.chargingProfileDao() }

    /**
     * Initializers run in textual order, so this block must stay after the three map declarations;
     * placed above them, it would write to maps that do not exist yet.
     */
    init {
        loadProfilesFromDb()
    }

    /**
     * Rebuilds all three maps from the table. The DB read comes before the clears, so if the read
     * throws, the maps keep their current contents and the error is only logged.
     */
    fun loadProfilesFromDb() {
        try {
            val dbProfiles = chargingProfileDao.getAllOCPPChargingProfileList()
            chargingProfiles.clear()
            evseChargingProfiles.clear()
            profileToEvseId.clear()
            for (p in dbProfiles) {
                // Rows marked invalid are skipped entirely and are not in any of the maps.
                if (!p.isValid) continue
                val profile = fromDbEntity(p)
                // Connector 0 is the station level, matching how toDbEntity writes evseId ?: 0.
                if (p.connectorId == 0) {
                    chargingProfiles[profile.id] = profile
                } else {
                    evseChargingProfiles.getOrPut(p.connectorId) { mutableMapOf() }[profile.id] = profile
                }
                profileToEvseId[profile.id] = p.connectorId
            }
        } catch (e: Exception) {
            logger.error("Failed to load charging profiles from DB: ${e.message}", e)
        }
    }

    /**
     * Each of the four overridden handlers stores the incoming request in receivedRequest and then
     * works on the shared maps above. The helper maxLimitAt is private to this handler object.
     */
    val clientSmartCharging = ClientSmartChargingFunction(object : ClientSmartChargingEventHandler {
        override fun handleClearChargingProfileRequest(request: ClearChargingProfileRequest?): ClearChargingProfileResponse {
            receivedRequest = request
            logger.debug("Received ClearChargingProfileRequest: {}", request)
            
            // A given profile id takes priority; the criteria are only consulted when no id is
            // sent.
            val profileId = request?.chargingProfileId
            if (profileId != null) {
                // Clear by chargingProfileId
                val modified = chargingProfiles.containsKey(profileId) ||
                    evseChargingProfiles.any { it.value.containsKey(profileId) }
                // An unknown id changes nothing and answers Unknown.
                if (!modified) {
                    logger.warn("ClearChargingProfile: profileId=$profileId not found")
                    return ClearChargingProfileResponse(ClearChargingProfileStatusEnum.Unknown)
                }
                chargingProfiles.remove(profileId)
                // The id is removed from every EVSE map, because the caller does not say which
                // EVSE owns it.
                evseChargingProfiles.values.forEach { it.remove(profileId) }
                profileToEvseId.remove(profileId)
                // The memory removal stands even if the DB delete fails. A later
                // loadProfilesFromDb would then bring the row back.
                try {
                    chargingProfileDao.deleteChargingProfileById(profileId)
                } catch (e: Exception) {
                    logger.error("DB delete error", e)
                }
                logger.info("Cleared charging profile: id=$profileId")
                return ClearChargingProfileResponse(ClearChargingProfileStatusEnum.Accepted)
            } else {
                // Clear by criteria
                val criteria = request?.chargingProfileCriteria
                if (criteria != null) {
                    // Without an evseId, every EVSE that has profiles is searched, plus 0 for the
                    // station level. Example: EVSE keys {1, 2} give {1, 2, 0}. An evseId of 0
                    // searches only station profiles.
                    val targetEvseIds = if (criteria.evseId != null) {
                        setOf(criteria.evseId!!)
                    } else {
                        (evseChargingProfiles.keys + 0)
                    }
                    var matched = false
                    for (evseId in targetEvseIds) {
                        // Copies each map's values to a list first, so entries can be removed from
                        // that map inside the loop.
                        val profilesToClear = if (evseId == 0) {
                            chargingProfiles.values.toList()
                        } else {
                            evseChargingProfiles[evseId]?.values?.toList() ?: emptyList()
                        }
                        for (p in profilesToClear) {
                            // Every criteria field that is set must match, and fields left null
                            // are ignored. Station profiles are recorded with EVSE 0 in
                            // profileToEvseId, so an evseId of 0 matches them.
                            val matches = (criteria.evseId == null || profileToEvseId[p.id] == criteria.evseId) &&
                                (criteria.stackLevel == null || p.stackLevel == criteria.stackLevel) &&
                                (criteria.chargingProfilePurpose == null || p.chargingProfilePurpose == criteria.chargingProfilePurpose)
                            if (matches) {
                                if (evseId == 0) {
                                    chargingProfiles.remove(p.id)
                                } else {
                                    evseChargingProfiles[evseId]?.remove(p.id)
                                }
                                profileToEvseId.remove(p.id)
                                try {
                                    chargingProfileDao.deleteChargingProfileById(p.id)
                                } catch (e: Exception) {
                                    logger.error("DB delete error", e)
                                }
                                logger.info("ClearChargingProfile matched and removed: profileId=${p.id}, evseId=$evseId")
                                matched = true
                            }
                        }
                    }
                    // Accepted if at least one profile was removed; otherwise Unknown.
                    return if (matched) {
                        ClearChargingProfileResponse(ClearChargingProfileStatusEnum.Accepted)
                    } else {
                        logger.warn("ClearChargingProfile criteria does not match any profile: $criteria")
                        ClearChargingProfileResponse(ClearChargingProfileStatusEnum.Unknown)
                    }
                } else {
                    // No specific criteria, clear all
                    chargingProfiles.clear()
                    // With neither a profile id nor criteria, a null request included, every
                    // profile at every level is removed from memory and from the DB.
                    evseChargingProfiles.clear()
                    profileToEvseId.clear()
                    try {
                        chargingProfileDao.deleteAllOCPPChargingProfile()
                    } catch (e: Exception) {
                        logger.error("DB deleteAll error", e)
                    }
                    logger.info("Cleared all charging profiles (no criteria)")
                    return ClearChargingProfileResponse(ClearChargingProfileStatusEnum.Accepted)
                }
            }
        }

        // Builds a list of (profile, EVSE) candidates and filters it. The reply is only NoProfiles
        // or Accepted; the profiles themselves are sent later in ReportChargingProfiles messages.
        override fun handleGetChargingProfilesRequest(request: GetChargingProfilesRequest?): GetChargingProfilesResponse {
            receivedRequest = request
            logger.debug("Received GetChargingProfilesRequest: {}", request)
            
            val requestId = request?.requestId
            // chargingProfileId is a collection of ids; a profile matches when its id is in it.
            val profileId = request?.chargingProfile?.chargingProfileId
            val evseId = request?.evseId
            val stackLevel = request?.chargingProfile?.stackLevel
            val purpose = request?.chargingProfile?.chargingProfilePurpose
            // Converted to a list so the CSO check below can use contains.
            val limitSource = request?.chargingProfile?.chargingLimitSource?.toList()
            
            logger.info(
                "GetChargingProfiles: requestId=$requestId, requestedIds=$profileId, evseId=$evseId, stackLevel=$stackLevel, purpose=$purpose, limitSources=$limitSource",
            )
            
            // Collect matching profiles
            val matched = mutableListOf<ChargingProfile>()
            val evseIdMap = mutableMapOf<Int, Int>() // profileId -> evseId for evse tracking
            
            // Each candidate carries the EVSE it was found under; this value later decides which
            // report message it goes into.
            val candidates = mutableListOf<Pair<ChargingProfile, Int>>() // (profile, evseId tracking value)
            
            // Station-level profiles (evseId == 0 matches if evseId==0 or evseId==null)
            if (evseId == null || evseId == 0) {
                // Station profiles are candidates when the request names no EVSE or names EVSE 0.
                // They are tagged 0.
                chargingProfiles.values.forEach { candidates.add(it to 0) }
            }
            
            // EVSE-level profiles
            if (evseId == null) {
                // With no EVSE given, every EVSE map contributes, each profile tagged with its own
                // EVSE key.
                evseChargingProfiles.forEach { (eid, profiles) ->
                    profiles.values.forEach { candidates.add(it to eid) }
                }
            } else if (evseId > 0) {
                // A positive evseId adds only that EVSE's profiles. A negative evseId adds no
                // candidates at all.
                evseChargingProfiles[evseId]?.values?.forEach { candidates.add(it to evseId) }
            }

            // A candidate must pass every filter the request sets. Example: ids [5, 7] with
            // stackLevel 2 keep profile 7 only if its stackLevel is 2.
            for ((profile, trackEvseId) in candidates) {
                var m = true
                if (profileId != null) {
                    m = m && profileId.contains(profile.id)
                }
                if (stackLevel != null) {
                    m = m && profile.stackLevel == stackLevel
                }
                if (purpose != null) {
                    m = m && profile.chargingProfilePurpose == purpose
                }
                // All stored profiles are reported with source CSO. A source filter that leaves
                // out CSO therefore excludes every candidate.
                if (limitSource != null && !limitSource.contains(ChargingLimitSourceEnum.CSO)) {
                    m = false
                }
                
                if (m) {
                    matched.add(profile)
                    // If the same id appears more than once, the EVSE of the last match is the one
                    // kept.
                    evseIdMap[profile.id] = trackEvseId
                }
            }
            
            logger.info("GetChargingProfiles: found ${matched.size} profile(s)")
            
            // Nothing matched, so nothing is scheduled to be sent.
            if (matched.isEmpty()) {
                logger.warn("No charging profiles found for request: $request")
                return GetChargingProfilesResponse(GetChargingProfileStatusEnum.NoProfiles)
            }
            
            // Build and send ReportChargingProfilesRequest
            if (requestId != null) {
                // Runs outside the request thread. The 500 ms delay gives the Accepted response,
                // returned just below, time to go out before the first report.
                kotlinx.coroutines.GlobalScope.launch {
                    try {
                        kotlinx.coroutines.delay(500)
                        // matched and evseIdMap are local to this call, so the coroutine is the
                        // only code that uses them after the handler returns.
                        sendReportChargingProfiles(requestId, matched, evseIdMap)
                    } catch (e: Exception) {
                        logger.error("Failed to send ReportChargingProfilesRequest: ${e.message}", e)
                    }
                }
                logger.info("Will send ReportChargingProfilesRequest with ${matched.size} profile(s)")
                return GetChargingProfilesResponse(GetChargingProfileStatusEnum.Accepted)
            } else {
                logger.warn("No charging profiles found for request: $request")
                return GetChargingProfilesResponse(GetChargingProfileStatusEnum.NoProfiles)
            }
        }

        // Stacks the profiles that apply to one EVSE into a single schedule starting now. The
        // horizon covers duration seconds, and the schedule is returned inside an Accepted
        // response.
        override fun handleGetCompositeScheduleRequest(request: GetCompositeScheduleRequest?): GetCompositeScheduleResponse {
            receivedRequest = request
            logger.debug("Received GetCompositeScheduleRequest: {}", request)
            
            // Missing fields fall back to EVSE 0 (station), a duration of 0 seconds and the W
            // unit.
            val evseId = request?.evseId ?: 0
            val duration = request?.duration ?: 0
            val chargingRateUnit = request?.chargingRateUnit ?: ChargingRateUnitEnum.W

            // 校验 chargingRateUnit 是否在配置支持范围内
            request?.chargingRateUnit?.let { requested ->
                val supported = OCPPService2.instance?.coreConfigFlow?.value?.chargingScheduleChargingRateUnit
                    ?: listOf("W")
                // Configured names that are not valid enum constants are dropped by mapNotNull.
                // Without a configuration, only W is accepted here.
                val supportedEnums = supported.mapNotNull {
                    try { ChargingRateUnitEnum.valueOf(it) } catch (e: IllegalArgumentException) { null }
                }
                if (requested !in supportedEnums) {
                    logger.warn("GetCompositeSchedule rejected: unsupported chargingRateUnit=$requested, supported=$supported")
                    return GetCompositeScheduleResponse(GenericStatusEnum.Rejected)
                }
            }

            // 校验 evseId 是否合法
            val evseCount = ConnectorService.getConnectorCount()
            // EVSE ids up to the connector count are accepted, and 0 always passes as the station
            // level.
            if (evseId > evseCount) {
                logger.warn("GetCompositeSchedule rejected: unknown evseId=$evseId, evseCount=$evseCount")
                return GetCompositeScheduleResponse(GenericStatusEnum.Rejected)
            }
            
            logger.info("GetCompositeSchedule: evseId=$evseId, duration=$duration, unit=$chargingRateUnit")

            // The schedule combines station profiles with those of the requested EVSE. For EVSE 0,
            // usually only station profiles apply, because profiles are filed under EVSE 0 only in
            // chargingProfiles.
            val stationProfiles = chargingProfiles.values.toList()
            val evseProfiles = evseChargingProfiles[evseId]?.values?.toList() ?: emptyList()
            val allProfiles = stationProfiles + evseProfiles
            // Every second offset below, and in maxLimitAt, is counted from this instant.
            val scheduleStart = ZonedDateTime.now(ZoneOffset.UTC)

            // 无充电计划限制 → 返回超大上限
            if (allProfiles.isEmpty()) {
                // With no profiles at all, the answer is one period starting at second 0 with the
                // same ceiling value used as the CSM default below.
                val limitPeriod = ChargingSchedulePeriod(0, 4294967295.0)
                val composite = CompositeSchedule(
                    arrayOf(limitPeriod), evseId, duration, scheduleStart, chargingRateUnit,
                )
                logger.info("GetCompositeSchedule: no TxDefaultProfile, returning local limit=${4294967295.0}")
                val response = GetCompositeScheduleResponse(GenericStatusEnum.Accepted)
                response.schedule = composite
                return response
            }

            // 叠加三种 purpose：ChargingStationMaxProfile ⊕ TxDefaultProfile ⊕ TxProfile
            val csmProfiles = allProfiles.filter { it.chargingProfilePurpose == ChargingProfilePurposeEnum.ChargingStationMaxProfile }
            // Profiles are sorted into three buckets by purpose; a profile with any other purpose
            // enters no bucket and is ignored.
            val txdProfiles = allProfiles.filter { it.chargingProfilePurpose == ChargingProfilePurposeEnum.TxDefaultProfile }
            val txProfiles = allProfiles.filter { it.chargingProfilePurpose == ChargingProfilePurposeEnum.TxProfile }

            // 每秒的 limit（未设置记为 -1）
            val secLimits = DoubleArray(duration) { -1.0 }

            // Evaluates each second separately, so the work grows with duration times the number
            // of profiles.
            for (sec in 0 until duration) {
                val txxLimit = maxLimitAt(scheduleStart, duration, txProfiles, sec, -1.0)
                val txdLimit = maxLimitAt(scheduleStart, duration, txdProfiles, sec, -1.0)
                val csmLimit = maxLimitAt(scheduleStart, duration, csmProfiles, sec, 4294967295.0)
                // 取 TxProfile > TxDefault > 默认 for base，再与 CSM 取 min
                val base = if (txxLimit >= 0) txxLimit else if (txdLimit >= 0) txdLimit else -1.0
                val minLimit = if (base >= 0) minOf(base, csmLimit) else csmLimit
                secLimits[sec] = minLimit
            }

            // 填充默认值
            for (i in 0 until duration) {
                if (secLimits[i] < 0) secLimits[i] = 4294967295.0
            }

            // 合并为 period（相邻相同 collapse）
            val mergedPeriods = mutableListOf<ChargingSchedulePeriod>()
            // Starts the first run at second 0. With duration 0 the array is empty, so the ceiling
            // is used.
            var prev = secLimits.firstOrNull() ?: 4294967295.0
            var segStart = 0
            // A new period starts wherever a second's limit differs from the run before it.
            // Example: [16, 16, 10, 10, 10] gives the periods (0, 16) and (2, 10).
            for (i in 1 until duration) {
                if (secLimits[i] != prev) {
                    mergedPeriods.add(ChargingSchedulePeriod(segStart, prev))
                    prev = secLimits[i]
                    segStart = i
                }
            }
            // The open run is added after the loop, so there is always at least one period, even
            // when duration is 0.
            mergedPeriods.add(ChargingSchedulePeriod(segStart, prev))

            val composite = CompositeSchedule(
                mergedPeriods.toTypedArray(), evseId, duration, scheduleStart, chargingRateUnit,
            )
            logger.info("GetCompositeSchedule: stacked ${allProfiles.size} profiles (CSM=${csmProfiles.size}, TxD=${txdProfiles.size}, TxP=${txProfiles.size}), ${mergedPeriods.size} periods")
            val response = GetCompositeScheduleResponse(GenericStatusEnum.Accepted)
            response.schedule = composite
            return response
        }

        /** Limit at a given second, taken from the highest-stackLevel profile active at that time;
         *  returns [default] if no profile applies. */
        private fun maxLimitAt(
            now: ZonedDateTime,
            duration: Int,
            profiles: List<ChargingProfile>,
            sec: Int,
            default: Double,
        ): Double {
            // With no profiles, the caller's default is returned, meaning -1 (none) for Tx/TxD or
            // the ceiling for CSM.
            if (profiles.isEmpty()) return default
            // Group by stackLevel, pick highest
            val grouped = profiles.groupBy { it.stackLevel ?: 0 }
            // Stack levels are tried from the highest down, and a null stackLevel counts as 0. If
            // the top level has no limit at this second, the next lower level is tried.
            for (sl in grouped.keys.sortedDescending()) {
                // Within one stack level, only the last profile in list order is examined; earlier
                // profiles at the same level are never used.
                val best = grouped[sl]?.lastOrNull() ?: continue
                val schedule = best.chargingSchedule?.firstOrNull() ?: continue
                val schedulePeriods = schedule.chargingSchedulePeriod ?: emptyArray()
                // validFrom in the past is clamped to 0, so the profile is active from the start
                // of the horizon.
                val validFromSec = best.validFrom?.let { Duration.between(now, it).seconds.coerceAtLeast(0) } ?: 0L
                // A missing validTo means active to the end of the horizon. A validTo already in
                // the past clamps to 0, so the profile applies to no second.
                val validToSec = best.validTo?.let { Duration.between(now, it).seconds.coerceAtLeast(0) } ?: duration.toLong()
                // startSchedule is not clamped. A start 30 s in the past gives -30, so period
                // offsets are counted from that earlier point.
                val scheduleStartSec = schedule.startSchedule?.let { Duration.between(now, it).seconds } ?: validFromSec
                // A schedule duration that is missing or 0 is treated as unbounded.
                val scheduleDur = (schedule.duration ?: 0).takeIf { it > 0 } ?: Int.MAX_VALUE
                val effectiveEnd = scheduleStartSec + scheduleDur
                val sec64 = sec.toLong()
                // The second must lie inside both the validity window and the schedule window;
                // otherwise this stack level is skipped.
                if (sec64 < validFromSec) continue
                if (sec64 >= validToSec) continue
                if (sec64 < scheduleStartSec) continue
                if (sec64 >= effectiveEnd) continue
                // Position within the schedule. Example: start at +100 s and sec 170 give relSec
                // 70.
                val relSec = sec64 - scheduleStartSec
                var limit = -1.0
                // After sorting, the last period starting at or before relSec wins. Example:
                // periods at 0 (16) and 60 (10) with relSec 70 give 10.
                for (p in schedulePeriods.sortedBy { it.startPeriod }) {
                    if ((p.startPeriod ?: 0) <= relSec) limit = p.limit.toDouble()
                }
                // If no period has started yet, the search falls through to the next lower stack
                // level.
                if (limit >= 0) return limit
            }
            return default
        }

        // Checks the EVSE id, the rate unit and the TxProfile transaction, in that order; the
        // first failed check returns Rejected. It then files the profile by EVSE, ignoring
        // purpose, and saves it.
        override fun handleSetChargingProfileRequest(request: SetChargingProfileRequest?): SetChargingProfileResponse {
            receivedRequest = request
            logger.debug("Received SetChargingProfileRequest: {}", request)
            val chargingProfile = request?.chargingProfile
            if (request != null && chargingProfile != null) {
                val evseId = request.evseId
                // 校验 evseId
                if (evseId != null) {
                    val evseCount = ConnectorService.getConnectorCount()
                    // EVSE ids above the connector count are rejected. A null evseId skips this
                    // check.
                    if (evseId > evseCount) {
                        logger.warn("SetChargingProfile rejected: invalid evseId=$evseId, evseCount=$evseCount")
                        return SetChargingProfileResponse(ChargingProfileStatusEnum.Rejected)
                    }
                }

                // 校验 chargingRateUnit 是否在配置支持范围内
                chargingProfile.chargingSchedule?.firstOrNull()?.chargingRateUnit?.let { unit ->
                    val supported = OCPPService2.instance?.coreConfigFlow?.value?.chargingScheduleChargingRateUnit
                        ?: listOf("A", "W")
                    // The fallback list here accepts both A and W, unlike the W-only fallback in
                    // GetCompositeSchedule. Only the first schedule's unit is checked.
                    val supportedEnums = supported.mapNotNull {
                        try { ChargingRateUnitEnum.valueOf(it) } catch (e: IllegalArgumentException) { null }
                    }
                    if (unit !in supportedEnums) {
                        logger.warn("SetChargingProfile rejected: unsupported chargingRateUnit=$unit, supported=$supported")
                        return SetChargingProfileResponse(ChargingProfileStatusEnum.Rejected)
                    }
                }

                // 校验 TxProfile：该 evseId 上须有活跃事务，且 transactionId（若提供）须与之一致
                if (chargingProfile.chargingProfilePurpose == ChargingProfilePurposeEnum.TxProfile) {
                    // A null evseId looks up the transaction on gun 0.
                    val currentTxId = OCPPService2.getTransactionIdByGun(evseId ?: 0)
                    if (currentTxId.isNullOrEmpty() || !OCPPService2.isTransactionActive(currentTxId)) {
                        logger.warn(
                            "SetChargingProfile TxProfile rejected: no active transaction on evseId=$evseId, " +
                                "currentTxId=$currentTxId",
                        )
                        return SetChargingProfileResponse(ChargingProfileStatusEnum.Rejected)
                    }
                    val provided = chargingProfile.transactionId
                    // A transactionId in the profile is optional, but if present it must equal the
                    // gun's current transaction.
                    if (!provided.isNullOrEmpty() && chargingProfile.transactionId != currentTxId) {
                        logger.warn(
                            "SetChargingProfile TxProfile rejected: transactionId mismatch, " +
                                "provided=${chargingProfile.transactionId}, actual=$currentTxId",
                        )
                        return SetChargingProfileResponse(ChargingProfileStatusEnum.Rejected)
                    }
                    logger.info("TxProfile validated: active transaction $currentTxId on evseId=$evseId")
                }

                // 不区分 purpose，仅按 evseId 路由存储
                val dbEvseId = evseId ?: 0
                // Removing the id from every map first means a profile sent again with the same id
                // replaces the old one, even if it moves to a different EVSE.
                chargingProfiles.remove(chargingProfile.id)
                evseChargingProfiles.values.forEach { it.remove(chargingProfile.id) }
                // Only a positive evseId goes to the EVSE map. A null evseId, 0 or a negative
                // value is stored at station level, though the DB row uses the raw evseId or 0.
                if (evseId != null && evseId > 0) {
                    evseChargingProfiles.getOrPut(evseId) { mutableMapOf() }[chargingProfile.id] = chargingProfile
                    profileToEvseId[chargingProfile.id] = evseId
                    logger.info("Stored EVSE charging profile: id=${chargingProfile.id}, evseId=$evseId, purpose=${chargingProfile.chargingProfilePurpose}")
                } else {
                    chargingProfiles[chargingProfile.id] = chargingProfile
                    profileToEvseId[chargingProfile.id] = 0
                    logger.info("Stored station charging profile: id=${chargingProfile.id}, purpose=${chargingProfile.chargingProfilePurpose}, stackLevel=${chargingProfile.stackLevel}")
                }

                // Save to database
                try {
                    val dbProfile = toDbEntity(chargingProfile, dbEvseId)
                    // A failed DB write is only logged; the profile stays in memory and the
                    // response is still Accepted.
                    chargingProfileDao.installBatchOCPPChargingProfile(mutableListOf(dbProfile))
                    logger.info("Saved charging profile to DB: id=${chargingProfile.id}, evseId=$dbEvseId")
                } catch (e: Exception) {
                    logger.error("Failed to save charging profile to DB: ${e.message}", e)
                }
            } else {
                logger.warn("SetChargingProfileRequest has no chargingProfile")
            }
            // This point is reached after a successful store and also when the request or its
            // profile is null.
            return SetChargingProfileResponse(ChargingProfileStatusEnum.Accepted)
        }
    })

    /**
     * Sends one ReportChargingProfiles message per EVSE group, one after another, each waiting for
     * its response. tbc is true on every message except the last. Example: groups {0: two
     * profiles, 2: one profile} give two messages, the first with tbc true.
     */
    suspend fun sendReportChargingProfiles(
        requestId: Int,
        profiles: List<ChargingProfile>,
        profileEvseIdMap: Map<Int, Int>,
    ) {
        try {
            // Group profiles by evseId for separate ReportChargingProfiles messages
            val evseGroups = mutableMapOf<Int, MutableList<ChargingProfile>>()
            for (profile in profiles) {
                // Profiles from GetChargingProfiles always have an entry in the map; 1 is used
                // only when an id is missing.
                val evseId = profileEvseIdMap[profile.id] ?: 1
                evseGroups.getOrPut(evseId) { mutableListOf() }.add(profile)
            }
            
            val entries = evseGroups.entries.toList()
            for ((index, entry) in entries.withIndex()) {
                val evseId = entry.key
                val evseProfiles = entry.value
                val isLast = (index == entries.size - 1)
                
                val report = ReportChargingProfilesRequest(
                    requestId,
                    ChargingLimitSourceEnum.CSO,
                    evseProfiles.toTypedArray(),
                    evseId,
                )
                report.tbc = !isLast
                
                // If no OCPPService2 instance exists, nothing is sent, but the loop still logs the
                // message as sent.
                OCPPService2.instance?.sendRequestAndWaitForResponse(
                    report,
                    ReportChargingProfilesResponse::class.java,
                )
                
                logger.info("Sent ReportChargingProfilesRequest: requestId=$requestId, evseId=$evseId, profileCount=${evseProfiles.size}")
            }
        } catch (e: Exception) {
            logger.error("Error sending ReportChargingProfilesRequest: ${e.message}", e)
        }
    }

    /** Store a charging profile directly (e.g. from RemoteStartTransaction). */
    fun storeChargingProfile(profile: ChargingProfile, evseId: Int?) {
        // Uses the same routing and DB write as SetChargingProfile, without its EVSE, rate-unit or
        // transaction checks.
        val dbEvseId = evseId ?: 0
        chargingProfiles.remove(profile.id)
        evseChargingProfiles.values.forEach { it.remove(profile.id) }
        if (evseId != null && evseId > 0) {
            evseChargingProfiles.getOrPut(evseId) { mutableMapOf() }[profile.id] = profile
            profileToEvseId[profile.id] = evseId
            logger.info("RemoteStart: stored EVSE charging profile id=${profile.id}, evseId=$evseId, purpose=${profile.chargingProfilePurpose}")
        } else {
            chargingProfiles[profile.id] = profile
            profileToEvseId[profile.id] = 0
            logger.info("RemoteStart: stored station charging profile id=${profile.id}")
        }
        try {
            val dbProfile = toDbEntity(profile, dbEvseId)
            chargingProfileDao.installBatchOCPPChargingProfile(mutableListOf(dbProfile))
        } catch (e: Exception) {
            logger.error("Failed to save remote start charging profile to DB", e)
        }
    }

    // region DB mapping helpers

    fun purposeToInt(purpose: ChargingProfilePurposeEnum?): Int = when (purpose) {
        // These codes must match the decoding in fromDbEntity. A null purpose is written as 0 and
        // reads back as ChargingStationMaxProfile.
        ChargingProfilePurposeEnum.TxDefaultProfile -> 1
        ChargingProfilePurposeEnum.TxProfile -> 2
        else -> 0 // ChargingStationMaxProfile
    }

    /**
     * Encodes the kind as 0 Absolute, 1 Recurring, 2 Relative; null maps to 0. fromDbEntity
     * decodes with the same codes.
     */
    fun kindToInt(kind: ChargingProfileKindEnum?): Int = when (kind) {
        ChargingProfileKindEnum.Recurring -> 1
        ChargingProfileKindEnum.Relative -> 2
        else -> 0 // Absolute
    }

    /**
     * Encodes Weekly as 1 and everything else, null included, as 0.
     */
    fun recurrencyToInt(recurrency: RecurrencyKindEnum?): Int = when (recurrency) {
        RecurrencyKindEnum.Weekly -> 1
        else -> 0 // Daily
    }

    /**
     * Encodes A as 1 and W or null as 0; fromDbEntity reads 1 as A and any other code as W.
     */
    fun rateUnitToInt(unit: ChargingRateUnitEnum?): Int = when (unit) {
        ChargingRateUnitEnum.A -> 1
        else -> 0 // W
    }

    /**
     * Stores only the first charging schedule. Null dates are written as the epoch in the system
     * zone, which fromDbEntity turns back into null. A transactionId that is missing or not
     * numeric is written as 0 and reads back as null. The periods are stored as a JSON string.
     */
    fun toDbEntity(profile: ChargingProfile, evseId: Int): OCPPChargingProfile {
        val sched = profile.chargingSchedule?.firstOrNull()
        return OCPPChargingProfile(
            chargingProfileId = profile.id ?: 0,
            connectorId = evseId,
            transactionId = profile.transactionId?.toIntOrNull() ?: 0,
            stackLevel = profile.stackLevel ?: 0,
            chargingProfilePurpose = purposeToInt(profile.chargingProfilePurpose),
            chargingProfileKind = kindToInt(profile.chargingProfileKind),
            recurrencyKind = recurrencyToInt(profile.recurrencyKind),
            validFrom = profile.validFrom ?: Instant.EPOCH.atZone(java.time.ZoneId.systemDefault()),
            validTo = profile.validTo ?: Instant.EPOCH.atZone(java.time.ZoneId.systemDefault()),
            duration = sched?.duration ?: 0,
            startSchedule = sched?.startSchedule ?: Instant.EPOCH.atZone(java.time.ZoneId.systemDefault()),
            chargingRateUnit = rateUnitToInt(sched?.chargingRateUnit),
            chargingSchedulePeriod = Gson().toJson(sched?.chargingSchedulePeriod ?: emptyArray<ChargingSchedulePeriod>()),
            minChargingRate = sched?.minChargingRate ?: 0.0,
            isValid = true,
        )
    }

    fun fromDbEntity(entity: OCPPChargingProfile): ChargingProfile {
        val periods: Array<ChargingSchedulePeriod> = try {
            // Unreadable or null JSON gives an empty period list instead of failing the whole
            // load.
            Gson().fromJson(entity.chargingSchedulePeriod, Array<ChargingSchedulePeriod>::class.java) ?: emptyArray()
        } catch (e: Exception) {
            emptyArray()
        }
        // The schedule id is set to the profile id, because the table keeps no separate schedule
        // id.
        val schedule = ChargingSchedule(
            entity.chargingProfileId,
            if (entity.chargingRateUnit == 1) ChargingRateUnitEnum.A else ChargingRateUnitEnum.W,
            periods,
        )
        // A stored 0 comes back as 0 rather than null; maxLimitAt treats both as unbounded.
        schedule.duration = entity.duration
        // The epoch value that toDbEntity writes for a missing start is turned back into null.
        schedule.startSchedule = if (entity.startSchedule == Instant.EPOCH.atZone(java.time.ZoneId.systemDefault())) {
            null
        } else {
            entity.startSchedule
        }
        schedule.minChargingRate = entity.minChargingRate

        // Codes mirror purposeToInt; unknown codes become TxDefaultProfile.
        val purpose = when (entity.chargingProfilePurpose) {
            2 -> ChargingProfilePurposeEnum.TxProfile
            1 -> ChargingProfilePurposeEnum.TxDefaultProfile
            0 -> ChargingProfilePurposeEnum.ChargingStationMaxProfile
            else -> ChargingProfilePurposeEnum.TxDefaultProfile
        }
        val kind = when (entity.chargingProfileKind) {
            2 -> ChargingProfileKindEnum.Relative
            1 -> ChargingProfileKindEnum.Recurring
            else -> ChargingProfileKindEnum.Absolute
        }

        val profile = ChargingProfile(
            entity.chargingProfileId,
            entity.stackLevel,
            purpose,
            kind,
            arrayOf(schedule),
        )
        // Codes mirror recurrencyToInt; any other code leaves recurrencyKind null.
        profile.recurrencyKind = when (entity.recurrencyKind) {
            1 -> RecurrencyKindEnum.Weekly
            0 -> RecurrencyKindEnum.Daily
            else -> null
        }
        profile.validFrom = if (entity.validFrom == Instant.EPOCH.atZone(java.time.ZoneId.systemDefault())) {
            null
        } else {
            entity.validFrom
        }
        profile.validTo = if (entity.validTo == Instant.EPOCH.atZone(java.time.ZoneId.systemDefault())) {
            null
        } else {
            entity.validTo
        }
        // 0 is the stored value for no transaction, so it becomes null.
        profile.transactionId = if (entity.transactionId != 0) entity.transactionId.toString() else null
        return profile
    }

    // endregion
}
