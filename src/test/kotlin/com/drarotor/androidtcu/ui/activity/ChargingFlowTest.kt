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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/*
 * Each flow that starts the app against a charger is its own class, so it runs in its own JVM as
 * a fresh process would: the services of an earlier start never stop (as on the device) and would
 * keep reporting on a CCU and meter that are gone (a fault on gun 1).
 */

class ChargeRecordsTest : ChargingFlow() {
    @Test
    fun chargeRecordsFromTheDatabaseArePaged() {
        MmkvUtils.setCustomerCode(9)
        // not a first start under a new app name (which clears the records)
        RuntimeEnvironment.getApplication().run { MmkvUtils.saveAPPName(getString(applicationInfo.labelRes)) }
        val dao = DbManager.getDb().chargeRecordInfoDao()
        repeat(10) { dao.insertChargeRecordInfo(ChargeRecordInfo(chaSerialNumber = "ORDER$it", chargeCardNo = "CARD$it")) }
        readyGun()
        tap(R.id.ivChargingRecord)
        val records = open<ChargeRecordFragment>()
        val list = records.requireView().findViewById<RecyclerView>(R.id.rvChargeRecord)
        assertTrue("first page: ${list.adapter!!.itemCount}", until { list.adapter!!.itemCount == 9 })
        assertEquals(main.getString(R.string.text_page_current) + " 1 / 2", text(records, R.id.tvPageInfo))
        tap(R.id.btAfter)
        assertTrue("second page: ${list.adapter!!.itemCount}", until { list.adapter!!.itemCount == 1 })
    }
}

class PasswordStartTest : ChargingFlow() {
    @Test
    fun passwordStartStartsWithTheChargePassword() {
        MmkvUtils.setPswdCharge(true)
        readyGun()
        tap(R.id.lin_psw)
        open<PasswordFragment>()
        "123456".forEach { key(it.toString()) }
        key(PasswordFragment.KEY_OK)
        open<ChargeStepTwoFragment>()
        ccuStarts()
        open<ChargeStepThreeFragment>()
    }
}

class VinStartTest : ChargingFlow() {
    @Test
    fun vinStartAsksTheCcuForAStartByTheCarsVin() {
        MmkvUtils.setVINCharge(true)
        readyGun()
        tap(R.id.lin_vin)
        open<ChargeVINFragment>()
        assertTrue("start request", until { ccu.received.any { it.first == 1 } })
        assertEquals(1, ccu.received.first { it.first == 1 }.second[3].toInt())
    }
}
