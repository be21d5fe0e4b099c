package com.drarotor.androidtcu.service

import android.content.Intent
import android.os.Looper
import com.drarotor.androidtcu.andserver.model.Connector
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.MeterAddrInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.serial.PtyPeer
import com.drarotor.androidtcu.utils.MmkvUtils
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The meter job: EleService polls a DL/T 645 meter on the port of its setting, and the meter's
 * answers give the meter's voltage, current, power and energy, posted for the charging gun.
 */
@RunWith(RobolectricTestRunner::class)
class MeterReadingTest {
    private val pty = PtyPeer()
    private val posted = mutableListOf<MeterInfo>()

    @Subscribe
    fun onMeter(info: MeterInfo) {
        posted.add(info.copy())
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        pty.close()
    }

    @Test
    fun meterAnswersGiveVoltageCurrentPowerAndEnergy() {
        MmkvUtils.mmkv.encode("METER_SERIAL_PORT", pty.path)
        DbManager.db.connectorDao().insertConnector(Connector(dc = false))
        DbManager.db.meterAddrInfoDao().insertMeterAddrInfo(MeterAddrInfo(0, "1", 0))
        EventBus.getDefault().register(this)
        val meter = DlT645Meter(pty, address = "010000000000").apply { start() }

        val service = Robolectric.buildService(EleService::class.java).create().get()
        (service.onBind(Intent()) as EleService.MyBinder).init()

        pumpUntil(15_000) { posted.any { it.kwh == 12.345 && it.power == 2.305 } }
        val info = EleService.getMeterInfo(0)
        assertEquals(230.5, info.voltage, 1e-9)
        assertEquals(10.0, info.current, 1e-9)
        assertEquals(2.305, info.power, 1e-9)
        assertEquals(12.345, info.kwh, 1e-9)
        assertTrue("frames without checksum: ${meter.bad}", meter.bad == 0)
        service.onDestroy()
        meter.halt()
    }

    /** Answers read requests (68 A0..A5 68 11 04 DI CS 16) with fixed readings. */
    class DlT645Meter(private val pty: PtyPeer, private val address: String) : Thread() {
        @Volatile var running = true
        @Volatile var bad = 0
        @Volatile var wh = 12345

        override fun run() {
            while (running) {
                val req = pty.read(200).toList()
                var i = req.indexOf(0x68.toByte())
                while (i >= 0 && i + 12 <= req.size) {
                    val len = req[i + 9].toInt() and 0xFF
                    val end = i + 10 + len + 2
                    if (end > req.size) break
                    val frame = req.subList(i, end).toByteArray()
                    val sum = frame.dropLast(2).sumOf { it.toInt() and 0xFF } and 0xFF
                    if ((frame[frame.size - 2].toInt() and 0xFF) != sum || frame.last() != 0x16.toByte()) bad++
                    else answer(frame.copyOfRange(10, 14))
                    i = req.subList(end, req.size).indexOf(0x68.toByte()).let { if (it < 0) -1 else it + end }
                }
            }
        }

        private fun answer(di: ByteArray) {
            val data = when (hex(di)) {
                "33353335" -> "00503002"       // voltage 230.5 V, BCD x10000, low byte first
                "33323535" -> "000001000000000000" // phase currents 10.000, 0, 0 A, BCD x1000
                "33333635" -> "503002"         // power 2.305 kW, BCD x10000
                "33343535" -> "000001"         // DC current 10.000 A, BCD x1000
                "33330433" -> "%08X".format(Integer.reverseBytes(wh)) // energy (12.345 kWh), binary Wh
                else -> return
            }
            val body = unhex("68" + address + "6891" + "%02X".format(4 + data.length / 2)) + di.toList() +
                unhex(data).map { (it + 0x33).toByte() }
            val cs = body.sumOf { it.toInt() and 0xFF } and 0xFF
            pty.write((body + cs.toByte() + 0x16.toByte()).toByteArray())
        }

        fun halt() {
            running = false
            join(2000)
        }
    }

    companion object {
        fun hex(b: ByteArray) = b.joinToString("") { "%02X".format(it) }
        fun unhex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }

        /** Runs the main looper (EventBus MAIN and Dispatchers.Main) until [done] or the timeout. */
        fun pumpUntil(timeoutMs: Long, done: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(50)
            }
            assertTrue("timed out", done())
        }
    }
}
