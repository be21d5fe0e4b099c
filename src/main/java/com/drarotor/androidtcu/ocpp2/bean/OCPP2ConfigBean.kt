package com.drarotor.androidtcu.ocpp2.bean

/**
 * The OCPP 2.0.1 device-model variables of this charging station (GetVariables/SetVariables,
 * GetBaseReport), stored as JSON in MMKV (MmkvUtils.getOCPP2Configuration). Every property has a
 * default, so Gson builds it through the no-argument constructor and missing keys keep these
 * values. Per-component maps are keyed "ChargingStation", "EVSE<n>" and "Connector<evse>_<n>".
 * Times are in seconds unless named otherwise.
 */
data class OCPP2ConfigBean(
    // ===== Charging station identity =====
    var chargePointVendor: String = "DRAROTOR",
    var chargePointModel: String = "AndroidTCU",

    // ===== ChargingStation / EVSE / Connector =====
    var available: Map<String, Boolean> = mapOf("ChargingStation" to true, "EVSE1" to true, "Connector1_1" to true),
    var availabilityState: Map<String, String> = mapOf("ChargingStation" to "Available", "EVSE1" to "Available", "Connector1_1" to "Available"),
    var connectorType: Map<String, String> = mapOf("Connector1_1" to "cCCS1"),
    var supplyPhases: Map<String, Int> = mapOf("ChargingStation" to 3, "Connector1_1" to 3),
    var power: Map<String, Int> = mapOf("EVSE1" to 0),
    var iso15118EvseId: Map<String, String> = mapOf("EVSE1" to ""),
    var phaseRotation: Map<String, String> = mapOf("ChargingStation" to "RST"),
    /** EVSE reset permission ("EVSE<n>" to allowed), see initAllowReset. */
    var allowReset: MutableMap<String, Boolean> = mutableMapOf(),
    var allowNewSessionsPendingFirmwareUpdate: Boolean = false,
    var unableToInstallDuringTransaction: Boolean = false,
    var problemComponents: List<String> = listOf(),

    // ===== OCPPCommCtrlr =====
    var activeNetworkProfile: Int = 0,
    /** The profile in use before a switch, kept until the new one has connected. */
    var previousActiveNetworkProfile: Int? = null,
    var networkConfigurationPriority: List<Int> = listOf(0, 1),
    /** configurationSlot to profile. */
    var networkProfiles: MutableMap<Int, NetworkProfile> = mutableMapOf(),
    var networkProfileConnectionAttempts: Int = 3,
    var defaultMessageTimeout: Int = 30,
    var fileTransferProtocols: List<String> = listOf("FTP", "FTPS", "HTTP", "HTTPS"),
    var heartbeatInterval: Int = 60,
    var offlineThreshold: Int = 60,
    var queueAllMessages: Boolean = false,
    var messageAttemptsTransactionEvent: Int = 3,
    var messageAttemptIntervalTransactionEvent: Int = 60,
    var resetRetries: Int = 3,
    var unlockOnEVSideDisconnect: Boolean = true,
    var retryBackOffWaitMinimum: Int = 30,
    var retryBackOffRandomRange: Int = 10,
    var retryBackOffRepeatTimes: Int = 3,
    var publicKeyWithSignedMeterValue: String = "Never",

    // ===== DeviceDataCtrlr =====
    var messageFieldLength: Map<String, Int> = mapOf(),
    var itemsPerMessageGetReport: Int = 10,
    var itemsPerMessageGetVariables: Int = 10,
    var itemsPerMessageSetVariables: Int = 10,
    var bytesPerMessageGetReport: Int = 65000,
    var bytesPerMessageGetVariables: Int = 65000,
    var bytesPerMessageSetVariables: Int = 65000,
    var configurationValueSize: Int = 1000,
    var reportingValueSize: Int = 2500,

    // ===== ClockCtrlr =====
    var dateTime: String = "",
    var nextTimeOffsetTransitionDateTime: String = "",
    var timeOffset: String = "+00:00",
    var timeOffsetNextTransition: String = "+00:00",
    var timeSource: List<String> = listOf("Heartbeat"),
    var ntpSource: String = "DHCP",
    var ntpServerUri: List<String> = listOf(),
    var timeZone: String = "UTC",
    var timeAdjustmentReportingThreshold: Int = 20,

    // ===== AuthCacheCtrlr =====
    var authCacheAvailable: Boolean = true,
    var authCacheEnabled: Boolean = true,
    var authCacheLifeTime: Int = 86400,
    var authCacheStorage: Int = 1000,
    var authCachePolicy: String = "LRU",
    var authCacheDisablePostAuthorize: Boolean = false,

    // ===== AuthCtrlr =====
    var additionalInfoItemsPerMessage: Int = 10,
    var authEnabled: Boolean = true,
    var offlineTxForUnknownIdEnabled: Boolean = false,
    var authorizeRemoteStart: Boolean = true,
    var localAuthorizeOffline: Boolean = true,
    var localPreAuthorize: Boolean = false,
    var masterPassGroupId: String = "",
    var disableRemoteAuthorization: Boolean = false,

    // ===== AlignedDataCtrlr =====
    var alignedDataAvailable: Boolean = true,
    var alignedDataEnabled: Boolean = true,
    var alignedDataInterval: Int = 900,
    var alignedDataSignReadings: Boolean = false,
    var alignedDataMeasurands: List<String> = listOf("Energy.Active.Import.Register"),
    var alignedDataTxEndedMeasurands: List<String> = listOf("Energy.Active.Import.Register"),
    var alignedDataTxEndedInterval: Int = 0,
    var alignedDataSendDuringIdle: Boolean = false,

    // ===== ISO15118Ctrlr (EV side) =====
    /** EV id to the protocols the EV offered. */
    var protocolSupportedByEV: Map<String, String> = mapOf(),
    var protocolAgreed: String = "",

    // ===== LocalAuthListCtrlr =====
    var localAuthListEnabled: Boolean = true,
    var localAuthListEntries: Int = 0,
    var localAuthListAvailable: Boolean = true,
    var localAuthListStorage: Int = 10000,
    var itemsPerMessageSendLocalList: Int = 100,
    var bytesPerMessageSendLocalList: Int = 65000,
    var localAuthListDisablePostAuthorize: Boolean = false,
    var localAuthListSupportsExpiryDateTime: Boolean = true,

    // ===== SecurityCtrlr =====
    var certificateEntries: Int = 0,
    var certSigningWaitMinimum: Int = 30,
    var certSigningRepeatTimes: Int = 3,
    var additionalRootCertificateCheck: Boolean = false,
    var maxCertificateChainSize: Int = 10000,
    var identity: String = "",
    var basicAuthPassword: String = "",
    var securityProfile: Int = 1,
    var organizationName: String = "",
    /** Customer identifier configured for CustomerInformation (OCTT test customer); cleared on request. */
    var hjlOCTTCustomerIdentifier: String = "",
    /** Set by SetNetworkProfile when a higher security profile waits for the next connect. */
    var pendingSecurityProfileUpgrade: Boolean = false,
    var targetSecurityProfile: Int? = null,
    /** Issuer DN of the CSMS server certificate last seen; only recorded, trust comes from the chain check. */
    var trustedServerIssuerDN: String? = null,
    /** Hash (base64) to PEM of the installed CSMSRootCertificates. */
    var installedRootCertificates: MutableMap<String, String> = mutableMapOf(),
    /** Hash (base64) to PEM of the installed ManufacturerRootCertificates. */
    var installedManufacturerRootCertificates: MutableMap<String, String> = mutableMapOf(),
    /** PEM of the ChargingStationCertificate, null until one is installed. */
    var installedChargingStationCertificate: String? = null,

    // ===== MonitoringCtrlr =====
    var monitoringEnabled: Boolean = true,
    var monitoringAvailable: Boolean = true,
    var itemsPerMessageSetVariableMonitoring: Int = 10,
    var itemsPerMessageClearVariableMonitoring: Int = 10,
    var bytesPerMessageSetVariableMonitoring: Int = 65000,
    var bytesPerMessageClearVariableMonitoring: Int = 65000,
    var offlineMonitoringEventQueuingSeverity: Int = 0,
    var activeMonitoringBase: String = "All",
    var activeMonitoringLevel: Int = 9,
    var monitoringBaseValuesList: String = "All,FactoryDefault,HardWiredOnly",

    // ===== DisplayMessageCtrlr =====
    var displayMessageEnabled: Boolean = true,
    var displayMessageAvailable: Boolean = true,
    var numberOfDisplayMessages: Int = 10,
    var displayMessageSupportedFormats: List<String> = listOf("ASCII", "HTML", "URI", "UTF8"),
    var displayMessageSupportedPriorities: List<String> = listOf("AlwaysFront", "InFront", "NormalCycle"),

    // ===== TxCtrlr =====
    var evConnectionTimeOut: Int = 60,
    var stopTxOnEVSideDisconnect: Boolean = true,
    var txBeforeAcceptedEnabled: Boolean = false,
    var txStartPoint: List<String> = listOf("PowerPathClosed"),
    var txStopPoint: List<String> = listOf("EVConnected", "Authorized"),
    var maxEnergyOnInvalidId: Int = 0,
    var stopTxOnInvalidId: Boolean = true,

    // ===== TariffCostCtrlr =====
    var tariffAvailable: Boolean = true,
    var costAvailable: Boolean = true,
    var tariffEnabled: Boolean = false,
    var costEnabled: Boolean = false,
    var currency: String = "USD",
    var tariffFallbackMessage: String = "",
    var totalCostFallbackMessage: String = "",

    // ===== ISO15118Ctrlr =====
    var centralContractValidationAllowed: Boolean = false,
    var contractValidationOffline: Boolean = false,
    var iso15118PnCEnabled: Boolean = false,
    var iso15118V2GCertificateInstallationEnabled: Boolean = false,
    var iso15118ContractCertificateInstallationEnabled: Boolean = false,
    var iso15118RequestMeteringReceipt: Boolean = false,
    var iso15118SeccId: String = "",
    var iso15118CountryName: String = "",
    var iso15118OrganizationName: String = "",

    // ===== ReservationCtrlr =====
    var reservationEnabled: Boolean = true,
    var reservationAvailable: Boolean = true,
    var reservationNonEvseSpecific: Boolean = false,

    // ===== SmartChargingCtrlr =====
    var acPhaseSwitchingSupported: Boolean = false,
    var smartChargingAvailable: Boolean = true,
    var smartChargingEnabled: Boolean = true,
    var externalControlSignalsEnabled: Boolean = false,
    var limitChangeSignificance: Double = 0.1,
    var notifyChargingLimitWithSchedules: Boolean = false,
    var chargingProfileEntries: Int = 0,
    var phases3to1: Boolean = false,
    var periodsPerSchedule: Int = 24,
    var chargingProfileMaxStackLevel: Int = 10,
    var chargingScheduleChargingRateUnit: List<String> = listOf("A", "W"),

    // ===== SampledDataCtrlr =====
    var sampledDataAvailable: Boolean = true,
    var sampledDataEnabled: Boolean = true,
    var sampledDataSignReadings: Boolean = false,
    var sampledDataTxEndedMeasurands: List<String> = listOf("Energy.Active.Import.Register"),
    var sampledDataTxEndedInterval: Int = 0,
    var sampledDataTxStartedMeasurands: List<String> = listOf("Energy.Active.Import.Register"),
    var sampledDataTxUpdatedMeasurands: List<String> = listOf("Energy.Active.Import.Register"),
    var sampledDataTxUpdatedInterval: Int = 60,
    var sampledDataRegisterValuesWithoutPhases: Boolean = false
) {
    /** One NetworkConnectionProfile of SetNetworkProfile, stored in its configuration slot. */
    data class NetworkProfile(
        var ocppCsmsUrl: String = "",
        var messageTimeout: Int = 30,
        var ocppVersion: String = "OCPP20",
        var securityProfile: Int = 1,
        var ocppInterface: String? = null,
        var ocppTransport: String? = null,
        /** Hash of the installed root certificate this profile trusts; null uses the system roots. */
        var associatedRootCertificateHash: String? = null
    )

    /** Allows a reset of each of the first [connectorCount] EVSEs ("EVSE1".."EVSE<n>"). */
    fun initAllowReset(connectorCount: Int) {
        for (i in 1..connectorCount) {
            allowReset["EVSE$i"] = true
        }
    }
}
