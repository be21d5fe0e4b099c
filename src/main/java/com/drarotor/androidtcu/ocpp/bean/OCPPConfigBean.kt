package com.drarotor.androidtcu.ocpp.bean

/**
 * The OCPP 1.6 configuration keys (GetConfiguration/ChangeConfiguration) and the charge point's
 * identity, stored as JSON in MMKV (MmkvUtils.getOCPPCoreConfiguration). Every parameter has a
 * default, so Gson builds it through the no-argument constructor and missing keys keep these values.
 * GetConfiguration lists the property names, so a property added here becomes a reported key.
 */
data class OCPPConfigBean(
    var chargePointVendor: String = "DRAROTOR",
    var chargePointModel: String = "AndroidTCU",
    var username: String = "",
    var password: String = "",
    /** 0: no authentication, 1: HTTP basic authentication (username/password). */
    var securityProfile: Int = 0,
    var supportedFeatureProfiles: String = "Core,FirmwareManagement,LocalAuthListManagement,Reservation,SmartCharging,RemoteTrigger",
    var numberOfConnectors: Int = 1,
    var getConfigurationMaxKeys: Int = 100,
    var reserveConnectorZeroSupported: Boolean = false,
    var authorizeRemoteTxRequests: Boolean = false,
    var localAuthorizeOffline: Boolean = true,
    var localPreAuthorize: Boolean = false,
    var authorizationCacheEnabled: Boolean = false,
    var localAuthListEnabled: Boolean = true,
    var allowOfflineTxForUnknownId: Boolean = false,
    var stopTransactionOnInvalidId: Boolean = true,
    var maxEnergyOnInvalidId: Int = 0,
    var stopTransactionOnEVSideDisconnect: Boolean = true,
    var unlockConnectorOnEVSideDisconnect: Boolean = true,
    var autodispense: Boolean = false,
    var autodispense_ID: String = "",
    /** Seconds. */
    var heartbeatInterval: Int = 60,
    /** Seconds; 0 turns the WebSocket ping off. */
    var webSocketPingInterval: Int = 60,
    /** Seconds to wait for the plug after an authorisation. */
    var connectionTimeOut: Int = 60,
    /** Seconds; 0 turns sampled meter values off. */
    var meterValueSampleInterval: Int = 60,
    /** Seconds; 0 turns clock-aligned meter values off. */
    var clockAlignedDataInterval: Int = 0,
    var meterValuesSampledData: String = "Energy.Active.Import.Register",
    var meterValuesAlignedData: String = "Energy.Active.Import.Register",
    var stopTxnSampledData: String = "",
    var stopTxnAlignedData: String = "",
    var connectorPhaseRotation: String = "NotApplicable",
    var minimumStatusDuration: Int = 0,
    var lightIntensity: Int = 100,
    var blinkRepeat: Int = 0,
    var transactionMessageAttempts: Int = 3,
    /** Seconds. */
    var transactionMessageRetryInterval: Int = 60,
    var resetRetries: Int = 3
)
