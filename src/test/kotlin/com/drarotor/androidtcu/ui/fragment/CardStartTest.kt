package com.drarotor.androidtcu.ui.fragment

import android.content.Intent
import com.drarotor.androidtcu.andserver.model.AdminCard
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.serial.PtyPeer
import com.drarotor.androidtcu.service.CardService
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

/**
 * A card start as the app runs it: the main screen, the card page of gun 1, CardService reading
 * the card reader on a pty, ConnectorService talking to a peer that plays the CCU over the CAN
 * stand-in. An unknown card is refused while the platform is offline; the start/stop card starts
 * charging, the gun's state and its charge record follow the CCU, and the stop button ends it.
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

    @Test
    fun startCardStartsChargingAndAnUnknownCardIsRefused() {
        MmkvUtils.mmkv.encode("CARD_SERIAL_PORT", reader.path)
        MmkvUtils.setCardType(1)
        MmkvUtils.saveEnableAdminCard(true)
        val db = DbManager.db
        db.adminCardDao().insertAdminCard(AdminCard(0, "305419896", "12345678", "0"))
        db.priceInfoDao().deleteAll()
        db.chargeRecordInfoDao().deleteAllRecord()
        db.priceInfoDao().insertPriceInfo(PriceInfo(1, "00:00", "24:00", 1.0, 0.5))

        CcuBench.start()
        val cards = Robolectric.buildService(CardService::class.java).create().get()
        (cards.onBind(Intent()) as CardService.MyBinder).init()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val gun = ChargeDataManager.gunInfoList[0]
        pumpUntil(10_000) { ccu.realTime(work = 0, flags = 0x1); gun.status == ChargeStatusType.READY } // plugged in

        main.start(ChargeStepOneFragment.newInstance(0))
        pumpUntil(5000) { main.supportFragmentManager.fragments.any { it is ChargeStepOneFragment && it.isResumed } }
        ccu.received.clear()
        presentCard("0A0B0C0D") // unknown: a network card, and the platform is offline
        assertNull("no start for an unknown card", ccu.await(1, 1))
        assertEquals(ChargeStatusType.READY, gun.status)

        presentCard("12345678") // the start/stop card 305419896
        pumpUntil(10_000) { ccu.received.any { it.first == 1 } } // start request to the CCU
        val dao = db.chargeRecordInfoDao()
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
}
