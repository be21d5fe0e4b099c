/*
 * Fills one row of a four-cell status table (tvNo, tvStatus, tvVol, tvCur) from a ModeStatus. A
 * row whose modeNo equals the literal checked in convert gets white text on a green fill in all
 * four cells. Every other row has its colours set explicitly. The four texts are then written the
 * same way for both kinds of row.
 */
package com.drarotor.androidtcu.ui.adapt

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.device.ModeStatus

class ModeStatusAdapter : BaseQuickAdapter<ModeStatus, BaseViewHolder>(R.layout.item_mode_status) {
    override fun convert(holder: BaseViewHolder, item: ModeStatus) {
        // Kotlin's == is exact, null-safe string equality, so any other modeNo value takes the
        // else branch.
        if (item.modeNo == "模块") {
            // Colours are resolved from resources through the adapter's context on every bind, and
            // each setter returns the holder so the calls chain.
            holder.setTextColor(R.id.tvNo, ContextCompat.getColor(context, R.color.white))
                .setTextColor(R.id.tvStatus, ContextCompat.getColor(context, R.color.white))
                .setTextColor(R.id.tvVol, ContextCompat.getColor(context, R.color.white))
                .setTextColor(R.id.tvCur, ContextCompat.getColor(context, R.color.white))
                .setBackgroundColor(R.id.tvNo, ContextCompat.getColor(context, R.color.color_07c160))
                .setBackgroundColor(R.id.tvStatus, ContextCompat.getColor(context, R.color.color_07c160))
                .setBackgroundColor(R.id.tvVol, ContextCompat.getColor(context, R.color.color_07c160))
                .setBackgroundColor(R.id.tvCur, ContextCompat.getColor(context, R.color.color_07c160))
        } else {
            // Other rows get the tvNo background and the layout's text colour and plain cells back,
            // as a recycled view may come from the highlighted row.
            holder.setBackgroundColor(R.id.tvNo, ContextCompat.getColor(context, R.color.color_f8f8f8))
                .setBackgroundColor(R.id.tvStatus, Color.TRANSPARENT)
                .setBackgroundColor(R.id.tvVol, Color.TRANSPARENT)
                .setBackgroundColor(R.id.tvCur, Color.TRANSPARENT)
                .setTextColor(R.id.tvNo, Color.parseColor("#212121"))
                .setTextColor(R.id.tvStatus, Color.parseColor("#212121"))
                .setTextColor(R.id.tvVol, Color.parseColor("#212121"))
                .setTextColor(R.id.tvCur, Color.parseColor("#212121"))
        }
        // Texts are set after the colour branch for every row, so a recycled view always shows the
        // current item's values.
        holder.setText(R.id.tvNo, item.modeNo)
            .setText(R.id.tvStatus, item.modeStatus)
            .setText(R.id.tvVol, item.modeVol)
            .setText(R.id.tvCur, item.modeCur)
    }
}
