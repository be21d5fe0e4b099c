/*
 * Runs a time-of-day power schedule for the gun that is charging a given order number.
 * startStrategy pairs HHmm times with power values and applies the latest entry that is not after
 * the current time right away. It then posts one main-thread task per entry through handler.
 * taskMap keeps those tasks per gun id so that stopStrategy can cancel them. Each task goes
 * through checkAndSetPower, which cancels the whole schedule once the gun no longer charges that
 * order.
 */
package com.drarotor.androidtcu.platform.evs.common

import android.os.Handler
import android.os.Looper
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.slf4j.LoggerFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DcOrderlyChargeManager {

    // 用于存储枪口号及相应的延时任务列表
    val taskMap = mutableMapOf<Int, MutableList<Runnable>>()

    // 主线程Handler用于处理延时任务
    val handler = Handler(Looper.getMainLooper())

    /**
     * 启动充电策略。如果目标枪在充电中，会根据 validTime 和 kw 设置不同时间段的功率。
     *
     * @param preTradeNo 交易号
     * @param validTime 定义时间段的时间列表 (例如 ["0000","0500","1000"])
     * @param kw 定义每个时间段功率的列表 (例如 [100.0, 80.0, 120.0])
     * @return 是否成功启动策略。如果枪不在充电，返回false。
     */
    fun startStrategy(preTradeNo: String, validTime: List<String> , kw: List<Double> ): Boolean {
        // Returns false when no gun with this order number is charging; nothing is scheduled in
        // that case.
        val gunItem= ChargeDataManager.gunInfoList.firstOrNull {
            it.orderNo == preTradeNo && it.isCharging
        } ?: return false// 如果枪口不在充电，不启动策略

        val gunIndex= gunItem.id

        // 如果已经有一个策略在运行，首先停止它
        stopStrategy(gunIndex)

        // 定义时间和功率的配对
        val timePowerPairs = validTime.zip(kw).sortedBy { it.first }

        // 存储新策略的任务列表
        val tasks = mutableListOf<Runnable>()

        val nowHHmm = getNowHHmm()
        // 查找最后一个小于等于当前时间的策略
        val immediatePower = timePowerPairs
            .filter { (t, _) -> t <= nowHHmm }
            .lastOrNull()?.second

        // 如果有这样的策略，立即执行
        if (immediatePower != null) {
            setPower(gunIndex, immediatePower.toInt())
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("立即生效功率: ${immediatePower / 10} kW, 当前时间: $nowHHmm")
        }

        // 安排后续时间点的执行
        for ((t, p) in timePowerPairs) {
            // Times at or before the current moment are scheduled for the next day, so only an
            // unparsable time yields -1 and is skipped.
            val delay = calculateDelay(t)

            if (delay >= 0) { // 如果在未来
                val task = Runnable {
                    // 在任务执行前再次检查枪口状态
                    checkAndSetPower(gunIndex,preTradeNo, p.toInt())
                }
                handler.postDelayed(task, delay)
                tasks.add(task)
            }
        }
        taskMap[gunIndex] = tasks
        return true
    }

    /**
     * 检查并设置功率。在设置前再次确认枪口是否仍然在充电状态。
     */
    fun checkAndSetPower(gunIndex: Int,preTradeNo: String, power: Int) {
        // 根据gunIndex获取GunInfo，确保枪口状态和索引一致
        val gunInfo = ChargeDataManager.gunInfoList.firstOrNull { it.id == gunIndex && it.orderNo==preTradeNo && it.isCharging }

        // A task whose gun has finished or moved to another order cancels every remaining task for
        // that gun id.
        if (gunInfo == null) {
            // 如果找不到对应的GunInfo或枪口未充电，停止该gunIndex的后续策略
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("枪不在充电，停止策略 gunIndex=$gunIndex")
            stopStrategy(gunIndex)
            return
        }

        // 如果枪口仍在充电，设置功率
        setPower(gunIndex, power)
    }

    /**
     * 设置功率。
     */
    fun setPower(gunIndex: Int, power: Int) {
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info( "设置功率 gunIndex=$gunIndex power=$power")
        PowerControl.setPower(0, gunIndex, 0, power)

    }

    /**
     * 停止指定枪口的策略，移除所有延时任务。
     */
    fun stopStrategy(gunIndex: Int) {
        // removeCallbacks stops already-queued runnables from firing; the map entry is dropped
        // afterwards.
        taskMap[gunIndex]?.forEach { handler.removeCallbacks(it) }
        taskMap.remove(gunIndex)
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info( "已停止策略 gunIndex=$gunIndex")
    }

    /**
     * 计算指定时间(HHmm)与当前时间的毫秒延迟。
     * 如果时间已过当天，则返回明天的时间差。
     */
    fun calculateDelay(hhmm: String): Long {
        return try {
            val hour = hhmm.substring(0, 2).toInt()
            val minute = hhmm.substring(2, 4).toInt()

            val now = Calendar.getInstance()
            val target = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            // Example: at 14:30:20, "1430" falls before now and becomes tomorrow's 14:30, about
            // 86,380,000 ms away.
            if (target.before(now)) {
                // 目标时间早于当前时间，将时间推到第二天
                target.add(Calendar.DATE, 1)
            }

            val delay = target.timeInMillis - now.timeInMillis
            delay
        } catch (e: Exception) {
            -1 // 出现异常返回一个负数表示错误
        }
    }

    /**
     * Produces zero-padded HHmm strings, so that getNowHHmm compares as text with the validTime
     * entries.
     */
    val timeFormat = SimpleDateFormat("HHmm", Locale.getDefault())

    fun getNowHHmm(): String {
        return timeFormat.format(Date())
    }

}
