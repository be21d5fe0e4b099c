/*
 * Asks for today's charge statistics to be refreshed, then checks the stored result against
 * todayStr, making up to three attempts.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.delay

suspend fun checkAndRunDailyChargeStatistics(todayStr: String) {
    for (i in 0..2) {
        ChargeDataManager.queryTodayChargeDate()
        // The fixed wait gives the query time to write its result before it is read back. All
        // three attempts take about 15 s.
        delay(5000) // 等待数据刷新
        val result = MmkvUtils.getTodayChargeDate()
        val totalDate = result.totalDate
        if (totalDate == todayStr) {
            ChargeLogicManager.logger.info("统计完成，第${i + 1}次成功，totalDate = $totalDate")
            return
        } else {
            // After the third mismatch the loop just ends, with no exception or return value.
            ChargeLogicManager.logger.warn("第${i + 1}次统计失败，totalDate = $totalDate，期待值 = $todayStr")
        }
    }
}
