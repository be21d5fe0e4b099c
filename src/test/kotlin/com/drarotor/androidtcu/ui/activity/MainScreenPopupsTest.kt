package com.drarotor.androidtcu.ui.activity

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.drarotor.androidtcu.AppHost
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.andserver.model.EMSInfo
import com.drarotor.androidtcu.ui.fragment.ChargeRecordFragment
import com.drarotor.androidtcu.ui.fragment.HomeFragment
import com.drarotor.androidtcu.ui.fragment.ManageH5Fragment
import com.drarotor.androidtcu.ui.wigets.InputPopup
import com.drarotor.androidtcu.ui.wigets.LanguagePopup
import com.drarotor.androidtcu.ui.wigets.PricePopup
import com.drarotor.androidtcu.ui.wigets.VersionPopup
import com.drarotor.androidtcu.ui.wigets.WarningPopup
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.getLanguagePosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's title bar and icons, on the charger's 1920x1080 landscape screen: the web admin, the admin password and the info popups. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.screens"], qualifiers = "w1920dp-h1080dp-land-mdpi")
class MainScreenPopupsTest : AppScreens() {

    private fun rows(v: View, id: Int): Int {
        AppHost.pump(300)
        return v.findViewById<RecyclerView>(id).adapter!!.itemCount
    }

    @Test
    fun theTitleBarOpensTheWebAdminAndTakesYouBackHome() {
        val main = mainScreen()
        opens<HomeFragment>(main)
        tap(main, R.id.ivSignal)
        val manage = opens<ManageH5Fragment>(main)
        assertEquals(ManageH5Fragment.ADMIN_URL, shadowOf(manage.binding.bwWebView).lastLoadedUrl)
        tap(main, R.id.tvDate)
        assertTrue(until { fragments(main).none { it is ManageH5Fragment } })
    }

    @Test
    fun theAdminPasswordRefusesAWrongOneAndOpensTheEmsAppWithTheRightOne() {
        // the battery icon (and the admin password behind it) is there with an EMS of type 2
        MmkvUtils.setEmsInfo(EMSInfo(emsType = 2))
        val main = mainScreen()
        opens<HomeFragment>(main)
        tap(main, R.id.batteryView)
        var prompt = popup<InputPopup>(main)
        assertNotNull("password prompt", prompt)
        prompt!!.findViewById<EditText>(R.id.etInput).setText("654321")
        prompt.findViewById<View>(R.id.btConfirm).performClick()
        assertEquals(main.getString(R.string.text_toast_illegal_card_08), lastTip())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertNull(app.peekNextStartedActivity())

        tap(main, R.id.batteryView)
        prompt = popup<InputPopup>(main)!!
        prompt.findViewById<EditText>(R.id.etInput).setText("123456")
        prompt.findViewById<View>(R.id.btConfirm).performClick()
        // the default admin account opens the EMS app of the configured EMS protocol
        val ems = app.nextStartedActivity
        assertEquals("com.drarotor.storage", ems.component!!.packageName)
        assertEquals(MmkvUtils.getDeviceNumber(), ems.getStringExtra("hjl_app_device_id"))
    }

    @Test
    fun versionPriceRecordsWarningAndLanguage() {
        // customer code 4 shows the charge records icon
        MmkvUtils.setCustomerCode(4)
        val main = mainScreen()
        opens<HomeFragment>(main)
        tap(main, R.id.title)
        // the app version, then one row per connector
        assertEquals(2, rows(popup<VersionPopup>(main)!!, R.id.rvVersion))
        popup<VersionPopup>(main)!!.dismiss()

        touch(main, R.id.cl_price)
        val price = popup<PricePopup>(main)
        assertNotNull("price popup", price)
        assertEquals(6, rows(price!!, R.id.rvPriceInfo))
        price.dismiss()

        touch(main, R.id.ivChargingRecord)
        opens<ChargeRecordFragment>(main)

        tap(main, R.id.ivWarning)
        assertNotNull("warning popup", popup<WarningPopup>(main))
        popup<WarningPopup>(main)!!.dismiss()

        touch(main, R.id.imgLanguage)
        val language = popup<LanguagePopup>(main)
        assertNotNull("language popup", language)
        val list = language!!.findViewById<RecyclerView>(R.id.rvLanguage)
        assertEquals(18, rows(language, R.id.rvLanguage))
        // choosing English (the third row) stores it
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        AppHost.pump(300)
        assertEquals(2, getLanguagePosition())
    }
}
