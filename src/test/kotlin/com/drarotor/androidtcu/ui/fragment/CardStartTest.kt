package com.drarotor.androidtcu.ui.fragment

import android.content.Intent
import com.drarotor.androidtcu.andserver.model.AdminCard
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.databinding.ToastTipsBinding
import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.serial.PtyPeer
import com.drarotor.androidtcu.service.CardService
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.hex
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.pumpUntil
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.unhex
import com.drarotor.androidtcu.ui.activity.MainActivity
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * A card start as the app runs it: the main screen, the card page of gun 1, CardService reading
 * the card reader on a pty, ConnectorService talking to a peer that plays the CCU over the CAN
 * stand-in. An unknown card is refused while the platform is offline; the start/stop card starts
 * charging, the gun's state and its charge record follow the CCU, and the stop button ends it;
 * a locked stored-value card is refused.
 */
@RunWith(RobolectricTestRunner::class)
class CardStartTest {
    private val reader = PtyPeer()
    private val ccu = CcuBench.peer

    @After
    fun tearDown() {
        ChargeManager.destory()
        reader.close()
    }

    /** Waits for the reader's poll (activate card, 34 31) and answers it with the card [uid]. */
    private fun presentCard(uid: String) {
        assertTrue("card reader polled", (1..5).any { hex(reader.read(3000)).contains("020002343103") })
        val answer = "0200073431" + "59" + uid + "03"
        reader.write(unhex(answer + bcc(answer)).toByteArray())
    }

    private fun bcc(hex: String) = "%02X".format(unhex(hex).fold(0) { x, b -> x xor (b.toInt() and 0xFF) })

    private lateinit var main: MainActivity
    private lateinit var cards: CardService

    /** The app as it runs a card start: CCU, card reader of [cardType], main screen, gun 1 plugged in, its card page. */
    private fun openCardPage(cardType: Int) {
        MmkvUtils.mmkv.encode("CARD_SERIAL_PORT", reader.path)
        MmkvUtils.setCardType(cardType)
        MmkvUtils.saveEnableAdminCard(true)
        val db = DbManager.db
        db.adminCardDao().insertAdminCard(AdminCard(0, "305419896", "12345678", "0"))
        db.priceInfoDao().deleteAll()
        db.chargeRecordInfoDao().deleteAllRecord()
        db.priceInfoDao().insertPriceInfo(PriceInfo(1, "00:00", "24:00", 1.0, 0.5))

        CcuBench.start()
        cards = Robolectric.buildService(CardService::class.java).create().get()
        (cards.onBind(Intent()) as CardService.MyBinder).init()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val gun = ChargeDataManager.gunInfoList[0]
        pumpUntil(10_000) { ccu.realTime(work = 0, flags = 0x1); gun.status == ChargeStatusType.READY } // plugged in

        main.start(ChargeStepOneFragment.newInstance(0))
        pumpUntil(5000) { main.supportFragmentManager.fragments.any { it is ChargeStepOneFragment && it.isResumed } }
    }

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.let { ToastTipsBinding.bind(it).tvContent.text.toString() }

    @Test
    fun startCardStartsChargingAndAnUnknownCardIsRefused() {
        openCardPage(1)
        val gun = ChargeDataManager.gunInfoList[0]
        val dao = DbManager.db.chargeRecordInfoDao()
        ServerInfo.serverStatus = false // the platform is not connected
        ccu.received.clear()
        presentCard("0A0B0C0D") // unknown: a network card, which only the platform could authorise
        assertNull("no start for an unknown card", ccu.await(1, 1))
        assertEquals(ChargeStatusType.READY, gun.status)
        pumpUntil(5000) { lastToast() == main.getString(R.string.text_toast_have_fault) }

        presentCard("12345678") // the start/stop card 305419896
        pumpUntil(10_000) { ccu.received.any { it.first == 1 } } // start request to the CCU
        pumpUntil(10_000) { dao.getAllChargeRecordInfo().any { it.chargeCardNo == "305419896" } }
        assertTrue(gun.adminCard)

        ccu.sendMulti(0x11, 4, ByteArray(80)) // start complete
        ccu.realTime(work = 2, flags = 0x1)
        pumpUntil(10_000) { gun.status == ChargeStatusType.CHARGING }

        // the stop button: the CCU is asked to stop with the reason, and its stop ends the record
        ccu.received.clear()
        EventBus.getDefault().post(StopChargeFragmentEvent(0, 1))
        pumpUntil(10_000) { ccu.received.any { it.first == 3 && it.second[1].toInt() == 1 } }
        ccu.realTime(work = 3, flags = 0x1)
        ccu.sendMulti(0x13, 4, byteArrayOf(0, 1, 0, 80, 0, 0, 0, 0, 0, 0))
        pumpUntil(10_000) { dao.getAllChargeRecordInfo().single().endReason2 == "1" }
        pumpUntil(10_000) { ccu.realTime(work = 0, flags = 0); gun.status == ChargeStatusType.IDLE }
        cards.onDestroy()
    }

    /** Answers the app's next request that starts with [request] with [answer] (BCC added). */
    private fun reply(request: String, answer: String) {
        assertTrue("request $request", (1..5).any { hex(reader.read(3000)).contains(request) })
        reader.write(unhex(answer + bcc(answer)).toByteArray())
    }

    @Test
    fun aLockedStoredValueCardIsRefused() {
        openCardPage(0) // M1 stored-value cards: key B, then the card's sectors
        presentCard("0A0B0C0D")
        reply("020009343900", "02000434390059" + "03")
        val cardNo = "2000000000000001".toByteArray().joinToString("") { "%02X".format(it) }
        reply("0200043433000203", "0200153433000259" + cardNo + "03") // card number: a private card
        reply("0200043433000103", "0200093433000159" + "10270000" + "03") // balance 100.00
        reply("020009343901", "02000434390159" + "03")
        reply("0200043433010003", "0200063433010059" + "FF" + "03") // lock state: locked
        pumpUntil(5000) { lastToast() == main.getString(R.string.text_toast_card_locked) }
        assertNull("no start for a locked card", ccu.await(1, 1))
        assertEquals(ChargeStatusType.READY, ChargeDataManager.gunInfoList[0].status)
        cards.onDestroy()
    }
}
