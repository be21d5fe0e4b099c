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
import com.drarotor.androidtcu.ui.fragment.HomeFragment
import com.drarotor.androidtcu.ui.fragment.PasswordFragment
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.canbus.ShadowSocketCanNative
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The charging screens of MainActivity from the app's start, as a user drives them: a gun made
 * ready by the CCU on the CAN stand-in, a card on the card reader (a pty), the meter (a pty)
 * giving the live values, and the screens' own buttons and fields.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.charging"])
class ChargingFlowTest {
    private val meterPort = PtyPeer()
    private val cardPort = PtyPeer()
    private val ledPort = PtyPeer()
    private val ccu = CcuPeer()
    private val reader = CardReader(cardPort)
    private var meter: DlT645Meter? = null
    private lateinit var main: Activity

    @Before
    fun devices() {
        val settings = MmkvUtils.mmkv
        settings.encode("METER_SERIAL_PORT", meterPort.path)
        settings.encode("CARD_SERIAL_PORT", cardPort.path)
        settings.encode("LED_SERIAL_PORT", ledPort.path)
        settings.encode(ShadowSocketCanNative.PORT_SETTING, ccu.port)
        listOf("HJL_CC_SERVER_ADDRESS", "CONFIG_SERVER", "POS_IP").forEach { settings.encode(it, "127.0.0.1") }
        MmkvUtils.setCardType(0)
        val db = DbManager.getDb()
        db.connectorDao().deleteAllConnector()
        db.connectorDao().insertConnector(ConnectorRow(id = 1, connectorIdx = 0, dc = true, type = 0))
        db.factoryDao().deleteAllFactoryBody()
        db.factoryDao().insertFactoryBody(FactoryBody())
        reader.start()
    }

    @After
    fun end() {
        AppHost.reset()
        reader.halt()
        meter?.halt()
        listOf(meterPort, cardPort, ledPort).forEach { it.close() }
        ccu.close()
    }

    private fun until(millis: Long = 15000, what: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!what() && System.currentTimeMillis() < end) AppHost.pump(100)
        return what()
    }

    private fun fragments(): List<Fragment> = (main as FragmentActivity).supportFragmentManager.fragments

    private inline fun <reified T : Fragment> open(): T {
        assertTrue("${T::class.simpleName} opens; open: ${fragments().map { it.javaClass.simpleName }}",
            until { fragments().lastOrNull { it.isVisible } is T })
        AppHost.pump(300)
        return fragments().last { it.isVisible } as T
    }

    private fun shown(v: View, id: Int): View? = when {
        v.id == id && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { shown(v.getChildAt(it), id) }
        else -> null
    }

    private fun tap(id: Int) {
        assertTrue("view ${main.resources.getResourceEntryName(id)} shown", until { shown(main.window.decorView, id) != null })
        shown(main.window.decorView, id)!!.performClick()
        AppHost.pump(200)
    }

    private fun type(id: Int, text: String) {
        (shown(main.window.decorView, id) as EditText).setText(text)
    }

    private fun text(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()

    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString()

    /** Starts the app; the CCU reports gun 1 plugged in and ready. */
    private fun readyGun() {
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
    private fun ccuStarts() {
        assertTrue("start request", until { ccu.received.any { it.first == 1 } })
        val done = ByteArray(80)
        "LTEST000000000001".toByteArray().copyInto(done, 26)
        ccu.sendMulti(0x11, 4, done)
        ccu.realTime(work = 2, flags = 0x5, voltage = 7505, current = 1000)
    }

    /** The CCU takes the stop and reports it complete. */
    private fun ccuStops() {
        assertTrue("stop request", until { ccu.received.any { it.first == 3 } })
        ccu.realTime(work = 3, flags = 0x5)
        ccu.sendMulti(0x13, 4, byteArrayOf(0, 13, 0, 80, 0, 0, 0, 0, 0, 0))
    }

    @Test
    fun chargeRecordsFromTheDatabaseArePaged() {
        MmkvUtils.setCustomerCode(9)
        val dao = DbManager.getDb().chargeRecordInfoDao()
        repeat(10) { dao.insertChargeRecordInfo(ChargeRecordInfo(chaSerialNumber = "ORDER$it", chargeCardNo = "CARD$it")) }
        readyGun()
        tap(R.id.ivChargingRecord)
        val records = open<ChargeRecordFragment>()
        val list = records.requireView().findViewById<RecyclerView>(R.id.rvChargeRecord)
        assertEquals(9, list.adapter!!.itemCount)
        assertEquals(main.getString(R.string.text_page_current) + " 1 / 2", text(records, R.id.tvPageInfo))
        tap(R.id.btAfter)
        assertEquals(1, list.adapter!!.itemCount)
    }

    /**
     * Plays the card reader with a local (stored-value) card: on a poll while a swipe is pending
     * it activates the card, then answers the key and sector reads as an M1 card would: the card
     * number (a private card, "2..."), a balance of 100.00 and its lock state (not locked).
     */
    class CardReader(private val pty: PtyPeer) : Thread() {
        @Volatile private var running = true
        @Volatile private var pending = false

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
                "3431" -> if (pending) { pending = false; "59" + UID } else return
                "3439" -> arg.take(2) + "59"
                "3433" -> arg.take(4) + "59" + when (arg.take(4)) {
                    "0002" -> hex(CARD_NO.toByteArray())
                    "0001" -> "10270000" + "00".repeat(12)
                    "0100" -> "00" + "00".repeat(15)
                    else -> return
                }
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
            const val CARD_NO = "2000000000000001"
        }
    }
}
