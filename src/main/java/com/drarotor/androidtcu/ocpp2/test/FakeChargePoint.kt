package com.drarotor.androidtcu.ocpp2.test

import android.app.Service
import eu.chargetime.ocpp.MultiProtocolJSONClient
import eu.chargetime.ocpp.feature.profile.ClientCoreEventHandler
import eu.chargetime.ocpp.feature.profile.ClientCoreProfile
import eu.chargetime.ocpp.feature.profile.ClientFirmwareManagementEventHandler
import eu.chargetime.ocpp.feature.profile.ClientFirmwareManagementProfile
import eu.chargetime.ocpp.feature.profile.ClientLocalAuthListEventHandler
import eu.chargetime.ocpp.feature.profile.ClientLocalAuthListProfile
import eu.chargetime.ocpp.feature.profile.ClientRemoteTriggerEventHandler
import eu.chargetime.ocpp.feature.profile.ClientRemoteTriggerProfile
import eu.chargetime.ocpp.feature.profile.ClientReservationEventHandler
import eu.chargetime.ocpp.feature.profile.ClientReservationProfile
import eu.chargetime.ocpp.feature.profile.ClientSmartChargingEventHandler
import eu.chargetime.ocpp.feature.profile.ClientSmartChargingProfile
import eu.chargetime.ocpp.feature.profile.securityext.ClientSecurityExtEventHandler
import eu.chargetime.ocpp.feature.profile.securityext.ClientSecurityExtProfile
import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.model.Request
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.IdTokenEnum
import java.lang.reflect.Proxy
import java.util.UUID
import kotlinx.coroutines.Job

/**
 * The charging-station side of an OCPP connection as an Android Service: it holds the client, the
 * OCPP 1.6 feature profiles offered when the CSMS speaks OCPP 1.6, and the last confirmation or
 * error a request got. OCPPService2 extends it with the OCPP 2.0.1 behaviour.
 */
abstract class FakeChargePoint() : Service() {

    enum class clientType { JSON }

    constructor(type: clientType) : this()

    var client: MultiProtocolJSONClient? = null
    var url: String = ""
    var sessionIndex: UUID? = null
    var receivedConfirmation: Confirmation? = null
    var receivedException: Throwable? = null

    /** Takes the confirmations that arrive for requests sent through [client]. */
    val webSocketReceiver: CallResultReceiver? = CallResultReceiver()

    inner class CallResultReceiver {
        fun handleCallResult(confirmation: Confirmation, request: Request? = null) = handleConfirmation(confirmation, request)
    }

    // OCPP 1.6 requests get no answer from this station (the library replies with a CALLERROR).
    private inline fun <reified T> unanswered(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    val core = ClientCoreProfile(unanswered<ClientCoreEventHandler>())
    val firmware = ClientFirmwareManagementProfile(unanswered<ClientFirmwareManagementEventHandler>())
    val localAuthList = ClientLocalAuthListProfile(unanswered<ClientLocalAuthListEventHandler>())
    val reservation = ClientReservationProfile(unanswered<ClientReservationEventHandler>())
    val smartCharging = ClientSmartChargingProfile(unanswered<ClientSmartChargingEventHandler>())
    val remoteTrigger = ClientRemoteTriggerProfile(unanswered<ClientRemoteTriggerEventHandler>())
    val securityExt = ClientSecurityExtProfile(unanswered<ClientSecurityExtEventHandler>())

    /** Acts on a confirmation of the expected type (the answer to [request]) and keeps it as [receivedConfirmation]. */
    abstract fun handleConfirmation(confirmation: Confirmation, request: Request? = null)

    abstract suspend fun sendAuthorize(connectorId: Int, idTag: String, cardType: IdTokenEnum): Boolean

    abstract fun updateStatus(connectorId: Int, status: ConnectorStatusEnum): Job

    /** Closes the session [sessionIndex] of the client. */
    fun disconnect(sessionIndex: UUID?) {
        if (sessionIndex == null || sessionIndex == client?.sessionId) {
            client?.disconnect()
        }
    }

    open fun disconnect() {
        client?.disconnect()
    }

    /** Forgets the last confirmation and error. */
    fun clearMemory() {
        receivedConfirmation = null
        receivedException = null
    }
}
