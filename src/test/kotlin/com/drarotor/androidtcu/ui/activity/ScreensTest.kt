package com.drarotor.androidtcu.ui.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.drarotor.androidtcu.AppHost
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.andserver.model.Connector as ConnectorRow
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.andserver.model.FactoryBody
import com.drarotor.androidtcu.ccu.CcuPeer
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.serial.PtyPeer
import com.drarotor.androidtcu.ui.fragment.ChargeStepOneFragment
import com.drarotor.androidtcu.ui.fragment.HomeFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPHomeFragment
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.canbus.ShadowSocketCanNative
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The screens from the app's start: SplashActivity (its animation, then the main screen the
 * settings choose), with every device on this machine (serial ports on pseudo-terminals, the CCU
 * on the CAN stand-in) and every server address on loopback. Its own sandbox stands for the app's
 * own process, so the services it starts don't reach into the other test classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.screens"])
class ScreensTest {
    private val ports = List(3) { PtyPeer() }
    private val ccu = CcuPeer()

    @Before
    fun devices() {
        val settings = MmkvUtils.mmkv
        listOf("METER_SERIAL_PORT", "CARD_SERIAL_PORT", "LED_SERIAL_PORT").forEachIndexed { i, k -> settings.encode(k, ports[i].path) }
        settings.encode(ShadowSocketCanNative.PORT_SETTING, ccu.port)
        listOf("HJL_CC_SERVER_ADDRESS", "CONFIG_SERVER", "POS_IP").forEach { settings.encode(it, "127.0.0.1") }
        val db = DbManager.getDb()
        db.connectorDao().deleteAllConnector()
        db.connectorDao().insertConnector(ConnectorRow(id = 1, connectorIdx = 0, dc = true, type = 0))
        db.factoryDao().deleteAllFactoryBody()
        db.factoryDao().insertFactoryBody(FactoryBody())
    }

    @After
    fun end() {
        AppHost.reset()
        ports.forEach { it.close() }
        ccu.close()
    }

    private fun until(millis: Long = 15000, what: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!what() && System.currentTimeMillis() < end) AppHost.pump(100)
        return what()
    }

    /** Starts the app and returns the screen the splash moves on to. */
    private fun mainScreen(): Activity {
        AppHost.launch()
        assertTrue("the splash moves on", until { AppHost.activities.size > 1 })
        return AppHost.activities.last().get()
    }

    private fun fragments(a: Activity): List<Fragment> {
        fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
        return all((a as FragmentActivity).supportFragmentManager.fragments)
    }

    private fun shown(v: View, id: Int): View? = when {
        v.id == id && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { shown(v.getChildAt(it), id) }
        else -> null
    }

    private fun dump(v: View, ind: String): String =
        ind + v.javaClass.simpleName + " " + (if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("") else "") +
            " vis=" + v.visibility + " h=" + v.height + "\n" +
            (if (v is ViewGroup) (0 until v.childCount).joinToString("") { dump(v.getChildAt(it), "$ind  ") } else "")

    @Test
    fun splashPlaysItsAnimationThenOpensMainWithTheHomeScreen() {
        val main = mainScreen()
        assertTrue(main is MainActivity)
        assertTrue(until { fragments(main).any { it is HomeFragment } })
    }

    @Test
    fun ocppProtocolOpensTheOcppMainScreen() {
        MmkvUtils.setProtocol(1)
        val main = mainScreen()
        assertTrue(main is OCPPMainActivity)
        assertTrue(until { fragments(main).any { it is OCPPHomeFragment } })
    }

    @Test
    fun demoModeOpensTheDemoScreens() {
        MmkvUtils.mmkv.encode("DEMO_MODE", true)
        assertTrue(mainScreen() is DemoActivity)
    }

    @Test
    fun tappingTheCardStartOfAReadyGunOpensTheCardStep() {
        val main = mainScreen()
        // the CCU reports the gun plugged in and ready (real-time status 0x20: work 0, plugged and locked)
        val b = ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN)
        b.put(0).put(0).put(0x5).putShort(0).putInt(100000).putShort(0).putInt(100000).putShort(0)
            .put(75).put(80).put(81).putShort(600).putShort(1200).put(4).put(1)
        assertTrue(until {
            ccu.sendMulti(0x20, 6, b.array())
            ConnectorService.getConnector(0).statusData.chargeStatus == StatusData.ChargeStatusType.READY
        })
        val card = until { shown(main.window.decorView, R.id.lin_card) != null }
        assertTrue("the gun's tile offers the card start: " + dump(main.window.decorView, ""), card)
        AppHost.pump(1000)
        shown(main.window.decorView, R.id.lin_card)!!.performClick()
        assertTrue(until { fragments(main).any { it is ChargeStepOneFragment } })
    }
}
