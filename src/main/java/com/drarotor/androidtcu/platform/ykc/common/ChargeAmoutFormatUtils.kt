/*
 * Turns a charging session's 48 half-hour energy readings and a tariff list into the byte fields
 * of a BillingResult. calculateBilling asks getTotalRates for each of the four periods' energy and
 * service prices, and convertPriceInfoToPerids for the period each half-hour slot belongs to. It
 * then sums the slot readings per period, divides them by 1000 through convertWattToKilowatt,
 * applies the stored loss rate and prices each period. All arithmetic uses BigDecimal with HALF_UP
 * rounding at fixed scales, and each figure is passed as text to
 * DataFormatUtils.convertToByteArray. The object holds no state, and the loss rate is read from
 * MmkvUtils on each call.
 */
package com.drarotor.androidtcu.platform.ykc.common

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingResult
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Des:计费转换工具类
 */
object ChargeAmoutFormatUtils {
    /**
     * 计算方法
     * @param info 充电过程记录
     * @param priceInfos 费率方案
     */
    fun calculateBilling(info: ChargeRecordInfo, priceInfos: List<PriceInfo>): BillingResult {
        // Built from the Float's text, so a rate like 0.02 stays exactly 0.02.
        val lossRateBig = BigDecimal(MmkvUtils.getElecLoss().toString())

        // 将费率信息转换为时段映射
        val rates = getTotalRates(priceInfos)

        // getTotalRates always fills all four keys, so ?.first never yields null and the text is
        // never "null". The Double goes through its text form, so 0.8 becomes exactly 0.8 rather
        // than its binary approximation.
        val jianRate = BigDecimal(rates["尖"]?.first.toString())
        val jianServiceRate = BigDecimal(rates["尖"]?.second.toString())
        val fengRate = BigDecimal(rates["峰"]?.first.toString())
        val fengServiceRate = BigDecimal(rates["峰"]?.second.toString())
        val pingRate = BigDecimal(rates["平"]?.first.toString())
        val pingServiceRate = BigDecimal(rates["平"]?.second.toString())
        val guRate = BigDecimal(rates["谷"]?.first.toString())
        val guServiceRate = BigDecimal(rates["谷"]?.second.toString())

        // 时间段电量数组
        val timePowerData = arrayOf(
            BigDecimal(info.time01Power), BigDecimal(info.time02Power), BigDecimal(info.time03Power),
            BigDecimal(info.time04Power), BigDecimal(info.time05Power), BigDecimal(info.time06Power),
            BigDecimal(info.time07Power), BigDecimal(info.time08Power), BigDecimal(info.time09Power),
            BigDecimal(info.time10Power), BigDecimal(info.time11Power), BigDecimal(info.time12Power),
            BigDecimal(info.time13Power), BigDecimal(info.time14Power), BigDecimal(info.time15Power),
            BigDecimal(info.time16Power), BigDecimal(info.time17Power), BigDecimal(info.time18Power),
            BigDecimal(info.time19Power), BigDecimal(info.time20Power), BigDecimal(info.time21Power),
            BigDecimal(info.time22Power), BigDecimal(info.time23Power), BigDecimal(info.time24Power),
            BigDecimal(info.time25Power), BigDecimal(info.time26Power), BigDecimal(info.time27Power),
            BigDecimal(info.time28Power), BigDecimal(info.time29Power), BigDecimal(info.time30Power),
            BigDecimal(info.time31Power), BigDecimal(info.time32Power), BigDecimal(info.time33Power),
            BigDecimal(info.time34Power), BigDecimal(info.time35Power), BigDecimal(info.time36Power),
            BigDecimal(info.time37Power), BigDecimal(info.time38Power), BigDecimal(info.time39Power),
            BigDecimal(info.time40Power), BigDecimal(info.time41Power), BigDecimal(info.time42Power),
            BigDecimal(info.time43Power), BigDecimal(info.time44Power), BigDecimal(info.time45Power),
            BigDecimal(info.time46Power), BigDecimal(info.time47Power), BigDecimal(info.time48Power)
        ).toList()

        // 时段映射
        val timePeriods = convertPriceInfoToPerids(priceInfos)

        // 分类统计每个时段的总电量
        var totalJianPower = BigDecimal.ZERO
        var totalFengPower = BigDecimal.ZERO
        var totalPingPower = BigDecimal.ZERO
        var totalGuPower = BigDecimal.ZERO

        // timePeriods always has 48 entries, one per reading, so each index stays in range. A slot
        // that no tariff entry names keeps perId 0 and is counted as 尖.
        for ((index, timeSlotPower) in timePowerData.withIndex()) {
            // A perId outside 0–3 matches no branch, so that slot's energy is left out of every
            // period total and out of both grand totals.
            when (timePeriods[index]) {
                0 -> totalJianPower = totalJianPower.add(timeSlotPower)
                1 -> totalFengPower = totalFengPower.add(timeSlotPower)
                2 -> totalPingPower = totalPingPower.add(timeSlotPower)
                3 -> totalGuPower = totalGuPower.add(timeSlotPower)
            }
        }

        // 各时段电量换算
        val jianPower = convertWattToKilowatt(totalJianPower)
        // Each total is divided by 1000 at scale 5, e.g. 12345 becomes 12.34500.
        val fengPower = convertWattToKilowatt(totalFengPower)
        val pingPower = convertWattToKilowatt(totalPingPower)
        val guPower = convertWattToKilowatt(totalGuPower)

        // 计算含服务费的费率
        val jianRateTotal = (jianRate + jianServiceRate).setScale(5, RoundingMode.HALF_UP)
        // Energy and service prices are added before rounding, e.g. 0.8 + 0.4 gives 1.20000, the
        // five-decimal rate that is encoded below.
        val fengRateTotal = (fengRate + fengServiceRate).setScale(5, RoundingMode.HALF_UP)
        val pingRateTotal = (pingRate + pingServiceRate).setScale(5, RoundingMode.HALF_UP)
        val guRateTotal = (guRate + guServiceRate).setScale(5, RoundingMode.HALF_UP)

        // 计算损耗电量和计费金额
        val jianPower1 = (jianPower * (BigDecimal.ONE + lossRateBig))
            .setScale(4, RoundingMode.HALF_UP)

        // Each period's energy is multiplied by 1 + loss rate and rounded to 4 places, e.g.
        // 12.34500 at a 0.02 rate gives 12.591900, stored as 12.5919.
        val fengPower1 = (fengPower * (BigDecimal.ONE + lossRateBig))
            .setScale(4, RoundingMode.HALF_UP)

        val pingPower1 = (pingPower * (BigDecimal.ONE + lossRateBig))
            .setScale(4, RoundingMode.HALF_UP)

        val guPower1 = (guPower * (BigDecimal.ONE + lossRateBig))
            .setScale(4, RoundingMode.HALF_UP)

        // Each charge multiplies the combined rate by the period energy before the loss factor,
        // e.g. 1.20000 × 12.34500 = 14.8140000, rounded to 14.8140.
        val jianAmount = (jianRateTotal * jianPower)
            .setScale(4, RoundingMode.HALF_UP)

        val fengAmount = (fengRateTotal * fengPower)
            .setScale(4, RoundingMode.HALF_UP)

        val pingAmount = (pingRateTotal * pingPower)
            .setScale(4, RoundingMode.HALF_UP)

        val guAmount = (guRateTotal * guPower)
            .setScale(4, RoundingMode.HALF_UP)

        // 合计
        val total = jianPower + fengPower + pingPower + guPower
        // total keeps scale 5 and is rounded to 4 places only when encoded. total1 adds four
        // scale-4 values, so its later setScale(4) leaves it unchanged.
        val total1 = jianPower1 + fengPower1 + pingPower1 + guPower1

        // BillingResult takes its eighteen arrays by position: rate, energy, loss-adjusted energy
        // and charge for 尖, 峰, 平 and 谷 in turn, then the two totals. Reordering these arguments
        // changes what each field means. Rates pass 5 as the second argument and every other field
        // passes 4, matching the labels below.
        return BillingResult(
            // 尖时段费率（5位，单位元）
            DataFormatUtils.convertToByteArray(
                jianRateTotal.toString(),
                5,
                4
            ),
            // 尖时段电量（4位）
            DataFormatUtils.convertToByteArray(
                jianPower.setScale(4, RoundingMode.HALF_UP)
                    .toString(),
                4,
                4
            ),
            // 尖时段损耗电量（4位）
            DataFormatUtils.convertToByteArray(
                jianPower1.toString(),
                4,
                4
            ),
            // 尖时段电费（4位，单位元）
            DataFormatUtils.convertToByteArray(
                jianAmount.toString(),
                4,
                4
            ),
            // 峰时段费率（5位，单位元）
            DataFormatUtils.convertToByteArray(
                fengRateTotal.toString(),
                5,
                4
            ),
            // 峰时段电量（4位）
            DataFormatUtils.convertToByteArray(
                fengPower.setScale(4, RoundingMode.HALF_UP)
                    .toString(),
                4,
                4
            ),
            // 峰时段损耗电量（4位）

            DataFormatUtils.convertToByteArray(
                fengPower1.toString(),
                4,
                4
            ),
            // 峰时段电费（4位，单位元）

            DataFormatUtils.convertToByteArray(
                fengAmount.toString(),
                4,
                4
            ),
            // 平时段费率（5位，单位元）

            DataFormatUtils.convertToByteArray(
                pingRateTotal.toString(),
                5,
                4
            ),
            // 平时段电量（4位）

            DataFormatUtils.convertToByteArray(
                pingPower.setScale(4, RoundingMode.HALF_UP)
                    .toString(),
                4,
                4
            ),
            // 平时段损耗电量（4位）

            DataFormatUtils.convertToByteArray(
                pingPower1.toString(),
                4,
                4
            ),
            // 平时段电费（4位，单位元）

            DataFormatUtils.convertToByteArray(
                pingAmount.toString(),
                4,
                4
            ),
            // 谷时段费率（5位，单位元）

            DataFormatUtils.convertToByteArray(
                guRateTotal.toString(),
                5,
                4
            ),
            // 谷时段电量（4位）

            DataFormatUtils.convertToByteArray(
                guPower.setScale(4, RoundingMode.HALF_UP)
                    .toString(),
                4,
                4
            ),
            // 谷时段损耗电量（4位）

            DataFormatUtils.convertToByteArray(
                guPower1.toString(),
                4,
                4
            ),
            // 谷时段电费（4位，单位元）

            DataFormatUtils.convertToByteArray(
                guAmount.toString(),
                4,
                4
            ),
            // 总电量（4位）

            DataFormatUtils.convertToByteArray(
                total.setScale(4, RoundingMode.HALF_UP)
                    .toString(),
                4,
                4
            ),
            // 总损耗电量（4位）
            DataFormatUtils.convertToByteArray(
                total1.setScale(4, RoundingMode.HALF_UP)
                    .toString(),
                4,
                4
            )


        )
    }


    /**
     * 将PriceInfo转换为每个时段的perId列表
     * @param priceInfos PriceInfo对象列表
     * @return 48个时段的perId列表，无定义则为0
     */
    fun convertPriceInfoToPerids(priceInfos: List<PriceInfo>): List<Int> {
        /**
         * 时间字符串转换为分钟数
         * @param timeStr 时间字符串，格式为"HH:mm"
         * @return 分钟数
         */
        fun timeToMinutes(timeStr: String): Int {
            // A string without a colon makes parts[1] throw, and any part after the second is
            // ignored.
            val parts = timeStr.split(":")
            val hours = parts[0].toInt()
            val minutes = parts[1].toInt()
            // e.g. "08:30" gives 8 × 60 + 30 = 510.
            return hours * 60 + minutes
        }

        // Slots that no entry names keep 0, which calculateBilling then counts as 尖.
        val timeSlots = MutableList(48) { 0 }

        for (priceInfo in priceInfos) {
            val startMinutes = timeToMinutes(priceInfo.startTime)
            val endMinutes = timeToMinutes(priceInfo.endTime)
            // Integer division floors to the half-hour slot, e.g. 08:00–11:30 gives 480/30 = 16
            // and 690/30 = 23, and 08:15 also starts at 16.
            val startSlot = startMinutes / 30
            val endSlot = endMinutes / 30

            // The end slot is excluded, so 16 until 23 fills slots 16–22. An end of 24:00 gives 48
            // and fills up to slot 47. An end at or before the start fills nothing. An end of
            // 24:30 or later gives an index above 47, and the write throws.
            for (slot in startSlot until endSlot) {
                // Where entries overlap, list order decides: a later entry overwrites the perId of
                // slots that an earlier one set.
                timeSlots[slot] = priceInfo.perId
            }
        }

        // Always exactly 48 entries, whatever priceInfos holds, including an empty list.
        return timeSlots
    }


    /**
     * 获取各类型费率（包含服务费）
     * @param priceInfos 费率列表
     * @return Map<String, Pair<Double, Double>> (基础费率, 服务费)
     */
    fun getTotalRates(priceInfos: List<PriceInfo>): Map<String, Pair<Double, Double>> {
        // All four keys start at 0.0, so a period with no entry is priced at zero and callers can
        // read every key without a null check.
        val rates = mutableMapOf(
            "尖" to Pair(0.0, 0.0),
            "峰" to Pair(0.0, 0.0),
            "平" to Pair(0.0, 0.0),
            "谷" to Pair(0.0, 0.0)
        )

        // When several entries share a perId, the last one in the list sets that period's prices.
        // Entries with any other perId are skipped.
        priceInfos.forEach { info ->
            when (info.perId) {
                0 -> rates["尖"] = Pair(info.curPrice, info.servicePrice)
                1 -> rates["峰"] = Pair(info.curPrice, info.servicePrice)
                2 -> rates["平"] = Pair(info.curPrice, info.servicePrice)
                3 -> rates["谷"] = Pair(info.curPrice, info.servicePrice)
            }
        }

        return rates
    }

    /**
     * 功率转换（瓦→千瓦）
     * @param watt 功率值
     * @return  BigDecimal
     */
    fun convertWattToKilowatt(watt: BigDecimal): BigDecimal {
        // The quotient is rounded half-up to 5 decimals, so 4 becomes 0.00400 and 0.4 becomes
        // 0.00040.
        return watt.divide(BigDecimal(1000), 5, RoundingMode.HALF_UP)
    }

    /**
     * 价格转换（分→元）
     * @param watt 金额（分）
     * @return  BigDecimal
     */
    fun converFenToYuan(watt: BigDecimal): BigDecimal {
        // The amount is divided by 100 and rounded half-up to 5 decimals, e.g. 12345 becomes
        // 123.45000.
        return watt.divide(BigDecimal(100), 5, RoundingMode.HALF_UP)
    }

}
