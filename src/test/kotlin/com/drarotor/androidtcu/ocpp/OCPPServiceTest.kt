package com.drarotor.androidtcu.ocpp

import android.content.Intent
import com.drarotor.androidtcu.andserver.model.Connector
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ccu.CcuPeer
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.utils.canbus.ShadowSocketCanNative
import com.tencent.mmkv.MMKV
import com.drarotor.androidtcu.ocpp.CentralSystem.Companion.idle
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartChargeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStopChargeEvent
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.model.core.AuthorizeRequest
import eu.chargetime.ocpp.model.core.AvailabilityType
import eu.chargetime.ocpp.model.core.BootNotificationRequest
import eu.chargetime.ocpp.model.core.ChangeAvailabilityConfirmation
import eu.chargetime.ocpp.model.core.ChangeAvailabilityRequest
import eu.chargetime.ocpp.model.core.ChangeConfigurationConfirmation
import eu.chargetime.ocpp.model.core.ChangeConfigurationRequest
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.ConfigurationStatus
import eu.chargetime.ocpp.model.core.GetConfigurationConfirmation
import eu.chargetime.ocpp.model.core.GetConfigurationRequest
import eu.chargetime.ocpp.model.core.HeartbeatRequest
import eu.chargetime.ocpp.model.core.MeterValuesRequest
import eu.chargetime.ocpp.model.core.Reason
import eu.chargetime.ocpp.model.core.RemoteStartStopStatus
import eu.chargetime.ocpp.model.core.RemoteStartTransactionConfirmation
import eu.chargetime.ocpp.model.core.RemoteStartTransactionRequest
import eu.chargetime.ocpp.model.core.StartTransactionRequest
import eu.chargetime.ocpp.model.core.StatusNotificationRequest
import eu.chargetime.ocpp.model.core.StopTransactionRequest
import com.drarotor.androidtcu.andserver.model.RebootEvent
import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ocpp.bean.PosAuthorizeReq
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.createChargeRecord
import java.math.BigDecimal
import eu.chargetime.ocpp.model.core.ChargingProfile
import eu.chargetime.ocpp.model.core.ChargingProfileKindType
import eu.chargetime.ocpp.model.core.ChargingProfilePurposeType
import eu.chargetime.ocpp.model.core.ChargingRateUnitType
import eu.chargetime.ocpp.model.core.ChargingSchedule
import eu.chargetime.ocpp.model.core.ChargingSchedulePeriod
import eu.chargetime.ocpp.model.core.DataTransferConfirmation
import eu.chargetime.ocpp.model.core.DataTransferRequest
import eu.chargetime.ocpp.model.core.DataTransferStatus
import eu.chargetime.ocpp.model.core.IdTagInfo
import eu.chargetime.ocpp.model.core.AuthorizationStatus
import eu.chargetime.ocpp.model.core.ResetConfirmation
import eu.chargetime.ocpp.model.core.ResetRequest
import eu.chargetime.ocpp.model.core.ResetStatus
import eu.chargetime.ocpp.model.core.ResetType
import eu.chargetime.ocpp.model.core.UnlockConnectorConfirmation
import eu.chargetime.ocpp.model.core.UnlockConnectorRequest
import eu.chargetime.ocpp.model.core.UnlockStatus
import eu.chargetime.ocpp.model.core.RemoteStopTransactionConfirmation
import eu.chargetime.ocpp.model.core.RemoteStopTransactionRequest
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatus
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatusNotificationRequest
import eu.chargetime.ocpp.model.firmware.FirmwareStatus
import eu.chargetime.ocpp.model.firmware.FirmwareStatusNotificationRequest
import eu.chargetime.ocpp.model.firmware.GetDiagnosticsRequest
import eu.chargetime.ocpp.model.firmware.UpdateFirmwareRequest
import eu.chargetime.ocpp.model.localauthlist.AuthorizationData
import eu.chargetime.ocpp.model.localauthlist.GetLocalListVersionConfirmation
import eu.chargetime.ocpp.model.localauthlist.GetLocalListVersionRequest
import eu.chargetime.ocpp.model.localauthlist.SendLocalListConfirmation
import eu.chargetime.ocpp.model.localauthlist.SendLocalListRequest
import eu.chargetime.ocpp.model.localauthlist.UpdateStatus
import eu.chargetime.ocpp.model.localauthlist.UpdateType
import eu.chargetime.ocpp.model.remotetrigger.TriggerMessageConfirmation
import eu.chargetime.ocpp.model.remotetrigger.TriggerMessageRequest
import eu.chargetime.ocpp.model.remotetrigger.TriggerMessageRequestType
import eu.chargetime.ocpp.model.remotetrigger.TriggerMessageStatus
import eu.chargetime.ocpp.model.reservation.CancelReservationConfirmation
import eu.chargetime.ocpp.model.reservation.CancelReservationRequest
import eu.chargetime.ocpp.model.reservation.CancelReservationStatus
import eu.chargetime.ocpp.model.reservation.ReservationStatus
import eu.chargetime.ocpp.model.reservation.ReserveNowConfirmation
import eu.chargetime.ocpp.model.reservation.ReserveNowRequest
import eu.chargetime.ocpp.model.smartcharging.ChargingProfileStatus
import eu.chargetime.ocpp.model.smartcharging.ClearChargingProfileConfirmation
import eu.chargetime.ocpp.model.smartcharging.ClearChargingProfileRequest
import eu.chargetime.ocpp.model.smartcharging.ClearChargingProfileStatus
import eu.chargetime.ocpp.model.smartcharging.GetCompositeScheduleConfirmation
import eu.chargetime.ocpp.model.smartcharging.GetCompositeScheduleRequest
import eu.chargetime.ocpp.model.smartcharging.GetCompositeScheduleStatus
import eu.chargetime.ocpp.model.smartcharging.SetChargingProfileConfirmation
import eu.chargetime.ocpp.model.smartcharging.SetChargingProfileRequest
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Environment
import java.io.File
import java.net.ServerSocket
import org.junit.Assert.assertArrayEquals
import org.mockftpserver.fake.FakeFtpServer
import org.mockftpserver.fake.UserAccount
import org.mockftpserver.fake.filesystem.FileEntry
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.ZonedDateTime
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The OCPP 1.6J charge point against a central system on loopback. The service is started as
 * SplashActivity starts it (start, bind, OCPPBinder.init()) with one connector configured.
 */
@RunWith(RobolectricTestRunner::class)
class OCPPServiceTest {
    private lateinit var cs: CentralSystem
    private lateinit var service: OCPPService

    companion object {
        /** The CCU of connector 1; ConnectorService, as in the app, is started once and lives on. */
        val ccu = CcuPeer()
        var ccuStarted = false
    }

    @Before
    fun start() {
        // A fresh bus for each test: Robolectric drops the main looper's pending messages between
        // tests, which can leave the previous bus's main-thread delivery stalled.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode(ShadowSocketCanNative.PORT_SETTING, ccu.port)
        cs = CentralSystem().open()
        MmkvUtils.setCCAddress("127.0.0.1:${cs.port}")
        MmkvUtils.saveDeviceNumber("CP0001")
        MmkvUtils.setOCPPCoreConfiguration(OCPPConfigBean(meterValueSampleInterval = 1, heartbeatInterval = 3))
        MmkvUtils.setOCPPAvailability(1, true)
        // The database stays open across tests (objects of the app keep the DAOs they took) and is
        // emptied after each.
        if (DbManager.db.connectorDao().getAllConnector().isEmpty()) {
            DbManager.db.connectorDao().insertConnector(Connector(id = 1, connectorIdx = 0, dc = false))
        }
        if (!ccuStarted) Robolectric.buildService(ConnectorService::class.java).create().also { ccuStarted = true }
        service = Robolectric.buildService(OCPPService::class.java).create().get()
        service.REST_TIME = 200 // the pause before BootNotification and before reconnecting
        (service.onBind(Intent()) as OCPPService.OCPPBinder).init()
        cs.awaitSessions(1)
        waitFor { OCPPService.userInfoList.isNotEmpty() }
    }

    @After
    fun stop() {
        cs.close()
        val end = System.currentTimeMillis() + 5000
        while (OCPPService.isConnected && System.currentTimeMillis() < end) idle()
        service.isReconnecting = true // the closed service must not connect again
        service.onDestroy()
        OCPPService.userInfoList.clear()
        ConnectorService.getConnectorStatusData(0).chargeStatus = StatusData.ChargeStatusType.IDLE
        OCPPService.reBoot = false
        OCPPService.restart = false
        Thread { DbManager.db.clearAllTables() }.apply { start(); join() }
    }

    @Test
    fun bootHeartbeatAndStatusOnStartAndReconnectAfterTheServerDrops() {
        val boot = cs.await<BootNotificationRequest>()
        assertEquals("DRAROTOR", boot.chargePointVendor)
        cs.await<StatusNotificationRequest> { it.connectorId == 0 }
        cs.await<StatusNotificationRequest> { it.connectorId == 1 && it.status == ChargePointStatus.Available }
        cs.await<HeartbeatRequest>()

        cs.received.clear()
        cs.dropSession()
        cs.awaitSessions(2, 40)
        cs.await<StatusNotificationRequest>(30) { it.connectorId == 1 }
    }

    @Test
    fun localSessionAuthorizesStartsSendsMeterValuesAndStops() {
        cs.await<BootNotificationRequest>()
        EventBus.getDefault().post(OCPPAuthorizeEvent(1, "CARD1"))
        assertEquals("CARD1", cs.await<AuthorizeRequest>().idTag)

        EventBus.getDefault().post(OCPPStartChargeEvent(1, "CARD1"))
        val start = cs.await<StartTransactionRequest>()
        assertEquals(1, start.connectorId)
        assertEquals("CARD1", start.idTag)
        waitFor { OCPPService.getCurrentTransactionId(1) == 1000 }

        EventBus.getDefault().post(MeterInfo(0, true, 12.5, 0.0, voltage = 230.0, current = 16.0, address = "1"))
        waitFor { OCPPService.userInfoList[0].isUploading }
        EventBus.getDefault().post(MeterInfo(0, true, 12.6, 0.0, voltage = 230.0, current = 16.0, address = "1"))
        val meter = cs.await<MeterValuesRequest> { it.transactionId == 1000 }
        assertEquals(1, meter.connectorId)
        waitFor { OCPPService.userInfoList[0].meterValue == 12600 }

        EventBus.getDefault().post(OCPPStopChargeEvent(1, Reason.Local))
        val stop = cs.await<StopTransactionRequest>()
        assertEquals(1000, stop.transactionId)
        assertEquals(Reason.Local, stop.reason)
        assertEquals(12600, stop.meterStop)
    }

    @Test
    fun aStopWhileTheLinkIsDownIsSentWithItsTransactionIdAfterReconnecting() {
        startLocalSession("CARD1")
        cs.dropSession()
        waitFor { !OCPPService.isConnected }
        EventBus.getDefault().post(OCPPStopChargeEvent(1, Reason.Local))
        assertEquals(1000, cs.await<StopTransactionRequest>(40).transactionId)
    }

    @Test
    fun aConnectorWithoutAStoredRowIsStillGivenItsUserInfo() {
        cs.await<BootNotificationRequest>()
        OCPPService.userInfoList.clear()
        DbManager.db.connectorDao().deleteAllConnector()
        service.processConnectorStatus(StatusData.ChargeStatusType.IDLE, 0)
        assertEquals(1, OCPPService.userInfoList.size)
    }

    @Test
    fun remoteStartPreparesAKnownConnectorAndRemoteStopStopsItsTransaction() {
        cs.await<BootNotificationRequest>()
        val unknown: RemoteStartTransactionConfirmation = cs.call(RemoteStartTransactionRequest("CARD2").apply { connectorId = 5 })
        assertEquals(RemoteStartStopStatus.Rejected, unknown.status)
        val known: RemoteStartTransactionConfirmation = cs.call(RemoteStartTransactionRequest("CARD2").apply { connectorId = 1 })
        assertEquals(RemoteStartStopStatus.Accepted, known.status)
        cs.await<StatusNotificationRequest> { it.connectorId == 1 && it.status == ChargePointStatus.Preparing }

        // the driver plugs in and starts on the screen; the CCU then reports the connector charging
        EventBus.getDefault().post(OCPPStartChargeEvent(1, "CARD2"))
        assertEquals("CARD2", cs.await<StartTransactionRequest>().idTag)
        waitFor { OCPPService.getCurrentTransactionId(1) == 1000 }
        ConnectorService.getConnectorStatusData(0).chargeStatus = StatusData.ChargeStatusType.CHARGING
        EventBus.getDefault().post(CCURealTimeInfoUpdateEvent(0, System.currentTimeMillis()))
        cs.await<StatusNotificationRequest> { it.connectorId == 1 && it.status == ChargePointStatus.Charging }

        val unknownTx: RemoteStopTransactionConfirmation = cs.call(RemoteStopTransactionRequest(999))
        assertEquals(RemoteStartStopStatus.Rejected, unknownTx.status)
        val catcher = EventCatcher().also { EventBus.getDefault().register(it) }
        val stop: RemoteStopTransactionConfirmation = cs.call(RemoteStopTransactionRequest(1000))
        assertEquals(RemoteStartStopStatus.Accepted, stop.status)
        waitFor { catcher.events.contains(StopChargeFragmentEvent(0, 73)) }
        EventBus.getDefault().unregister(catcher)
    }

    @Test
    fun configurationIsReadAndChangedInTheSettings() {
        val all: GetConfigurationConfirmation = cs.call(GetConfigurationRequest())
        assertTrue(all.configurationKey.any { it.key == "HeartbeatInterval" && it.value == "3" })
        val unknown: GetConfigurationConfirmation = cs.call(GetConfigurationRequest().apply { key = arrayOf("Nope") })
        assertEquals(listOf("Nope"), unknown.unknownKey.toList())

        val changed: ChangeConfigurationConfirmation = cs.call(ChangeConfigurationRequest("HeartbeatInterval", "30"))
        assertEquals(ConfigurationStatus.Accepted, changed.status)
        assertEquals(30, MmkvUtils.getOCPPCoreConfiguration().heartbeatInterval)
        val bad: ChangeConfigurationConfirmation = cs.call(ChangeConfigurationRequest("HeartbeatInterval", "x"))
        assertEquals(ConfigurationStatus.Rejected, bad.status)
        val none: ChangeConfigurationConfirmation = cs.call(ChangeConfigurationRequest("Nope", "1"))
        assertEquals(ConfigurationStatus.NotSupported, none.status)
    }

    @Test
    fun changeAvailabilityTakesTheConnectorOutOfServiceAndStoresIt() {
        val off: ChangeAvailabilityConfirmation = cs.call(ChangeAvailabilityRequest(1, AvailabilityType.Inoperative))
        assertEquals(eu.chargetime.ocpp.model.core.AvailabilityStatus.Accepted, off.status)
        cs.await<StatusNotificationRequest> { it.connectorId == 1 && it.status == ChargePointStatus.Unavailable }
        assertFalse(OCPPService.getAvailability(1))
        assertFalse(MmkvUtils.getOCPPAvailability(1))
    }

    @Test
    fun softResetStopsTheTransactionThenRebootsTheApp() {
        startLocalSession("CARD1")
        val catcher = EventCatcher().also { EventBus.getDefault().register(it) }
        val reset: ResetConfirmation = cs.call(ResetRequest(ResetType.Soft))
        assertEquals(ResetStatus.Accepted, reset.status)
        assertEquals(Reason.SoftReset, cs.await<StopTransactionRequest>().reason)
        waitFor { catcher.events.any { it is RebootEvent && it.app } }
        EventBus.getDefault().unregister(catcher)
    }

    @Test
    fun unlockConnectorAnswersUnlockedAndNotSupportedForAnUnknownConnector() {
        val unlocked: UnlockConnectorConfirmation = cs.call(UnlockConnectorRequest(1))
        assertEquals(UnlockStatus.Unlocked, unlocked.status)
        val unknown: UnlockConnectorConfirmation = cs.call(UnlockConnectorRequest(5))
        assertEquals(UnlockStatus.NotSupported, unknown.status)
    }

    @Test
    fun reservationHoldsTheConnectorUntilCancelled() {
        cs.await<BootNotificationRequest>()
        val reserve: ReserveNowConfirmation = cs.call(ReserveNowRequest(1, ZonedDateTime.now().plusHours(1), "CARD3", 7))
        assertEquals(ReservationStatus.Accepted, reserve.status)
        cs.await<StatusNotificationRequest> { it.connectorId == 1 && it.status == ChargePointStatus.Reserved }
        val again: ReserveNowConfirmation = cs.call(ReserveNowRequest(1, ZonedDateTime.now().plusHours(1), "CARD4", 8))
        assertEquals(ReservationStatus.Occupied, again.status)

        cs.received.clear()
        val cancelled: CancelReservationConfirmation = cs.call(CancelReservationRequest(7))
        assertEquals(CancelReservationStatus.Accepted, cancelled.status)
        cs.await<StatusNotificationRequest> { it.connectorId == 1 && it.status == ChargePointStatus.Available }
        val unknown: CancelReservationConfirmation = cs.call(CancelReservationRequest(7))
        assertEquals(CancelReservationStatus.Rejected, unknown.status)
    }

    @Test
    fun localListIsStoredWithItsVersion() {
        val list = SendLocalListRequest(2, UpdateType.Full).apply {
            localAuthorizationList = arrayOf(AuthorizationData("CARD9").apply { idTagInfo = IdTagInfo(AuthorizationStatus.Accepted) })
        }
        val sent: SendLocalListConfirmation = cs.call(list)
        assertEquals(UpdateStatus.Accepted, sent.status)
        val version: GetLocalListVersionConfirmation = cs.call(GetLocalListVersionRequest())
        assertEquals(2, version.listVersion)
        assertEquals("CARD9", DbManager.db.localAuthorizationDao().queryOCPPLocalAuthorizationById("CARD9")!!.idTag)
    }

    @Test
    fun chargingProfilesAreSetComposedAndCleared() {
        val period = ChargingSchedulePeriod(0, 16.0)
        val profile = ChargingProfile(3, 0, ChargingProfilePurposeType.TxDefaultProfile, ChargingProfileKindType.Absolute,
            ChargingSchedule(ChargingRateUnitType.A, arrayOf(period)))
        val set: SetChargingProfileConfirmation = cs.call(SetChargingProfileRequest(1, profile))
        assertEquals(ChargingProfileStatus.Accepted, set.status)
        val unknown: SetChargingProfileConfirmation = cs.call(SetChargingProfileRequest(5, profile))
        assertEquals(ChargingProfileStatus.Rejected, unknown.status)
        val txProfile = ChargingProfile(4, 0, ChargingProfilePurposeType.TxProfile, ChargingProfileKindType.Absolute,
            ChargingSchedule(ChargingRateUnitType.A, arrayOf(period)))
        val noTransaction: SetChargingProfileConfirmation = cs.call(SetChargingProfileRequest(1, txProfile))
        assertEquals(ChargingProfileStatus.Rejected, noTransaction.status)

        val composite: GetCompositeScheduleConfirmation = cs.call(GetCompositeScheduleRequest(1, 3600))
        assertEquals(GetCompositeScheduleStatus.Accepted, composite.status)
        assertEquals(16.0, composite.chargingSchedule.chargingSchedulePeriod.single().limit, 0.0)
        assertEquals(ChargingRateUnitType.A, composite.chargingSchedule.chargingRateUnit)

        val cleared: ClearChargingProfileConfirmation = cs.call(ClearChargingProfileRequest().apply { id = 3 })
        assertEquals(ClearChargingProfileStatus.Accepted, cleared.status)
        val none: ClearChargingProfileConfirmation = cs.call(ClearChargingProfileRequest().apply { id = 3 })
        assertEquals(ClearChargingProfileStatus.Unknown, none.status)
        val empty: GetCompositeScheduleConfirmation = cs.call(GetCompositeScheduleRequest(1, 3600))
        assertTrue(empty.chargingSchedule.chargingSchedulePeriod.isEmpty())
    }

    @Test
    fun triggerMessageSendsTheRequestedMessage() {
        cs.await<BootNotificationRequest>()
        cs.received.clear()
        val status: TriggerMessageConfirmation = cs.call(TriggerMessageRequest(TriggerMessageRequestType.StatusNotification).apply { connectorId = 1 })
        assertEquals(TriggerMessageStatus.Accepted, status.status)
        cs.await<StatusNotificationRequest> { it.connectorId == 1 }
        val boot: TriggerMessageConfirmation = cs.call(TriggerMessageRequest(TriggerMessageRequestType.BootNotification))
        assertEquals(TriggerMessageStatus.Accepted, boot.status)
        cs.await<BootNotificationRequest>()
        val unknown: TriggerMessageConfirmation = cs.call(TriggerMessageRequest(TriggerMessageRequestType.Heartbeat).apply { connectorId = 5 })
        assertEquals(TriggerMessageStatus.Rejected, unknown.status)
    }

    @Test
    fun diagnosticsAndFirmwareReportTheirStatusWhenTheFileServerIsUnreachable() {
        val closedPort = ServerSocket(0).use { it.localPort }
        cs.call<eu.chargetime.ocpp.model.firmware.GetDiagnosticsConfirmation>(GetDiagnosticsRequest("ftp://u:p@127.0.0.1:$closedPort/logs/"))
        cs.await<DiagnosticsStatusNotificationRequest> { it.status == DiagnosticsStatus.Uploading }
        cs.await<DiagnosticsStatusNotificationRequest> { it.status == DiagnosticsStatus.UploadFailed }

        cs.call<eu.chargetime.ocpp.model.firmware.UpdateFirmwareConfirmation>(UpdateFirmwareRequest("ftp://u:p@127.0.0.1:$closedPort/fw.apk", ZonedDateTime.now()))
        cs.await<FirmwareStatusNotificationRequest> { it.status == FirmwareStatus.Downloading }
        cs.await<FirmwareStatusNotificationRequest> { it.status == FirmwareStatus.DownloadFailed }
    }

    @Test
    fun diagnosticsAreConfirmedWithTheirFileNameWhileTheUploadIsStillGoing() {
        // a file server that takes the connection and never answers
        ServerSocket(0).use { silent ->
            val done: eu.chargetime.ocpp.model.firmware.GetDiagnosticsConfirmation = cs.call(GetDiagnosticsRequest("ftp://u:p@127.0.0.1:${silent.localPort}/logs"))
            assertEquals("OCPPTodayLog.log", done.fileName)
        }
    }

    @Test
    fun diagnosticsOfADateRangeAreZippedFromTheLogsAndUploadedOverFtp() {
        LogServer().use { server ->
            val now = ZonedDateTime.now()
            val done: eu.chargetime.ocpp.model.firmware.GetDiagnosticsConfirmation = cs.call(GetDiagnosticsRequest(server.url)
                .apply { startTime = now.minusDays(1); stopTime = now.plusDays(1) })
            cs.await<DiagnosticsStatusNotificationRequest> { it.status == DiagnosticsStatus.Uploading }
            cs.await<DiagnosticsStatusNotificationRequest> { it.status == DiagnosticsStatus.Uploaded }
            val zip = server.uploads().single()
            assertEquals(done.fileName, zip.name)
            assertTrue(server.unzip(zip).getValue("OCPPTodayLog.log").contains("handleGetDiagnosticsRequest Received"))
        }
    }

    @Test
    fun diagnosticsWithoutDatesUploadTodaysOcppLogAsItIs() {
        LogServer().use { server ->
            val done: eu.chargetime.ocpp.model.firmware.GetDiagnosticsConfirmation = cs.call(GetDiagnosticsRequest(server.url))
            cs.await<DiagnosticsStatusNotificationRequest> { it.status == DiagnosticsStatus.Uploaded }
            val log = server.uploads().single()
            assertEquals("OCPPTodayLog.log", done.fileName)
            assertEquals(done.fileName, log.name)
            assertTrue(log.createInputStream().readBytes().decodeToString().contains("handleGetDiagnosticsRequest Received"))
        }
    }

    @Test
    fun firmwareIsFetchedOverFtpAndHandedToTheInstaller() {
        val apk = ByteArray(60_000) { (it % 253).toByte() }
        val ftp = FakeFtpServer().apply {
            serverControlPort = 0
            addUserAccount(UserAccount("u", "p", "/"))
            fileSystem = UnixFakeFileSystem().apply { add(FileEntry("/fw/tcu-2.0.apk").apply { setContents(apk) }) }
            start()
        }
        // the app's data folder on the charger's storage, where the download goes
        File(Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath()).mkdirs()
        // the system's installer (com.avds.api) that takes APKs by broadcast
        val app = RuntimeEnvironment.getApplication()
        val installer = ComponentName("com.avds.api", "com.avds.api.InstallReceiver")
        shadowOf(app.packageManager).apply {
            addOrUpdateReceiver(ActivityInfo().apply { packageName = installer.packageName; name = installer.className })
            addIntentFilterForReceiver(installer, IntentFilter("com.avd.action.silentinstall"))
        }
        try {
            waitFor { ftp.isStarted }
            cs.call<eu.chargetime.ocpp.model.firmware.UpdateFirmwareConfirmation>(UpdateFirmwareRequest("ftp://u:p@127.0.0.1:${ftp.serverControlPort}/fw/tcu-2.0.apk", ZonedDateTime.now()))
            cs.await<FirmwareStatusNotificationRequest> { it.status == FirmwareStatus.Downloaded }
            cs.await<FirmwareStatusNotificationRequest> { it.status == FirmwareStatus.Installing }
            fun installs() = shadowOf(app).broadcastIntents.filter { it.action == "com.avd.action.silentinstall" }
            waitFor { installs().isNotEmpty() }
            assertArrayEquals(apk, File(installs().single().getStringExtra("apkPath")!!).readBytes())

            // a CCU image: the number in its name is the connector whose CCU takes it over CAN
            val image = ByteArray(1000) { (it * 7 + 3).toByte() }
            ftp.fileSystem.add(FileEntry("/fw/ccu1.bin").apply { setContents(image) })
            cs.call<eu.chargetime.ocpp.model.firmware.UpdateFirmwareConfirmation>(UpdateFirmwareRequest("ftp://u:p@127.0.0.1:${ftp.serverControlPort}/fw/ccu1.bin", ZonedDateTime.now()))
            waitFor(20) { ccu.file.size() == image.size }
            assertArrayEquals(image, ccu.file.toByteArray())
        } finally {
            ftp.stop()
            OCPPService.pendingFirmwareInstalled = false
            MmkvUtils.setPendingFirmwareInstalled(false)
        }
    }

    @Test
    fun dataTransferMessagesAreHandled() {
        fun transfer(messageId: String, data: String): DataTransferStatus =
            cs.call<DataTransferConfirmation>(DataTransferRequest("V").apply { this.messageId = messageId; this.data = data }).status
        assertEquals(DataTransferStatus.Accepted, transfer("SendQrCode", """{"connectorId":1,"qrCode":"https://pay.example/1"}"""))
        assertEquals("https://pay.example/1", DbManager.db.qrCodeDao().getAllQRCode().single().qrcode)
        assertEquals(DataTransferStatus.Rejected, transfer("SendQrCode", """{"connectorId":0,"qrCode":"x"}"""))
        assertEquals(DataTransferStatus.Accepted, transfer("FinalCost", """{"transactionId":1000,"cost":12.5}"""))
        assertEquals(DataTransferStatus.Rejected, transfer("RunningCost", """{"transactionId":4242,"timestamp":"2026-01-01T00:00:00Z","meterValue":1,"cost":1.0,"state":"Charging","chargingPrice":{"kWhPrice":0.3}}"""))
        assertEquals(DataTransferStatus.Accepted, transfer("SetUserPrice", """{"idToken":"CARD1","priceText":"0.30/kWh"}"""))
        assertEquals(DataTransferStatus.UnknownMessageId, transfer("Nope", "{}"))

        cs.dataTransferReply = { DataTransferConfirmation(DataTransferStatus.Accepted).apply { data = """{"idTag":"POS1","status":"Accepted"}""" } }
        cs.await<BootNotificationRequest>()
        // the charging core as the main screen runs it, gun 2 charging with its order and record
        MmkvUtils.setProtocol(ProtocolType.PROTOCOL_OCPP.type)
        ChargeManager.init()
        waitFor { DbManager.db.priceInfoDao().getAllPriceInfo().isNotEmpty() } // its first load, which may empty the records, is done
        val gun2 = GunInfo(2, StatusData.ChargeStatusType.CHARGING, orderNo = "2001", kwh = BigDecimal("3.500"))
        ChargeDataManager.gunInfoList.add(gun2)
        createChargeRecord(gun2, ChargeParamEvent(0, BigDecimal.ZERO, 2, "CARD2"))
        EventBus.getDefault().post(PosAuthorizeReq(1, "M1", "P1", 100, "POS1", 0, sendTime = "20260101080000"))
        val pos = cs.await<DataTransferRequest> { it.messageId == "PosAuthorize" }
        assertTrue(pos.data.contains("\"pspReference\":\"P1\""))
        waitFor { OCPPService.userInfoList[0].idTag == "POS1" }
        waitFor { ChargeDataManager.gunInfoList.any { it.orderNo == "P1" } }
        assertEquals("P1", ChargeDataManager.gunInfoList[0].orderNo)
        assertEquals("2001", gun2.orderNo)

        // gun 2's stop finishes gun 2's own record
        EventBus.getDefault().post(CCUStopChargeCompleteEvent(1, 1, System.currentTimeMillis()))
        val dao = DbManager.db.chargeRecordInfoDao()
        waitFor { dao.queryRecordBySerialNumber("2001")!!.chaEndTime != "0" }
        dao.queryRecordBySerialNumber("2001")!!.run { assertEquals("3500", currentChaPower); assertEquals("1", endReason2) }
        ChargeManager.destory()
    }

    private fun startLocalSession(idTag: String) {
        cs.await<BootNotificationRequest>()
        EventBus.getDefault().post(OCPPAuthorizeEvent(1, idTag))
        cs.await<AuthorizeRequest>()
        EventBus.getDefault().post(OCPPStartChargeEvent(1, idTag))
        cs.await<StartTransactionRequest>()
        waitFor { OCPPService.getCurrentTransactionId(1) == 1000 }
    }

    class EventCatcher {
        val events = java.util.concurrent.CopyOnWriteArrayList<Any>()
        @Subscribe
        fun on(event: RebootEvent) { events.add(event) }
        @Subscribe
        fun on(event: StopChargeFragmentEvent) { events.add(event) }
    }

    private fun waitFor(seconds: Long = 15, test: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!test()) {
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $seconds s")
            idle()
        }
    }
}
