/*
 * Answers OCPP 2.0.1 diagnostics calls from the central system: clearing, setting and reporting
 * variable monitors, changing the monitoring base and level, and serving customer information and
 * log uploads. Every handler first stores the incoming request on the shared DiagnosticsHandler
 * and logs it, then builds its response on the calling thread. Monitor records live in
 * VariableMonitoringStorage, and base and level settings live in diagnosticsHandler.coreConfig.
 * Customer information and log upload run as coroutines on Dispatchers.IO, and the response is
 * returned before that work finishes. GetLog coordinates through uploadMutex and the isUploading,
 * currentUploadJob and currentUploadRequestId fields. EventBus carries monitoring report and log
 * status events onward.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorization
import com.drarotor.androidtcu.ocpp2.event.LogStatusNotificationEvent
import com.drarotor.androidtcu.ocpp2.event.MonitoringReportEvent
import com.drarotor.androidtcu.ocpp2.utils.DiagnosticsObject
import com.drarotor.androidtcu.ocpp2.utils.VariableMonitoringStorage
import com.drarotor.androidtcu.utils.MmkvUtils

import eu.chargetime.ocpp.v201.feature.function.ClientDiagnosticsEventHandler
import eu.chargetime.ocpp.v201.model.messages.ClearVariableMonitoringRequest
import eu.chargetime.ocpp.v201.model.messages.ClearVariableMonitoringResponse
import eu.chargetime.ocpp.v201.model.messages.CustomerInformationRequest
import eu.chargetime.ocpp.v201.model.messages.CustomerInformationResponse
import eu.chargetime.ocpp.v201.model.messages.GetLogRequest
import eu.chargetime.ocpp.v201.model.messages.GetLogResponse
import eu.chargetime.ocpp.v201.model.messages.GetMonitoringReportRequest
import eu.chargetime.ocpp.v201.model.messages.GetMonitoringReportResponse
import eu.chargetime.ocpp.v201.model.messages.SetMonitoringBaseRequest
import eu.chargetime.ocpp.v201.model.messages.SetMonitoringBaseResponse
import eu.chargetime.ocpp.v201.model.messages.SetMonitoringLevelRequest
import eu.chargetime.ocpp.v201.model.messages.SetMonitoringLevelResponse
import eu.chargetime.ocpp.v201.model.messages.SetVariableMonitoringRequest
import eu.chargetime.ocpp.v201.model.messages.SetVariableMonitoringResponse
import eu.chargetime.ocpp.v201.model.types.ClearMonitoringResult
import eu.chargetime.ocpp.v201.model.types.ClearMonitoringStatusEnum
import eu.chargetime.ocpp.v201.model.types.ComponentVariable
import eu.chargetime.ocpp.v201.model.types.CustomerInformationStatusEnum
import eu.chargetime.ocpp.v201.model.types.GenericDeviceModelStatusEnum
import eu.chargetime.ocpp.v201.model.types.GenericStatusEnum
import eu.chargetime.ocpp.v201.model.types.LogStatusEnum
import eu.chargetime.ocpp.v201.model.types.MonitorEnum
import eu.chargetime.ocpp.v201.model.types.MonitoringBaseEnum
import eu.chargetime.ocpp.v201.model.types.MonitoringCriterionEnum
import eu.chargetime.ocpp.v201.model.types.SetMonitoringResult
import eu.chargetime.ocpp.v201.model.types.SetMonitoringStatusEnum
import eu.chargetime.ocpp.v201.model.types.StatusInfo
import eu.chargetime.ocpp.v201.model.types.UploadLogStatusEnum
import eu.chargetime.ocpp.v201.model.types.VariableMonitoring

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Implements the library's ClientDiagnosticsEventHandler callbacks. Each override writes its
 * request to diagnosticsHandler.receivedRequest before anything else, so that field holds
 * whichever diagnostics request arrived last.
 */
class DiagnosticsClientEventHandler(val diagnosticsHandler: DiagnosticsHandler) : ClientDiagnosticsEventHandler {
    /**
     * Sorts each requested id into one of three buckets: present in storage, hardwired but not
     * stored, or neither. Only stored ids are sent to removeMonitors. The result array lists
     * Accepted entries first, then Rejected, then NotFound, so it does not follow the request
     * order. For example, ids [3, 1, 99], where 3 is stored, 1 is hardwired only and 99 is
     * unknown, give [Accepted 3, Rejected 1, NotFound 99].
     */
    override fun handleClearVariableMonitoringRequest(request: ClearVariableMonitoringRequest?): ClearVariableMonitoringResponse {
        diagnosticsHandler.receivedRequest = request
        diagnosticsHandler.logger.debug("Received ClearVariableMonitoringRequest: {}", request)
        // A null request or a null id array gives an empty list, and the response then carries an
        // empty result array.
        val ids = request?.id?.toList() ?: emptyList()
        val acceptedIds = mutableListOf<Int>()
        val rejectedIds = mutableListOf<Int>()
        val notFoundIds = mutableListOf<Int>()

        for (id in ids) {
            // Storage is checked before the hardwired test. A hardwired id that also has a stored
            // entry, such as a preconfigured monitor written over it, is therefore accepted and
            // removed rather than rejected.
            val inStorage = VariableMonitoringStorage.getMonitor(id) != null
            if (inStorage) {
                acceptedIds.add(id)
            } else if (VariableMonitoringStorage.isHardwiredMonitorId(id)) {
                // Hardwired monitors cannot be deleted
                diagnosticsHandler.logger.warn("ClearVariableMonitoring: id={} is hardwired monitor (not in storage) -> Rejected", id)
                rejectedIds.add(id)
            } else {
                notFoundIds.add(id)
            }
        }

        // The Accepted results are built from the ids that removeMonitors returns, not from
        // acceptedIds itself.
        val deletedIds = VariableMonitoringStorage.removeMonitors(acceptedIds)

        val resultArray = mutableListOf<ClearMonitoringResult>()
        for (deletedId in deletedIds) {
            resultArray.add(ClearMonitoringResult(ClearMonitoringStatusEnum.Accepted, deletedId.toInt()))
        }
        for (rejectedId in rejectedIds) {
            resultArray.add(ClearMonitoringResult(ClearMonitoringStatusEnum.Rejected, rejectedId).apply {
                statusInfo = StatusInfo("HardwiredMonitor")
            })
        }
        val acceptedOrRejectedIds = (acceptedIds + rejectedIds)

        // NotFound is worked out by filtering the original id list against the accepted and
        // rejected ids. An unknown id repeated in the request, as in [5, 5], therefore yields one
        // NotFound result per occurrence.
        val finallyNotFoundIds = ids.filter { it !in acceptedOrRejectedIds }
        for (notFoundId in finallyNotFoundIds) {
            diagnosticsHandler.logger.warn("ClearVariableMonitoring: id={} not found -> NotFound", notFoundId)
            resultArray.add(ClearMonitoringResult(ClearMonitoringStatusEnum.NotFound, notFoundId).apply {
                statusInfo = StatusInfo("NotFound")
            })
        }

        return ClearVariableMonitoringResponse(resultArray.toTypedArray())
    }
    /**
     * CustomerInformation
     * Requests information about a customer.
     */
    override fun handleCustomerInformationRequest(request: CustomerInformationRequest?): CustomerInformationResponse {
        // The request values are read before anything else, so a null request still produces an
        // Accepted response with default values.
        diagnosticsHandler.receivedRequest = request
        diagnosticsHandler.logger.debug("Received CustomerInformationRequest: {}", request)

        // A missing requestId becomes 0, and missing report or clear flags become false.
        val requestId = request?.requestId ?: 0
        val shouldReport = request?.report ?: false
        // Only the token string is taken from the IdToken; its token type plays no part in the
        // lookups below.
        val idToken = request?.idToken?.idToken
        val customerIdentifier = request?.customerIdentifier
        val shouldClear = request?.clear ?: false

        diagnosticsHandler.logger.info(
            "handleCustomerInformationRequest: requestId=$requestId, report=$shouldReport, idToken=$idToken, customerIdentifier=$customerIdentifier, clear=$shouldClear"
        )

        // A fresh IO scope is created for each request, and the response below is Accepted
        // whatever the launched work later finds.
        CoroutineScope(Dispatchers.IO).launch(
            block = customerInformationRequestWork(
                diagnosticsHandler,
                this@DiagnosticsClientEventHandler,
                idToken,
                customerIdentifier,
                shouldReport,
                requestId,
                shouldClear
            )
        )
        return CustomerInformationResponse(CustomerInformationStatusEnum.Accepted)
    }

    /**
     * Build CustomerInformation data string based on idToken/customerIdentifier filters.
     * Queries local auth list from database.
     * Returns a JSON-formatted string.
     */
    fun buildCustomerInformationData(idToken: String?, customerIdentifier: String?, shouldReport: Boolean): String {
        val records = mutableListOf<Map<String, Any?>>()
        val now = ZonedDateTime.now()

        try {
            if (!idToken.isNullOrBlank()) {
                // idToken filter: query by idToken
                val authRecord = diagnosticsHandler.localAuthorizationDao.queryOCPPLocalAuthorizationById(idToken)
                if (authRecord != null) {
                    // An idToken with no stored record adds nothing, so the result stays empty for
                    // an unknown token.
                    records.add(buildAuthRecordMap(authRecord, idToken))
                }
            } else if (shouldReport) {
                // idToken is null or blank + report=true: return complete authorization list
                val allAuth = diagnosticsHandler.localAuthorizationDao.getAllOCPPLocalAuthorization()
                for (record in allAuth) {
                    // In the full listing, each record's own idTag fills the idToken key.
                    records.add(buildAuthRecordMap(record, record.idTag))
                }
                // Also report customerIdentifier if not already cleared
                if (!customerIdentifier.isNullOrBlank() && customerIdentifier !in diagnosticsHandler.clearedCustomerIdentifiers) {
                    records.add(mapOf("customerIdentifier" to customerIdentifier))
                }
            }
        } catch (e: Exception) {
            diagnosticsHandler.logger.error("buildCustomerInformationData: failed to query auth records: ${e.message}", e)
        }

        return serializeToJson(records)
    }

    /**
     * Build a map representing an authorization record for JSON serialization.
     */
    fun buildAuthRecordMap(record: OCPPLocalAuthorization, idToken: String?): Map<String, Any?> {
        val now = ZonedDateTime.now()
        // An expiry equal to now counts as expired. The epoch sentinel means no expiry, so an
        // Accepted record holding it stays Accepted, with a null expiryDate.
        val isExpired = record.expiryDate != Instant.EPOCH.atZone(ZoneId.systemDefault()) && record.expiryDate <= now
        // Only Accepted is remapped. Any other stored status passes through unchanged even when
        // the expiry has passed. For example, an Accepted record that expired an hour ago reports
        // Expired, while a Blocked one still reports Blocked.
        val statusStr = when {
            record.status == "Accepted" && isExpired -> "Expired"
            record.status == "Accepted" -> "Accepted"
            else -> record.status
        }
        // A blank parent tag becomes null, so the JSON shows null rather than an empty string.
        val groupIdToken = record.parentIdTag?.takeIf { it.isNotBlank() }
        val expiryDateStr = if (record.expiryDate != Instant.EPOCH.atZone(ZoneId.systemDefault())) {
            // toOffsetDateTime().toString() gives an ISO-8601 timestamp carrying the zone offset.
            record.expiryDate.toOffsetDateTime().toString()
        } else null

        // mapOf keeps insertion order, so serialized objects always list idToken, status,
        // groupIdToken and expiryDate in that order.
        return mapOf(
            "idToken" to idToken,
            "status" to statusStr,
            "groupIdToken" to groupIdToken,
            "expiryDate" to expiryDateStr
        )
    }

    /**
     * Serialize a list of record maps to a JSON string.
     * Format: [{"idToken":"...","status":"...","groupIdToken":null,"expiryDate":"..."}]
     * An empty list yields an empty string.
     */
    fun serializeToJson(records: List<Map<String, Any?>>): String {
        if (records.isEmpty()) return ""
        val sb = StringBuilder()
        sb.append("[")
        for ((index, record) in records.withIndex()) {
            if (index > 0) sb.append(",")
            sb.append("{")
            // Keys are written as they are. In String values, each double quote gets a backslash,
            // so a"b becomes "a\"b". Other non-null values are written through toString.
            for ((i, entry) in record.entries.withIndex()) {
                if (i > 0) sb.append(",")
                sb.append("\"${entry.key}\":")
                when (val value = entry.value) {
                    null -> sb.append("null")
                    is String -> {
                        val escaped = value.replace("\"", "\\\"")
                        sb.append("\"$escaped\"")
                    }
                    else -> sb.append(value.toString())
                }
            }
            sb.append("}")
        }
        sb.append("]")
        return sb.toString()
    }

    /**
     * GetLog
     * Retrieves the requested type of log file from the Charging Station.
     */
    override fun handleGetLogRequest(request: GetLogRequest?): GetLogResponse {
        diagnosticsHandler.receivedRequest = request
        diagnosticsHandler.logger.debug("Received GetLogRequest: {}", request)

        // The converted requestId is not read anywhere below; each path reads request.requestId
        // directly when it stores state.
        val requestId = request?.requestId?.toInt() ?: 0

        // tryLock returns at once instead of waiting. When it succeeds, the upload state fields
        // are read and changed while the lock is held, and the finally block releases it on both
        // return paths inside.
        if (diagnosticsHandler.uploadMutex.tryLock()) {
            var status = LogStatusEnum.Accepted
            try {
                // An upload counts as running only when the flag, the job and the request id are
                // all set. In that case the old job is cancelled, abort work is launched for its
                // id, the status becomes AcceptedCanceled, and a new upload starts for this
                // request.
                if (diagnosticsHandler.isUploading && diagnosticsHandler.currentUploadJob != null && diagnosticsHandler.currentUploadRequestId != null) {
                    status = LogStatusEnum.AcceptedCanceled
                    // The previous id is captured before currentUploadRequestId is cleared below,
                    // so abortUploadWork receives the old request's id.
                    val previousRequestId = diagnosticsHandler.currentUploadRequestId!!
                    diagnosticsHandler.currentUploadJob?.cancel()
                    diagnosticsHandler.currentUploadJob = null

                    CoroutineScope(Dispatchers.IO).launch(
                        block = abortUploadWork(previousRequestId)
                    )

                    val filename = buildFilename(request?.log?.oldestTimestamp?.toString(), request?.log?.latestTimestamp?.toString())
                    val response = GetLogResponse(status)
                    response.filename = filename

                    // Reset flag so we can start a new upload task
                    diagnosticsHandler.isUploading = false
                    diagnosticsHandler.currentUploadRequestId = null

                    // Start new upload for the new request
                    if (request != null) {
                        // The new job, its request id and the flag are all written together, so
                        // the next GetLog sees a complete running upload it can cancel.
                        val job = startUploadCoroutine(request)
                        diagnosticsHandler.currentUploadJob = job
                        diagnosticsHandler.currentUploadRequestId = request.requestId
                        diagnosticsHandler.isUploading = true
                    }
                    return response
                }

                // No existing upload, start new one
                val filename = buildFilename(request?.log?.oldestTimestamp?.toString(), request?.log?.latestTimestamp?.toString())
                // In this path the status is still the initial Accepted.
                val response = GetLogResponse(status)
                response.filename = filename
                diagnosticsHandler.logger.info("handleGetLogRequest: returning filename='$filename'")

                if (request != null) {
                    val job = startUploadCoroutine(request)
                    diagnosticsHandler.currentUploadJob = job
                    diagnosticsHandler.currentUploadRequestId = request.requestId
                    diagnosticsHandler.isUploading = true
                } else {
                    EventBus.getDefault().post(
                        LogStatusNotificationEvent(UploadLogStatusEnum.UploadFailure)
                    )
                }
                return response
            } finally {
                diagnosticsHandler.uploadMutex.unlock()
            }
        } else {
            // Mutex busy (another upload operation in progress), return Accepted and upload in background
            val filename = buildFilename(request?.log?.oldestTimestamp?.toString(), request?.log?.latestTimestamp?.toString())
            val response = GetLogResponse(LogStatusEnum.Accepted)
            response.filename = filename

            // This path launches getLogRequestWork without storing its job or touching the state
            // fields, so a later GetLog cannot cancel it through currentUploadJob.
            if (request != null) {
                CoroutineScope(Dispatchers.IO).launch(
                    block = getLogRequestWork(diagnosticsHandler, request)
                )
            }
            return response
        }
    }

    // ============================================================================
    // Helper Methods
    // ============================================================================

    /**
     * Start async log upload coroutine
     * @return Job handle for managing cancellation
     */
    fun startUploadCoroutine(request: GetLogRequest): Job {
        val scope = CoroutineScope(Dispatchers.IO)
        val job = scope.launch(
            block = uploadLogWork(diagnosticsHandler, request, scope)
        )
        return job
    }

    companion object {
        /**
         * The filename depends only on which timestamps are present. With both null the result is
         * OCPPTodayLog.log. Otherwise each missing side is left empty, so an oldest value of X
         * with no latest gives OCPP_Diagnostics_X_.zip.
         */
        fun buildFilename(oldestTimestamp: String?, latestTimestamp: String?): String {
            return if (oldestTimestamp == null && latestTimestamp == null) {
                "OCPPTodayLog.log"
            } else {
                "OCPP_Diagnostics_${oldestTimestamp ?: ""}_${latestTimestamp ?: ""}.zip"
            }
        }
    }

    /**
     * GetMonitoringReport
     * Returns a report of the configured monitors with their current configuration.
     */
    override fun handleGetMonitoringReportRequest(request: GetMonitoringReportRequest?): GetMonitoringReportResponse {
        diagnosticsHandler.receivedRequest = request
        diagnosticsHandler.logger.info("Received GetMonitoringReportRequest: {}", request)

        // A null criteria array stays null, while an empty array becomes an empty list.
        // DiagnosticsObject.hasMatchingMonitors receives whichever of the two results.
        val requestedCriteria = request?.monitoringCriteria
        diagnosticsHandler.logger.info("GetMonitoringReportRequest monitoringCriteria size: {}", requestedCriteria?.size ?: "null")

        // Convert spec type to our internal type, keep null if null
        val monitoringCriteria: ArrayList<MonitorEnum>? = requestedCriteria?.let { criteriaArray ->
            criteriaArray.mapNotNull { criteria ->
                when (criteria) {
                    // Threshold criteria map only to UpperThreshold, so the filter passed on never
                    // names LowerThreshold.
                    MonitoringCriterionEnum.ThresholdMonitoring -> MonitorEnum.UpperThreshold
                    MonitoringCriterionEnum.DeltaMonitoring -> MonitorEnum.Delta
                    MonitoringCriterionEnum.PeriodicMonitoring -> MonitorEnum.Periodic
                    else -> {
                        // Unrecognised criteria are dropped from the list rather than failing the
                        // request.
                        diagnosticsHandler.logger.warn("  -> Unknown criteria: {}, returning null", criteria)
                        null
                    }
                }
            }.toCollection(ArrayList())
        }

        val componentVariable: List<ComponentVariable>? = if (request?.componentVariable != null) {
            request.componentVariable!!.toList()
        } else {
            null
        }
        diagnosticsHandler.logger.info("GetMonitoringReportRequest componentVariable: {}", componentVariable)

        // Check if matched monitors exist
        val coreConfig = diagnosticsHandler.coreConfig ?: MmkvUtils.getOCPP2Configuration()
        val hasMatching = DiagnosticsObject.hasMatchingMonitors(coreConfig, monitoringCriteria, componentVariable)
        diagnosticsHandler.logger.info("GetMonitoringReportRequest hasMatchingMonitors: {}", hasMatching)
        // A MonitoringReportEvent is posted only on a match. With no match, nothing is posted and
        // EmptyResultSet is returned.
        if (hasMatching) {
            // Invoke event only when matched, pass monitoringCriteria and componentVariable filter (can be null)
            request?.let { EventBus.getDefault().post(
                    MonitoringReportEvent(it.requestId.toInt(), monitoringCriteria, componentVariable)) }
            return GetMonitoringReportResponse(GenericDeviceModelStatusEnum.Accepted)
        } else {
            // Return EmptyResultSet and do not invoke event
            return GetMonitoringReportResponse(GenericDeviceModelStatusEnum.EmptyResultSet)
        }
    }

    /**
     * SetMonitoringBase
     * Changes the monitoring base to All, FactoryDefault, or HardWiredOnly.
     *
     * Rules:
     * - The requested base must be listed in the Device Model values list, otherwise NotSupported
     * - activeMonitoringBase is set to the requested base
     * - "HardWiredOnly" and "FactoryDefault" also clear all stored monitors
     */
    override fun handleSetMonitoringBaseRequest(request: SetMonitoringBaseRequest?): SetMonitoringBaseResponse {
        diagnosticsHandler.receivedRequest = request
        diagnosticsHandler.logger.debug("Received SetMonitoringBaseRequest: {}", request)

        val monitoringBase = request?.monitoringBase
        diagnosticsHandler.logger.info("SetMonitoringBaseRequest: monitoringBase={}", monitoringBase)

        if (monitoringBase == null) {
            diagnosticsHandler.logger.warn("SetMonitoringBaseRequest: monitoringBase is null or unknown value -> NotSupported")
            val res = SetMonitoringBaseResponse(GenericDeviceModelStatusEnum.NotSupported)
            res.statusInfo = StatusInfo("UnsupportedParam")
            return res
        }

        // Resolve the base string from the enum
        val baseString = when (monitoringBase) {
            MonitoringBaseEnum.All -> "All"
            MonitoringBaseEnum.FactoryDefault -> "FactoryDefault"
            MonitoringBaseEnum.HardWiredOnly -> "HardWiredOnly"
            else -> {
                val res = SetMonitoringBaseResponse(GenericDeviceModelStatusEnum.NotSupported)
                res.statusInfo = StatusInfo("UnsupportedParam")
                return res
            }
        }

        // The device model list is a comma-separated string, with the spaces around each entry
        // trimmed. If coreConfig or its list is null, all three bases are allowed. For example,
        // "All, HardWiredOnly" makes FactoryDefault fail with InvalidValue.
        val allowedValues = diagnosticsHandler.coreConfig?.monitoringBaseValuesList
            ?.split(",")
            ?.map { it.trim() }
            ?.toSet()
            ?: setOf("All", "FactoryDefault", "HardWiredOnly")

        if (baseString !in allowedValues) {
            diagnosticsHandler.logger.warn("SetMonitoringBaseRequest: baseString='{}' not in device model valuesList -> NotSupported", baseString)
            val res = SetMonitoringBaseResponse(GenericDeviceModelStatusEnum.NotSupported)
            res.statusInfo = StatusInfo("InvalidValue")
            return res
        }

        // Update activeMonitoringBase to the resolved value
        diagnosticsHandler.coreConfig?.activeMonitoringBase = baseString
        diagnosticsHandler.logger.info("SetMonitoringBaseRequest: activeMonitoringBase updated to '{}'", baseString)

        // HardWiredOnly: clear all stored monitors
        // FactoryDefault: clear all stored monitors (factory default = no custom monitors)
        if (monitoringBase == MonitoringBaseEnum.HardWiredOnly || monitoringBase == MonitoringBaseEnum.FactoryDefault) {
            // Clearing happens after the base is recorded, so a failed check earlier leaves both
            // the base and the stored monitors unchanged.
            VariableMonitoringStorage.clearAll()
            diagnosticsHandler.logger.info("SetMonitoringBaseRequest: cleared all stored monitors (monitoringBase={})", monitoringBase)
        }

        return SetMonitoringBaseResponse(GenericDeviceModelStatusEnum.Accepted)
    }

    /**
     * SetMonitoringLevel
     * Changes the monitoring level.
     *
     * Rules:
     * - severity is a required mandatory field (Integer).
     * - Only values in the range 0..9 are accepted.
     * - Values below the minimum Value (0) → ValueTooLow.
     * - Values above the maximum Value (9) → ValueTooHigh.
     * - No state change or event on failure.
     */
    override fun handleSetMonitoringLevelRequest(request: SetMonitoringLevelRequest?): SetMonitoringLevelResponse {
        diagnosticsHandler.receivedRequest = request
        diagnosticsHandler.logger.debug("Received SetMonitoringLevelRequest: {}", request)

        // A missing severity is treated as 0, which is in range and so accepted.
        val severity = request?.severity ?: 0

        if (severity < 0 || severity > 9) {
            diagnosticsHandler.logger.warn("SetMonitoringLevelRequest: severity={} is out of range (0-9) -> Rejected", severity)
            // Severity -1 gives ValueTooLow and 10 gives ValueTooHigh, because only the lower
            // bound is tested to pick the reason.
            val reason = if (severity < 0) "ValueTooLow" else "ValueTooHigh"
            val res = SetMonitoringLevelResponse(GenericStatusEnum.Rejected)
            res.statusInfo = StatusInfo(reason)
            return res
        }

        // With a null coreConfig the level is not stored, but Accepted is still returned.
        diagnosticsHandler.coreConfig?.activeMonitoringLevel = severity
        diagnosticsHandler.logger.info("SetMonitoringLevelRequest: activeMonitoringLevel updated to {}", severity)

        // Severity 8 (Error): fire the initial hardwired event if needed
        if (severity == 8) {
            DiagnosticsObject.triggerInitialHardWiredEventIfNeeded()
        }

        return SetMonitoringLevelResponse(GenericStatusEnum.Accepted)
    }

    /**
     * SetVariableMonitoring
     * Configures the monitors of variables on the charging station.
     *
     * Behavior:
     * - id is optional: if specified and stored, the monitor with that id is replaced;
     *   otherwise a new monitor is added and the storage assigns its id.
     * - Preconfigured Component:Variable monitors have a fixed MonitorEnum type and id:
     *   - AlignedDataCtrlr:Enabled → Delta, id 1
     * - Hardwired Monitors cannot be deleted; monitors added by SetVariableMonitoring
     *   can be deleted via ClearVariableMonitoring.
     * - Preconfigured monitors shadow hardwired monitors; when updated via
     *   SetVariableMonitoring, they keep their preconfigured id.
     */
    override fun handleSetVariableMonitoringRequest(request: SetVariableMonitoringRequest?): SetVariableMonitoringResponse {
        // Each SetMonitoringData entry is handled on its own. The checks run in a fixed order:
        // component, variable, monitor type, then value, and the first failure decides the entry's
        // status. An exception inside one entry, such as a null type reaching the !! conversion,
        // is caught and turns only that entry into Rejected.
        diagnosticsHandler.receivedRequest = request
        diagnosticsHandler.logger.debug("Received SetVariableMonitoringRequest: {}", request)

        val results = mutableListOf<SetMonitoringResult>()
        // Placeholder id for newly created monitors
        val pendingId = 0

        // A null request or a null data array produces an empty result array.
        request?.setMonitoringData?.forEach { monitoringData ->
            try {
                val component = monitoringData.component
                val variable = monitoringData.variable
                val componentName = component?.name
                // A component without an EVSE is checked as EVSE 0.
                val evseId = component?.evse?.id ?: 0

                // Step 1: Check valid component (NotSupportedComponent)
                val componentInvalid = diagnosticsHandler.isValidComponent(componentName, evseId)
                if (componentInvalid != null) {
                    diagnosticsHandler.logger.info("SetVariableMonitoring: component='{}' evseId={} -> {}", componentName, evseId, componentInvalid)
                    results.add(SetMonitoringResult(componentInvalid, monitoringData.type, component, variable, monitoringData.severity ?: 0))
                    return@forEach
                }

                // Step 2: Check valid variable (NotSupportedVariable)
                val variableInvalid = diagnosticsHandler.isValidVariableForMonitoring(component, variable)
                if (variableInvalid != null) {
                    diagnosticsHandler.logger.info("SetVariableMonitoring: component='{}' variable='{}' -> {}", componentName, variable?.name, variableInvalid)
                    results.add(SetMonitoringResult(variableInvalid, monitoringData.type, component, variable, monitoringData.severity ?: 0))
                    return@forEach
                }

                // Step 3: Check supported monitor type (UnsupportedMonitorType)
                val typeInvalid = diagnosticsHandler.isSupportedMonitorTypeForVariable(component, variable, monitoringData.type)
                if (typeInvalid != null) {
                    diagnosticsHandler.logger.info("SetVariableMonitoring: variable='{}' type='{}' -> {}", variable?.name, monitoringData.type, typeInvalid)
                    results.add(SetMonitoringResult(typeInvalid, monitoringData.type, component, variable, monitoringData.severity ?: 0))
                    return@forEach
                }

                // Step 4: Check valid Monitoring Value (Rejected)
                val monitoringValue = monitoringData.value ?: 0.0
                if (!diagnosticsHandler.isValidMonitoringValue(monitoringData.type, monitoringValue, component, variable, monitoringData.severity)) {
                    diagnosticsHandler.logger.warn("SetVariableMonitoring: type={} value={} -> Rejected (out of range)", monitoringData.type, monitoringData.value)
                    results.add(SetMonitoringResult(SetMonitoringStatusEnum.Rejected, monitoringData.type, component, variable, monitoringData.severity ?: 0))
                    return@forEach
                }

                // Step 5: Handle id-based update or new assignment
                val existingId = monitoringData.id

                // An id of 0 or below, or no id at all, skips replacement and goes straight to the
                // new-monitor path.
                if (existingId != null && existingId > 0) {
                    // id specified in request → use that id as key
                    val existingEntry = VariableMonitoringStorage.getMonitor(existingId)
                    if (existingEntry != null) {
                        // Step 8: Check if data is identical (valid replace, same data) → return Accepted
                        val existingMonitoring = existingEntry.variableMonitoring
                        // The comparison covers transaction, value, type and severity only. A
                        // request that matches on these four leaves storage untouched, resets the
                        // alerting state and returns Accepted with the existing id.
                        val isIdentical = existingMonitoring.transaction == (monitoringData.transaction ?: false)
                            && existingMonitoring.value == (monitoringData.value ?: 0.0)
                            && existingMonitoring.type == monitoringData.type
                            && existingMonitoring.severity == (monitoringData.severity ?: 0)

                        if (isIdentical) {
                            diagnosticsHandler.logger.info("SetVariableMonitoring: id={} identical data, returning Accepted (valid replace)", existingId)
                            // Reset the alerting state for this id only
                            DiagnosticsObject.resetAlertingState(existingId)
                            val result = SetMonitoringResult(SetMonitoringStatusEnum.Accepted, monitoringData.type, component, variable, monitoringData.severity ?: 0)
                            // withId attaches the monitor id to the result, so the caller learns
                            // which id holds the monitor.
                            results.add(result.withId(existingId))
                            return@forEach
                        }

                        // Replace the existing monitor
                        val monitorCopy = VariableMonitoring(
                            existingId,
                            monitoringData.transaction ?: false,
                            monitoringData.value ?: 0.0,
                            monitoringData.type!!,
                            monitoringData.severity ?: 0
                        )
                        monitoringData.customData?.let { monitorCopy.customData = it }

                        // replaceMonitor reports success as a Boolean, and a false result gives
                        // Rejected. A null component or variable throws here and ends in the catch
                        // as Rejected.
                        val success = VariableMonitoringStorage.replaceMonitor(existingId, component!!, variable!!, monitorCopy)
                        if (success) {
                            diagnosticsHandler.logger.info("SetVariableMonitoring: replaced id={}, component={}, variable={}, type={}, severity={}", existingId, component.name, variable.name, monitorCopy.type, monitorCopy.severity)
                            // Reset the alerting state for this id only
                            DiagnosticsObject.resetAlertingState(existingId)
                            val result = SetMonitoringResult(SetMonitoringStatusEnum.Accepted, monitorCopy.type, component, variable, monitorCopy.severity)
                            results.add(result.withId(existingId))
                        } else {
                            results.add(SetMonitoringResult(SetMonitoringStatusEnum.Rejected, monitoringData.type, component, variable, monitoringData.severity ?: 0))
                        }
                        return@forEach
                    } else {
                        // id not found → treat as a new monitor
                        diagnosticsHandler.logger.warn("SetVariableMonitoring: id={} not found, creating as new monitor", existingId)
                    }
                }

                // Step 6: New monitor or new id assignment
                // Check for duplicate based on component/variable/type/severity
                if (VariableMonitoringStorage.hasDuplicate(component, variable, monitoringData.type, monitoringData.severity ?: 0)) {
                    diagnosticsHandler.logger.warn("SetVariableMonitoring: duplicate monitor detected for component={}, variable={}, type={}, severity={} -> Duplicate", component?.name, variable?.name, monitoringData.type, monitoringData.severity)
                    results.add(SetMonitoringResult(SetMonitoringStatusEnum.Duplicate, monitoringData.type, component, variable, monitoringData.severity ?: 0))
                    return@forEach
                }

                // Step 7: Check preconfigured monitors (shadow hardwired)
                // A preconfigured monitor = AlignedDataCtrlr:Enabled
                val preconfiguredVariables = mapOf(
                    "AlignedDataCtrlr:Enabled" to MonitorEnum.Delta
                )
                // The key maps to the fixed id for that preconfigured monitor, so
                // AlignedDataCtrlr:Enabled always uses id 1.
                val preconfiguredValues = mapOf(
                    "AlignedDataCtrlr:Enabled" to 1
                )

                // The key joins the component and variable names. A missing name gives a key
                // containing "null", which matches no preconfigured entry.
                val componentVarKey = "${component?.name}:${variable?.name}"
                val requiredMonitorType = preconfiguredVariables[componentVarKey]
                val requiredValue = preconfiguredValues[componentVarKey]

                val assignedId: Int
                // Check if type constraint applies
                val finalMonitorType = if (requiredMonitorType != null && monitoringData.type != null && monitoringData.type != requiredMonitorType) {
                    requiredMonitorType
                } else {
                    monitoringData.type!!
                }

                // For preconfigured monitors (e.g., AlignedDataCtrlr:Enabled), check if already in storage
                if (requiredMonitorType != null && monitoringData.type == requiredMonitorType) {
                    val existing = VariableMonitoringStorage.findByComponentVariable(component, variable, finalMonitorType)
                    if (existing != null) {
                        diagnosticsHandler.logger.info("SetVariableMonitoring: preconfigured monitor {}/{} exists in storage (id={}), updating severity {} -> {}", component?.name, variable?.name, existing.assignedId, existing.variableMonitoring.severity, monitoringData.severity ?: 0)
                        // Update existing monitor — keep existing id if it matches preconfigured, else migrate
                        val existingId = existing.assignedId
                        // An existing entry already holding the preconfigured id is replaced where
                        // it is. An entry under any other id is removed and re-added at the
                        // preconfigured id, and the hardwired id is shadowed.
                        if (existingId == requiredValue) {
                            val monitorCopy = VariableMonitoring(
                                existing.assignedId,
                                monitoringData.transaction ?: false,
                                monitoringData.value ?: existing.variableMonitoring.value,
                                finalMonitorType,
                                monitoringData.severity ?: 0
                            )
                            monitoringData.customData?.let { monitorCopy.customData = it }
                            VariableMonitoringStorage.replaceMonitor(existing.assignedId, component!!, variable!!, monitorCopy)
                            assignedId = existing.assignedId
                        } else {
                            // Migrate old id to preconfigured id
                            diagnosticsHandler.logger.info("SetVariableMonitoring: entry has old id={}, migrating to preconfigured id={}", existing.assignedId, requiredValue)
                            VariableMonitoringStorage.removeMonitor(existing.assignedId)
                            val monitorCopy = VariableMonitoring(
                                requiredValue!!,
                                monitoringData.transaction ?: false,
                                monitoringData.value ?: existing.variableMonitoring.value,
                                finalMonitorType,
                                monitoringData.severity ?: 0
                            )
                            monitoringData.customData?.let { monitorCopy.customData = it }
                            VariableMonitoringStorage.addMonitor(component!!, variable!!, monitorCopy, requiredValue)
                            // 因为该监控项是预配置的 id 为 AlignedDataCtrlr:Enabled，因此将硬连线的该监控项隐藏为被新预配置项替代
                            VariableMonitoringStorage.shadowHardwiredId(requiredValue!!)
                            assignedId = requiredValue
                        }
                    } else {
                        // Not found in storage, create new with preconfigured id
                        val monitorCopy = VariableMonitoring(
                            pendingId,
                            monitoringData.transaction ?: false,
                            monitoringData.value ?: 0.0,
                            finalMonitorType,
                            monitoringData.severity ?: 0
                        )
                        monitoringData.customData?.let { monitorCopy.customData = it }

                        VariableMonitoringStorage.addMonitor(component!!, variable!!, monitorCopy, requiredValue)
                        VariableMonitoringStorage.shadowHardwiredId(requiredValue!!)
                        assignedId = requiredValue
                        diagnosticsHandler.logger.info("SetVariableMonitoring: preconfigured monitor {}/{} is new in storage, stored with preconfigured id={}, hardwired id shadowed", component.name, variable.name, requiredValue)
                    }
                } else {
                    // Normal new monitor — auto-assign new id via VariableMonitoringStorage.addMonitor
                    val monitorCopy = VariableMonitoring(
                        pendingId,
                        monitoringData.transaction ?: false,
                        monitoringData.value ?: 0.0,
                        finalMonitorType,
                        monitoringData.severity ?: 0
                    )
                    monitoringData.customData?.let { monitorCopy.customData = it }
                    // addMonitor's return value is the id it assigned, and that id is sent back in
                    // the result.
                    assignedId = VariableMonitoringStorage.addMonitor(component!!, variable!!, monitorCopy)
                }

                val requestedMonitorType = monitoringData.type

                // Check MonitorEnum constraint: if this component-variable has a preconfigured type, return it as the result type
                val resultType = if (requiredMonitorType != null && requestedMonitorType != requiredMonitorType) {
                    diagnosticsHandler.logger.info("SetVariableMonitoring: component={} variable={} is preconfigured, returning original type={} instead of request type={}", component!!.name, variable!!.name, requiredMonitorType, requestedMonitorType)
                    requiredMonitorType
                } else {
                    requestedMonitorType
                }

                // The component and variable were non-null for the store calls above, so these
                // assertions hold for every entry that reaches this point.
                val result = SetMonitoringResult(SetMonitoringStatusEnum.Accepted, resultType, component!!, variable!!, monitoringData.severity ?: 0)
                results.add(result.withId(assignedId))
                diagnosticsHandler.logger.info("SetVariableMonitoring: component={}, variable={}, type={}, assignedId={}", component.name, variable.name, resultType, assignedId)
            } catch (e: Exception) {
                diagnosticsHandler.logger.error("SetVariableMonitoring error for monitoringData: {}", monitoringData, e)
                // The catch builds its Rejected result straight from the raw request fields, since
                // the failure may have happened before any defaults were applied.
                results.add(SetMonitoringResult(SetMonitoringStatusEnum.Rejected, monitoringData.type, monitoringData.component, monitoringData.variable, monitoringData.severity ?: 0))
            }
        }

        return SetVariableMonitoringResponse(results.toTypedArray())
    }
}

/** The diagnostics event handler, under the names its users give it. */
typealias ClientDiagnostics = DiagnosticsClientEventHandler

/**
 * A second name for the same class; the aliases and the class name can be used interchangeably
 * wherever a type is expected.
 */
typealias ClientDiagnosticsCallback = DiagnosticsClientEventHandler
