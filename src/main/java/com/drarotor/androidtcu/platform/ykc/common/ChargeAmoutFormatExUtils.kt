/*
 * Turns one charging record's 48 half-hour energy readings and a list of tariff entries into a
 * bill split over five price bands (尖, 峰, 平, 谷, 深谷). calculateBilling gets each band's energy and
 * service price from getTotalRates, and from convertPriceInfoToPerids it learns which band owns
 * each half-hour slot. It then sums the readings per band, divides them by 1000 and applies the
 * stored loss rate. Each band's price, energy, loss-adjusted energy and amount are rounded HALF_UP
 * and passed as text to DataFormatUtils.convertToByteArray to fill a BillingResultEx. The object
 * holds no state, so its calls need no particular order.
 */
package com.drarotor.androidtcu.platform.ykc.common

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingResultEx
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Bands are keyed by perId 0 to 4 in getTotalRates and in calculateBilling's slot loop, and by
 * Chinese name in the rate map, so the two mappings must stay in step.
 */
object ChargeAmoutFormatExUtils {
    /**
     * 计算计费信息
     */
    fun calculateBilling(info: ChargeRecordInfo, priceInfos: List<PriceInfo>): BillingResultEx {
        // Built from the Float's text, so the loss rate keeps its exact decimal value.
        val loss = BigDecimal(MmkvUtils.getElecLoss().toString())
        // The returned map always holds all five band names, so the lookups below never yield
        // null, and a band absent from priceInfos is priced at 0.0 and 0.0.
        val prices = getTotalRates(priceInfos)

        // Double.toString gives the shortest decimal text, so 1.2 becomes exactly 1.2 rather than
        // the binary approximation that new BigDecimal(double) would give.
        val curPriceKong = BigDecimal(prices["尖"]?.first.toString())
        val serPriceKong = BigDecimal(prices["尖"]?.second.toString())
        val curPriceFeng = BigDecimal(prices["峰"]?.first.toString())
        val serPriceFeng = BigDecimal(prices["峰"]?.second.toString())
        val curPricePing = BigDecimal(prices["平"]?.first.toString())
        val serPricePing = BigDecimal(prices["平"]?.second.toString())
        val curPriceGu = BigDecimal(prices["谷"]?.first.toString())
        val serPriceGu = BigDecimal(prices["谷"]?.second.toString())
        val tigerGu = BigDecimal(prices["深谷"]?.first.toString())
        val serPriceHu = BigDecimal(prices["深谷"]?.second.toString())


        // Index i of this list is the reading for half-hour slot i and must line up with index i
        // of periods below, so the order time01 to time48 has to be kept.
        val powers = listOf(
            BigDecimal( info.time01Power),
            BigDecimal( info.time02Power),
            BigDecimal( info.time03Power),
            BigDecimal( info.time04Power),
            BigDecimal( info.time05Power),
            BigDecimal( info.time06Power),
            BigDecimal( info.time07Power),
            BigDecimal( info.time08Power),
            BigDecimal( info.time09Power),
            BigDecimal( info.time10Power),
            BigDecimal( info.time11Power),
            BigDecimal( info.time12Power),
            BigDecimal( info.time13Power),
            BigDecimal( info.time14Power),
            BigDecimal( info.time15Power),
            BigDecimal( info.time16Power),
            BigDecimal( info.time17Power),
            BigDecimal( info.time18Power),
            BigDecimal( info.time19Power),
            BigDecimal( info.time20Power),
            BigDecimal( info.time21Power),
            BigDecimal( info.time22Power),
            BigDecimal( info.time23Power),
            BigDecimal( info.time24Power),
            BigDecimal( info.time25Power),
            BigDecimal( info.time26Power),
            BigDecimal( info.time27Power),
            BigDecimal( info.time28Power),
            BigDecimal( info.time29Power),
            BigDecimal( info.time30Power),
            BigDecimal( info.time31Power),
            BigDecimal( info.time32Power),
            BigDecimal( info.time33Power),
            BigDecimal( info.time34Power),
            BigDecimal( info.time35Power),
            BigDecimal( info.time36Power),
            BigDecimal( info.time37Power),
            BigDecimal( info.time38Power),
            BigDecimal( info.time39Power),
            BigDecimal( info.time40Power),
            BigDecimal( info.time41Power),
            BigDecimal( info.time42Power),
            BigDecimal( info.time43Power),
            BigDecimal( info.time44Power),
            BigDecimal( info.time45Power),
            BigDecimal( info.time46Power),
            BigDecimal( info.time47Power),
            BigDecimal( info.time48Power),
        )
        // Always 48 entries, one per slot, so periods[index] covers every one of the 48 readings.
        val periods = convertPriceInfoToPerids(priceInfos)
        var kongPower = BigDecimal.ZERO
        var fengPower = BigDecimal.ZERO
        var pingPower = BigDecimal.ZERO
        var guPower = BigDecimal.ZERO
        var hGuPower = BigDecimal.ZERO
        // Each slot's reading goes to the band whose perId owns that slot. A perId outside 0 to 4
        // matches no branch, so that slot's reading is left out of every band and out of the
        // totals. Slots that no tariff entry covers hold 0 and so count as 尖.
        powers.forEachIndexed { index, power ->
            when (periods[index]) {
                0 -> kongPower += power
                1 -> fengPower += power
                2 -> pingPower += power
                3 -> guPower += power
                4 -> hGuPower += power
            }
        }
        // Each band's sum is divided by 1000 to 5 places, e.g. a sum of 12345 becomes 12.34500.
        val kPower = convertWattToKilowatt(kongPower)
        val fPower = convertWattToKilowatt(fengPower)
        val pPower = convertWattToKilowatt(pingPower)
        val gPower = convertWattToKilowatt(guPower)
        val tPower = convertWattToKilowatt(hGuPower)

        // The unit price charged is the energy price plus the service price, e.g. 1.2 and 0.8 give
        // 2.00000.
        val curKPrice = curPriceKong.add(serPriceKong).setScale(5, RoundingMode.HALF_UP)
        val curFPrice = curPriceFeng.add(serPriceFeng).setScale(5, RoundingMode.HALF_UP)
        val curPPrice = curPricePing.add(serPricePing).setScale(5, RoundingMode.HALF_UP)
        val curGPrice = curPriceGu.add(serPriceGu).setScale(5, RoundingMode.HALF_UP)
        val curTPrice = tigerGu.add(serPriceHu).setScale(5, RoundingMode.HALF_UP)

        // Loss-adjusted energy is the energy times one plus the loss rate, e.g. 10.5 with a rate
        // of 0.02 gives 10.7100.
        val kPowerLoss = kPower.multiply(BigDecimal.ONE + loss).setScale(4, RoundingMode.HALF_UP)
        val fPowerLoss = fPower.multiply(BigDecimal.ONE + loss).setScale(4, RoundingMode.HALF_UP)
        val pPowerLoss = pPower.multiply(BigDecimal.ONE + loss).setScale(4, RoundingMode.HALF_UP)
        val gPowerLoss = gPower.multiply(BigDecimal.ONE + loss).setScale(4, RoundingMode.HALF_UP)
        val tPowerLoss = tPower.multiply(BigDecimal.ONE + loss).setScale(4, RoundingMode.HALF_UP)

        // The amount uses the energy before the loss adjustment, e.g. 2.00000 times 10.50000 gives
        // 21.0000.
        val kPowerFee = curKPrice.multiply(kPower).setScale(4, RoundingMode.HALF_UP)
        val fPowerFee = curFPrice.multiply(fPower).setScale(4, RoundingMode.HALF_UP)
        val pPowerFee = curPPrice.multiply(pPower).setScale(4, RoundingMode.HALF_UP)
        val gPowerFee = curGPrice.multiply(gPower).setScale(4, RoundingMode.HALF_UP)
        val tPowerFee = curTPrice.multiply(tPower).setScale(4, RoundingMode.HALF_UP)

        // This sum is taken at 5 places and rounded to 4 only when it is encoded, so totalPower
        // can differ in the last place from the sum of the four-place band energies.
        val allPower = kPower + fPower + pPower + gPower + tPower
        // Unlike allPower, this is summed from band values that are already rounded to four
        // places.
        val allPowerLoss = kPowerLoss + fPowerLoss + pPowerLoss + gPowerLoss + tPowerLoss

        return BillingResultEx(
            jianPrice = DataFormatUtils.convertToByteArray(curKPrice.toString(), 5, 4), // 尖计费单价
            jianPower = DataFormatUtils.convertToByteArray(kPower.setScale(4, RoundingMode.HALF_UP).toString(), 4, 4), // 尖计费电量
            jianLossPower = DataFormatUtils.convertToByteArray(kPowerLoss.toString(), 4, 4), // 尖计费电损
            jianAmount = DataFormatUtils.convertToByteArray(kPowerFee.toString(), 4, 4), // 尖计费金额
            fengPrice = DataFormatUtils.convertToByteArray(curFPrice.toString(), 5, 4), // 峰计费单价
            fengPower = DataFormatUtils.convertToByteArray(fPower.setScale(4, RoundingMode.HALF_UP).toString(), 4, 4), // 峰计费电量
            fengLossPower = DataFormatUtils.convertToByteArray(fPowerLoss.toString(), 4, 4), // 峰计费电损
            fengAmount = DataFormatUtils.convertToByteArray(fPowerFee.toString(), 4, 4), // 峰计费金额
            pingPrice = DataFormatUtils.convertToByteArray(curPPrice.toString(), 5, 4), // 平计费单价
            pingPower = DataFormatUtils.convertToByteArray(pPower.setScale(4, RoundingMode.HALF_UP).toString(), 4, 4), // 平计费电量
            pingLossPower = DataFormatUtils.convertToByteArray(pPowerLoss.toString(), 4, 4), // 平计费电损
            pingAmount = DataFormatUtils.convertToByteArray(pPowerFee.toString(), 4, 4), // 平计费金额
            guPrice = DataFormatUtils.convertToByteArray(curGPrice.toString(), 5, 4), // 谷计费单价
            guPower = DataFormatUtils.convertToByteArray(gPower.setScale(4, RoundingMode.HALF_UP).toString(), 4, 4), // 谷计费电量
            guLossPower = DataFormatUtils.convertToByteArray(gPowerLoss.toString(), 4, 4), // 谷计费电损
            guAmount = DataFormatUtils.convertToByteArray(gPowerFee.toString(), 4, 4), // 谷计费金额
            hguPrice = DataFormatUtils.convertToByteArray(curTPrice.toString(), 5, 4), // 深谷计费单价
            hguPower = DataFormatUtils.convertToByteArray(tPower.setScale(4, RoundingMode.HALF_UP).toString(), 4, 4), // 深谷计费电量
            hguLossPower = DataFormatUtils.convertToByteArray(tPowerLoss.toString(), 4, 4), // 深谷计费电损
            hguAmount = DataFormatUtils.convertToByteArray(tPowerFee.toString(), 4, 4), // 深谷计费金额
            // 总电量
            totalPower = DataFormatUtils.convertToByteArray(allPower.setScale(4, RoundingMode.HALF_UP).toString(), 4, 4), // 总计费电量
            // 总电损
            totalLossPower = DataFormatUtils.convertToByteArray(allPowerLoss.setScale(4, RoundingMode.HALF_UP).toString(), 4, 4), // 总计费电损
        )

    }

    /**
     * Marks each of the day's 48 half-hour slots with the perId of the tariff entry that covers
     * it.
     */
    fun convertPriceInfoToPerids(priceInfos: List<PriceInfo>): List<Int> {
        fun timeToMinutes(time: String): Int {
            // Expects "H:mm" or "HH:mm" text, and a string without a colon or with non-digit parts
            // throws.
            val parts = time.split(":")
            return parts[0].toInt() * 60 + parts[1].toInt()
        }

        // 初始化全天默认价格周期 (0)
        val priceIntervals = MutableList(48) { 0 }

        priceInfos.forEach { info ->
            val startMinutes = timeToMinutes(info.startTime)
            val endMinutes = timeToMinutes(info.endTime)

            // 计算时间段覆盖的半小时区块
            val startIdx = startMinutes / 30
            // The start rounds down to its slot and the end is exclusive, so "08:15" to "10:30"
            // fills slots 16 to 20, which is 08:00 to 10:30. An end of "24:00" gives 48 and
            // reaches the last slot, while an end at or before the start, such as "00:00", fills
            // nothing.
            val endIdx = endMinutes / 30

            // 填充当前区块
            for (i in startIdx until endIdx) {
                // Entries are applied in list order, so where two entries overlap, the later one's
                // perId wins.
                priceIntervals[i] = info.perId
            }
        }

        return priceIntervals
    }

    /**
     * 获取每个perId的当前费率和服务费率的一一对应映射
     */
    fun getTotalRates(priceInfos: List<PriceInfo>): Map<String, Pair<Double, Double>> {
        // Every band starts at 0.0 for both prices, so the map has all five keys even when
        // priceInfos is empty.
        val rates = mutableMapOf(
            "尖" to Pair(0.0, 0.0),
            "峰" to Pair(0.0, 0.0),
            "平" to Pair(0.0, 0.0),
            "谷" to Pair(0.0, 0.0),
            "深谷" to Pair(0.0, 0.0)
        )

        // A later entry with the same perId replaces an earlier one's prices, and perIds outside 0
        // to 4 are ignored.
        priceInfos.forEach { info ->
            when (info.perId) {
                0 -> rates["尖"] = Pair(info.curPrice, info.servicePrice)
                1 -> rates["峰"] = Pair(info.curPrice, info.servicePrice)
                2 -> rates["平"] = Pair(info.curPrice, info.servicePrice)
                3 -> rates["谷"] = Pair(info.curPrice, info.servicePrice)
                4 -> rates["深谷"] = Pair(info.curPrice, info.servicePrice)
            }
        }
        return rates
    }

    /**
     * 瓦特转千瓦时
     * @param watt 以瓦特为单位的功率值
     * @return 转换后的千瓦时值
     */
    fun convertWattToKilowatt(watt: BigDecimal): BigDecimal {
        // The division fixes the scale at 5 with HALF_UP, so 1234.5678 becomes 1.23457 and 0.4
        // becomes 0.00040.
        return watt.divide(BigDecimal(1000), 5, RoundingMode.HALF_UP)
    }

    /**
     * 分 除以 100 得到 元
     * @param watt 以分为单位的金额
     */
    fun converFenToYuan(watt: BigDecimal): BigDecimal {
        // The result keeps 5 decimal places, e.g. 1234 becomes 12.34000 and 5 becomes 0.05000.
        return watt.divide(BigDecimal(100), 5, RoundingMode.HALF_UP)
    }



}
