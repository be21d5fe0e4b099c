package com.drarotor.androidtcu.platform

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * CCYD ("充充有电", net/client/HJLCCTCPClient): frames AA F5, length, 03 01, function code (both
 * little-endian), data, XOR check, built by the app's own BlueUtils.sendCCData.
 */
@Config(instrumentedPackages = ["sandbox.ccyd"])
class CcydPlatformTest : TcpPlatformCase(ProtocolType.PROTOCOL_CCYD, "CCYD000000000001") {
    override fun frameLength(b: ByteArray) =
        if (b[0] != 0xAA.toByte()) -1 else if (b.size < 4) 0 else (b[2].toInt() and 0xFF) or ((b[3].toInt() and 0xFF) shl 8)

    private fun code(f: ByteArray) = (f[6].toInt() and 0xFF) or ((f[7].toInt() and 0xFF) shl 8)

    /** The next frame of this function code, as hex text. */
    private fun FakePlatform.hex(code: Int): String = BlueUtils.bytesToHexString(next { code(it) == code }.also { assertNotNull("frame $code", it) })

    private fun FakePlatform.send(code: Int, data: String) =
        send(BlueUtils.hexString2Bytes(BlueUtils.sendCCData("0301" + "%02X%02X".format(code and 0xFF, code shr 8) + data)))

    private fun ascii(text: String, bytes: Int) = BlueUtils.padEndFix(BlueUtils.string2HexString(text), bytes)

    /** The manager ignores a link status change within 1 s of the last one it took (the last test's close). */
    private fun ccyd(body: (FakePlatform) -> Unit) {
        Thread.sleep(1_100)
        platform(body)
    }

    private fun loggedIn105(core: ChargeStatusType? = null, body: (FakePlatform) -> Unit) = ccyd { p ->
        p.hex(106)
        p.send(105, "")
        assertTrue("logged in", p.waitFor { ServerInfo.serverStatus })
        if (core != null) {
            PlatformHost.startCore()
            ChargeDataManager.gunInfoList[0].status = core
        }
        body(p)
    }

    @Test
    fun loginHeartbeatAndReconnect() = loggedIn105 { p ->
        assertTrue(p.hex(102).contains(ascii(device, 32), ignoreCase = true))
        Thread.sleep(1_100)
        p.drop()
        p.hex(106)
        assertEquals(2, p.connections.get())
    }

    @Test
    fun frameWithBadCheckIsDropped() = ccyd { p ->
        p.hex(106)
        val good = BlueUtils.hexString2Bytes(BlueUtils.sendCCData("030169000000"))
        p.send(good.copyOf().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() })
        assertFalse(p.waitFor(2_000) { ServerInfo.serverStatus })
        p.send(good)
        assertTrue(p.waitFor { ServerInfo.serverStatus })
    }

    @Test
    fun frameAfterAStrayByteIsRead() = ccyd { p ->
        p.hex(106)
        p.send(byteArrayOf(0x12) + BlueUtils.hexString2Bytes(BlueUtils.sendCCData("030169000000")))
        assertTrue(p.waitFor { ServerInfo.serverStatus })
    }

    @Test
    fun realTimeDataOfAChargingGun() = loggedIn105(ChargeStatusType.CHARGING) { p ->
        assertTrue(p.hex(104).contains(ascii(device, 32), ignoreCase = true))
    }

    @Test
    fun remoteStartAndStop() = loggedIn105(ChargeStatusType.READY) { p ->
        // balance 10.00, gun 1, mode 00 (auto), card at 76, order at 150 (hex positions in the frame)
        val start = StringBuilder("0".repeat(198))
        start.replace(0, 10, "E803000001").replace(60, 124, ascii("CARD0001", 32)).replace(134, 198, ascii("ORD0001", 32))
        p.send(7, start.toString())
        p.screen("showStepTwo", 0, 4, "")
        ChargeDataManager.gunInfoList[0].status = ChargeStatusType.CHARGING
        p.send(5, "00000000" + "01" + "02000000")
        assertTrue(p.hex(6).contains("0102000000"))
        p.screen("showStepFour", 0, 0x49)
    }

    @Test
    fun priceModelAndTimeSync() = loggedIn105 { p ->
        // 12 electricity groups (1.0000) then 12 service groups (0.5000), prices low byte first
        p.send(1103, "0000000010270000".repeat(12) + "0000000088130000".repeat(12))
        p.hex(1104)
        assertTrue(p.waitFor { DbManager.db.priceInfoDao().getAllPriceInfo().size == 12 })
        assertEquals(1.0, DbManager.db.priceInfoDao().getAllPriceInfo()[0].curPrice, 1e-9)
        // config 003, sub-command 02000000: set the time (now: the app sets the machine's clock)
        val now = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(Date())
        p.send(3, "000000" + "01" + "00" + "02000000" + "0000" + now + "00")
        p.hex(4)
    }

    @Test
    fun chargeRecordUploadAndConfirmation() {
        MmkvUtils.saveDeviceNumber(device)
        record("ORD-202", MmkvUtils.getDeviceNumberHex())
        val id = DbManager.db.chargeRecordInfoDao().queryRecordBySerialNumber("ORD-202")!!.id
        loggedIn105 { p ->
            p.hex(202)
            p.send(201, "0".repeat(74) + BlueUtils.getBigSmallChange(4, "%08X".format(id)) + "00")
            assertTrue(p.waitFor { uploaded("ORD-202") })
        }
    }
}
