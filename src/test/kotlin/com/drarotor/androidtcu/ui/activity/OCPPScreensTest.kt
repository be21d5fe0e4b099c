package com.drarotor.androidtcu.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarotor.androidtcu.AppHost
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.MeterAddrInfo
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ocpp.CentralSystem
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp2.event.DisplayMessageReadyEvent
import com.drarotor.androidtcu.ocpp2.utils.DisplayMessageStorage
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.service.MeterReadingTest.DlT645Meter
import com.drarotor.androidtcu.ui.fragment.ManageH5Fragment
import com.drarotor.androidtcu.ui.fragment.PasswordFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPManageH5Fragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPChargeStepFiveFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPChargeStepFourFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPChargeStepThreeFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPChargeStepTwoFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPHomeFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPPasswordFragment
import com.drarotor.androidtcu.ui.wigets.BMSPopup
import com.drarotor.androidtcu.ui.wigets.InputPopup
import com.drarotor.androidtcu.ui.wigets.OCPPDisplayMessagePopup
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.model.core.DataTransferConfirmation
import eu.chargetime.ocpp.model.core.DataTransferRequest
import eu.chargetime.ocpp.model.core.DataTransferStatus
import eu.chargetime.ocpp.model.core.StartTransactionRequest
import eu.chargetime.ocpp.v201.model.types.MessageContent
import eu.chargetime.ocpp.v201.model.types.MessageFormatEnum
import eu.chargetime.ocpp.v201.model.types.MessageInfo
import eu.chargetime.ocpp.v201.model.types.MessagePriorityEnum
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The OCPP screens from the app's start, with the central system on loopback and the gun's CCU on
 * the CAN stand-in. One app start: the OCPP client of an earlier start would still answer events.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.screens"])
class OCPPScreensTest : AppScreens() {
    private val cs = CentralSystem().open()
    private val meter = DlT645Meter(ports[0], address = "010000000000")

    @Before
    fun ocpp() {
        MmkvUtils.setProtocol(ProtocolType.PROTOCOL_OCPP.type)
        MmkvUtils.setCCAddress("127.0.0.1:${cs.port}")
        MmkvUtils.saveDeviceNumber("CP0001")
        MmkvUtils.setOCPPCoreConfiguration(OCPPConfigBean(meterValueSampleInterval = 1, heartbeatInterval = 30))
        MmkvUtils.setOCPPAvailability(1, true)
        DbManager.getDb().meterAddrInfoDao().run { deleteAllMeterAddrInfo(); insertMeterAddrInfo(MeterAddrInfo(0, "1", 0)) }
        DbManager.getDb().priceInfoDao().insertPriceInfo(PriceInfo(1, "00:00", "24:00", 1.0, 0.5))
        // an earlier session's record (uploaded): this session's is not the first row
        DbManager.getDb().chargeRecordInfoDao().insertChargeRecordInfo(ChargeRecordInfo(uploadSuccess = true))
        meter.start()
        // the local-id start posts its transaction id after sending StartTransaction: the
        // central system's id must come after it (as over a network), not race it
        cs.startTransactionDelay = 1000
    }

    @After
    fun closeCs() {
        meter.halt()
        cs.close()
    }

    private fun ocppMain(): Activity {
        val main = mainScreen()
        assertTrue(main is OCPPMainActivity)
        opens<OCPPHomeFragment>(main)
        assertTrue("connected to the central system", until { cs.sessions > 0 })
        return main
    }

    private fun key(f: OCPPPasswordFragment, k: String) =
        f.binding.rvKey.findViewHolderForAdapterPosition(PasswordFragment.KEYS.indexOf(k))!!.itemView.performClick()

    @Test
    fun webAdminPricingMessagesAndAPasswordStartChargingAndStopping() {
        MmkvUtils.setPswdCharge(true)
        val main = ocppMain()
        // the title bar's signal icon opens the web admin, the date takes you back home
        tap(main, R.id.ivSignal)
        val manage = opens<OCPPManageH5Fragment>(main)
        assertEquals(ManageH5Fragment.ADMIN_URL, shadowOf(manage.binding.bwWebView).lastLoadedUrl)
        tap(main, R.id.tvDate)
        assertTrue(until { fragments(main).none { it is OCPPManageH5Fragment } })

        // the central system sets the user's price (DataTransfer SetUserPrice)
        val price = DataTransferRequest("DRAROTOR").apply {
            messageId = "SetUserPrice"
            data = """{"idToken":"TAG1","priceText":"0.30 EUR/kWh"}"""
        }
        val answer = cs.call<DataTransferConfirmation>(price)
        assertEquals(DataTransferStatus.Accepted, answer.status)
        val shown = main.findViewById<TextView>(R.id.tvServicePriceShow)
        assertTrue(until { shown.text.toString() == "TAG1, 0.30 EUR/kWh" })

        // a display message stored and announced as the OCPP service does
        val msg = MessageInfo(7, MessagePriorityEnum.InFront, MessageContent(MessageFormatEnum.UTF8, "Welcome, charge here"))
        DisplayMessageStorage.addMessage(msg)
        EventBus.getDefault().post(DisplayMessageReadyEvent(msg))
        tap(main, R.id.ivOCPPMsg)
        val shownMsgs = popup<OCPPDisplayMessagePopup>(main)!!
        AppHost.pump(300)
        val rows = shownMsgs.findViewById<RecyclerView>(R.id.rvDisplayMessages)
        assertEquals("Welcome, charge here", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvContent).text.toString())
        shownMsgs.dismiss()
        DisplayMessageStorage.removeMessage(7)

        // the CCU reports the gun plugged in and ready
        assertTrue(until {
            ccu.realTime(work = 0, flags = 0x5)
            ConnectorService.getConnectorStatusData(0).chargeStatus == StatusData.ChargeStatusType.READY
        })
        tap(main, R.id.lin_psw)
        val pw = opens<OCPPPasswordFragment>(main)
        AppHost.pump(300)
        key(pw, "9"); key(pw, PasswordFragment.KEY_OK)
        assertTrue("a wrong password is refused", until { lastTip() == main.getString(R.string.text_toast_illegal_card_08) })
        assertEquals("", pw.binding.etPassword.text.toString())
        "123456".forEach { key(pw, it.toString()) }
        key(pw, PasswordFragment.KEY_OK)
        opens<OCPPChargeStepTwoFragment>(main)
        // the start reaches the CCU and the central system; the CCU reports the start complete
        assertTrue("start command", ccu.await(1) != null)
        val done = ByteArray(80)
        "LTEST000000000001".toByteArray().copyInto(done, 26)
        ccu.sendMulti(0x11, 4, done)
        val three = opens<OCPPChargeStepThreeFragment>(main)
        assertTrue(until { cs.received.any { it is StartTransactionRequest && it.idTag == "password" } })
        // the meter's live values; then it counts 1.5 kWh more, at 1.00 + 0.50 a kWh
        val live = listOf("230.5 V", "10.0 A", "2.3 " + main.getString(R.string.unit_power_kw))
        three.binding.run { assertTrue(until { listOf(tvVolShow, tvCurShow, tvPowerShow).map { it.text.toString() } == live }) }
        meter.wh = 13845
        val kwh = "1.500 " + main.getString(R.string.unit_power_kwh)
        val cost = MmkvUtils.getCurrencySymbol() + " 2.25"
        assertTrue(until { three.binding.tvEleShow.text.toString() == kwh && three.binding.tvPriceShow.text.toString() == cost })
        // the session's record takes the central system's transaction id in place of the local one
        assertTrue(until { DbManager.getDb().chargeRecordInfoDao().queryRecordBySerialNumber("1000") != null })
        // the car's battery data behind the BMS icon
        tap(main, R.id.imgBMS)
        popup<BMSPopup>(main)!!.dismiss()

        // a password start asks the password again to stop
        val charged = three.binding.tvChargingTimeShow.remainTime
        three.binding.btStop.performClick()
        val prompt = popup<InputPopup>(main)!!
        prompt.findViewById<EditText>(R.id.etInput).setText("123456")
        prompt.findViewById<View>(R.id.btConfirm).performClick()
        opens<OCPPChargeStepFourFragment>(main)
        val stop = ccu.await(3)
        assertTrue("stop command", stop != null && stop[1].toInt() == 13)

        // the CCU reports the stop complete: the settlement shows the session's energy, cost and time
        ccu.realTime(work = 3, flags = 0x5)
        ccu.sendMulti(0x13, 4, byteArrayOf(0, 13, 0, 80, 0, 0, 0, 0, 0, 0))
        val five = opens<OCPPChargeStepFiveFragment>(main)
        five.binding.run {
            assertTrue(until { tvEleShow.text.toString() == kwh })
            val money = MmkvUtils.getCurrencySymbol()
            assertEquals(listOf(cost, "$money 1.50", "$money 0.75"), listOf(tvExpenseShow, tvPriceShow, tvServicePriceShow).map { it.text.toString() })
            assertTrue("charging time ${tvTimeShow.remainTime} after $charged", charged >= 1000 && tvTimeShow.remainTime >= charged)
            // the unlock button unlocks this gun
            imgUnlock.performClick()
        }
        val unlock = ccu.await(13)
        assertTrue("unlock command", unlock != null && unlock[1].toInt() == 2)
    }
}
