/*
 * Binds price periods to rows. Each row shows start and end normalized to HH:mm, the price, the
 * service price and their sum, with 2 or 4 decimals. The row whose period contains the current
 * time gets a highlighted background. The current time and both bounds are all parsed with the
 * shared hourSdf, so timeInSomeTime compares times of day only.
 */
package com.drarotor.androidtcu.ui.adapt

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.timeInSomeTime
import java.text.SimpleDateFormat
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Date
import java.util.Locale

class PriceAdapter(
    layoutResId: Int
) : BaseQuickAdapter<PriceInfo, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: PriceInfo) {
        val startTime = formatTime(item.startTime)
        val endTime = formatTime(item.endTime)
        // Formatting and then reparsing the current time drops the date and seconds. This puts it
        // on the same epoch day as the parsed period bounds.
        val now = hourSdf.parse(hourSdf.format(Date()))
        holder.setText(R.id.tvStartTime, startTime)
            .setText(R.id.tvEndTime, endTime)
            .setText(R.id.tvPriceCur, formatPrice(item.curPrice))
            .setText(R.id.tvPriceServe, formatPrice(item.servicePrice))
            .setText(
                R.id.tvPriceLast,
                formatPrice(item.curPrice + item.servicePrice)
            )
        val startDate = hourSdf.parse(startTime)
        // hourSdf is lenient by default, so "24:00" parses as midnight of the following day. That
        // places it after every other time of day.
        val endDate = hourSdf.parse(endTime)
        val isNow = timeInSomeTime(now!!, startDate!!, endDate!!)
        if (isNow) {
            holder.setBackgroundResource(
                R.id.clPriceInfo,
                R.drawable.bg_language_selected
            )
        } else {
            holder.setBackgroundResource(
                R.id.clPriceInfo,
                R.drawable.bg_price_info
            )
        }
    }

    /**
     * "8:5" becomes "08:05", and "24:00" is kept as is. Any text that LocalTime cannot parse also
     * becomes "24:00".
     */
    fun formatTime(time: String): String {
        return try {
            if (time == "24:00") "24:00" else LocalTime.parse(
                time,
                DateTimeFormatter.ofPattern("H:m")
            ).format(DateTimeFormatter.ofPattern("HH:mm"))
        } catch (e: DateTimeParseException) {
            "24:00"
        }
    }

    /**
     * Four decimals are used for customer code 4 or the EVS and WXL protocols, and two otherwise.
     * For example, 1.5 shows as "1.5000" or "1.50". The format uses the default locale's decimal
     * separator.
     */
    fun formatPrice(price: Double): String {
        val decimalPlaces =
            if (MmkvUtils.getCustomerCode() == 4 || ProtocolType.protocolIsEVS() || ProtocolType.protocolIsWXL())
                4 else 2 // 动态设置小数位数
        val format = "%.${decimalPlaces}f" // 动态格式
        return format.format(price)
    }

    companion object {
        /**
         * This formatter is shared by every PriceAdapter instance. Locale.ROOT keeps its digit
         * handling independent of the device language.
         */
        private val hourSdf = SimpleDateFormat("HH:mm", Locale.ROOT)
    }
}
