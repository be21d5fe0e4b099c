package com.drarotor.androidtcu.platform.ailuo

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.core.protocol.impl.AiluoMessageData
import com.drarotor.androidtcu.platform.MqttBroker
import com.drarotor.androidtcu.platform.MqttPeer
import com.drarotor.androidtcu.AppHost
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeEventHandler
import com.drarotor.androidtcu.ui.activity.manager.ChargeLogicManager
import com.drarotor.androidtcu.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Ailuo beside OCPP (customer code 5, protocol 1): with no certificate files the pile connects to the
 * plain broker of settings AILUO_MQTT_ADDRESS/PORT, asks for the time, and takes the platform's
 * real-time acknowledgements (real/ack/<registerNo>): "info" clears the pending update flags,
 * "order<serial>" marks that record uploaded and closed: a record pushed again once connected stays
 * unuploaded until then.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.ailuo"])
class AiluoRealAckTest {
    @Test
    fun connectsBesideOcppAndTakesRealAcks() {
        MqttBroker().use { broker ->
            MmkvUtils.setProtocol(ProtocolType.PROTOCOL_OCPP.type)
            MmkvUtils.setCustomerCode(5)
            MmkvUtils.mmkv.encode("AILUO_MQTT_ADDRESS", "127.0.0.1")
            MmkvUtils.mmkv.encode("AILUO_MQTT_PORT", broker.port)
            val sn = CertificateInfoUtils.REGISTERSN
            val dao = DbManager.getDb().chargeRecordInfoDao()
            // SN-42 is a closed record not yet uploaded, which the pile pushes again once connected
            dao.insertChargeRecordInfo(ChargeRecordInfo(chaSerialNumber = "SN-42", gunNo = "1", close = 2), ChargeRecordInfo(chaSerialNumber = "SN-43"))
            MqttPeer(broker.port, "#").use { platform ->
                val service = PlatformHost.startService()
                try {
                    AppHost.networkAvailable()
                    PlatformHost.next(platform, "time request") { t, _ -> t == "reqsynctime/$sn" }
                    assertEquals(true, PlatformTypeTag.IS_AILUO_CONNECTED)
                    ChargeEventHandler.register()
                    PlatformHost.next(platform, "pending record pushed") { t, b -> t == "real/up/$sn" && String(b).contains("SN-42") }
                    Thread.sleep(500)
                    assertFalse("uploaded before the platform's ack", dao.queryRecordBySerialNumber("SN-42")!!.uploadSuccess)

                    ChargeLogicManager.updateInfo = true
                    ChargeLogicManager.updateFirst = true
                    platform.publish("real/ack/$sn", """{"type":"info"}""")
                    PlatformHost.waitFor("info flags cleared") { !ChargeLogicManager.updateInfo && !ChargeLogicManager.updateFirst }

                    platform.publish("real/ack/$sn", """{"type":"orderSN-42"}""")
                    PlatformHost.waitFor("record closed") { dao.queryRecordBySerialNumber("SN-42")?.uploadSuccess == true }
                    assertEquals(2, dao.queryRecordBySerialNumber("SN-42")!!.close)
                    val other = dao.queryRecordBySerialNumber("SN-43")!!
                    assertFalse(other.uploadSuccess)
                    assertEquals(0, other.close)
                } finally {
                    service.onDestroy()
                    ChargeEventHandler.unregister()
                }
            }
        }
    }

    /** The charge-end report (info type 5) of a pile with two guns: its BMS end data by gun number. */
    private fun chargeEndData(): JSONObject {
        Robolectric.buildService(ConnectorService::class.java).create()
        ConnectorService.getConnectorStatusData(0).apply { batteryMaxVoltageSingle = 3.65; batteryLimtVoltage = 750.0 }
        val guns = mutableListOf(GunInfo(1, ChargeStatusType.IDLE), GunInfo(2, ChargeStatusType.IDLE))
        return JSONObject(AiluoMessageData().realTimeData(mapOf("infoType" to 5, "gunInfoList" to guns))).getJSONObject("bmsChargeCompletedData")
    }

    @Test
    fun chargeEndReportCarriesEveryGun() = assertEquals(setOf("1", "2"), chargeEndData().keys().asSequence().toSet())

    @Test
    fun chargeEndReportCarriesTheHighestCellVoltage() = assertEquals(3.65, chargeEndData().getJSONArray("1").getDouble(2), 1e-9)
}
