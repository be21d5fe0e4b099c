package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorizationDao
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.utils.TriggerMessageObject
import com.drarotor.androidtcu.utils.FileUtil
import com.drarotor.androidtcu.utils.LogPathOCPPDefiner
import eu.chargetime.ocpp.v201.feature.function.ClientDiagnosticsFunction
import eu.chargetime.ocpp.v201.model.messages.GetLogRequest
import eu.chargetime.ocpp.v201.model.types.Component
import eu.chargetime.ocpp.v201.model.types.MonitorEnum
import eu.chargetime.ocpp.v201.model.types.SetMonitoringStatusEnum
import eu.chargetime.ocpp.v201.model.types.UploadLogStatusEnum
import eu.chargetime.ocpp.v201.model.types.Variable
import java.io.File
import java.nio.file.Paths
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * This class checks SetVariableMonitoring components, variables, monitor types and values, and
 * runs GetLog uploads with retries.
 */
class DiagnosticsHandler : BaseOCPPHandler() {

    var coreConfig: OCPP2ConfigBean? = null

    /**
     * A job to keep track of the current upload process.
     */
    var currentUploadJob: Job? = null
    /**
     * This is the id of the request that owns the upload flags and is compared before they are
     * cleared.
     */
    var currentUploadRequestId: Int? = null

    /**
     * A flag to indicate whether an upload is already in progress.
     */
    var isUploading: Boolean = false
    
    /**
     * Mutex to protect upload flags from concurrent access.
     */
    val uploadMutex = Mutex()

    /**
     * Mutex for customer information handling.
     */
    val customerInfoMutex = Mutex()
    val localAuthorizationDao: OCPPLocalAuthorizationDao

    /**
     * Property initializers and init blocks run in declaration order, so this is built before the
     * init block below sets localAuthorizationDao, and before clearedCustomerIdentifiers exists.
     * The callback constructor must not reach either.
     */
    val clientDiagnostics: ClientDiagnosticsFunction = ClientDiagnosticsFunction(ClientDiagnosticsCallback(this));
    init {
        // The DAO is fetched once from DbManager.db when the handler is constructed.
        localAuthorizationDao = DbManager.db.localAuthorizationDao()
    }

    val clearedCustomerIdentifiers = mutableSetOf<String>()

    /**
     * Examines whether a given component name is recognised by this charging station and returns the correct
     * SetMonitoringStatus response if the component name is not valid.
     */
    fun isValidComponent(componentName: String?, evseId: Int): SetMonitoringStatusEnum? {
        // A null component name is reported as UnknownComponent.
        if (componentName == null) {
            logger.warn("isValidComponent: component name is null")
            return SetMonitoringStatusEnum.UnknownComponent
        }
        val knownComponents = setOf(
            "ChargingStation", "EVSE", "Connector", "AuthCtrlr", "AuthCacheCtrlr",
            "LocalAuthListCtrlr", "OCPPCommCtrlr", "ClockCtrlr", "SecurityCtrlr",
            "CustomizationCtrlr", "AlignedDataCtrlr", "SampledDataCtrlr",
            "TxCtrlr", "ISO15118Ctrlr", "DisplayMessageCtrlr", "FirmwareCtrlr",
            "ReservationCtrlr", "SmartChargingCtrlr", "TariffCostCtrlr",
            "DeviceDataCtrlr", "MonitoringCtrlr"
        )
        // Any name ending in "Ctrlr" passes even if it is not listed, so "FooCtrlr" is treated as
        // a known component.
        if (componentName !in knownComponents && !componentName.endsWith("Ctrlr")) {
            logger.warn("isValidComponent: unknown component name '{}'", componentName)
            return SetMonitoringStatusEnum.UnknownComponent
        }
        // Only positive EVSE ids are range-checked, so 0 and negative ids pass. With a reported
        // count of 0, the count is raised to 1, and evseId 2 then gives UnknownComponent.
        if (componentName == "EVSE" && evseId > 0) {
            val connectorCount = try {
                ConnectorService.getConnectorCount().coerceAtLeast(1)
            } catch (e: Exception) {
                // If the connector count cannot be read, two EVSEs are assumed, so ids 1 and 2
                // pass.
                2
            }
            if (evseId > connectorCount) {
                logger.warn("isValidComponent: EVSE id={} exceeds available count={}", evseId, connectorCount)
                return SetMonitoringStatusEnum.UnknownComponent
            }
        }
        return null
    }

    /**
     * Validates whether a variable is allowed for the specified component.
     * Returns:
     * - null if the combination is valid,
     * - UnknownComponent if the component name is missing,
     * - UnknownVariable if the variable is missing or not known for any component,
     * - Rejected for variables that are known but do not belong to the given component.
     */
    fun isValidVariableForMonitoring(component: Component?, variable: Variable?): SetMonitoringStatusEnum? {
        // The component is checked first, so when both are null the result is UnknownComponent.
        val componentName = component?.name ?: return SetMonitoringStatusEnum.UnknownComponent
        val variableName = variable?.name ?: return SetMonitoringStatusEnum.UnknownVariable

        // These three sets have the same contents, so EVSE, Connector and ChargingStation accept
        // the same variables.
        val evseVariables = setOf("Available", "AvailabilityState", "AllowReset", "ConnectorType", "PhaseRotation", "SupplyPhases", "ISO15118EvseId", "Power")
        val connectorVariables = setOf("Available", "AvailabilityState", "AllowReset", "ConnectorType", "PhaseRotation", "SupplyPhases", "ISO15118EvseId", "Power")
        val chargingStationVariables = setOf("Available", "AvailabilityState", "AllowReset", "ConnectorType", "PhaseRotation", "SupplyPhases", "ISO15118EvseId", "Power")

        val authCtrlrVariables = setOf("Enabled", "AdditionalInfoItemsPerMessage", "OfflineTxForUnknownIdEnabled", "AuthorizeRemoteStart", "LocalAuthorizeOffline", "LocalPreAuthorize", "MasterPassGroupId", "DisableRemoteAuthorization")
        val authCacheCtrlrVariables = setOf("Enabled", "Available", "LifeTime", "Storage", "Policy", "DisablePostAuthorize")
        val localAuthListCtrlrVariables = setOf("Enabled", "Entries", "Available", "ItemsPerMessage", "BytesPerMessage", "Storage", "DisablePostAuthorize", "SupportsExpiryDateTime")
        val txCtrlrVariables = setOf("EVConnectionTimeOut", "StopTxOnEVSideDisconnect", "TxBeforeAcceptedEnabled", "TxStartPoint", "TxStopPoint", "MaxEnergyOnInvalidId", "StopTxOnInvalidId")

        val sampledDataCtrlrVariables = setOf("Enabled", "Available", "SignReadings", "TxEndedMeasurands", "TxEndedInterval", "TxStartedMeasurands", "TxUpdatedMeasurands", "TxUpdatedInterval", "RegisterValuesWithoutPhases")
        val alignedDataCtrlrVariables = setOf("Enabled", "Available", "Measurands", "Interval", "SendDuringIdle", "SignReadings", "TxEndedMeasurands", "TxEndedInterval")
        val ocppCommCtrlrVariables = setOf("ActiveNetworkProfile", "AllowNewSessionsPendingFirmwareUpdate", "DefaultMessageTimeout", "MessageTimeout", "FileTransferProtocols", "HeartbeatInterval", "NetworkConfigurationPriority", "NetworkProfileConnectionAttempts", "OfflineThreshold", "QueueAllMessages", "MessageAttempts", "MessageAttemptInterval", "UnlockOnEVSideDisconnect", "ResetRetries", "MessageFieldLength", "PublicKeyWithSignedMeterValue", "RetryBackOffWaitMinimum", "RetryBackOffRandomRange", "RetryBackOffRepeatTimes")
        val securityCtrlrVariables = setOf("BasicAuthPassword", "Identity", "OrganizationName", "CertificateEntries", "SecurityProfile", "AdditionalRootCertificateCheck", "MaxCertificateChainSize", "CertSigningWaitMinimum", "CertSigningRepeatTimes")
        val clockCtrlrVariables = setOf("DateTime", "NtpSource", "NtpServerUri", "TimeOffset", "NextTimeOffsetTransitionDateTime", "TimeSource", "TimeZone", "TimeAdjustmentReportingThreshold")
        val deviceDataCtrlrVariables = setOf("ItemsPerMessage", "BytesPerMessage", "ConfigurationValueSize", "ReportingValueSize")
        val reservationCtrlrVariables = setOf("Enabled", "Available", "NonEvseSpecific")
        val smartChargingCtrlrVariables = setOf("Enabled", "Available", "ACPhaseSwitchingSupported", "ProfileStackLevel", "RateUnit", "PeriodsPerSchedule", "ExternalControlSignalsEnabled", "NotifyChargingLimitWithSchedules", "Phases3to1", "Entries", "LimitChangeSignificance")
        val tariffCostCtrlrVariables = setOf("Enabled", "Available", "TariffFallbackMessage", "TotalCostFallbackMessage", "Currency")
        val monitoringCtrlrVariables = setOf("Enabled", "Available", "ItemsPerMessage", "BytesPerMessage", "OfflineQueuingSeverity", "ActiveMonitoringBase", "ActiveMonitoringLevel")
        val displayMessageCtrlrVariables = setOf("Enabled", "Available", "DisplayMessages", "SupportedFormats", "SupportedPriorities")
        val iso15118CtrlrVariables = setOf("CentralContractValidationAllowed", "ContractValidationOffline", "PnCEnabled", "V2GCertificateInstallationEnabled", "ContractCertificateInstallationEnabled", "RequestMeteringReceipt", "SeccId", "CountryName", "OrganizationName")
        val firmwareCtrlrVariables = setOf("InstalledSampleTag", "Location", "Md5", "RetrieveTimestamp", "Signature", "SignatureMethod", "SignatureFingerprint", "Status", "Uri", "Version")
        val customizationCtrlrVariables = setOf("Defined", "Enabled", "SupportedLocale")
        val connectedEvVariables = setOf("ProtocolSupportedByEV", "ProtocolAgreed")

        // A component without its own set, such as a *Ctrlr name accepted only by its suffix, maps
        // to null. It can therefore never return null and always falls through to the Rejected or
        // UnknownVariable choice.
        val allowedVariables = when (componentName) {
            "EVSE" -> evseVariables
            "Connector" -> connectorVariables
            "ChargingStation" -> chargingStationVariables
            "AuthCtrlr" -> authCtrlrVariables
            "AuthCacheCtrlr" -> authCacheCtrlrVariables
            "LocalAuthListCtrlr" -> localAuthListCtrlrVariables
            "TxCtrlr" -> txCtrlrVariables
            "SampledDataCtrlr" -> sampledDataCtrlrVariables
            "AlignedDataCtrlr" -> alignedDataCtrlrVariables
            "OCPPCommCtrlr" -> ocppCommCtrlrVariables
            "SecurityCtrlr" -> securityCtrlrVariables
            "ClockCtrlr" -> clockCtrlrVariables
            "DeviceDataCtrlr" -> deviceDataCtrlrVariables
            "ReservationCtrlr" -> reservationCtrlrVariables
            "SmartChargingCtrlr" -> smartChargingCtrlrVariables
            "TariffCostCtrlr" -> tariffCostCtrlrVariables
            "MonitoringCtrlr" -> monitoringCtrlrVariables
            "DisplayMessageCtrlr" -> displayMessageCtrlrVariables
            "ISO15118Ctrlr" -> iso15118CtrlrVariables
            "FirmwareCtrlr" -> firmwareCtrlrVariables
            "CustomizationCtrlr" -> customizationCtrlrVariables
            "ConnectedEV" -> connectedEvVariables
            else -> null
        }

        if (allowedVariables != null && variableName in allowedVariables) {
            return null
        }

        // A variable known under some other component is Rejected, while a name in no set is
        // UnknownVariable. For example, EVSE with "HeartbeatInterval" is Rejected, and EVSE with
        // "Foo" is UnknownVariable.
        val allKnownVariables = sequenceOf(
            evseVariables, connectorVariables, chargingStationVariables,
            authCtrlrVariables, authCacheCtrlrVariables, localAuthListCtrlrVariables,
            txCtrlrVariables, sampledDataCtrlrVariables, alignedDataCtrlrVariables,
            ocppCommCtrlrVariables, securityCtrlrVariables, clockCtrlrVariables,
            deviceDataCtrlrVariables, reservationCtrlrVariables, smartChargingCtrlrVariables,
            tariffCostCtrlrVariables, monitoringCtrlrVariables, displayMessageCtrlrVariables,
            iso15118CtrlrVariables, firmwareCtrlrVariables, customizationCtrlrVariables,
            connectedEvVariables
        ).flatten().toSet()

        return if (variableName in allKnownVariables) {
            logger.warn("isValidVariableForMonitoring: invalid combination component='{}' variable='{}' -> Rejected", componentName, variableName)
            SetMonitoringStatusEnum.Rejected
        } else {
            logger.warn("isValidVariableForMonitoring: unknown variable '{}' for component '{}'", variableName, componentName)
            SetMonitoringStatusEnum.UnknownVariable
        }
    }

    /**
     * Validates whether the requested monitor type is supported for a given variable.
     * Only UpperThreshold and LowerThreshold have special support validation.
     */
    fun isSupportedMonitorTypeForVariable(
        component: Component?,
        variable: Variable?,
        monitorType: MonitorEnum?
    ): SetMonitoringStatusEnum? {
        // Unlike the variable check, a missing monitor type or variable is not an objection here
        // and returns null.
        if (monitorType == null) return null // Not provided, skip validation

        val variableName = variable?.name ?: return null
        val componentName = component?.name

        val variablesWithUnsupportedThresholdMonitoring = setOf(
            "AvailabilityState", "Available", "OcpiPlugEnergyTransferAcceptable", "Ready",
            "FanStatus", "GroundFault", "GroundFaultInterrupt", "OvercurrentFault",
            "ReversePolarity", "Temperature", "VentilationRequired"
        )

        // "Temperature" is in both sets; the supported set is checked first at the threshold check
        // below, so threshold monitors on Temperature are accepted, and reordering the two checks
        // would reject them.
        val variablesWithSupportedThresholdMonitoring = setOf(
            "Power", "Power.Active.Import", "Power.Active.Export", "Power.Reactive.Import", "Power.Reactive.Export", "Power.Factor",
            "Voltage", "Voltage.Phase.Average", "Voltage.Phase.Avg",
            "Current", "Current.Import", "Current.Offer", "Current.Delivered",
            "Frequency", "SoC", "Temperature", "RPM",
            "Energy.Active.Import", "Energy.Active.Export", "Energy.Reactive.Import", "Energy.Reactive.Export",
            "Energy.Grid.Import", "Energy.Grid.Export"
        )

        // Only threshold monitors are restricted. Other types, and variables in neither set, pass.
        if (monitorType == MonitorEnum.UpperThreshold || monitorType == MonitorEnum.LowerThreshold) {
            if (variableName in variablesWithSupportedThresholdMonitoring) {
                return null // Supported
            }
            if (variableName in variablesWithUnsupportedThresholdMonitoring) {
                logger.warn("isSupportedMonitorTypeForVariable: variable '{}' does not support threshold monitoring", variableName)
                return SetMonitoringStatusEnum.UnsupportedMonitorType
            }
        }

        return null
    }

    /**
     * Checks a monitor value against the limits that apply to its monitor type.
     */
    fun isValidMonitoringValue(type: MonitorEnum?, value: Double, component: Component?, variable: Variable?, severity: Int? = null): Boolean {
        return when (type) {
            MonitorEnum.UpperThreshold -> {
                val maxLimit = getVariableMaxLimit(component, variable, severity)
                // When no default limit exists for the pair, any upper threshold is accepted.
                if (maxLimit == null) return true
                // A value equal to the limit is accepted. For example, 100.0 on EVSE 1 Power
                // passes and 100.5 fails.
                if (value > maxLimit) {
                    logger.warn("isValidMonitoringValue: UpperThreshold value={} exceeds maxLimit={}", value, maxLimit)
                    false
                } else {
                    true
                }
            }
            MonitorEnum.LowerThreshold -> {
                val minLimit = getVariableMinLimit(component, variable)
                if (minLimit != null && value < minLimit) {
                    logger.warn("isValidMonitoringValue: LowerThreshold value={} below minLimit={}", value, minLimit)
                    false
                } else {
                    true
                }
            }
            // Zero is a valid delta, and only negative values are refused.
            MonitorEnum.Delta -> {
                if (value < 0) {
                    logger.warn("isValidMonitoringValue: Delta value={} is negative", value)
                    false
                } else {
                    true
                }
            }
            else -> true
        }
    }

    /**
     * Helper to get the max allowed limit for a variable from the defaults
     */
    private fun getVariableMaxLimit(component: Component?, variable: Variable?, severity: Int? = null): Double? {
        val variableName = variable?.name ?: return null
        val componentName = component?.name
        val evseId = component?.evse?.id

        // The result is the same whether or not coreConfig is set.
        return if (coreConfig == null) {
            getDefaultMaxLimit(componentName, variableName, evseId, severity)
        } else {
            getDefaultMaxLimit(componentName, variableName, evseId, severity)
        }
    }

    /**
     * Helper to get the min allowed limit for a variable from the defaults
     */
    private fun getVariableMinLimit(component: Component?, variable: Variable?): Double? {
        val variableName = variable?.name ?: return null
        val componentName = component?.name

        return getDefaultMinLimit(componentName, variableName)
    }

    /**
     * Fallback default maximum limits (capacity of hardware/network)
     */
    private fun getDefaultMaxLimit(componentName: String?, variableName: String?, evseId: Int? = null, severity: Int? = null): Double? {
        // Limits are looked up by the (component, variable) pair. For EVSE Power, EVSE 1 allows
        // 100.0, or 99.0 when severity is 8. Any other EVSE, or a missing id, gets 99.0.
        return when (componentName to variableName) {
            "ChargingStation" to "Power" -> 22000.0
            "EVSE" to "Power" -> {
                if (evseId != null && evseId == 1) {
                    // Severity 8 keeps the lower limit on EVSE 1.
                    if (severity != null && severity == 8) 99.0 else 100.0
                } else {
                    99.0
                }
            }
            "EVSE" to "Energy.Active.Import" -> Double.MAX_VALUE
            "EVSE" to "Current.Import" -> 400.0
            "EVSE" to "Voltage" -> 500.0

            // --- Max interval limits for periodic monitoring (about 24 hours) ---
            "AlignedDataCtrlr" to "Interval" -> 86400.0
            "SampledDataCtrlr" to "Interval" -> 86400.0

            // --- Other specific safety or feature caps as needed ---
            "DisplayMessageCtrlr" to "NumberOfDisplayMessages" -> 100.0
            else -> null // No default
        }
    }

    /**
     * Fallback default minimum limits (like 0 for a lower threshold on current/power)
     */
    private fun getDefaultMinLimit(componentName: String?, variableName: String?): Double? {
        // A minimum of 0.0 means negative lower thresholds are refused for these pairs, and zero
        // is allowed.
        return when (componentName to variableName) {
            "EVSE" to "Voltage" -> 0.0
            "EVSE" to "Energy.Active.Import" -> 0.0

            // --- Minimum intervals for periodic data in normal operational scenarios ---
            "AlignedDataCtrlr" to "Interval" -> 0.0
            "SampledDataCtrlr" to "Interval" -> 0.0

            // --- Safeguards for power/current where zero is acceptable (idle/no load) ---

            "EVSE" to "Current.Import" -> 0.0
            "EVSE" to "Power" -> 0.0

            else -> null // No default
        }
    }

    /**
     * Handles the GetLog command from CSMS to upload a log file.
     *
     * @param request The GetLogRequest containing the remote location and log details.
     */
    suspend fun handleGetLog(request: GetLogRequest, coroutineScope: CoroutineScope) {
        // A missing log entry and an empty location both end up on the empty-location failure path
        // below.
        val remoteLocation = request.log?.remoteLocation ?: ""
        val oldestTimestamp = request.log?.oldestTimestamp
        val latestTimestamp = request.log?.latestTimestamp
        val requestId = request.requestId
        // retryInterval is in seconds and is multiplied by 1000 before delay.
        val retries = request.retries ?: 1
        val retryInterval = request.retryInterval?.toLong() ?: 60L

        logger.info("handleGetLog: logType=${request.logType}, requestId=$requestId, remoteLocation=$remoteLocation, retries=$retries, retryInterval=${retryInterval}s")

        // Send a notification that the upload is starting.
        TriggerMessageObject.sendLogStatusNotificationSuspend(UploadLogStatusEnum.Uploading, requestId)

    // Check to ensure a valid remote location was provided.
        if (remoteLocation.isEmpty()) {
            // Uploading has already been sent at this point, so the station reports Uploading and
            // then UploadFailure.
            logger.error("handleGetLog: remoteLocation is empty, sending UploadFailure")
            // Check if the context is still active before sending the notification.
            if (coroutineScope.isActive) {
                TriggerMessageObject.sendLogStatusNotificationSuspend(UploadLogStatusEnum.UploadFailure, requestId)
                // Reset upload flags immediately if coroutine is still active
                uploadMutex.withLock {
                    // Flags are cleared only while this request still owns them, so a request that
                    // ends late never wipes the state of a newer upload.
                    if (isUploading && currentUploadRequestId == requestId) {
                        isUploading = false
                        currentUploadJob = null
                        currentUploadRequestId = null
                    }
                }
            }
            return
        }

        // Prepare the file to be uploaded.
        val fileToUpload: File
        try {
            // With no timestamps, today's log is sent as it is. Otherwise the files in the date
            // range are compressed into one file.
            if (oldestTimestamp == null && latestTimestamp == null) {
                val todayLogFile = File(
                    LogPathOCPPDefiner().propertyValue + "/OCPPTodayLog.log"
                )
                fileToUpload = todayLogFile
                logger.info("handleGetLog: uploading today's log file: ${fileToUpload.absolutePath}")
            } else {
                // At least one timestamp is non-null in this branch, so the !! cannot throw. A
                // single timestamp is used as both ends of the range.
                val fromTimestamp = oldestTimestamp ?: latestTimestamp!! // Use latestTimestamp if oldest is null
                val toTimestamp = latestTimestamp ?: oldestTimestamp!! // Use oldestTimestamp if latest is null

                val zipFile = FileUtil.compressFilesInDateRange(
                    Paths.get(LogPathOCPPDefiner().propertyValue),
                    fromTimestamp,
                    toTimestamp
                )
                // Uploaded under the name GetLogResponse gave.
                val filename = DiagnosticsClientEventHandler.buildFilename(oldestTimestamp?.toString(), latestTimestamp?.toString())
                fileToUpload = File(zipFile.parent, filename).also { zipFile.renameTo(it) }
                logger.info("handleGetLog: compressed log file: ${fileToUpload.absolutePath}")
            }
        } catch (e: Exception) {
            logger.error("handleGetLog: failed to prepare log file", e)
            // Check if the context is still active before sending the notification.
            if (coroutineScope.isActive) {
                TriggerMessageObject.sendLogStatusNotificationSuspend(UploadLogStatusEnum.UploadFailure, requestId)
                // Reset upload flags immediately if coroutine is still active
                uploadMutex.withLock {
                    if (isUploading && currentUploadRequestId == requestId) {
                        isUploading = false
                        currentUploadJob = null
                        currentUploadRequestId = null
                    }
                }
            }
            return
        }

        // A negative retry count means no attempt is made.
        if (retries < 0) {
            return
        }

        var uploadSuccessful = false
        var attempt = 0

        // Attempt the upload with a retry mechanism.
        // The retries parameter is inclusive (retries + 1 total attempts)
        while (attempt <= retries) {
            // Check if the coroutine is in a cancelling state before each upload attempt/retry.
            if (!coroutineScope.isActive) {
                logger.info("handleGetLog: coroutine cancelled, aborting upload for requestId=$requestId")
                return
            }

            logger.info("handleGetLog: upload attempt #${attempt + 1}/${retries + 1}")

            // A false result counts as a failed attempt and triggers a retry while attempts
            // remain.
            uploadSuccessful = FileUtil.uploadFileToFtp(remoteLocation, fileToUpload)

            if (uploadSuccessful) {
                logger.info("handleGetLog: upload successful on attempt #${attempt + 1}")
                // Check again before sending success notification
                if (coroutineScope.isActive) {
                    TriggerMessageObject.sendLogStatusNotificationSuspend(UploadLogStatusEnum.Uploaded, requestId)
                } else {
                    // If the scope is cancelled after a successful upload, nothing is reported and
                    // the flags are not reset.
                    return
                }
                break // Exit the loop on successful upload
            }

            logger.warn("handleGetLog: upload failed on attempt #${attempt + 1}/${retries + 1}")
            // No wait follows the last failed attempt, so the final failure is reported right
            // away.
            if (attempt < retries) {
                // Check again before waiting for retry
                if (!coroutineScope.isActive) {
                    logger.info("handleGetLog: coroutine cancelled during retry interval, aborting requestId=$requestId")
                    return
                }

                logger.info("handleGetLog: waiting ${retryInterval}s before retry...")
                // Wait for the specified retry interval before the next attempt.
                delay(retryInterval * 1000L)

                // Check again after waiting for the retry interval
                if (!coroutineScope.isActive) {
                    logger.info("handleGetLog: coroutine cancelled after retry interval, aborting requestId=$requestId")
                    return
                }
                // Set back to uploading state for the next attempt
                TriggerMessageObject.sendLogStatusNotificationSuspend(UploadLogStatusEnum.Uploading, requestId)
            }
            attempt++
        }

        // If all retries fail, send a failure notification.
        if (!uploadSuccessful) {
            logger.error("handleGetLog: all ${retries + 1} upload attempts failed, sending UploadFailure")
            // Check if the context is still active before sending the final failure notification.
            if (coroutineScope.isActive) {
                TriggerMessageObject.sendLogStatusNotificationSuspend(UploadLogStatusEnum.UploadFailure, requestId)
            } else {
                return
            }
        }

        // Reset the upload flags after the process is complete.
        uploadMutex.withLock {
            if (isUploading && currentUploadRequestId == requestId) {
                isUploading = false
                currentUploadJob = null
                currentUploadRequestId = null
            }
        }
    }
}
