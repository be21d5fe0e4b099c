package com.drarotor.androidtcu.service

import android.content.Intent
import com.drarotor.androidtcu.andserver.model.AdminCard
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.event.ResultCardEvent
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.serial.PtyPeer
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.hex
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.pumpUntil
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.unhex
import com.drarotor.androidtcu.utils.MmkvUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The card reader's side of a card start: while a screen asks for a card (UISendEvent 1),
 * CardService polls the reader on the port of its setting; the card the reader activates is
 * reported as a start/stop (admin) card when it is registered, else as a network card for the
 * platform to authorise.
 */
@RunWith(RobolectricTestRunner::class)
class CardReaderTest {
    private val pty = PtyPeer()
    private val results = mutableListOf<ResultCardEvent>()

    @Subscribe
    fun onCard(event: ResultCardEvent) {
        results.add(event)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        pty.close()
    }

    @Test
    fun activatedCardIsReportedAsAdminOrNetworkCard() {
        MmkvUtils.mmkv.encode("CARD_SERIAL_PORT", pty.path)
        MmkvUtils.setCardType(1)
        MmkvUtils.saveEnableAdminCard(true)
        DbManager.db.adminCardDao().insertAdminCard(AdminCard(0, "305419896", "12345678", "0"))
        EventBus.getDefault().register(this)
        val service = Robolectric.buildService(CardService::class.java).create().get()
        (service.onBind(Intent()) as CardService.MyBinder).init()
        EventBus.getDefault().post(UISendEvent(1, "start reading"))

        // the registered card (UID 12345678 = 305419896) and then an unknown one
        for (uid in listOf("12345678", "0A0B0C0D")) {
            // the beat may ask the reader's status (3140) once before the request to read lands
            val want = "020002343103" + bcc("020002343103")
            val poll = hex(pty.read(3000)).let { if (it.endsWith(want)) it else it + hex(pty.read(3000)) }
            assertEquals(want, poll.takeLast(14))
            val answer = "0200073431" + "59" + uid + "03"
            pty.write(unhex(answer + bcc(answer)).toByteArray())
            pumpUntil(5000) { results.any { it.msg == uid.toLong(16).toString() } }
        }
        assertEquals(listOf(4 to "305419896", 3 to "168496141"), results.map { it.type to it.msg })
        service.onDestroy()
    }

    private fun bcc(hex: String) = "%02X".format(unhex(hex).fold(0) { x, b -> x xor (b.toInt() and 0xFF) })
}
