package com.drarotor.androidtcu.ocpp

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp.utils.LenientJSONCommunicator
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.IClientAPI
import eu.chargetime.ocpp.JSONClient
import eu.chargetime.ocpp.JSONConfiguration
import eu.chargetime.ocpp.feature.profile.ClientCoreProfile
import eu.chargetime.ocpp.feature.profile.ClientFirmwareManagementProfile
import eu.chargetime.ocpp.feature.profile.ClientLocalAuthListProfile
import eu.chargetime.ocpp.feature.profile.ClientRemoteTriggerProfile
import eu.chargetime.ocpp.feature.profile.ClientReservationProfile
import eu.chargetime.ocpp.feature.profile.ClientSmartChargingProfile
import eu.chargetime.ocpp.model.core.Reason
import eu.chargetime.ocpp.model.core.SampledValue
import eu.chargetime.ocpp.wss.BaseWssSocketBuilder
import java.time.ZonedDateTime
import javax.net.ssl.SSLContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService : Service() {
    val logger: Logger = LoggerFactory.getLogger("ocpplog")
    lateinit var client: IClientAPI
    lateinit var clientCoreProfile: ClientCoreProfile
    lateinit var reservationProfile: ClientReservationProfile
    lateinit var localAuthListProfile: ClientLocalAuthListProfile
    lateinit var remoteTriggerProfile: ClientRemoteTriggerProfile
    lateinit var firmwareManagementProfile: ClientFirmwareManagementProfile
    lateinit var smartChargingProfile: ClientSmartChargingProfile
    /**
     * Read once when the service is created. init() changes and writes it back.
     */
    var coreConfig: OCPPConfigBean = MmkvUtils.getOCPPCoreConfiguration()
    var offlineDurationTemp: Long = 0
    val sslContext: SSLContext = SSLContext.getInstance("TLS")

    override fun onBind(intent: Intent?): IBinder? {
        return OCPPBinder()
    }

    inner class OCPPBinder : Binder() {
        fun init() {
            LenientJSONCommunicator(null)
            // Epoch milliseconds at init.
            offlineDurationTemp = System.currentTimeMillis()

            // 初始化客户端Feature Profile
            clientCoreProfile = ClientCoreProfile(ClientCoreEventHandlerConfig().configTestClient())
            smartChargingProfile =
                ClientSmartChargingProfile(ClientSmartChargingEventHandlerConfig().configTestClient())
            localAuthListProfile =
                ClientLocalAuthListProfile(ClientLocalAuthListEventHandlerConfig().configTestClient())
            remoteTriggerProfile =
                ClientRemoteTriggerProfile(ClientRemoteTriggerEventHandlerConfig().configTestClient())
            reservationProfile =
                ClientReservationProfile(ClientReservationEventHandlerConfig().configTestClient())
            firmwareManagementProfile =
                ClientFirmwareManagementProfile(ClientFirmwareManagementEventHandlerConfig().configTestClient())

            // 系统配置
            val configuration = JSONConfiguration.get()
                .also { v ->
                    v.setParameter(
                        "PING_INTERVAL",
                        coreConfig.webSocketPingInterval
                    )
                    // 60000 ms = 60 s to establish the connection.
                    v.setParameter("CONNECT_TIMEOUT_IN_MS", 60000)
                    // Username and password are sent only for security profile 1. Any other value
                    // connects without credentials.
                    if (coreConfig.securityProfile == 1) {
                        v.setParameter("USERNAME", coreConfig.username)
                        v.setParameter("PASSWORD", coreConfig.password)
                    }
                }

            // Default key and trust managers and default randomness. This must run before
            // sslContext.socketFactory is read below, or that call throws IllegalStateException.
            sslContext.init(null, null, null)

            client = JSONClient(clientCoreProfile, null, configuration)
                .enableWSS(BaseWssSocketBuilder.builder().sslSocketFactory(sslContext.socketFactory))

            // Customer code 1 replaces the stored profile list. This has to happen before
            // setupFeatureProfiles reads it, and the override is also persisted below.
            if (MmkvUtils.getCustomerCode() == 1) {
                coreConfig.supportedFeatureProfiles =
                    "Core,LocalAuthListManagement,Reservation,RemoteTrigger"
            }
            // 设置支持的Feature Profile
            setupFeatureProfiles(client, coreConfig.supportedFeatureProfiles)
            // Firmware management is added regardless of supportedFeatureProfiles.
            client.addFeatureProfile(firmwareManagementProfile)
            // The connector count reported to the server comes from the connector service, not
            // from the stored value. The config is saved again so that it holds this count and any
            // profile override.
            coreConfig.numberOfConnectors = ConnectorService.getConnectorCount()
            MmkvUtils.setOCPPCoreConfiguration(coreConfig)
            // 智能充电周期数据
            SmartChargingProfile.initProfile()
            // 初始化协程
            CoroutineScope(Dispatchers.Default).launch {
                initCoroutine(this@OCPPService)
            }
        }

    }

    data class PendingStartTransaction(
        val connectorId: Int,
        val idTag: String,
        val meterStart: Int,
        val timestamp: ZonedDateTime,
        val reservationId: Int?,
        val isAutoCharge: Boolean,
        val isLocalTransactionId: Boolean
    )

    data class CachedMeterValue(
        val connectorId: Int,
        val transactionId: Int,
        val timestamp: ZonedDateTime,
        val sampledValues: List<SampledValue>
    )

    data class PendingStopTransaction(
        val connectorId: Int,
        val transactionId: Int,
        val meterStop: Int,
        val reason: Reason,
        val idTag: String,
        val timestamp: ZonedDateTime
    )

}
