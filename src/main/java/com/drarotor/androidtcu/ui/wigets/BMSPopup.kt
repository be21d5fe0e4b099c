/*
 * Shows a centered popup that fills its layout with one BMSInfo snapshot: battery type and
 * capacity, cell voltage and temperature readings and limits, protocol version, insulation
 * resistances, demand voltage and current, start SOC and a remaining-time countdown. All text is
 * set once in onCreate, so later changes to bmsInfo do not appear. getMaxHeight and getMaxWidth
 * size the popup from the screen's orientation.
 */
package com.drarotor.androidtcu.ui.wigets

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.widget.TextView

import cn.iwgang.countdownview.CountdownView

import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.andserver.model.BMSInfo
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class BMSPopup(context: Context, private val bmsInfo: BMSInfo) : CenterPopupView(context) {

    /**
     * 在这里使用代码为xml中的控件设置数据
     */
    @SuppressLint("DefaultLocale")
    override fun onCreate() {
        super.onCreate()
        // getBatteryType turns the numeric code into a string-array entry; "%s" only passes that
        // text through.
        findViewById<TextView>(R.id.tvBatteryTypeShow).text = String.format("%s", getBatteryType(bmsInfo.batteryType))
        // %d needs an integral value and %.2f a floating one, or String.format throws at runtime;
        // numbers use the default locale, so 3.456 may show as 3.46 or 3,46.
        findViewById<TextView>(R.id.tvBatteryCapacityShow).text = String.format("%d Ah", bmsInfo.batteryCapacity)
        findViewById<TextView>(R.id.tvMaxVolShow).text = String.format("%.2f %s", bmsInfo.highestCellVoltage, context.getString(R.string.unit_vol_v))

        findViewById<TextView>(R.id.tvMinVolShow).text = String.format("%.2f %s", bmsInfo.lowestCellVoltage, context.getString(R.string.unit_vol_v))
        findViewById<TextView>(R.id.tvLimitTempShow).text = String.format("%d %s", bmsInfo.highestAllowedCellTemperature, context.getString(R.string.unit_temp_c))
        findViewById<TextView>(R.id.tvMaxTempShow).text = String.format("%d %s", bmsInfo.highestCellTemperature, context.getString(R.string.unit_temp_c))
        findViewById<TextView>(R.id.tvLimitVolShow).text = String.format("%.2f %s", bmsInfo.highestAllowedCellVoltage, context.getString(R.string.unit_vol_v))

        // Hexadecimal with no prefix, e.g. 258 shows as "102".
        findViewById<TextView>(R.id.tvBatteryVersionsShow).text = String.format("%s", bmsInfo.protocolVersion.toString(16))
        // The kΩ unit is joined to the value before formatting, so "%s" just copies the joined
        // string.
        findViewById<TextView>(R.id.tvInsulationResistancerPositiveShow).text = String.format("%s", bmsInfo.insulationResistancerPositive.toString() + " kΩ")
        findViewById<TextView>(R.id.tvInsulationResistancerNegativeShow).text = String.format("%s", bmsInfo.insulationResistancerNegative.toString() + " kΩ")
        findViewById<TextView>(R.id.tvInsulationResistancerCarShow).text = String.format("%s", bmsInfo.insulationResistancerCar.toString() + " kΩ")

        // Demand values are already strings, so only the units are appended.
        findViewById<TextView>(R.id.tvDemandVoltageShow).text = bmsInfo.strChargingDemandVoltage + " V"
        findViewById<TextView>(R.id.tvDemandCurrentShow).text = bmsInfo.strChargingDemandCur + " A"

        // For example, 35 shows as "35%".
        findViewById<TextView>(R.id.tvInitialSocShow).text = bmsInfo.startSoc.toString() + "%"
        val textView = findViewById<TextView>(R.id.tvRemainingChargeTime)
        // Only the label changes with tcuDischarge; the countdown below uses the same
        // remainingTime in both cases.
        if (bmsInfo.tcuDischarge) {
            textView.text = context.getString(R.string.text_remaining_discharge_time)
        } else {
            textView.text = context.getString(R.string.text_remaining_charge_time)
        }
        // remainingTime is scaled by 60 * 1000 from minutes to milliseconds, e.g. 90 becomes
        // 5,400,000.
        findViewById<CountdownView>(R.id.tvChargingRemainingTimeShow).updateShow(bmsInfo.remainingTime * 60 * 1000L)



    }

    /**
     * Portrait (height greater than width) allows 70% of the height, otherwise 98%: height 1920
     * with width 1080 gives 1344 px; height 1080 with width 1920 gives 1058 px (1058.4 truncated).
     */
    override fun getMaxHeight(): Int {
        val dm = context.resources.displayMetrics
        val viewHeight = if (dm.heightPixels > dm.widthPixels) {
            (dm.heightPixels * 0.7).toInt()
        } else {
            (dm.heightPixels * 0.98).toInt()
        }
        return viewHeight
    }


    /**
     * Uses the same orientation test as getMaxHeight: portrait allows 80% of the width and
     * landscape 60%, e.g. 1080 gives 864 and 1920 gives 1152.
     */
    override fun getMaxWidth(): Int {
        val dm = context.resources.displayMetrics
        val viewWidth = if (dm.heightPixels > dm.widthPixels) {
            (dm.widthPixels * 0.8).toInt()
        } else {
            (dm.widthPixels * 0.6).toInt()
        }
        return viewWidth
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_popup_bms
    }


    /**
     * Codes 1 to 8 index battery_type directly, so the array needs at least nine entries; any
     * other code, such as 0, 9 or a negative value, falls back to entry 0.
     */
    private fun getBatteryType(type: Int): String {
        val type_list = context.resources.getStringArray(R.array.battery_type)
        return if (type in 1..8) {
            type_list[type]
        } else {
            type_list[0]
        }
    }
}
