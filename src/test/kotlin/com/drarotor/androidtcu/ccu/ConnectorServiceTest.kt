package com.drarotor.androidtcu.ccu

import com.drarotor.androidtcu.ccu.message.def.model.CalibrationCoefficient
import com.drarotor.androidtcu.ccu.message.def.model.DoCtrlParams
import com.drarotor.androidtcu.ccu.message.def.model.FanCtrlParams
import com.drarotor.androidtcu.ccu.message.def.model.ManualOutputParams
import com.drarotor.androidtcu.utils.CrcUtils
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * ConnectorService started as SplashActivity starts it (CcuBench), with a peer playing the CCU of
 * connector 1 over the CAN bus stand-in, its SECC on can2 and the LED board on a pty.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectorServiceTest {

    private val peer = CcuBench.peer
    private val led = CcuBench.led
    private lateinit var con: Connector

    private fun waitFor(seconds: Long = 15, what: () -> Boolean): Boolean {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (System.nanoTime() < end) {
            if (what()) return true
            Thread.sleep(50)
        }
        return what()
    }

    private val status get() = con.statusData

    @Before
    fun startService() {
        con = CcuBench.start()
    }

    private fun realTime(work: Int, flags: Int, voltage: Int = 0, current: Int = 0) = peer.realTime(work, flags, voltage, current)

    @Test
    fun statusMeasurementsAndFaultsFollowTheCcuFrames() {
        realTime(work = 0, flags = 0x1 or 0x4, voltage = 7505, current = 12345)
        assertTrue(waitFor { status.chargeStatus == StatusData.ChargeStatusType.READY })
        assertTrue(status.onLine)
        assertTrue(status.plugIn && status.connectorLock)
        assertEquals(750.5, status.voltage, 1e-9)
        assertEquals(123.45, status.current, 1e-9)
        assertEquals(25, status.deviceAmbientTemperature.toInt())
        assertEquals(1200, status.maxPower)
        assertEquals(4, status.moduleCount)

        // an emergency stop is taken after it was seen twice; the CCU's fault state makes the connector FAULT
        peer.send(0x23, 6, byteArrayOf(0, 0x1, 0, 0, 0, 0, 0, 0))
        peer.send(0x23, 6, byteArrayOf(0, 0x1, 0, 0, 0, 0, 0, 0))
        realTime(work = 4, flags = 0x1)
        assertTrue(waitFor { status.faultEmergency && status.chargeStatus == StatusData.ChargeStatusType.FAULT })

        peer.send(0x23, 6, ByteArray(8))
        realTime(work = 0, flags = 0)
        assertTrue(waitFor { !status.faultEmergency && status.chargeStatus == StatusData.ChargeStatusType.IDLE })
        assertTrue(!status.plugIn)
    }

    @Test
    fun startAndStopChargingReachTheCcuAndItsRepliesMoveTheConnector() {
        realTime(work = 0, flags = 0x1)
        assertTrue(waitFor { status.chargeStatus == StatusData.ChargeStatusType.READY })
        peer.received.clear()

        assertEquals(0, con.startCharge().get(30, TimeUnit.SECONDS))
        val start = peer.await(1)
        assertNotNull("start request frame", start)
        assertEquals(StatusData.ChargeStatusType.STARTING, status.chargeStatus)

        val done = ByteArray(80)
        "LTEST000000000001".toByteArray().copyInto(done, 26)
        peer.sendMulti(0x11, 4, done)
        assertTrue(waitFor { status.chargeStatus == StatusData.ChargeStatusType.CHARGING })
        assertNotNull("start complete answered", peer.await(18))
        assertEquals("LTEST000000000001", status.batteryVin)

        assertEquals(0, con.stopCharge(7).get(30, TimeUnit.SECONDS))
        val stop = peer.await(3)!!
        assertEquals(7, (stop[1].toInt() and 0xff) or (stop[2].toInt() shl 8))

        realTime(work = 3, flags = 0x1)
        assertTrue(waitFor { status.chargeStatus == StatusData.ChargeStatusType.STOPPING })
        peer.sendMulti(0x13, 4, byteArrayOf(0, 7, 0, 80, 0, 0, 0, 0, 0, 0))
        assertTrue(waitFor { status.chargeStatus == StatusData.ChargeStatusType.STOPPED })
        assertNotNull("stop complete answered", peer.await(20))
        assertEquals(7, status.stopReason)
        assertEquals(80, status.batterySoc)

        realTime(work = 0, flags = 0)
        assertTrue(waitFor { status.chargeStatus == StatusData.ChargeStatusType.IDLE })
    }

    private fun written(addr: Int): ByteArray {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (System.nanoTime() < end) {
            val w = peer.cfgWrites.poll(100, TimeUnit.MILLISECONDS) ?: continue
            if (w.first == addr) return w.second
        }
        throw AssertionError("no write to ${Integer.toHexString(addr)}")
    }

    private fun le(vararg v: Number): ByteArray {
        val b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN)
        for (x in v) when (x) {
            is Byte -> b.put(x)
            is Short -> b.putShort(x)
            is Int -> b.putInt(x)
            is Float -> b.putFloat(x)
            else -> throw IllegalArgumentException()
        }
        return b.array().copyOf(b.position())
    }

    @Test
    fun debugReadsAndWritesRoundTripToTheCcu() {
        peer.cfgWrites.clear()
        val s = 30L
        val u = TimeUnit.SECONDS

        // module: max 2, online 2, two items addr/status/voltage*10/current*10
        peer.cfgReads[0x3ea] = le(2.toByte(), 2.toByte(), 1.toByte(), 0.toByte(), 7505.toShort(), 1234.toShort(),
            2.toByte(), 1.toByte(), 0.toShort(), 0.toShort())
        val module = con.moduleInfo.get(s, u)
        assertEquals(2, module.list.size)
        assertEquals(750.5, module.list[0].v, 1e-9)
        assertEquals(123.4, module.list[0].c, 1e-9)
        assertEquals(1, module.list[1].status.toInt())

        // measure: calibration channel 3
        peer.cfgReads[0x3f1] = le(3.toByte(), 100.toShort(), 750500, 1.5f, -0.25f)
        val cal = con.getCalibrationInfo(3).get(s, u)
        assertEquals(750.5, cal.measureValue, 1e-9)
        assertEquals(1.5f, cal.gain)
        assertEquals(-0.25f, cal.offset)

        assertTrue(con.setCalibrationCoefficient(CalibrationCoefficient().apply { channel = 3; restore = true; gain = 1.25f; offset = 0.5f }).get(s, u))
        assertArrayEquals(le(3.toByte(), 1.toByte(), 1.25f, 0.5f), written(0x3f2))
        assertTrue(con.startAutoCalibration().get(s, u))
        written(0x3f3)
        peer.cfgReads[0x3f4] = byteArrayOf(1)
        assertEquals(1, con.autoCalibrationResult.get(s, u))

        // insulation
        assertTrue(con.startInsulation(500).get(s, u))
        assertArrayEquals(le(5000.toShort()), written(0x3ec))
        peer.cfgReads[0x3ed] = le(1.toByte(), 50000.toShort(), 40000.toShort())
        val ins = con.insulationInfo.get(s, u)
        assertEquals(50000, ins.rP)
        assertEquals(40000, ins.rN)

        // fan
        assertTrue(con.fanCtrlSet(FanCtrlParams().apply { addr = 2; on = true; auto = false; speed = 60 }).get(s, u))
        assertArrayEquals(byteArrayOf(2, 1, 0, 60), written(0x3f8))
        peer.cfgReads[0x3f9] = le(1.toByte(), 1.toByte(), 3.toByte(), 75.toByte(), 1800.toShort(), 0.toShort())
        val fan = con.fanInfo.get(s, u)
        assertEquals(1, fan.info.size)
        assertEquals(25, fan.info[0].temp)
        assertEquals(1800, fan.info[0].speed.toInt())

        // DI/DO: 3 DI (2 bits each), 2 DO
        assertTrue(con.doCtrlSet(DoCtrlParams().apply { target = 1; sn = 2; status = 1 }).get(s, u))
        assertArrayEquals(byteArrayOf(1, 2, 1), written(0x3f5))
        peer.cfgReads[0x3f6] = byteArrayOf(1, 3, 2, 0b00_10_00_01, 0b10)
        val dido = con.getDIDOInfo(1).get(s, u)
        assertEquals(3, dido.diStatus.size)
        assertEquals(1, dido.diStatus[0].status.toInt())
        assertEquals(0, dido.diStatus[1].status.toInt())
        assertEquals(1, dido.diStatus[2].err.toInt())
        assertEquals(0, dido.doStatus[0].toInt())
        assertEquals(1, dido.doStatus[1].toInt())

        // liquid cooling
        assertTrue(con.liquidCoolingCtrlSet(true).get(s, u))
        assertEquals(1, written(0x3fa)[0].toInt())
        peer.cfgReads[0x3fb] = le(1.toByte(), 2.toByte(), 3.toByte(), 4.toByte(), 0, 75.toByte(), 70.toByte(), 80.toByte(),
            150.toShort(), 120.toShort(), 3000.toShort(), 2000.toShort(), 30.toShort())
        val liquid = con.liquidCoolingInfo.get(s, u)
        assertEquals(25, liquid.temp)
        assertEquals(20, liquid.inTemp)
        assertEquals(3000, liquid.pumpSpeed.toInt())

        // air conditioner
        assertTrue(con.airConditionerCtrlSet(2, true).get(s, u))
        assertArrayEquals(byteArrayOf(2, 1), written(0x3fd))
        peer.cfgReads[0x3fe] = le(1.toByte(), 2.toByte(), 0, 10.toByte(), 60.toByte(), 255.toByte(), 70.toByte(),
            1.toShort(), 2.toShort(), 3.toShort(), (-1).toShort(), 0.toShort(), 0.toShort(), 0.toShort(), 0.toShort(),
            0.toShort(), 0.toShort(), 0.toShort(), 0.toShort())
        val air = con.getAirConditionerInfo(2).get(s, u)
        assertEquals(-40, air.temp[0].toInt())
        assertEquals(255, air.temp[2].toInt())
        assertEquals(65535, air.pressure[3])

        // output
        assertTrue(con.manualOutputSet(ManualOutputParams().apply { on = true; mode = 1; voltageSet = 500.0; currentSet = 20.0; outputRelay = true }).get(s, u))
        assertArrayEquals(le(2.toByte(), 5000.toShort(), 200.toShort(), 1.toByte()), written(0x3eb))
    }

    @Test
    fun ccuFirmwareGoesOverInFramesWithTheCcuAcknowledgements() {
        val firmware = File(RuntimeEnvironment.getApplication().filesDir, "ccu.bin")
        val bytes = ByteArray(1000) { (it * 7 + 3).toByte() }
        firmware.writeBytes(bytes)
        peer.fileChunk = 256

        assertTrue(con.update(firmware.path, Connector.UpdateTarget.CCU).get(60, TimeUnit.SECONDS))
        assertArrayEquals(bytes, peer.file.toByteArray())
        assertEquals(100, con.getUpdatePercent(Connector.UpdateTarget.CCU))
    }

    @Test
    fun aCcuLogOfMoreThan127FramesIsTakenAndAnswered() {
        peer.received.clear()
        // 900 bytes go in 130 frames; byte 0 (serial 1, bit 7) asks for an answer
        peer.sendMulti(0xc5, 6, byteArrayOf(0x81.toByte(), 0) + ByteArray(898) { 'a'.code.toByte() })
        assertNotNull("log answered", peer.await(198))
    }

    @Test
    fun aServiceCreatedAgainAnswersACcuLogOnce() {
        CcuBench.service.destroy()
        CcuBench.service = Robolectric.buildService(ConnectorService::class.java).create()
        CcuBench.start()
        peer.received.clear()
        peer.sendMulti(0xc5, 6, byteArrayOf(0x82.toByte(), 0) + "log".toByteArray())
        assertNotNull("log answered", peer.await(198))
        assertNull("log answered again", peer.await(198, 3))
    }

    @Test
    fun seccFirmwareGoesOverCan2InFramesWithTheSeccAcknowledgements() {
        val firmware = File(RuntimeEnvironment.getApplication().filesDir, "secc.bin")
        val bytes = ByteArray(300) { (it * 5 + 1).toByte() }
        firmware.writeBytes(bytes)

        assertTrue(con.update(firmware.path, Connector.UpdateTarget.SECC).get(60, TimeUnit.SECONDS))
        assertArrayEquals(bytes, peer.seccFile.toByteArray())
        assertEquals(100, con.getUpdatePercent(Connector.UpdateTarget.SECC))
    }

    /** The LED board's last frame: A0 50, length, count 2, RGB per LED, CRC16; its first LED's colour. */
    private fun ledColour(): Int? {
        val bytes = led.read(4000)
        val at = (bytes.size - 14 downTo 0).firstOrNull { bytes[it] == 0xA0.toByte() && bytes[it + 1] == 0x50.toByte() } ?: return null
        val frame = bytes.copyOfRange(at, at + 14)
        val crc = (0 until 12).fold(0xFFFF) { c, i -> CrcUtils.crc16Update(c, frame[i]) }
        assertEquals(crc and 0xFFFF, (frame[12].toInt() and 0xff) or ((frame[13].toInt() and 0xff) shl 8))
        return ((frame[6].toInt() and 0xff) shl 16) or ((frame[7].toInt() and 0xff) shl 8) or (frame[8].toInt() and 0xff)
    }

    @Test
    fun ledBoardShowsTheConnectorsStateInItsColours() {
        realTime(work = 0, flags = 0)
        assertTrue(waitFor { status.chargeStatus == StatusData.ChargeStatusType.IDLE })
        assertTrue(waitFor { ledColour() == 0x00ff00 })

        peer.send(0x23, 6, byteArrayOf(0, 0x1, 0, 0, 0, 0, 0, 0))
        peer.send(0x23, 6, byteArrayOf(0, 0x1, 0, 0, 0, 0, 0, 0))
        realTime(work = 4, flags = 0)
        assertTrue(waitFor { ledColour() == 0xff0000 })

        peer.send(0x23, 6, ByteArray(8))
        realTime(work = 0, flags = 0)
        assertTrue(waitFor { ledColour() == 0x00ff00 })
    }
}
