package com.drarotor.androidtcu.ocpp

import android.content.Intent
import com.drarotor.androidtcu.andserver.model.Connector
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ccu.ConnectorService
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

    @Before
    fun start() {
        cs = CentralSystem().open()
        MmkvUtils.setCCAddress("127.0.0.1:${cs.port}")
        MmkvUtils.saveDeviceNumber("CP0001")
        MmkvUtils.setOCPPCoreConfiguration(OCPPConfigBean(meterValueSampleInterval = 1, heartbeatInterval = 3))
        DbManager.db.connectorDao().insertConnector(Connector(id = 1, connectorIdx = 0, dc = false))
        Robolectric.buildService(ConnectorService::class.java).create()
        service = Robolectric.buildService(OCPPService::class.java).create().get()
        (service.onBind(Intent()) as OCPPService.OCPPBinder).init()
        cs.awaitSessions(1)
    }

    @After
    fun stop() {
        cs.close()
        val end = System.currentTimeMillis() + 5000
        while (OCPPService.isConnected && System.currentTimeMillis() < end) idle()
        service.isReconnecting = true // the closed service must not connect again
        service.onDestroy()
        OCPPService.userInfoList.clear()
        OCPPService.reBoot = false
        OCPPService.restart = false
        DbManager.db.close()
        DbManager._db = null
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

        EventBus.getDefault().post(OCPPStopChargeEvent(1, Reason.Local))
        val stop = cs.await<StopTransactionRequest>()
        assertEquals(1000, stop.transactionId)
        assertEquals(Reason.Local, stop.reason)
        assertEquals(12600, stop.meterStop)
    }

    @Test
    fun remoteStartIsAcceptedForAKnownConnectorAndRejectedForAnUnknownOne() {
        cs.await<BootNotificationRequest>()
        val unknown: RemoteStartTransactionConfirmation = cs.call(RemoteStartTransactionRequest("CARD2").apply { connectorId = 5 })
        assertEquals(RemoteStartStopStatus.Rejected, unknown.status)

        val known: RemoteStartTransactionConfirmation = cs.call(RemoteStartTransactionRequest("CARD2").apply { connectorId = 1 })
        assertEquals(RemoteStartStopStatus.Accepted, known.status)
        cs.await<StatusNotificationRequest> { it.connectorId == 1 && it.status == ChargePointStatus.Preparing }
    }

    @Test
    fun configurationIsReadAndChangedInTheSettingsAndAvailabilityChanges() {
        val all: GetConfigurationConfirmation = cs.call(GetConfigurationRequest())
        assertTrue(all.configurationKey.any { it.key == "HeartbeatInterval" && it.value == "3" })

        val changed: ChangeConfigurationConfirmation = cs.call(ChangeConfigurationRequest("HeartbeatInterval", "30"))
        assertEquals(ConfigurationStatus.Accepted, changed.status)
        assertEquals(30, MmkvUtils.getOCPPCoreConfiguration().heartbeatInterval)
        val bad: ChangeConfigurationConfirmation = cs.call(ChangeConfigurationRequest("HeartbeatInterval", "x"))
        assertEquals(ConfigurationStatus.Rejected, bad.status)

        val off: ChangeAvailabilityConfirmation = cs.call(ChangeAvailabilityRequest(1, AvailabilityType.Inoperative))
        assertEquals(eu.chargetime.ocpp.model.core.AvailabilityStatus.Accepted, off.status)
        waitFor { !OCPPService.getAvailability(1) }
        assertFalse(MmkvUtils.getOCPPAvailability(1))
    }

    private fun waitFor(seconds: Long = 15, test: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!test()) {
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $seconds s")
            idle()
        }
    }
}
