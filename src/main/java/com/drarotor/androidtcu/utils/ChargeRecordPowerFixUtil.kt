/*
 * Reconciles a charge record's 48 half-hour energy slots with its total charged energy by topping
 * up one slot. checkAndFix parses the total and asks getTimePowerSum for the slot total. When the
 * slots fall short by more than POWER_EPSILON, it asks calcTimeSlotIndex for the slot holding the
 * end time, and addPowerToSlot adds the whole shortfall there. The record is changed in place, and
 * the boolean result reports whether that happened. A blank total counts as 0, and an unparsable
 * total does too.
 */
package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

/**
 * 充电记录电量分时校正工具
 *
 * 确保分时累计电量与充电总电量一致。
 * 若不一致，将差值补到【充电结束时间所在的半小时槽位】。
 *
 * time01Power ~ time48Power 共48个槽位，每槽位30分钟：
 *   槽位序号 1=00:00-00:30, 2=00:30-01:00, 3=01:00-01:30, ... 48=23:30-00:00
 */
object ChargeRecordPowerFixUtil {

    /** 电量误差容忍值 */
    const val POWER_EPSILON = 1

    /**
     * 校验并修正充电记录的分时电量
     *
     * @param record 充电记录
     * @return true  = 无需修正或无法修正
     *         false = 已完成修正
     */
    fun checkAndFix(record: ChargeRecordInfo): Boolean {

        // 1. 解析总充电电量
        val totalPower = record.currentChaPower.toDoubleOrNull() ?: 0.0

        // 2. 汇总48个分时电量
        val timePowerSum = getTimePowerSum(record)

        // 3. 计算差值
        val diff = totalPower - timePowerSum

        // 4. 误差在容许范围内，直接返回通过
        if (abs(diff) <= POWER_EPSILON) return true

        // 5. 确定充电结束时间所在槽位（1~48）
        if (record.chaEndTime.isBlank()) return true  // 结束时间为空，无法定位，跳过

        // 分时累计大于总电量时不做修正
        if (diff <= 0) return true

        // Execution gets here only when the slots fall short of the total by more than
        // POWER_EPSILON and an end time exists; a slot sum above the total returns true earlier
        // and leaves the record as it is. Example: a total of "100" and a slot sum of 97.5 give a
        // diff of 2.5, and an end time of 14:30 maps to slot 30.
        val slotIndex = calcTimeSlotIndex(record.chaEndTime)
        // The whole shortfall goes into this one slot, even if the charge spanned many slots.
        addPowerToSlot(record, slotIndex, diff)

        // false means at least one slot field was rewritten; true covers both the in-tolerance
        // case and every skipped case.
        return false
    }

    /**
     * 汇总48个分时电量字段
     */
    fun getTimePowerSum(record: ChargeRecordInfo): Double {
        val powers = listOf(
            record.time01Power, record.time02Power, record.time03Power, record.time04Power,
            record.time05Power, record.time06Power, record.time07Power, record.time08Power,
            record.time09Power, record.time10Power, record.time11Power, record.time12Power,
            record.time13Power, record.time14Power, record.time15Power, record.time16Power,
            record.time17Power, record.time18Power, record.time19Power, record.time20Power,
            record.time21Power, record.time22Power, record.time23Power, record.time24Power,
            record.time25Power, record.time26Power, record.time27Power, record.time28Power,
            record.time29Power, record.time30Power, record.time31Power, record.time32Power,
            record.time33Power, record.time34Power, record.time35Power, record.time36Power,
            record.time37Power, record.time38Power, record.time39Power, record.time40Power,
            record.time41Power, record.time42Power, record.time43Power, record.time44Power,
            record.time45Power, record.time46Power, record.time47Power, record.time48Power
        )
        // Blank or non-numeric slot strings count as 0.0, so unparsable slots make the record look
        // short and lead checkAndFix to top it up.
        return powers.sumOf { it.toDoubleOrNull() ?: 0.0 }
    }

    /**
     * 根据充电结束时间计算所在槽位序号（1~48）
     *
     * @param endTime 格式 yyyyMMddHHmmss，如 "20240615143022"
     * @return 槽位序号 1~48，解析失败时返回 48
     */
    fun calcTimeSlotIndex(endTime: String): Int {
        // Each call builds a new formatter, so no formatter state is shared between calls; parsing
        // and the Calendar below both use the default time zone, so hour and minute match the
        // digits in the string.
        val sdf: DateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        // Both a thrown parse error and a null result fall back to slot 48, the last half hour of
        // the day.
        val date = runCatching { sdf.parse(endTime) }.getOrNull() ?: return 48

        val cal = Calendar.getInstance().apply { time = date }
        val hour = cal.get(Calendar.HOUR_OF_DAY)   // 0~23
        val minute = cal.get(Calendar.MINUTE)        // 0~59

        // 每半小时一个槽位：槽位 = hour*2 + (minute<30 ? 1 : 2)
        // 例：14:35 -> hour=14, minute=35>=30 -> slot = 14*2 + 2 = 30
        // 例：14:10 -> hour=14, minute=10<30  -> slot = 14*2 + 1 = 29
        // 例：23:55 -> hour=23, minute=55>=30 -> slot = 23*2 + 2 = 48
        val slot = hour * 2 + if (minute < 30) 1 else 2
        // hour runs from 0 to 23 and the offset is 1 or 2, so the result always lies in 1..48; for
        // example, 00:00 gives 1.
        return slot
    }

    /**
     * 将差值电量加到指定槽位
     */
    fun addPowerToSlot(record: ChargeRecordInfo, index: Int, diff: Double) {
        /**
         * 工具方法：在字符串电量上累加
         */
        fun add(diff: Double, current: String): String {
            // A blank or non-numeric slot value is treated as 0 before the diff is added.
            val cur = current.toDoubleOrNull() ?: 0.0
            // The sum is truncated toward zero to a whole number: current "12" plus diff 2.5
            // stores "14", and any fraction the slot already held is dropped as well.
            return ((cur + diff).toLong()).toString()
        }

        // Branches exist only for 1 to 48 and there is no else, so any other index changes
        // nothing.
        when (index) {
            1  -> record.time01Power = add(diff, record.time01Power)
            2  -> record.time02Power = add(diff, record.time02Power)
            3  -> record.time03Power = add(diff, record.time03Power)
            4  -> record.time04Power = add(diff, record.time04Power)
            5  -> record.time05Power = add(diff, record.time05Power)
            6  -> record.time06Power = add(diff, record.time06Power)
            7  -> record.time07Power = add(diff, record.time07Power)
            8  -> record.time08Power = add(diff, record.time08Power)
            9  -> record.time09Power = add(diff, record.time09Power)
            10 -> record.time10Power = add(diff, record.time10Power)
            11 -> record.time11Power = add(diff, record.time11Power)
            12 -> record.time12Power = add(diff, record.time12Power)
            13 -> record.time13Power = add(diff, record.time13Power)
            14 -> record.time14Power = add(diff, record.time14Power)
            15 -> record.time15Power = add(diff, record.time15Power)
            16 -> record.time16Power = add(diff, record.time16Power)
            17 -> record.time17Power = add(diff, record.time17Power)
            18 -> record.time18Power = add(diff, record.time18Power)
            19 -> record.time19Power = add(diff, record.time19Power)
            20 -> record.time20Power = add(diff, record.time20Power)
            21 -> record.time21Power = add(diff, record.time21Power)
            22 -> record.time22Power = add(diff, record.time22Power)
            23 -> record.time23Power = add(diff, record.time23Power)
            24 -> record.time24Power = add(diff, record.time24Power)
            25 -> record.time25Power = add(diff, record.time25Power)
            26 -> record.time26Power = add(diff, record.time26Power)
            27 -> record.time27Power = add(diff, record.time27Power)
            28 -> record.time28Power = add(diff, record.time28Power)
            29 -> record.time29Power = add(diff, record.time29Power)
            30 -> record.time30Power = add(diff, record.time30Power)
            31 -> record.time31Power = add(diff, record.time31Power)
            32 -> record.time32Power = add(diff, record.time32Power)
            33 -> record.time33Power = add(diff, record.time33Power)
            34 -> record.time34Power = add(diff, record.time34Power)
            35 -> record.time35Power = add(diff, record.time35Power)
            36 -> record.time36Power = add(diff, record.time36Power)
            37 -> record.time37Power = add(diff, record.time37Power)
            38 -> record.time38Power = add(diff, record.time38Power)
            39 -> record.time39Power = add(diff, record.time39Power)
            40 -> record.time40Power = add(diff, record.time40Power)
            41 -> record.time41Power = add(diff, record.time41Power)
            42 -> record.time42Power = add(diff, record.time42Power)
            43 -> record.time43Power = add(diff, record.time43Power)
            44 -> record.time44Power = add(diff, record.time44Power)
            45 -> record.time45Power = add(diff, record.time45Power)
            46 -> record.time46Power = add(diff, record.time46Power)
            47 -> record.time47Power = add(diff, record.time47Power)
            48 -> record.time48Power = add(diff, record.time48Power)
        }
    }
}
