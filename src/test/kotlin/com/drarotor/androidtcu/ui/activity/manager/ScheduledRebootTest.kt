package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.andserver.model.EMSInfo
import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.pumpUntil
import com.drarotor.androidtcu.utils.MmkvUtils
import android.os.Looper
import java.io.File
import java.time.Duration
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/**
 * The scheduled reboot of a charger whose EMS setting asks for system reboots (emsType 2): the
 * main screen's timed jobs (ChargeManager.init) reboot the idle charger through its root shell
 * (the su stand-in, whose log TCU_SU_LOG names) once the app has run three days. The local time
 * is set to midday, outside the night hours in which it never reboots.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduledRebootTest {
    private val zone = TimeZone.getDefault()

    @After
    fun tearDown() {
        ChargeManager.destory()
        TimeZone.setDefault(zone)
    }

    @Test
    fun rebootsTheIdleChargerAfterThreeDaysOfRunTime() {
        val dayMs = 86_400_000L
        TimeZone.setDefault(SimpleTimeZone((dayMs / 2 - System.currentTimeMillis() % dayMs).toInt(), "midday"))
        MmkvUtils.setEmsInfo(EMSInfo(emsType = 2))
        DbManager.db.priceInfoDao().insertPriceInfo(PriceInfo(1, "00:00", "24:00", 1.0, 0.5))
        CcuBench.start()
        CcuBench.peer.realTime(work = 0, flags = 0)
        val su = File(System.getenv("TCU_SU_LOG"))
        val from = su.length()
        fun rebooted() = su.exists() && su.readText().substring(from.toInt()).lines().contains("reboot")

        ChargeManager.init()
        pumpUntil(5000) { ChargeDataManager.gunInfoList.singleOrNull()?.status == ChargeStatusType.IDLE }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertTrue("no reboot before its time", !rebooted())
        ShadowSystemClock.advanceBy(Duration.ofDays(3).plusHours(2))
        pumpUntil(5000) { rebooted() }
    }
}
