/*
 * Shows LanguagePopup with the same XPopup options the app uses, after storing Chinese as the
 * language. It lays out the decor view at 1920×1080 and idles the main looper so the dialog
 * appears and its list creates rows. It then clicks the row at position 2 and checks that English
 * is stored and the dialog has closed.
 */
package com.drarotor.androidtcu.ui.wigets

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.utils.MmkvUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The language dialog of the main screens: picking a row stores and applies that language. */
@RunWith(RobolectricTestRunner::class)
class LanguagePopupTest {

    @Test
    fun pickingEnglishStoresItAndClosesTheDialog() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starting from a different language makes the click's effect visible.
        MmkvUtils.saveAppLanguage("LANGUAGE_ZH_CN")
        val popup = LanguagePopup(activity)
        // As Context.showLanguageSetting shows it.
        XPopup.Builder(activity).hasNavigationBar(false).isDestroyOnDismiss(true).isViewMode(true)
            .popupAnimation(PopupAnimation.NoAnimation).maxWidth(1000).isCenterHorizontal(true)
            .asCustom(popup).show()
        val decor = activity.window.decorView as ViewGroup
        decor.measure(1920, 1080)
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        decor.layout(0, 0, 1920, 1080)
        shadowOf(Looper.getMainLooper()).idle()

        val rv = popup.findViewById<RecyclerView>(R.id.rvLanguage)
        // The list has 18 language rows.
        assertEquals(18, rv.adapter!!.itemCount)
        assertTrue(popup.isShow)
        val english = rv.findViewHolderForAdapterPosition(2)!!.itemView
        english.performClick()
        // Runs the click's posted work, which includes the dismissal.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("LANGUAGE_EN_EN", MmkvUtils.getAppLanguage())
        assertFalse(popup.isShow)
    }
}
