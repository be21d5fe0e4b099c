package com.drarotor.androidtcu.platform.qs

import android.os.Environment
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.MqttBroker
import com.drarotor.androidtcu.platform.MqttPeer
import com.drarotor.androidtcu.AppHost
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The clearing platform (QS) runs beside the main platform only when its certificate file for the device
 * is present; its pushes are AES-encrypted, signed and numbered (Seq) and go to the broker the file names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.qs"])
class QsPlatformTest {
    private val key = "0123456789abcdef"
    private val iv = "fedcba9876543210"

    private fun decrypt(data: String): String {
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
        c.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        return String(c.doFinal(Base64.decode(data, Base64.NO_WRAP)))
    }

    private fun hmacMd5(text: String): String {
        val mac = Mac.getInstance("HmacMD5")
        mac.init(SecretKeySpec("sig-secret".toByteArray(), "HmacMD5"))
        return mac.doFinal(text.toByteArray()).joinToString("") { "%02X".format(it) }
    }

    @Test
    fun connectsWhenItsFileExistsAndNumbersItsPushes() {
        MqttBroker().use { broker ->
            val device = "QS00000000000001"
            MmkvUtils.saveDeviceNumber(device)
            MmkvUtils.setProtocol(ProtocolType.PROTOCOL_XJU.type)
            MmkvUtils.setCCAddress("127.0.0.1")
            MmkvUtils.setCCPort(broker.port)
            val dir = File(Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/qs").apply { mkdirs() }
            File(dir, "qsCertificate$device.json").writeText(
                """{"isTest":false,"OperatorId":"OP1","province_code":"320000","DataSecret":"$key","DataSecretIv":"$iv",
                   "SigSecret":"sig-secret","mqttAccount":"u","mqttSecret":"p","mqttClientId":"qs-client",
                   "mqttAddress":"127.0.0.1","mqttPort":${broker.port},"deviceName":"QSDEV1"}""")
            MqttPeer(broker.port, "/sys/#").use { platform ->
                val service = PlatformHost.startService()
                try {
                    AppHost.networkAvailable()
                    PlatformHost.waitFor("QS connected") { PlatformTypeTag.QS_CAN_CONNECTED && PlatformTypeTag.IS_QS_CONNECTED }
                    val gun = GunInfo(1, StatusData.ChargeStatusType.IDLE)
                    QsMessagePushManager.realTimeData(mapOf("gunInfo" to gun, "identifier" to "dcGunIdleIty"))
                    QsMessagePushManager.realTimeData(mapOf("gunInfo" to gun, "identifier" to "dcGunIdleIty"))
                    val first = JSON.parseObject(String(PlatformHost.next(platform, "first push") { t, _ -> t.endsWith("/thing/event/dc/property/post") }))
                    val second = JSON.parseObject(String(PlatformHost.next(platform, "second push") { t, _ -> t.endsWith("/thing/event/dc/property/post") }))
                    assertTrue(second.getString("Seq").toInt() > first.getString("Seq").toInt())
                    assertEquals(4, second.getString("Seq").length)
                    assertEquals("OP1", second.getString("OperatorID"))
                    assertEquals(hmacMd5(second.getString("OperatorID") + second.getString("Data") + second.getString("TimeStamp") +
                        second.getString("Seq") + second.getString("province_code")), second.getString("Sig"))
                    assertEquals(1, JSON.parseObject(decrypt(second.getString("Data"))).getIntValue("gunNo"))

                    // beside EVS, whose valley period is perId 13, the order's valley energy is billed at the valley price
                    MmkvUtils.setProtocol(ProtocolType.PROTOCOL_EVS.type)
                    DbManager.db.priceInfoDao().insertPriceInfo(PriceInfo(startTime = "00:00", endTime = "24:00", curPrice = 1.0, servicePrice = 0.5, perId = 13))
                    QsMessagePushManager.uploadTransactionRecord(ChargeRecordInfo(chaSerialNumber = "QS-ORDER-1", chaStartTime = "20261215000500", chaEndTime = "20261215002500", time01Power = "2000"))
                    val order = JSON.parseObject(String(PlatformHost.next(platform, "order") { t, _ -> t.endsWith("/thing/event/orderUpdateEvt/post") }))
                    val bill = JSON.parseObject(decrypt(order.getString("Data")))
                    assertEquals(listOf(2.0, 1.0), listOf(bill.getDouble("valleyPowerCost"), bill.getDouble("valleyServCost")))
                } finally {
                    service.onDestroy()
                }
            }
        }
    }
}
