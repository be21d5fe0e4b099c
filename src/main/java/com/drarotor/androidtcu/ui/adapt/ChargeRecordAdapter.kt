/*
 * Binds each stored charge record to one list row. Gun and serial numbers are shown as they are,
 * energy and money are rescaled to four decimals, the start and end stamps are reformatted, and
 * the total time is shown as hours:minutes:seconds. The end reason is looked up in a string array.
 * The context passed in is used only to read that array and the fallback text.
 */
package com.drarotor.androidtcu.ui.adapt

import android.annotation.SuppressLint
import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Locale

class ChargeRecordAdapter(
    private var mContext: Context,
    layoutResId: Int
) : BaseQuickAdapter<ChargeRecordInfo, BaseViewHolder>(layoutResId) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ChargeRecordInfo) {
        // A stamp is reformatted only when it is longer than 14 characters, and then only its
        // first 14 (yyyyMMddHHmmss) are parsed. A stamp of exactly 14 characters or fewer shows an
        // empty string.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val outputSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // movePointLeft(3) divides power by 1000 and movePointLeft(4) divides price by 10000, and
        // both are then fixed to four decimals. For example, 12345 shows as 12.3450 energy and
        // 1.2345 money.
        holder.setText(R.id.tvNo, item.gunNo)
            .setText(R.id.tvUserId, item.chaSerialNumber)
            .setText(R.id.tvPower, BigDecimal(item.currentChaPower)
                .movePointLeft(3).setScale(4, RoundingMode.HALF_UP).toString())
            .setText(R.id.tvMoney, BigDecimal(item.currentChaPrice)
                .movePointLeft(4).setScale(4, RoundingMode.HALF_UP).toString())
            .setText(
                R.id.tvBeginTime,
                if (item.chaStartTime.length > 14)
                    outputSdf.format(sdf.parse(item.chaStartTime.substring(0, 14))) else ""
            )
            .setText(
                R.id.tvChargeTime,
                if (item.chaEndTime.length > 14)
                    outputSdf.format(sdf.parse(item.chaEndTime.substring(0, 14))) else ""
            )
            .setText(
                R.id.tvStatus,
                formatSecondsToTime(item.chaTotalTime.toInt())
            )
        // endReason2 is used as an index into stop_code_list. Any value outside 0..lastIndex,
        // including a negative one, falls back to text_other_reason.
        val reason = mContext.resources.getStringArray(R.array.stop_code_list)
        val tag = item.endReason2.toInt()
        holder.setText(
            R.id.tvResult, if (tag in 0..reason.lastIndex)
                reason[tag] else mContext.getString(R.string.text_other_reason)
        )
    }

    /**
     * Hours are not wrapped at 24, so 90000 gives "25:00:00". For 3725: 3725 / 3600 = 1, (3725 %
     * 3600) / 60 = 2 and 3725 % 60 = 5, giving "01:02:05".
     */
    fun formatSecondsToTime(seconds: Int): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val seconds = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }
}
