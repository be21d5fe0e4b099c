package com.drarotor.androidtcu.ui.activity

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.drarotor.androidtcu.AppHost
import com.drarotor.androidtcu.andserver.model.Connector as ConnectorRow
import com.drarotor.androidtcu.andserver.model.FactoryBody
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.CcuPeer
import com.drarotor.androidtcu.serial.PtyPeer
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.canbus.ShadowSocketCanNative
import android.widget.TextView
import com.drarotor.androidtcu.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.shadows.ShadowToast

/**
 * The app from its start as ScreensTest runs it (devices on ptys and the CAN stand-in, servers on
 * loopback, one DC gun), for the screen tests that tap through it as a user does.
 */
abstract class AppScreens {
    protected val ports = List(3) { PtyPeer() }
    protected val ccu = CcuPeer()

    @Before
    fun devices() {
        val settings = MmkvUtils.mmkv
        listOf("METER_SERIAL_PORT", "CARD_SERIAL_PORT", "LED_SERIAL_PORT").forEachIndexed { i, k -> settings.encode(k, ports[i].path) }
        settings.encode(ShadowSocketCanNative.PORT_SETTING, ccu.port)
        listOf("HJL_CC_SERVER_ADDRESS", "CONFIG_SERVER", "RECONNECT_DEFAULT_ADDRESS", "POS_IP").forEach { settings.encode(it, "127.0.0.1") }
        val db = DbManager.getDb()
        db.connectorDao().deleteAllConnector()
        db.connectorDao().insertConnector(ConnectorRow(id = 1, connectorIdx = 0, dc = true, type = 0))
        db.factoryDao().deleteAllFactoryBody()
        db.factoryDao().insertFactoryBody(FactoryBody(id = 1)) // the row the app reads
    }

    @After
    fun end() {
        AppHost.reset()
        ports.forEach { it.close() }
        ccu.close()
    }

    fun until(millis: Long = 15000, what: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!what() && System.currentTimeMillis() < end) AppHost.pump(100)
        return what()
    }

    /** Starts the app and returns the screen the splash moves on to. */
    fun mainScreen(): Activity {
        AppHost.launch()
        assertTrue("the splash moves on", until { AppHost.activities.size > 1 })
        return AppHost.activities.last().get()
    }

    fun fragments(a: Activity): List<Fragment> {
        fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
        return all((a as FragmentActivity).supportFragmentManager.fragments)
    }

    /** Waits until a fragment of [T] is on the screen's stack. */
    inline fun <reified T : Fragment> opens(a: Activity): T {
        assertTrue("${T::class.java.simpleName} opens; stack " + fragments(a).map { it.javaClass.simpleName },
            until { fragments(a).any { it is T && it.isResumed } })
        return fragments(a).last { it is T } as T
    }

    fun shown(v: View, id: Int): View? = when {
        v.id == id && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).reversed().firstNotNullOfOrNull { shown(v.getChildAt(it), id) }
        else -> null
    }

    /** The popup of type [T] shown over [a]'s window, if any. */
    inline fun <reified T : View> popup(a: Activity): T? {
        val decor = a.window.decorView as ViewGroup
        return (0 until decor.childCount).map { decor.getChildAt(it) }.lastOrNull { it is T } as T?
    }

    /** Waits for the view [id] to be shown on [a]'s window and taps it. */
    fun tap(a: Activity, id: Int) {
        assertTrue("${a.resources.getResourceEntryName(id)} shown in\n" + dump(a.window.decorView, ""),
            until { shown(a.window.decorView, id) != null })
        shown(a.window.decorView, id)!!.performClick()
        AppHost.pump(200)
    }

    /**
     * Waits for the view [id] to be shown on [a]'s window, checks that it measures a finger's size
     * (48 dp each way) and touches its middle as a finger does: the touch goes through the window,
     * so it reaches the view only where the view is laid out.
     */
    fun touch(a: Activity, id: Int) {
        assertTrue("${a.resources.getResourceEntryName(id)} shown", until { shown(a.window.decorView, id) != null })
        val v = shown(a.window.decorView, id)!!
        val finger = 48 * a.resources.displayMetrics.density
        assertTrue("${a.resources.getResourceEntryName(id)} measures ${v.width}x${v.height}", v.width >= finger && v.height >= finger)
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val e = MotionEvent.obtain(time, time, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0)
            a.dispatchTouchEvent(e)
            e.recycle()
        }
        AppHost.pump(200)
    }

    fun dump(v: View, ind: String): String =
        ind + v.javaClass.simpleName + " " + (if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("") else "") +
            " vis=" + v.visibility + "\n" + (if (v is ViewGroup) (0 until v.childCount).joinToString("") { dump(v.getChildAt(it), "$ind  ") } else "")

    /** The text of the last tip the screen showed (BaseActivity.showMsg's toast). */
    fun lastTip(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString()
}
