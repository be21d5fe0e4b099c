/*
 * Adds up today's charged energy and amount from the charge records stored within today's time
 * window, converts the sums to kWh and yuan, logs them, and stores them in MMKV keyed by today's
 * date. Any exception is only logged, and the previously stored value is left as it was.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.andserver.model.TodayChargeDate
import com.drarotor.androidtcu.utils.MmkvUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 查询当天充电量和金额
 */

suspend fun queryTodayChargeDate(
) {
    try {
        // 1. 获取当前日期，设置时间范围
        val calendar = Calendar.getInstance()
        // 设置为当天开始时间 (00:00:00)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val startTime = calendar.time

        // 设置为当天结束时间 (23:58:00)
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        // The window ends at 23:58:00.000, not at midnight.
        calendar.set(Calendar.MINUTE, 58)
        calendar.set(Calendar.SECOND, 0)
        val endTime = calendar.time

        // 2. 生成查询用的时间字符串
        // 假设数据库存储格式为 "yyyyMMddHHmmssSSS"
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ROOT)
        // Both bounds are the 17-digit timestamp followed by the same "FF" suffix, so they have
        // the same form as each other.
        val startTimeStr = dateFormat.format(startTime) + "FF"
        val endTimeStr = dateFormat.format(endTime) + "FF"

        // 3. 查询时间范围内的充电记录
        val chargeRecords = ChargeDataManager.chargeRecordInfoDao.getRecordsByTimeRange(startTimeStr, endTimeStr)

        // 4. 统计总电量和总金额
        var totalPower = 0.0
        for (record in chargeRecords) {
            // A value that cannot be parsed adds 0 instead of failing the whole sum.
            totalPower += record.currentChaPower.toDoubleOrNull() ?: 0.0
        }
        var totalAmount = 0.0
        for (record in chargeRecords) {
            totalAmount += record.currentChaPrice.toDoubleOrNull() ?: 0.0
        }
        // The raw sums are scaled down. For example, a power sum of 12345 becomes 12.345 kWh, and
        // an amount sum of 2580 becomes 25.80 yuan.
        val totalPowerKwh = totalPower * 0.001
        val totalAmountCurrency = totalAmount * 0.01

        // The date string used as the stored key is in yyyy-MM-dd form.
        val dateNow = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
        ChargeDataManager.logger.info(
            "$dateNow 统计订单完成: 充电量=${String.format("%.3f", totalPowerKwh)} kWh, 金额=${
                String.format(
                    "%.2f",
                    totalAmountCurrency
                )
            } 元"
        )
        MmkvUtils.setTodayChargeDate(
            TodayChargeDate(
                dateNow,
                totalPowerKwh,
                totalAmountCurrency
            )
        )
    } catch (e: Exception) {
        ChargeDataManager.logger.error("统计总充电量出错: ${e.message}")
    }
}
