package com.drarotor.androidtcu.platform.xju

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.platform.MqttBroker
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import java.math.BigDecimal
import com.drarotor.androidtcu.platform.MqttPeer
import com.drarotor.androidtcu.AppHost
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.platform.common.utils.RemoteUpdater
import com.drarotor.androidtcu.platform.common.utils.UpdateTask
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import org.junit.Test
import com.drarotor.androidtcu.bean.event.CCUStartChargeResponseEvent
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * XJU ("小桔4.0") over MQTT: the platform, a peer on a loopback mosquitto, shares the topic named by the
 * device number. Frames are 7D D0, length, version, sequence, command (little-endian), body, checksum.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.xju"])
class XjuPlatformTest {
    private val device = "XJU0000000000001"

    private fun cmd(frame: ByteArray) = (frame[12].toInt() and 0xFF) or ((frame[13].toInt() and 0xFF) shl 8)

    /** A platform frame, sent as the platform does: its bytes as ISO-8859-1 text in UTF-8. */
    private fun frame(cmd: Int, body: ByteArray): ByteArray {
        val c = byteArrayOf((cmd and 0xFF).toByte(), ((cmd shr 8) and 0xFF).toByte())
        val len = 15 + body.size
        val sum = (c + body).sumOf { it.toInt() and 0xFF } % 127
        val bytes = byteArrayOf(0x7D, 0xD0.toByte(), (len and 0xFF).toByte(), (len shr 8).toByte(), 4, 0, 0, 3, 1, 0, 0, 0) +
            c + body + byteArrayOf(sum.toByte())
        return String(bytes, Charsets.ISO_8859_1).toByteArray(Charsets.UTF_8)
    }

    private fun bcd(digits: String) = ByteArray(digits.length / 2) { ((digits[2 * it] - '0') shl 4 or (digits[2 * it + 1] - '0')).toByte() }

    private fun ascii(text: String, size: Int) = ByteArray(size).also { text.toByteArray().copyInto(it) }

    @Test
    fun signInRealTimeRecordAckAndRemoteStartStop() {
        val image = ByteArray(3000) { (it % 251).toByte() }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/ccu.zip") { ex -> ex.sendResponseHeaders(200, image.size.toLong()); ex.responseBody.use { it.write(image) } }
            start()
        }
        val md5 = MessageDigest.getInstance("MD5").digest(image).joinToString("") { "%02x".format(it) }
        fun upgrade(md5: String) = frame(1101, byteArrayOf(1, 11) + ascii("http://127.0.0.1:${http.address.port}/ccu.zip", 128) + ascii(md5, 32))
        MqttBroker().use { broker ->
            MmkvUtils.saveDeviceNumber(device)
            MmkvUtils.setProtocol(ProtocolType.PROTOCOL_XJU.type)
            MmkvUtils.setCCAddress("127.0.0.1")
            MmkvUtils.setCCPort(broker.port)
            CcuBench.start() // the CCU on the CAN stand-in, and the installer's factory settings
            MqttPeer(broker.port, device).use { platform ->
                val service = PlatformHost.startService()
                try {
                    AppHost.networkAvailable()
                    // sign-in (106) once the device topic is subscribed; the pile number follows 2+2 bytes
                    val signIn = PlatformHost.next(platform, "sign-in") { _, b -> b.size > 14 && cmd(b) == 106 }
                    assertEquals(0x7D, signIn[0].toInt())
                    assertEquals(signIn.size, (signIn[2].toInt() and 0xFF) or ((signIn[3].toInt() and 0xFF) shl 8))
                    assertEquals(device, String(signIn, 14 + 4, device.length))
                    // sign-in reply (105): reserved 2+2, server time BCD 8
                    platform.publish(device, frame(105, ByteArray(4) + bcd("2026121515000000")))
                    PlatformHost.waitFor("logged in") { ServerInfo.serverLoginStatus }
                    assertFalse(PlatformTypeTag.QS_CAN_CONNECTED) // no QS file for this device: no clearing platform
                    PlatformHost.startCore(ccu = true)
                    val gun = ChargeDataManager.gunInfoList[0]
                    gun.status = ChargeStatusType.IDLE

                    // a remote start (7) on a gun that is not ready is refused with 1001
                    platform.publish(device, frame(7, ByteArray(4) + byteArrayOf(1) + ByteArray(25) + ascii("ORDER0002", 32) + ByteArray(10)))
                    val startAck = PlatformHost.next(platform, "start ack") { _, b -> b.size > 14 && cmd(b) == 8 }
                    assertEquals("1001", String(startAck, 14 + 37, 4))
                    assertEquals("ORDER0002", String(startAck, 14 + 41, 9))

                    // a remote stop (11) for an order that is not charging is refused with 100D
                    platform.publish(device, frame(11, ascii(device, 32) + byteArrayOf(1) + ascii("ORDER0001", 32)))
                    val ack = PlatformHost.next(platform, "stop ack") { _, b -> b.size > 14 && cmd(b) == 12 }
                    val body = ack.copyOfRange(14, ack.size - 1)
                    assertEquals(1, body[32].toInt()) // pile 32, gun 1, order 32, result 4
                    assertEquals("ORDER0001", String(body, 33, 9))
                    assertEquals("100D", String(body, 65, 4))

                    // real-time data (104) of an idle gun: pile code after 2+2 reserved, then gun count, gun index
                    XjuFrameSengUtils.realTimeData(gun, ChargeParamEvent(0, BigDecimal(9999), 1, ""))
                    val rt = PlatformHost.next(platform, "real-time data") { _, b -> b.size > 14 && cmd(b) == 104 }
                    assertEquals(device, String(rt, 14 + 4, device.length))
                    assertEquals(1, rt[14 + 37].toInt())
                    assertArrayEquals(ByteArray(4), rt.copyOfRange(14 + 41, 14 + 45)) // no alarm: bits past 31 are not folded in

                    // event report (130): reserved 2+2, gun 1, VIN 17, event code 4 (little-endian), event parameter 4
                    XjuFrameSengUtils.eventReport130(1, 3, -1)
                    val event = PlatformHost.next(platform, "event report") { _, b -> b.size > 14 && cmd(b) == 130 }
                    assertEquals(15 + 30, event.size)
                    assertArrayEquals(byteArrayOf(3, 0, 0, 0), event.copyOfRange(14 + 22, 14 + 26))
                    assertEquals("301D", String(event, 14 + 26, 4))

                    // record upload (202) and the platform's ack (201) marking it uploaded
                    val dao = DbManager.getDb().chargeRecordInfoDao()
                    val record = ChargeRecordInfo(gunNo = "1", chaSerialNumber = "ORD-9", chaStartTime = "20261215100000",
                        chaEndTime = "20261215110000", chaTotalTime = "3600")
                    dao.insertChargeRecordInfo(record)
                    XjuFrameSengUtils.uploadTransactionRecord(record)
                    val up = PlatformHost.next(platform, "record upload") { _, b -> b.size > 14 && cmd(b) == 202 }
                    assertEquals("ORD-9", String(up, 14 + 38, 5))
                    platform.publish(device, frame(201, ByteArray(4) + byteArrayOf(1) + ascii("ORD-9", 32)))
                    PlatformHost.waitFor("record acknowledged") { dao.queryRecordBySerialNumber("ORD-9")?.uploadSuccess == true }

                    // a remote start (7, type 0: charge now) on a ready gun goes to the screen; the CCU's start result goes back (8, 0000)
                    gun.status = ChargeStatusType.READY
                    platform.publish(device, frame(7, ByteArray(4) + byteArrayOf(1) + ByteArray(25) + ascii("ORDER0003", 32) + ByteArray(10)))
                    PlatformHost.waitFor("screen step two") { PlatformHost.ui.contains("showStepTwo" to listOf<Any?>(0, 4, "")) }
                    assertEquals("ORDER0003", gun.orderNo)
                    EventBus.getDefault().post(CCUStartChargeResponseEvent(0, true, false))
                    val started = PlatformHost.next(platform, "start result") { _, b -> b.size > 14 && cmd(b) == 8 }
                    assertEquals("0000", String(started, 14 + 37, 4))
                    assertEquals("ORDER0003", String(started, 14 + 41, 9))

                    // a remote stop (11) of that order while charging goes to the screen; the CCU's stop goes back (12, 0000)
                    gun.status = ChargeStatusType.CHARGING
                    platform.publish(device, frame(11, ascii(device, 32) + byteArrayOf(1) + ascii("ORDER0003", 32)))
                    PlatformHost.waitFor("screen step four") { PlatformHost.ui.contains("showStepFour" to listOf<Any?>(0, 0x49)) }
                    EventBus.getDefault().post(CCUStopChargeCompleteEvent(0, 0x49, System.currentTimeMillis()))
                    val stopped = PlatformHost.next(platform, "stop result") { _, b -> b.size > 14 && cmd(b) == 12 }
                    assertEquals("ORDER0003", String(stopped, 14 + 33, 9))
                    assertEquals("0000", String(stopped, 14 + 65, 4))

                    // a remote start (7) with the money strategy (2, 50.00) limits the charge by money
                    gun.status = ChargeStatusType.READY
                    val money = byteArrayOf(2, 0, 0, 0, 0x88.toByte(), 0x13, 0, 0) // strategy 2, 5000
                    platform.publish(device, frame(7, ByteArray(4) + byteArrayOf(1) + ByteArray(8) + money + ByteArray(9) + ascii("ORDER0004", 32) + ByteArray(10)))
                    PlatformHost.waitFor("money start") { gun.orderNo == "ORDER0004" }
                    assertEquals(2, ChargeDataManager.chargeParamList[0].type)
                    assertEquals(50.0, ChargeDataManager.chargeParamList[0].param.toDouble(), 1e-9)

                    // a CCU upgrade (1101: program type 1, CCU 11, URL 128, MD5 32) on idle guns is fetched from the URL;
                    // an image whose MD5 is not the one given is not installed, the one that matches goes to the CCU
                    gun.status = ChargeStatusType.IDLE
                    platform.publish(device, upgrade("0".repeat(32)))
                    assertEquals(0, PlatformHost.next(platform, "upgrade ack") { _, b -> b.size > 14 && cmd(b) == 1102 }[14].toInt())
                    fun task() = RemoteUpdater.getTasks().singleOrNull()?.status
                    PlatformHost.waitFor("download", 30_000) { task() !in listOf(null, UpdateTask.STATUS_WAIT, UpdateTask.STATUS_DOWNLOADING) }
                    assertEquals(UpdateTask.STATUS_DOWNLOAD_FAILED, task())
                    assertEquals(0, CcuBench.peer.file.size())

                    platform.publish(device, upgrade(md5.uppercase()))
                    PlatformHost.waitFor("image on the CCU", 60_000) { CcuBench.peer.file.size() == image.size }
                    assertArrayEquals(image, CcuBench.peer.file.toByteArray())

                    // gun state control (511: pile 32, reserved 4, type 5, reserved 3, gun 2, parameter 2: 0 available,
                    // 1 unavailable) is answered (512, result after 32+4) with success; unavailable takes the pile out of
                    // service (13/15/16 refuse starts), available puts it back in service (14)
                    fun control(param2: Int) {
                        platform.publish(device, frame(511, ascii(device, 32) + ByteArray(4) + byteArrayOf(5, 0, 0, 0, 1, 0, param2.toByte(), 0)))
                        assertEquals(0, PlatformHost.next(platform, "control ack") { _, b -> b.size > 14 && cmd(b) == 512 }[14 + 36].toInt())
                    }
                    control(1)
                    assertTrue(MmkvUtils.getDevStatus() in setOf(13, 15, 16))
                    control(0)
                    assertEquals(14, MmkvUtils.getDevStatus())
                } finally {
                    service.onDestroy()
                    ChargeManager.destory()
                    http.stop(0)
                }
            }
        }
    }
}
