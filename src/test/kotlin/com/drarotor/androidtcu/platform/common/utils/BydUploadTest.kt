package com.drarotor.androidtcu.platform.common.utils

import android.os.Environment
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.CCUStartChargeResponseEvent
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.MqttBroker
import com.drarotor.androidtcu.platform.MqttPeer
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.pumpUntil
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.activity.manager.PriceCalculator
import com.drarotor.androidtcu.utils.MmkvUtils
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The BYD project uploads as OtherSet's project code chooses them: the splash reads the project
 * file (SystemUtils.readLocalSetFile), the main screen runs the sessions (ChargeManager.init) with
 * CcuBench's CCU; the project's servers are on loopback, named in that file.
 */
@RunWith(RobolectricTestRunner::class)
class BydUploadTest {
    private val projectFile = File(Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/otherSet.txt")

    @Before
    fun setUp() {
        DbManager.db.priceInfoDao().deleteAll()
        DbManager.db.chargeRecordInfoDao().deleteAllRecord()
        DbManager.db.priceInfoDao().insertPriceInfo(PriceInfo(1, "00:00", "24:00", 1.0, 0.5))
        CcuBench.start()
        ChargeManager.init()
        pumpUntil(5000) { ChargeDataManager.gunInfoList.size == 1 && PriceCalculator.nowPrice.signum() > 0 }
    }

    @After
    fun tearDown() {
        ChargeManager.destory()
        projectFile.delete()
        SystemUtils.readLocalSetFile() // no file: the stored project settings are cleared
    }

    private fun project(json: String) {
        projectFile.parentFile!!.mkdirs()
        projectFile.writeText(json)
        SystemUtils.readLocalSetFile()
    }

    @Test
    fun project1001UploadsTheChargeDataOverHttpAtStop() {
        val bodies = LinkedBlockingQueue<String>()
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/charge") { ex ->
                bodies.add(ex.requestBody.readBytes().decodeToString())
                val reply = """{"Code":"0","Message":"ok"}""".toByteArray()
                ex.sendResponseHeaders(200, reply.size.toLong())
                ex.responseBody.use { it.write(reply) }
            }
            start()
        }
        try {
            project("""{"projectCode":"1001","serverAddress":"http://127.0.0.1:${http.address.port}/charge","apiKey":"K1"}""")
            // a card session on connector 1, stopped by the CCU
            val gun = ChargeDataManager.gunInfoList[0]
            CcuBench.peer.realTime(work = 0, flags = 1)
            pumpUntil(5000) { gun.status == ChargeStatusType.READY }
            EventBus.getDefault().post(CardUserInfo(1, "305419896", BigDecimal("100")))
            EventBus.getDefault().post(ChargeParamEvent(0, BigDecimal.ZERO, 1, "305419896"))
            EventBus.getDefault().post(CCUStartChargeResponseEvent(0, true, false))
            pumpUntil(5000) { DbManager.db.chargeRecordInfoDao().getAllChargeRecordInfo().size == 1 }
            gun.status = ChargeStatusType.CHARGING
            EventBus.getDefault().post(CCUStopChargeCompleteEvent(0, 1, System.currentTimeMillis()))
            pumpUntil(10_000) { bodies.isNotEmpty() }

            val body = JSONObject(bodies.poll(1, TimeUnit.SECONDS)!!)
            assertEquals(gun.orderNo, body.getString("StartChargeSeq"))
            assertEquals("1", body.getString("ConnectorID"))
            // signed over the non-empty AutoVIN, StartChargeSeq and StartTime, then the key
            val signed = listOf("AutoVIN", "StartChargeSeq", "StartTime").map { it to body.getString(it) }
                .filter { it.second.isNotEmpty() }.joinToString("") { "${it.first}=${it.second}&" } + "key=K1"
            val md5 = MessageDigest.getInstance("MD5").digest(signed.toByteArray())
            assertEquals(Base64.getEncoder().encodeToString(md5).uppercase(), body.getString("Sign"))
        } finally {
            http.stop(0)
        }
    }

    @Test
    fun project1002ReportsThePileOverMqtt() {
        MqttBroker().use { broker ->
            MqttPeer(broker.port, "gcyIot/mms/APP1/devices/DEV1/#").use { platform ->
                try {
                    project("""{"projectCode":"1002","ip":"127.0.0.1","port":${broker.port},"clientid":"c1","username":"u","password":"p","appId":"APP1","deviceId":"DEV1"}""")
                    val report = platform.next { it == "gcyIot/mms/APP1/devices/DEV1/properties/up" }
                    assertNotNull("a properties report", report)
                    val service = JSONObject(String(report!!.second)).getJSONArray("services").getJSONObject(0)
                    val pile = service.getJSONObject("properties").getJSONObject("pileInfo")
                    assertEquals(1, pile.getInt("gunCode"))
                    assertEquals(MmkvUtils.getDeviceNumber(), pile.getString("pileCode"))
                } finally {
                    BYDMqttUtils.stop()
                }
            }
        }
    }
}
