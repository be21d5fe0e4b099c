package com.drarotor.androidtcu.ui.activity

import android.webkit.WebView
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.ui.fragment.ChargeByAutoFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepFiveFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepFourFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepOneFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepThreeFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepTwoFragment
import com.drarotor.androidtcu.ui.fragment.ChartsFragment
import com.drarotor.androidtcu.ui.fragment.HomeFragment
import com.drarotor.androidtcu.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/*
 * A card session from the app's start (its own class, so its own JVM; see ChargingFlowTest.kt):
 * the card starts it, the charging view follows the meter and the CCU, the charts show its
 * points, a stop by the same card ends on the settlement screen, where the card pays. And a card
 * left locked by an open order is taken to that order's settlement when it is next presented.
 */

class CardChargingTest : ChargingFlow() {
    /** The CCU's charging information (0x22) with the battery's [soc]. */
    private fun ccuSoc(soc: Int) = ccu.sendMulti(0x22, 6, ByteArray(24).also { it[1] = soc.toByte() })

    @Test
    fun aCardStartsChargesAndIsSettled() {
        DbManager.getDb().priceInfoDao().deleteAll()
        DbManager.getDb().priceInfoDao().insertPriceInfo(PriceInfo(1, "00:00", "24:00", 1.0, 0.5))
        readyGun()
        cardInfo()
        tap(R.id.btByAuto)
        open<ChargeByAutoFragment>()
        reader.swipe()
        open<ChargeStepTwoFragment>()
        ccuStarts()
        val view = open<ChargeStepThreeFragment>()

        // the charging view follows the CCU's SOC and the meter's energy
        ccuSoc(40)
        assertTrue(until { text(view, R.id.tvSocProgress) == "40" })
        meter.wh = 13345 // 1 kWh since the start, at 1.00 + 0.50 a kWh
        assertTrue(text(view, R.id.tvEleShow), until { text(view, R.id.tvEleShow).startsWith("1.000") })
        assertTrue(text(view, R.id.tvPriceShow), until { text(view, R.id.tvPriceShow).endsWith("1.50") })
        assertTrue(text(view, R.id.tvPowerShow), until { text(view, R.id.tvPowerShow).startsWith("2.3") })
        ccuSoc(41)
        assertTrue(until { text(view, R.id.tvSocProgress) == "41" })

        // the charts show the session's points (one every 30 s)
        assertTrue(until(120000) { DbManager.getDb().chargeChartDao().getAllChargeChartInfo().any { it.soc == 41 } })
        tap(R.id.imgCharts)
        val charts = open<ChartsFragment>()
        val web = shadowOf(charts.requireView().findViewById<WebView>(R.id.echarts))
        assertTrue("${web.lastLoadDataWithBaseURL?.data}", until { web.lastLoadDataWithBaseURL?.data?.contains("SOC 41% &nbsp; 230.5 V &nbsp; 10.0 A") == true })

        // the same card stops it; the settlement shows the session
        tap(R.id.tv_back)
        open<ChargeStepThreeFragment>()
        tap(R.id.btStop)
        reader.swipe()
        open<ChargeStepFourFragment>()
        ccuStops()
        val settle = open<ChargeStepFiveFragment>()
        assertTrue(until { text(settle, R.id.tvEleShow).startsWith("1.000") })
        assertTrue(text(settle, R.id.tvExpenseShow), until { text(settle, R.id.tvExpenseShow).endsWith("1.50") })

        // the card pays: swiped on the settlement, 1.50 is taken from its balance and the order closes
        reader.swipe()
        assertTrue("${toast()}", until { toast() == main.getString(R.string.text_toast_order_close) })
        open<HomeFragment>()
        assertEquals("7A260000", reader.sectors["0001"]!!.take(8))
        assertEquals(2, record().close)
    }
}

class LockedCardSettlementTest : ChargingFlow() {
    @Test
    fun aLockedCardWithAnOpenOrderIsSettledOnItsNextSwipe() {
        // an earlier session of the card left open: the card still locked, 1.50 still owed
        RuntimeEnvironment.getApplication().run { MmkvUtils.saveAPPName(getString(applicationInfo.labelRes)) }
        DbManager.getDb().chargeRecordInfoDao().insertChargeRecordInfo(ChargeRecordInfo(chaSerialNumber = "ORDER1",
            chargeCardNo = CardReader.CARD_NO, gunNo = "1", currentChaPower = "1000", currentChaPrice = "150", close = 1, startMode = "00"))
        reader.sectors["0100"] = "FF" + "00".repeat(15)
        reader.sectors["0102"] = "1027000000000000"
        readyGun()
        tap(R.id.lin_card)
        open<ChargeStepOneFragment>()
        reader.swipe()
        val settle = open<ChargeStepFiveFragment>()
        assertTrue(until { text(settle, R.id.tvEleShow).startsWith("1.000") })
        reader.swipe()
        assertTrue("${toast()}", until { toast() == main.getString(R.string.text_toast_order_close) })
        assertEquals("7A260000", reader.sectors["0001"]!!.take(8))
        assertEquals("00", reader.sectors["0100"]!!.take(2))
    }
}
