package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.EventInfo
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.CCUStartChargeResponseEvent
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.encap.UIListener
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.pumpUntil
import com.drarotor.androidtcu.utils.MmkvUtils
import java.lang.reflect.Proxy
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Charging sessions as the main screen runs them (ChargeManager.init), the CCU (CcuBench) reporting
 * its plug state and the CCU part's answers posted as it posts them: start, meter readings, stop
 * and settlement; plug and charge; the timed jobs.
 */
@RunWith(RobolectricTestRunner::class)
class ChargeSessionTest {
    private val ui = mutableListOf<Pair<String, List<Any?>>>()

    @Before
    fun setUp() {
        DbManager.db.priceInfoDao().deleteAll()
        DbManager.db.chargeRecordInfoDao().deleteAllRecord()
        DbManager.db.priceInfoDao().insertPriceInfo(PriceInfo(1, "00:00", "24:00", 1.0, 0.5))
        CcuBench.start()
        ChargeManager.uiListener = Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(UIListener::class.java)
        ) { _, m, args -> ui.add(m.name to (args?.toList() ?: emptyList())); null } as UIListener
        ChargeManager.init()
        pumpUntil(5000) { ChargeDataManager.gunInfoList.size == 1 && PriceCalculator.nowPrice.signum() > 0 }
    }

    @After
    fun tearDown() {
        ChargeManager.destory()
    }

    /** The CCU reports its plug state in a real-time frame; CHARGING stands for a started session. */
    private fun ccuReports(status: ChargeStatusType) {
        val gun = ChargeDataManager.gunInfoList[0]
        if (status == ChargeStatusType.CHARGING) {
            gun.status = status
            return
        }
        CcuBench.peer.realTime(work = 0, flags = if (status == ChargeStatusType.READY) 1 else 0)
        pumpUntil(5000) { gun.status == status }
    }

    private fun meter(kwh: Double) =
        EventBus.getDefault().post(MeterInfo(0, true, kwh, 0.0, voltage = 400.0, current = 25.0, address = "010000000000"))

    @Test
    fun stopSettlesTheRecordWithEnergyAndCostAndQueuesItForUpload() {
        val gun = ChargeDataManager.gunInfoList[0]
        ccuReports(ChargeStatusType.READY)
        EventBus.getDefault().post(CardUserInfo(1, "305419896", BigDecimal("100")))
        EventBus.getDefault().post(ChargeParamEvent(0, BigDecimal.ZERO, 1, "305419896"))
        EventBus.getDefault().post(CCUStartChargeResponseEvent(0, true, false))
        val dao = DbManager.db.chargeRecordInfoDao()
        pumpUntil(5000) { dao.getAllChargeRecordInfo().size == 1 }

        ccuReports(ChargeStatusType.CHARGING)
        meter(100.0)
        meter(100.5)
        pumpUntil(5000) { gun.kwh.compareTo(BigDecimal("0.500")) == 0 }
        assertEquals("10.00", gun.power)
        assertEquals(0, gun.money.compareTo(BigDecimal("0.75")))

        EventBus.getDefault().post(CCUStopChargeCompleteEvent(0, 1, System.currentTimeMillis()))
        // closed and awaiting settlement and upload, which the settlement screen (step five) does
        pumpUntil(5000) { ui.any { it.first == "showStepFive" } }
        val record = dao.checkChargeRecordSettlementAccount().single()
        assertEquals("305419896", record.chargeCardNo)
        assertEquals("500", record.currentChaPower)
        assertEquals("75", record.currentChaPrice)
        assertEquals("25", record.chaServicePrice)
        assertEquals(listOf<Any?>(record.chaSerialNumber), ui.first { it.first == "showStepFive" }.second)
    }

    @Test
    fun aMeterGoneSilentWhileChargingStopsTheGunOfThatMeter() {
        ccuReports(ChargeStatusType.CHARGING)
        // what the meter job posts when meter 1 stops answering: the stop for gun index 0, then its
        // alarm for meter (connector) 1
        EventBus.getDefault().post(StopChargeFragmentEvent(0, 50))
        EventBus.getDefault().postSticky(EventInfo(0, "", true, 2000, 1))
        EventBus.getDefault().removeStickyEvent(EventInfo::class.java)
        pumpUntil(2000) { ui.count { it.first == "showStepFour" } == 2 }
        assertEquals(listOf(listOf<Any?>(0, 50), listOf<Any?>(0, 50)), ui.filter { it.first == "showStepFour" }.map { it.second })
    }

    @Test
    fun plugAndChargeStartsOnIdleToReadyWhenItsSettingIsOn() {
        MmkvUtils.setPlugIn(true)
        ccuReports(ChargeStatusType.IDLE)
        Thread.sleep(5100) // the CCU's IDLE reports must have stopped for 5 s
        ccuReports(ChargeStatusType.READY)
        pumpUntil(2000) { ui.any { it.first == "showStepTwo" } }
        assertEquals(listOf<Any?>(0, 3, ""), ui.first { it.first == "showStepTwo" }.second)
        assertEquals("password", ChargeDataManager.userInfoList[0].accountNo)
        assertEquals(2, ChargeDataManager.gunInfoList[0].chargeType)
    }

    @Test
    fun timedJobsRunFromStartAndDailyStatisticsSumTodaysUploadedRecords() {
        val gun = ChargeDataManager.gunInfoList[0]
        ccuReports(ChargeStatusType.CHARGING)
        val before = gun.chargeTime
        pumpUntil(5000) { gun.chargeTime >= before + 2 } // the gun time job ticks once a second

        val today = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date())
        val dao = DbManager.db.chargeRecordInfoDao()
        dao.insertChargeRecordInfo(
            ChargeRecordInfo(chaEndTime = today + "083000FF", currentChaPower = "12500", currentChaPrice = "3650", uploadSuccess = true, close = 2),
            ChargeRecordInfo(chaEndTime = today + "120000FF", currentChaPower = "500", currentChaPrice = "150", uploadSuccess = true, close = 2),
            ChargeRecordInfo(chaEndTime = "20200101120000FF", currentChaPower = "9000", currentChaPrice = "900", uploadSuccess = true, close = 2)
        )
        ChargeDataManager.queryTodayChargeDate()
        val label = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
        pumpUntil(5000) { MmkvUtils.getTodayChargeDate().totalDate == label }
        assertEquals(13.0, MmkvUtils.getTodayChargeDate().totalKwh, 1e-9)
        assertEquals(38.0, MmkvUtils.getTodayChargeDate().totalMoney, 1e-9)
    }
}
