/*
 * Computes a charging bill from a record's 48 half-hour power readings and a list of tariff
 * entries. calculateBilling calls getTotalRates for each tier's energy and service price, and
 * convertPriceInfoToPerids for the perId of each half-hour slot. It sums the readings per tier for
 * perIds 10 to 13, divides each sum by 1000 and prices it. The loss factor from MmkvUtils scales
 * only the loss-adjusted power figures, while energy and service charges use the unscaled kW
 * values. Results are rounded in stages (5, then 4, then 3 or 2 places) before going through
 * CommonDataFormatUtils.multiplyAndConvert.
 */
package com.drarotor.androidtcu.platform.evs.common

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import com.drarotor.androidtcu.platform.evs.bean.EvsBillingResult
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal
import java.math.RoundingMode

object EvsChargeAmoutFormatUtils {

    fun calculateBilling(info: ChargeRecordInfo, priceInfos: List<PriceInfo>): EvsBillingResult {
        // Going through toString builds the BigDecimal from the printed form of the value, so a
        // loss of 0.05 stays exactly 0.05.
        val tiaoKuanElecLoss = BigDecimal(MmkvUtils.getElecLoss().toString())
        // price info
        val map = getTotalRates(priceInfos)
        // getTotalRates always seeds all four keys, so the safe call never yields null here. A
        // tier with no matching tariff entry prices at 0.0.
        val jianPrice = BigDecimal(map["尖"]?.first.toString())
        val jianPriceServicePrice = BigDecimal(map["尖"]?.second.toString())
        val fengPrice = BigDecimal(map["峰"]?.first.toString())
        val fengPriceServicePrice = BigDecimal(map["峰"]?.second.toString())
        val pingPrice = BigDecimal(map["平"]?.first.toString())
        val pingPriceServicePrice = BigDecimal(map["平"]?.second.toString())
        val guPrice = BigDecimal(map["谷"]?.first.toString())
        val guPriceServicePrice = BigDecimal(map["谷"]?.second.toString())

        // charge info
        val powerList = listOf(
            BigDecimal(info.time01Power), BigDecimal(info.time02Power),
            BigDecimal(info.time03Power), BigDecimal(info.time04Power),
            BigDecimal(info.time05Power), BigDecimal(info.time06Power),
            BigDecimal(info.time07Power), BigDecimal(info.time08Power),
            BigDecimal(info.time09Power), BigDecimal(info.time10Power),
            BigDecimal(info.time11Power), BigDecimal(info.time12Power),
            BigDecimal(info.time13Power), BigDecimal(info.time14Power),
            BigDecimal(info.time15Power), BigDecimal(info.time16Power),
            BigDecimal(info.time17Power), BigDecimal(info.time18Power),
            BigDecimal(info.time19Power), BigDecimal(info.time20Power),
            BigDecimal(info.time21Power), BigDecimal(info.time22Power),
            BigDecimal(info.time23Power), BigDecimal(info.time24Power),
            BigDecimal(info.time25Power), BigDecimal(info.time26Power),
            BigDecimal(info.time27Power), BigDecimal(info.time28Power),
            BigDecimal(info.time29Power), BigDecimal(info.time30Power),
            BigDecimal(info.time31Power), BigDecimal(info.time32Power),
            BigDecimal(info.time33Power), BigDecimal(info.time34Power),
            BigDecimal(info.time35Power), BigDecimal(info.time36Power),
            BigDecimal(info.time37Power), BigDecimal(info.time38Power),
            BigDecimal(info.time39Power), BigDecimal(info.time40Power),
            BigDecimal(info.time41Power), BigDecimal(info.time42Power),
            BigDecimal(info.time43Power), BigDecimal(info.time44Power),
            BigDecimal(info.time45Power), BigDecimal(info.time46Power),
            BigDecimal(info.time47Power), BigDecimal(info.time48Power)
        )

        // Both lists have 48 entries, so index i pairs slot i with reading time(i+1)Power; slot 0
        // covers 00:00 to 00:30.
        val perIdArray = convertPriceInfoToPerids(priceInfos)
        var totalJianPower = BigDecimal(0.0)
        var totalFengPower = BigDecimal(0.0)
        var totalPingPower = BigDecimal(0.0)
        var totalGuPower = BigDecimal(0.0)
        // A slot whose perId is 0 (no tariff covered it) or any code other than 10 to 13 matches
        // no branch, so its reading is left out of every tier total.
        powerList.forEachIndexed { index, bigDecimal ->
            val perId = perIdArray[index]
            when (perId) {
                10 -> totalJianPower = totalJianPower.add(bigDecimal)
                11 -> totalFengPower = totalFengPower.add(bigDecimal)
                12 -> totalPingPower = totalPingPower.add(bigDecimal)
                13 -> totalGuPower = totalGuPower.add(bigDecimal)
            }
        }
        // The result has 5 decimal places; for example, a summed 2500 becomes 2.50000.
        val kwJianPower = convertWattToKilowatt(totalJianPower) // 尖，kw
        val kwFengPower = convertWattToKilowatt(totalFengPower) // 峰，kw
        val kwPingPower = convertWattToKilowatt(totalPingPower) // 平，kw
        val kwGuPower = convertWattToKilowatt(totalGuPower)     // 谷，kw

        val jianPricetotal = jianPrice.add(jianPriceServicePrice)
        jianPricetotal.setScale(5, RoundingMode.HALF_UP)
        val fengPricetotal = fengPrice.add(fengPriceServicePrice)
        fengPricetotal.setScale(5, RoundingMode.HALF_UP)
        val pingPricetotal = pingPrice.add(pingPriceServicePrice)
        pingPricetotal.setScale(5, RoundingMode.HALF_UP)
        val guPricetotal = guPrice.add(guPriceServicePrice)
        guPricetotal.setScale(5, RoundingMode.HALF_UP)

        // The multiplier is 1 plus the loss. With a loss of 0.05 and 2.50000 kW, the next line
        // gives 2.6250000, rounded to 2.6250.
        val oneAddLoss = BigDecimal.ONE.add(tiaoKuanElecLoss)
        val jianALLWattPower = kwJianPower.multiply(oneAddLoss).setScale(4, RoundingMode.HALF_UP)
        val fengALLWattPower = kwFengPower.multiply(oneAddLoss).setScale(4, RoundingMode.HALF_UP)
        val pingALLWattPower = kwPingPower.multiply(oneAddLoss).setScale(4, RoundingMode.HALF_UP)
        val guALLWattPower = kwGuPower.multiply(oneAddLoss).setScale(4, RoundingMode.HALF_UP)

        // 电度
        val oneAddDianDu = (jianPrice.multiply(kwJianPower)).setScale(4, RoundingMode.HALF_UP)

        // Each tier's energy charge, here and for 尖 above, is the energy price times the kW total
        // without the loss factor, rounded HALF_UP to 4 places; for example, 1.2 × 2.50000 gives
        // 3.0000.
        val oneAddDianDu1 = (fengPrice.multiply(kwFengPower)).setScale(4, RoundingMode.HALF_UP)

        val oneAddDianDu2 = (pingPrice.multiply(kwPingPower)).setScale(4, RoundingMode.HALF_UP)

        val oneAddDianDu3 = (guPrice.multiply(kwGuPower)).setScale(4, RoundingMode.HALF_UP)


        // 服务费
        val oneAddServiceRate = jianPriceServicePrice.multiply(kwJianPower).setScale(4, RoundingMode.HALF_UP)
        // Service charges follow the same pattern with the service price, again on kW without
        // loss, each rounded to 4 places.
        val oneAddServiceRate1 = fengPriceServicePrice.multiply(kwFengPower).setScale(4, RoundingMode.HALF_UP)
        val oneAddServiceRate2 = pingPriceServicePrice.multiply(kwPingPower).setScale(4, RoundingMode.HALF_UP)
        val oneAddServiceRate3 = guPriceServicePrice.multiply(kwGuPower).setScale(4, RoundingMode.HALF_UP)

        // 合计
        val toTalKwhPower = kwJianPower.add(kwFengPower).add(kwPingPower).add(kwGuPower)
        // This sums per-tier values already rounded to 4 places, so it can differ in the last
        // digit from applying the factor to toTalKwhPower.
        val toTalKwhALLPower = jianALLWattPower.add(fengALLWattPower).add(pingALLWattPower).add(guALLWattPower)
        val toTalOneAddDianDu = oneAddDianDu.add(oneAddDianDu1).add(oneAddDianDu2).add(oneAddDianDu3)
        val toAllServiceRate = oneAddServiceRate.add(oneAddServiceRate1).add(oneAddServiceRate2).add(oneAddServiceRate3)

        // The two sums are rounded to 2 places separately, and totalAmount adds the rounded
        // values. For example, 3.0049 and 1.0049 give 3.00 + 1.00 = 4.00, not the 4.01 that
        // rounding their sum would give.
        val roundedToTalOneAddDianDu = toTalOneAddDianDu.setScale(2, RoundingMode.HALF_UP)
        val toRoundedAllServiceRate = toAllServiceRate.setScale(2, RoundingMode.HALF_UP)

        // Per-tier amounts and service fees go in with digit count 4, and the two grand totals
        // with 2. Charged and total powers are rounded to 3 places first, and every power value
        // goes in with 3.
        val result = EvsBillingResult(
            jianPrice = CommonDataFormatUtils.multiplyAndConvert(oneAddServiceRate.toDouble(), 4), // 尖服务费
            jianPower = CommonDataFormatUtils.multiplyAndConvert(kwJianPower.setScale(3, RoundingMode.HALF_UP).toDouble(), 3), // 尖充电电量
            jianLossPower = CommonDataFormatUtils.multiplyAndConvert(jianALLWattPower.toDouble(), 3), // 尖累计电量
            jianAmount = CommonDataFormatUtils.multiplyAndConvert(oneAddDianDu.toDouble(), 4), // 尖电费
            fengPrice = CommonDataFormatUtils.multiplyAndConvert(oneAddServiceRate1.toDouble(), 4), // 峰服务费
            fengPower = CommonDataFormatUtils.multiplyAndConvert(kwFengPower.setScale(3, RoundingMode.HALF_UP).toDouble(), 3), // 峰充电电量
            fengLossPower = CommonDataFormatUtils.multiplyAndConvert(fengALLWattPower.toDouble(), 3), // 峰累计电量
            fengAmount = CommonDataFormatUtils.multiplyAndConvert(oneAddDianDu1.toDouble(), 4), // 峰电费
            pingPrice = CommonDataFormatUtils.multiplyAndConvert(oneAddServiceRate2.toDouble(), 4), // 平服务费
            pingPower = CommonDataFormatUtils.multiplyAndConvert(kwPingPower.setScale(3, RoundingMode.HALF_UP).toDouble(), 3), // 平充电电量
            pingLossPower = CommonDataFormatUtils.multiplyAndConvert(pingALLWattPower.toDouble(), 3), // 平累计电量
            pingAmount = CommonDataFormatUtils.multiplyAndConvert(oneAddDianDu2.toDouble(), 4), // 平电费
            guPrice = CommonDataFormatUtils.multiplyAndConvert(oneAddServiceRate3.toDouble(), 4),// 谷服务费
            guPower = CommonDataFormatUtils.multiplyAndConvert(kwGuPower.setScale(3, RoundingMode.HALF_UP).toDouble(), 3), // 谷充电电量
            guLossPower = CommonDataFormatUtils.multiplyAndConvert(guALLWattPower.toDouble(), 3), // 谷累计电量
            guAmount = CommonDataFormatUtils.multiplyAndConvert(oneAddDianDu3.toDouble(), 4), // 谷电费
            totalPower = CommonDataFormatUtils.multiplyAndConvert(toTalKwhPower.setScale(3, RoundingMode.HALF_UP).toDouble(), 3), // 充电总电量
            totalLossPower = CommonDataFormatUtils.multiplyAndConvert(toTalKwhALLPower.setScale(3, RoundingMode.HALF_UP).toDouble(), 3), // 累计总电量
            totalAmount = CommonDataFormatUtils.multiplyAndConvert(roundedToTalOneAddDianDu.add(toRoundedAllServiceRate).toDouble(), 2), // 充电总金额
            totalSerAmount = CommonDataFormatUtils.multiplyAndConvert(toRoundedAllServiceRate.toDouble(), 2) // 服务费总金额
        )
        return result
    }


    // 将电价 PriceInfo 转为 48 项的列表，每项是该 30 分钟段对应的 perId
    fun convertPriceInfoToPerids(priceInfos: List<PriceInfo>): List<Int> {
        // 工具方法：将 "HH:mm" 转换为分钟数（如 "02:30" -> 150）
        fun timeToMinutes(time: String): Int {
            // The input must be "HH:mm". A string with no colon throws IndexOutOfBoundsException
            // at parts[1], and a non-numeric part throws NumberFormatException.
            val parts = time.split(":")
            val hour = parts[0].toInt()
            val minute = parts[1].toInt()
            return hour * 60 + minute
        }

        // 48 slots of 30 minutes span 24 hours.
        val result = MutableList(48) { 0 } // 默认值 0 表示无记录

        priceInfos.forEach { priceInfo ->
            val startMinutes = timeToMinutes(priceInfo.startTime)
            val endMinutes = timeToMinutes(priceInfo.endTime)

            // Integer division floors both ends. For example, "08:00" to "10:30" gives 480/30 = 16
            // and 630/30 = 21, filling slots 16 to 20. An end of "24:00" gives 48, whose last
            // filled slot is 47. An end at or before the start fills no slots.
            val startIndex = startMinutes / 30
            val endIndex = endMinutes / 30

            // Entries are applied in list order, so where ranges overlap the later entry's perId
            // wins.
            for (i in startIndex until endIndex) {
                result[i] = priceInfo.perId
            }
        }

        return result
    }


    /**
     * 获取尖、峰、平、谷四种类型的电价和服务费
     *
     * @param priceInfos 包含多个PriceInfo的列表
     * @return 一个Map，包含四种类型的（电价, 服务费）
     */
    fun getTotalRates(priceInfos: List<PriceInfo>): Map<String, Pair<Double, Double>> {
        // All four keys are seeded with (0.0, 0.0), so readers always find each tier even when the
        // list is empty or lacks that perId.
        val rateMap = mutableMapOf(
            "尖" to Pair(0.0, 0.0),
            "峰" to Pair(0.0, 0.0),
            "平" to Pair(0.0, 0.0),
            "谷" to Pair(0.0, 0.0)
        )

        priceInfos.forEach { info ->
            when (info.perId) {
                // The !! cannot fail because every key was seeded. If several entries share a
                // perId, the last one's prices remain. Any perId outside 10 to 13 is ignored.
                10 -> rateMap["尖"] = rateMap["尖"]!!.copy(first = info.curPrice, second = info.servicePrice)
                11 -> rateMap["峰"] = rateMap["峰"]!!.copy(first = info.curPrice, second = info.servicePrice)
                12 -> rateMap["平"] = rateMap["平"]!!.copy(first = info.curPrice, second = info.servicePrice)
                13 -> rateMap["谷"] = rateMap["谷"]!!.copy(first = info.curPrice, second = info.servicePrice)
            }
        }

        return rateMap
    }



    /**
     * BigDecimal 版本：W 转 kW（1000W = 1kW）
     */
    fun convertWattToKilowatt(watt: BigDecimal): BigDecimal {
        // Divides at 5 decimal places, HALF_UP; for example, 1234 gives 1.23400 and 1 gives
        // 0.00100.
        return watt.divide(BigDecimal(1000), 5, RoundingMode.HALF_UP)
    }

    // 分转元，保留 5 位小数
    fun converFenToYuan(watt: BigDecimal): BigDecimal {
        // Divides by 100 at 5 places, HALF_UP; for example, 150 gives 1.50000.
        return watt.divide(BigDecimal(100), 5, RoundingMode.HALF_UP)
    }
}
