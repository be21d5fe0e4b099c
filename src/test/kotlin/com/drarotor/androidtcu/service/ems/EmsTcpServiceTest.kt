package com.drarotor.androidtcu.service.ems

import android.content.Intent
import android.os.Looper
import com.drarotor.androidtcu.andserver.model.EMSInfo
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.service.EmsTcpService
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.hex
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.unhex
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.sendEms1206V2G
import com.drarotor.androidtcu.utils.sendEmsPowerInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.DataInputStream
import java.net.ServerSocket

/**
 * The EMS link as SplashActivity opens it (EMS_INFO type 1 with an address, the service bound and
 * its binder's init): the EMS on loopback gets the 102 heartbeat, sets the power with a 1201 and
 * gets the 1202 answer, then gets the 1206 V2G record of a finished charge.
 */
@RunWith(RobolectricTestRunner::class)
class EmsTcpServiceTest {

    @Test
    fun emsGetsHeartbeatObeysPowerCommandAndGets1206() {
        ServerSocket(0).use { ems ->
            MmkvUtils.setEmsInfo(EMSInfo(emsType = 1, emsIP = "127.0.0.1", emsPort = ems.localPort))
            val service = Robolectric.buildService(EmsTcpService::class.java).create().get()
            (service.onBind(Intent()) as EmsTcpService.EmsBinder).init()
            ems.soTimeout = 10_000
            val link = ems.accept().apply { soTimeout = 10_000 }
            val input = DataInputStream(link.getInputStream())

            assertEquals("6600", code(readFrame(input)))

            // 1201: max power 500 (low byte first), external control, gun 1
            link.getOutputStream().write(unhex(BlueUtils.sendEmsData("0301B104" + "F401" + "00" + "00000000" + "01")).toByteArray())
            val answer = nextFrame(input, "B204")
            assertEquals("F40101", answer.substring(16, 22))
            assertEquals(500f, MmkvUtils.getMaxAllowedPower())

            DbManager.getDb().chargeRecordInfoDao().insertChargeRecordInfo(ChargeRecordInfo(
                chaSerialNumber = "ORDER1", chaStartTime = "20240102030405", chaEndTime = "20240102040506",
                deviceNumber = "12345678901234", gunNo = "1", currentChaPrice = "250", currentChaPower = "12",
                endReason2 = "300"))
            sendEms1206V2G("ORDER1")
            shadowOf(Looper.getMainLooper()).idle()
            val v2g = nextFrame(input, "B604")
            assertEquals(BlueUtils.string2HexString("ORDER1").padEnd(32, '0'), v2g.substring(16, 48))
            assertTrue(v2g.endsWith("2C" + BlueUtils.checkBCC(v2g.substring(12, v2g.length - 2))))
            service.onDestroy()
            link.close()
        }
    }

    @Test
    fun gunLimitInTenthsOfKwIsReportedWholeIn1204() {
        CcuBench.start()
        ServerSocket(0).use { ems ->
            MmkvUtils.setEmsInfo(EMSInfo(emsType = 1, emsIP = "127.0.0.1", emsPort = ems.localPort))
            val service = Robolectric.buildService(EmsTcpService::class.java).create().get()
            (service.onBind(Intent()) as EmsTcpService.EmsBinder).init()
            ems.soTimeout = 10_000
            val link = ems.accept().apply { soTimeout = 10_000 }
            val input = DataInputStream(link.getInputStream())

            // 1201: gun 1 limited to 12.5 kW (125, low byte first)
            link.getOutputStream().write(unhex(BlueUtils.sendEmsData("0301B104" + "7D00" + "00" + "00000000" + "01")).toByteArray())
            nextFrame(input, "B204")
            val end = System.currentTimeMillis() + 10_000
            while (PowerControl.getPowerLimit(0) != 12.5 && System.currentTimeMillis() < end) Thread.sleep(50)
            sendEmsPowerInfo(listOf(GunInfo(1, StatusData.ChargeStatusType.IDLE)))
            shadowOf(Looper.getMainLooper()).idle()
            // 1204: the pile's 17 bytes, the gun count, then gun 1's rated power and its limit
            assertEquals("7D00", nextFrame(input, "B404").substring(56, 60))
            PowerControl.clearPower(1, 1)
            service.onDestroy()
            link.close()
        }
    }

    private fun code(frame: String) = frame.substring(12, 16)

    private fun nextFrame(input: DataInputStream, code: String): String {
        while (true) {
            val frame = readFrame(input)
            if (code(frame) == code) return frame
        }
    }

    /** One EEF5 frame: header, length (low byte first, whole frame), the rest. */
    private fun readFrame(input: DataInputStream): String {
        val head = ByteArray(4).also { input.readFully(it) }
        assertEquals("EEF5", hex(head.copyOf(2)))
        val length = (head[2].toInt() and 0xFF) or ((head[3].toInt() and 0xFF) shl 8)
        val rest = ByteArray(length - 4).also { input.readFully(it) }
        return hex(head) + hex(rest)
    }
}
