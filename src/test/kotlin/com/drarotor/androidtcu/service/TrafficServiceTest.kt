package com.drarotor.androidtcu.service

import android.content.Intent
import android.os.SystemClock
import com.drarotor.androidtcu.andserver.controller.ConfigController
import com.drarotor.androidtcu.bean.db.DbManager
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.util.Calendar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTrafficStats

/**
 * TrafficService started and bound as SplashActivity does, recording the traffic counters at the
 * half hour, and the records read back: by the service after a reboot (its baselines) and by the
 * web page's GET /api/v1/config/traffic (ConfigController.getTraffic). The service's class is
 * instrumented so its clock is Robolectric's, set one second before a half hour.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.drarotor.androidtcu.service.TrafficService"])
class TrafficServiceTest {
    private val dao = DbManager.db.qrCodeInfoDao()
    private val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }

    private fun counters(rx: Int, tx: Int, mobileRx: Int, mobileTx: Int) {
        ShadowTrafficStats.setTotalRxBytes(rx)
        ShadowTrafficStats.setTotalTxBytes(tx)
        ShadowTrafficStats.setMobileRxBytes(mobileRx)
        ShadowTrafficStats.setMobileTxBytes(mobileTx)
    }

    /** Starts the service at [hour]:[minute]:59 and gives the record it stores at the next half hour. */
    private fun recordAt(hour: Int, minute: Int): TrafficEntity {
        day.set(Calendar.HOUR_OF_DAY, hour)
        day.set(Calendar.MINUTE, minute)
        day.set(Calendar.SECOND, 59)
        day.set(Calendar.MILLISECOND, 0)
        SystemClock.setCurrentTimeMillis(day.timeInMillis)
        val count = dao.countQRCodeInfo()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, TrafficService::class.java)
        val controller = Robolectric.buildService(TrafficService::class.java, intent).create()
        (controller.get().onBind(intent) as TrafficService.TrafficBinder).init()
        val end = System.currentTimeMillis() + 10_000
        while (dao.countQRCodeInfo() == count && System.currentTimeMillis() < end) Thread.sleep(50)
        controller.destroy()
        assertEquals(count + 1, dao.countQRCodeInfo())
        return Gson().fromJson(dao.getLastTrafficRecord()!!.qrcode, TrafficEntity::class.java)
    }

    @Test
    fun recordsTheCountersEachHalfHourAndCarriesThemOverRestarts() {
        counters(3000, 1000, 200, 100)
        val first = recordAt(10, 29)
        assertTrue(first.timeStr, first.timeStr.endsWith(" 10:30:01"))
        assertEquals(4000, first.totalBytes)
        assertEquals(300, first.totalMobileBytes)
        assertEquals(0, first.lastBootTotal)

        // the device restarts: its counters start again from zero, the service goes on from its last record
        counters(1000, 500, 50, 50)
        val second = recordAt(10, 59)
        assertTrue(second.timeStr, second.timeStr.endsWith(" 11:00:01"))
        assertEquals(4000, second.lastBootTotal)
        assertEquals(5500, second.totalBytes)
        assertEquals(400, second.totalMobileBytes)

        // only the app restarts: the counters went on, so the baselines stay
        counters(2000, 1000, 100, 50)
        val third = recordAt(11, 29)
        assertEquals(4000, third.lastBootTotal)
        assertEquals(7000, third.totalBytes)
        assertEquals(450, third.totalMobileBytes)

        val page = ByteArrayOutputStream().also { ConfigController().getTraffic(null, null).writeTo(it) }
        val rows = JSONObject(page.toString()).getJSONArray("data")
        assertEquals(3, rows.length())
        assertEquals(5500, rows.getJSONObject(1).getLong("totalBytes"))
        assertEquals(third.timestamp, rows.getJSONObject(2).getLong("timestamp"))
    }
}
