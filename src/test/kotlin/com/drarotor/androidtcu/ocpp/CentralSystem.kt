package com.drarotor.androidtcu.ocpp

import android.os.Looper
import eu.chargetime.ocpp.JSONServer
import eu.chargetime.ocpp.ServerEvents
import eu.chargetime.ocpp.feature.profile.ServerCoreEventHandler
import eu.chargetime.ocpp.feature.profile.ServerCoreProfile
import eu.chargetime.ocpp.feature.profile.ServerFirmwareManagementEventHandler
import eu.chargetime.ocpp.feature.profile.ServerFirmwareManagementProfile
import eu.chargetime.ocpp.feature.profile.ServerLocalAuthListProfile
import eu.chargetime.ocpp.feature.profile.ServerRemoteTriggerProfile
import eu.chargetime.ocpp.feature.profile.ServerReservationProfile
import eu.chargetime.ocpp.feature.profile.ServerSmartChargingProfile
import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.model.Request
import eu.chargetime.ocpp.model.SessionInformation
import eu.chargetime.ocpp.model.core.AuthorizationStatus
import eu.chargetime.ocpp.model.core.AuthorizeConfirmation
import eu.chargetime.ocpp.model.core.AuthorizeRequest
import eu.chargetime.ocpp.model.core.BootNotificationConfirmation
import eu.chargetime.ocpp.model.core.BootNotificationRequest
import eu.chargetime.ocpp.model.core.DataTransferConfirmation
import eu.chargetime.ocpp.model.core.DataTransferRequest
import eu.chargetime.ocpp.model.core.DataTransferStatus
import eu.chargetime.ocpp.model.core.HeartbeatConfirmation
import eu.chargetime.ocpp.model.core.HeartbeatRequest
import eu.chargetime.ocpp.model.core.IdTagInfo
import eu.chargetime.ocpp.model.core.MeterValuesConfirmation
import eu.chargetime.ocpp.model.core.MeterValuesRequest
import eu.chargetime.ocpp.model.core.RegistrationStatus
import eu.chargetime.ocpp.model.core.StartTransactionConfirmation
import eu.chargetime.ocpp.model.core.StartTransactionRequest
import eu.chargetime.ocpp.model.core.StatusNotificationConfirmation
import eu.chargetime.ocpp.model.core.StatusNotificationRequest
import eu.chargetime.ocpp.model.core.StopTransactionConfirmation
import eu.chargetime.ocpp.model.core.StopTransactionRequest
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatusNotificationConfirmation
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatusNotificationRequest
import eu.chargetime.ocpp.model.firmware.FirmwareStatusNotificationConfirmation
import eu.chargetime.ocpp.model.firmware.FirmwareStatusNotificationRequest
import java.net.ServerSocket
import java.time.ZonedDateTime
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf

/**
 * An OCPP 1.6J central system on loopback, played by the library's JSONServer. It records every
 * request the charge point sends and answers them as an accepting central system would.
 */
class CentralSystem {
    val port = ServerSocket(0).use { it.localPort }
    val received = CopyOnWriteArrayList<Request>()
    @Volatile var session: UUID? = null
    @Volatile var sessions = 0
    @Volatile var nextTransactionId = 1000
    @Volatile var authorizeStatus = AuthorizationStatus.Accepted
    /** How long StartTransaction takes to be answered (a central system on a network is not instant). */
    @Volatile var startTransactionDelay = 0L
    @Volatile var dataTransferReply: (DataTransferRequest) -> DataTransferConfirmation = { DataTransferConfirmation(DataTransferStatus.Accepted) }

    private val server = JSONServer(ServerCoreProfile(object : ServerCoreEventHandler {
        override fun handleAuthorizeRequest(id: UUID, r: AuthorizeRequest) =
            record(r, AuthorizeConfirmation(IdTagInfo(authorizeStatus)))
        override fun handleBootNotificationRequest(id: UUID, r: BootNotificationRequest) =
            record(r, BootNotificationConfirmation(ZonedDateTime.now(), 60, RegistrationStatus.Accepted))
        override fun handleDataTransferRequest(id: UUID, r: DataTransferRequest) =
            record(r, dataTransferReply(r))
        override fun handleHeartbeatRequest(id: UUID, r: HeartbeatRequest) =
            record(r, HeartbeatConfirmation(ZonedDateTime.now()))
        override fun handleMeterValuesRequest(id: UUID, r: MeterValuesRequest) =
            record(r, MeterValuesConfirmation())
        override fun handleStartTransactionRequest(id: UUID, r: StartTransactionRequest) =
            record(r, StartTransactionConfirmation(IdTagInfo(AuthorizationStatus.Accepted), nextTransactionId)).also { Thread.sleep(startTransactionDelay) }
        override fun handleStatusNotificationRequest(id: UUID, r: StatusNotificationRequest) =
            record(r, StatusNotificationConfirmation())
        override fun handleStopTransactionRequest(id: UUID, r: StopTransactionRequest) =
            record(r, StopTransactionConfirmation().apply { idTagInfo = IdTagInfo(AuthorizationStatus.Accepted) })
    })).apply {
        addFeatureProfile(ServerFirmwareManagementProfile(object : ServerFirmwareManagementEventHandler {
            override fun handleDiagnosticsStatusNotificationRequest(id: UUID, r: DiagnosticsStatusNotificationRequest) =
                record(r, DiagnosticsStatusNotificationConfirmation())
            override fun handleFirmwareStatusNotificationRequest(id: UUID, r: FirmwareStatusNotificationRequest) =
                record(r, FirmwareStatusNotificationConfirmation())
        }))
        addFeatureProfile(ServerSmartChargingProfile())
        addFeatureProfile(ServerRemoteTriggerProfile())
        addFeatureProfile(ServerLocalAuthListProfile())
        addFeatureProfile(ServerReservationProfile())
    }

    private fun <C : Confirmation> record(r: Request, c: C): C {
        received.add(r)
        return c
    }

    fun open(): CentralSystem {
        server.open("127.0.0.1", port, object : ServerEvents {
            override fun authenticateSession(info: SessionInformation, username: String?, password: ByteArray?) {}
            override fun newSession(id: UUID, info: SessionInformation) { session = id; sessions++ }
            override fun lostSession(id: UUID) { if (session == id) session = null }
        })
        return this
    }

    fun close() = server.close()

    /** Drops the charge point's connection, as a central system going away does. */
    fun dropSession() = server.closeSession(session!!)

    /** Sends a request to the charge point and waits for its answer. */
    fun <C : Confirmation> call(request: Request): C {
        val future = server.send(session!!, request).toCompletableFuture()
        val end = System.currentTimeMillis() + 10_000
        while (!future.isDone && System.currentTimeMillis() < end) idle()
        @Suppress("UNCHECKED_CAST")
        return future.get(1, TimeUnit.MILLISECONDS) as C
    }

    /** Waits (running the main looper) until the charge point has sent a matching request. */
    inline fun <reified R : Request> await(seconds: Long = 30, noinline test: (R) -> Boolean = { true }): R {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            received.filterIsInstance<R>().firstOrNull(test)?.let { return it }
            idle()
        }
        throw AssertionError("no ${R::class.java.simpleName} within $seconds s; got ${received.map { it.javaClass.simpleName }}")
    }

    /** Waits until the charge point has connected (again). */
    fun awaitSessions(count: Int, seconds: Long = 30) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (sessions < count && System.currentTimeMillis() < end) idle()
        if (sessions < count) throw AssertionError("charge point did not connect ($sessions of $count sessions)")
    }

    companion object {
        fun idle() {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
