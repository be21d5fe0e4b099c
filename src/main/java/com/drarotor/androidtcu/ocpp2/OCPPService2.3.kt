package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.handlers.DiagnosticsHandler
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.ClientEvents
import eu.chargetime.ocpp.MultiProtocolJSONClient
import eu.chargetime.ocpp.ProtocolVersion
import eu.chargetime.ocpp.v201.model.messages.BootNotificationRequest
import eu.chargetime.ocpp.v201.model.messages.BootNotificationResponse
import eu.chargetime.ocpp.v201.model.types.BootReasonEnum
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ChargingStation
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.Modem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Charge point service for OCPP 2.0.1 over a multi-protocol JSON client. The companion fields are
 * shared by every instance.
 */
class OCPPService2 : FakeChargePoint(), FakeChargingStation {

    companion object {

        var firmwareUpdateDownloadScheduled = false

        var isConnected = false

        val logger: Logger = LoggerFactory.getLogger("ocpplog")

        var userInfoList: MutableList<OCPP2UserInfo> = mutableListOf()

        var coreConfig: OCPP2ConfigBean? = null
    }

    /**
     * Seeded from the stored configuration when the service is constructed. refreshCoreConfig
     * replaces it later.
     */
    private val _coreConfigFlow = MutableStateFlow<OCPP2ConfigBean>(MmkvUtils.getOCPP2Configuration())

    var isInitialConnect : Boolean = true

    private var serverUri: String = "ws://192.168.1.100"

    private var chargePointId: String = "STATION_001"

    private var shouldReconnect: Boolean = true

    private val diagnosticsHandler = DiagnosticsHandler()

    private var multiProtocolJSONClient: MultiProtocolJSONClient? = null
    private var reconnectJob: Job? = null

    /**
     * Clears sequence numbers and all per-connector transaction state before the reconnect loop
     * starts, so nothing from a previous session carries over.
     */
    fun initConnect(){
        shouldReconnect = true
        OCPP2Utils.clearAllSeqNo()
        isInitialConnect = true

        // Reset transaction state for all connectors to ensure clean state for new connection
        userInfoList.forEachIndexed { index, userInfo ->
            val connectorId = index + 1
            // Log if there was an unfinished transaction before resetting
            if (userInfo.isInTransaction || userInfo.hasSentStartedEvent || userInfo.transactionId.isNotEmpty() || userInfo.idTag.isNotBlank()) {
                logger.info("initConnect: Resetting transaction state for connectorId=$connectorId, isInTransaction=${userInfo.isInTransaction}, hasSentStartedEvent=${userInfo.hasSentStartedEvent}, transactionId=${userInfo.transactionId}, idTag=${userInfo.idTag}")
            }
            userInfo.isInTransaction = false
            userInfo.transactionId = ""
            userInfo.idTag = ""
            userInfo.parentIdTag = ""
            userInfo.hasSentStartedEvent = false
            userInfo.waitReady = false
            userInfo.chargingState = ChargingStateEnum.Idle
            userInfo.connectorStatus = ConnectorStatusEnum.Available
            userInfo.availability = true
        }
        // Reset firmware update download scheduled flag on new connection
        firmwareUpdateDownloadScheduled = false

        // Runs last, so any connection it opens sees the reset state.
        startReconnectLoop()

    }
    override fun connect(port:Int) {
        // serverUri is non-null, so this only rejects blank values.
        if (serverUri.isNullOrBlank()) {
            logger.error("connect==> serverUri is null or blank, abort connect()")
            return
        }
        val trimmedServerUri = serverUri.trim().replace("\\s".toRegex(), "")
        val trimmedChargePointId = chargePointId.trim().replace("\\s".toRegex(), "")
        // The client connects to fullUri, which has no port appended. The port goes only into url.
        val fullUri = trimmedServerUri.removeSuffix("/")
        url = "$trimmedServerUri:$port"
        logger.debug("==connect== fullUri=$fullUri  chargePointId=$trimmedChargePointId  coreConfig.securityProfile=${coreConfig?.securityProfile} ==")
        // Closes any earlier session on this client before opening a new one.
        multiProtocolJSONClient?.disconnect() // avoid duplicate connection attempts
        try {
            multiProtocolJSONClient?.connect(fullUri, object : ClientEvents {
                override fun connectionOpened() {
                    logger.info("Connected to $fullUri")
                }

                override fun connectionClosed() {
                    logger.info("Disconnected from $fullUri")
                }
            })
                ?: throw IllegalStateException("MultiProtocolJSONClient not initialized")
        } catch (e: Exception) {
            logger.error( "Connection failed: ${e.message}")
            shouldReconnect = true
            // Retries the reconnect loop after 3 s on a background coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                delay(3000L)
                startReconnectLoop()
            }
        }
    }

    override fun disconnect() {
        super.disconnect()
        stopHeartbeat()
        // The reconnect job is cancelled and nulled so the loop cannot reopen the connection after
        // an explicit disconnect.
        reconnectJob?.cancel()
        reconnectJob = null
        multiProtocolJSONClient?.disconnect()
        isConnected=false
        clearMemory()
    }


    fun disconnectCurrentClient() {
        try {
            multiProtocolJSONClient?.disconnect()
            client?.disconnect()
            logger.info("=== disconnectCurrentClient() executed for password change ===")
        } catch (e: Exception) {
            logger.error("Failed to disconnectCurrentClient", e)
        }
    }

    fun refreshCoreConfig() {
        val newConfig = MmkvUtils.getOCPP2Configuration()
        // Every reload starts with an empty allowReset list.
        newConfig.allowReset.clear() // Clear specific conditions

        // The active monitoring level is kept from the previous config, or 0 if there was none.
        newConfig.activeMonitoringLevel = coreConfig?.activeMonitoringLevel ?:0

        // Update both StateFlow and companion object
        _coreConfigFlow.value = newConfig
        coreConfig = newConfig
        // The flow, the companion field and the diagnostics handler all hold the same instance.
        diagnosticsHandler.coreConfig = newConfig
    }

    fun recreateClientAndReconnect() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Cleared before teardown. The delays space out disconnect, client recreation and
                // the new connect.
                bootSuccess = false
                disconnectCurrentClient()
                
                delay(1500)
                createMultiProtocolClient() // recreate client
                
                delay(1000)
                initConnect()
                logger.info("=== Client recreated and reconnected ===")
            } catch (e: Exception) {
                logger.error("recreateClientAndReconnect failed", e)
            }
        }
    }

    override fun getProtocolVersion():ProtocolVersion?=multiProtocolJSONClient?.protocolVersion

    override fun sendBootNotification(vendor: String?, model: String?, reason: BootReasonEnum) {
        if (vendor == null || model == null) {
            logger.error("Vendor or model is null")
            return
        }
        // Null when no client exists or no version has been selected.
        val version = getProtocolVersion() ?: run {
            logger.error("No protocol version selected")
            return
        }
        when (version) {
            ProtocolVersion.OCPP2_0_1 -> {
                val request = BootNotificationRequest(
                    ChargingStation(model, vendor)
                        .withSerialNumber(chargePointId)
                        .withFirmwareVersion("1.0.1")
                    .withModem(Modem().withImsi("1851").withIccid("16610"))
                    ,reason
                )
                logger.info("Sending BootNotificationRequest: $request")
                // Sent off the caller's thread. The response is not used here.
                CoroutineScope(Dispatchers.IO).launch {
                    sendRequestAndWaitForResponse(request, BootNotificationResponse::class.java)
                }
            }
            else -> logger.error("Unsupported protocol version: $version")
        }
    }
}
