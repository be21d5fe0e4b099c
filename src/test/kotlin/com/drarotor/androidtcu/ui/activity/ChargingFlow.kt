package com.drarotor.androidtcu.ui.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.drarotor.androidtcu.AppHost
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.andserver.model.Connector as ConnectorRow
import com.drarotor.androidtcu.andserver.model.FactoryBody
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.MeterAddrInfo
import com.drarotor.androidtcu.ccu.CcuPeer
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.serial.PtyPeer
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.hex
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.unhex
import com.drarotor.androidtcu.service.MeterReadingTest.DlT645Meter
import com.drarotor.androidtcu.ui.fragment.CardInfoFragment
import com.drarotor.androidtcu.ui.fragment.ChargeByAutoFragment
import com.drarotor.androidtcu.ui.fragment.ChargeByElectricFragment
import com.drarotor.androidtcu.ui.fragment.ChargeByMoneyFragment
import com.drarotor.androidtcu.ui.fragment.ChargeByTimeFragment
import com.drarotor.androidtcu.ui.fragment.ChargeRecordFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepFiveFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepFourFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepOneFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepThreeFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepTwoFragment
import com.drarotor.androidtcu.ui.fragment.ChartsFragment
import com.drarotor.androidtcu.ui.fragment.ChargeVINFragment
import com.drarotor.androidtcu.ui.fragment.HomeFragment
import com.drarotor.androidtcu.ui.fragment.PasswordFragment
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.canbus.ShadowSocketCanNative
import com.drarotor.androidtcu.service.PaxTerminal
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The charging screens of MainActivity from the app's start, as a user drives them: a gun made
 * ready by the CCU on the CAN stand-in, a card on the card reader (a pty), the meter (a pty)
 * giving the live values, and the screens' own buttons and fields. The flows are in ChargingFlowTest.kt.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.charging"])
abstract class ChargingFlow {
    private val meterPort = PtyPeer()
    private val cardPort = PtyPeer()
    private val ledPort = PtyPeer()
    protected val ccu = CcuPeer()
    protected val reader = CardReader(cardPort)
    protected val meter = DlT645Meter(meterPort, address = "010000000000")
    protected lateinit var main: Activity

    @Before
    fun devices() {
        val settings = MmkvUtils.mmkv
        settings.encode("METER_SERIAL_PORT", meterPort.path)
        settings.encode("CARD_SERIAL_PORT", cardPort.path)
        settings.encode("LED_SERIAL_PORT", ledPort.path)
        settings.encode(ShadowSocketCanNative.PORT_SETTING, ccu.port)
        listOf("HJL_CC_SERVER_ADDRESS", "CONFIG_SERVER", "RECONNECT_DEFAULT_ADDRESS", "POS_IP").forEach { settings.encode(it, "127.0.0.1") }
        MmkvUtils.setCardType(0)
        val db = DbManager.getDb()
        db.connectorDao().deleteAllConnector()
        db.connectorDao().insertConnector(ConnectorRow(id = 1, connectorIdx = 0, dc = true, type = 0))
        db.factoryDao().deleteAllFactoryBody()
        db.factoryDao().insertFactoryBody(FactoryBody())
        // the meter (without it the charger reports a fault and refuses to start)
        db.meterAddrInfoDao().deleteAllMeterAddrInfo()
        db.meterAddrInfoDao().insertMeterAddrInfo(MeterAddrInfo(0, "1", 0))
        meter.start()
        reader.start()
        // the home screen's tap debounce starts as in a new process (the clock starts over for each test)
        com.drarotor.androidtcu.ui.base.BaseCommonFragment::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    @After
    fun end() {
        AppHost.reset()
        reader.halt()
        meter.halt()
        listOf(meterPort, cardPort, ledPort).forEach { it.close() }
        ccu.close()
    }

    protected fun until(millis: Long = 15000, what: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!what() && System.currentTimeMillis() < end) AppHost.pump(100)
        return what()
    }

    protected fun fragments(): List<Fragment> = (main as FragmentActivity).supportFragmentManager.fragments

    protected inline fun <reified T : Fragment> open(): T {
        assertTrue("${T::class.simpleName} opens; open: ${fragments().map { it.javaClass.simpleName }}, toast: ${toast()}",
            until { fragments().lastOrNull { it.isVisible } is T })
        AppHost.pump(300)
        return fragments().last { it.isVisible } as T
    }

    private fun shown(v: View, id: Int): View? = when {
        v.id == id && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { shown(v.getChildAt(it), id) }
        else -> null
    }

    protected fun tap(id: Int) {
        assertTrue("view ${main.resources.getResourceEntryName(id)} shown", until { shown(main.window.decorView, id) != null })
        shown(main.window.decorView, id)!!.performClick()
        AppHost.pump(200)
    }

    protected fun type(id: Int, text: String) {
        assertTrue(until { shown(main.window.decorView, id) != null })
        (shown(main.window.decorView, id) as EditText).setText(text)
    }

    protected fun text(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()

    protected fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString()

    /** Starts the app; the CCU reports gun 1 plugged in and ready. */
    protected fun readyGun() {
        AppHost.launch()
        assertTrue("the splash moves on", until { AppHost.activities.size > 1 })
        main = AppHost.activities.last().get()
        assertTrue(until {
            ccu.realTime(work = 0, flags = 0x5)
            ConnectorService.getConnector(0).statusData.chargeStatus == ChargeStatusType.READY
        })
        open<HomeFragment>()
        AppHost.pump(1000)
    }

    /** The CCU takes the start (the TCU asked for it), reports it complete and charging. */
    protected fun ccuStarts() {
        assertTrue("start request", until { ccu.received.any { it.first == 1 } })
        val done = ByteArray(80)
        "LTEST000000000001".toByteArray().copyInto(done, 26)
        ccu.sendMulti(0x11, 4, done)
        ccu.realTime(work = 2, flags = 0x5, voltage = 7505, current = 1000)
    }

    /** The CCU takes the stop and reports it complete. */
    protected fun ccuStops() {
        assertTrue("stop request", until { ccu.received.any { it.first == 3 } })
        ccu.realTime(work = 3, flags = 0x5)
        ccu.sendMulti(0x13, 4, byteArrayOf(0, 13, 0, 80, 0, 0, 0, 0, 0, 0))
    }

    /** Home's card tile, the card read (step one) and the card's screen with its number and balance. */
    protected fun cardInfo(): CardInfoFragment {
        tap(R.id.lin_card)
        open<ChargeStepOneFragment>()
        reader.swipe()
        val info = open<CardInfoFragment>()
        assertEquals(CardReader.CARD_NO, text(info, R.id.tvCardNo))
        assertEquals("100.00", text(info, R.id.tvCardMoney))
        return info
    }

    /** A start mode of the card's screen with its value, then the card again to confirm: step two. */
    protected fun cardStart(mode: Int, field: Int, value: String) {
        cardInfo()
        tap(mode)
        type(field, value)
        tap(R.id.btSure)
        open<ChargeByAutoFragment>()
        reader.swipe()
        open<ChargeStepTwoFragment>()
    }

    protected fun record() = DbManager.getDb().chargeRecordInfoDao().getAllChargeRecordInfo().last()

    protected fun key(k: String) {
        val keys = fragments().last { it.isVisible }.requireView().findViewById<RecyclerView>(R.id.rvKey)
        keys.findViewHolderForAdapterPosition(PasswordFragment.KEYS.indexOf(k))!!.itemView.performClick()
        AppHost.pump(200)
    }

    /** The screen stays and says the input is wrong. */
    protected inline fun <reified T : Fragment> refused(message: Int, action: () -> Unit) {
        ShadowToast.reset()
        action()
        assertTrue("refused: ${toast()}", until(3000) { toast() == main.getString(message) })
        open<T>()
    }

    /**
     * Plays the card reader with a local (stored-value) card: on a poll while a swipe is pending
     * it activates the card, then answers the key and sector reads as an M1 card would: the card
     * number (a private card, "2202..."), a balance of 100.00 and its lock state (not locked); sector
     * writes (the lock while charging, the payment) succeed and are read back.
     */
    class CardReader(private val pty: PtyPeer) : Thread() {
        @Volatile private var running = true
        @Volatile private var pending = false
        /** The card's sectors, as last written: number, balance, lock state (and the wallet once locked). */
        val sectors = java.util.concurrent.ConcurrentHashMap(mapOf("0002" to hex(CARD_NO.toByteArray()), "0001" to "10270000" + "00".repeat(12), "0100" to "00".repeat(16)))

        fun swipe() {
            pending = true
        }

        override fun run() {
            val buf = ArrayList<Byte>()
            while (running) {
                buf.addAll(pty.read(100).toList())
                while (true) {
                    val i = buf.indexOf(0x02.toByte())
                    if (i < 0) { buf.clear(); break }
                    if (buf.size < i + 3) break
                    val len = ((buf[i + 1].toInt() and 0xff) shl 8) or (buf[i + 2].toInt() and 0xff)
                    if (buf.size < i + 3 + len + 2) break
                    val body = hex(buf.subList(i + 3, i + 3 + len).toByteArray())
                    repeat(i + 3 + len + 2) { buf.removeAt(0) }
                    answer(body.take(4), body.drop(4))
                }
            }
        }

        private fun answer(cmd: String, arg: String) {
            val data = when (cmd) {
                "3140" -> "59" // status: the reader is there
                "3431" -> if (pending) { pending = false; "59" + UID } else return
                "3439" -> arg.take(2) + "59"
                "3434" -> { sectors[arg.take(4)] = arg.drop(4); arg.take(4) + "59" } // a sector written (the card locked while charging)
                "3433" -> arg.take(4) + "59" + (sectors[arg.take(4)] ?: return)
                else -> return
            }
            val frame = "02" + "%04X".format(2 + data.length / 2) + cmd + data + "03"
            pty.write((unhex(frame) + unhex(bcc(frame))).toByteArray())
        }

        private fun bcc(h: String) = "%02X".format(unhex(h).fold(0) { x, b -> x xor (b.toInt() and 0xff) })

        fun halt() {
            running = false
            join(2000)
        }

        companion object {
            const val UID = "12345678"
            const val CARD_NO = "2202000000000001"
        }
    }
}
