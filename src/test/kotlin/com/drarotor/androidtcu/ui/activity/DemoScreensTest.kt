package com.drarotor.androidtcu.ui.activity

import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.ui.fragment.DemoChargingFragment
import com.drarotor.androidtcu.ui.fragment.DemoIntroduceFragment
import com.drarotor.androidtcu.ui.fragment.DemoStopFragment
import com.drarotor.androidtcu.ui.fragment.DemoWelcomeFragment
import com.drarotor.androidtcu.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Demo mode from the app's start, on the charger's 1920x1080 landscape screen: welcome, introduce, a simulated charge and its stop screen. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.screens"], qualifiers = "w1920dp-h1080dp-land-mdpi")
class DemoScreensTest : AppScreens() {

    @Test
    fun welcomeIntroduceChargingAndStopInTurn() {
        MmkvUtils.mmkv.encode("DEMO_MODE", true)
        val demo = mainScreen()
        assertTrue(demo is DemoActivity)
        opens<DemoWelcomeFragment>(demo)
        touch(demo, R.id.llleft)
        opens<DemoIntroduceFragment>(demo)
        touch(demo, R.id.llright)
        val charging = opens<DemoChargingFragment>(demo)
        // the simulated charge rises from 25 % by 75 points in 180 s: 26 % after 3 s
        assertTrue(until { charging.binding.tvSocProgress.text.toString() == "26%" })
        assertEquals(demo.getString(R.string.text_stop_charging), charging.binding.btStop.text.toString())
        tap(demo, R.id.btStop)
        val stop = opens<DemoStopFragment>(demo)
        assertEquals(demo.getString(R.string.text_finish_charging), stop.binding.tvChargeFinish.text.toString())
        assertEquals("${(25 + stop.chargingTime / 180f * 75).toInt()} %", stop.binding.tvSocShow.text.toString())
        tap(demo, R.id.btHome)
        assertTrue(until { fragments(demo).none { it is DemoStopFragment || it is DemoChargingFragment } })
        assertTrue(fragments(demo).last { !it.isHidden } is DemoWelcomeFragment)
    }
}
