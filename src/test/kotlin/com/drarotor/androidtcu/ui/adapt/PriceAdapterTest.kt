package com.drarotor.androidtcu.ui.adapt

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.device.ModeStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The price list marks the period the current time falls in, including one that runs over
 * midnight.
 */
@RunWith(RobolectricTestRunner::class)
class PriceAdapterTest {

    private fun shown(periods: List<PriceInfo>): List<Int> {
        val adapter = PriceAdapter(R.layout.item_price_info_new)
        adapter.setNewInstance(periods.toMutableList())
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        return periods.indices.map { i ->
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i))
            adapter.onBindViewHolder(holder, i)
            shadowOf(holder.getView<View>(R.id.clPriceInfo).background).createdFromResId
        }
    }

    @Test
    fun theCurrentPeriodIsMarkedAlsoWhenItRunsOverMidnight() {
        val hm = SimpleDateFormat("HH:mm", Locale.ROOT)
        val now = System.currentTimeMillis()
        fun at(minutes: Int) = hm.format(Date(now + minutes * 60_000L))
        // [now-60, now-70) covers all but ten minutes of the day, so as clock times it wraps
        // midnight (start after end) and holds now; [now-70, now-60) does not hold now.
        val periods = listOf(
            PriceInfo(startTime = at(-70), endTime = at(-60), curPrice = 1.0, servicePrice = 0.5),
            PriceInfo(startTime = at(-60), endTime = at(-70), curPrice = 0.3, servicePrice = 0.1),
        )
        assertEquals(
            listOf(R.drawable.bg_price_info, R.drawable.bg_language_selected),
            shown(periods)
        )
    }

    /** The module status list: a view that showed the green "模块" row shows the next ordinary row plain. */
    @Test
    fun anOrdinaryModuleRowOnARecycledHighlightedViewIsPlain() {
        val adapter = ModeStatusAdapter()
        adapter.setNewInstance(mutableListOf(ModeStatus("模块", "状态", "V", "A"), ModeStatus("1", "ok", "750", "20")))
        val app = RuntimeEnvironment.getApplication()
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); this.adapter = adapter }
        val holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        val cur = holder.getView<TextView>(R.id.tvCur)
        assertEquals(Color.parseColor("#212121"), cur.currentTextColor)
        assertEquals(Color.TRANSPARENT, (cur.background as ColorDrawable).color)
    }
}
