/*
 * Turns a charge record's 48 half-hour energy readings and a list of tariff entries into the
 * encoded fields of a BillingResult. calculateBilling calls getTotalRates for one energy price and
 * one service price per tier (1 尖, 2 峰, 3 平, 4 谷), and convertPriceInfoToPeriods for the tier of
 * each half-hour slot. It then sums the slot readings per tier, turns watts into kW with wattToKw,
 * prices each tier and passes every figure to DataFormatUtils.convertToByteArray. The object keeps
 * no state of its own.
 */
package com.drarotor.androidtcu.platform.wxn.common

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingResult
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal
import java.math.RoundingMode

object WxnChargeAmoutFormatUtils {

    /**
     * 核心计费方法
     */
    fun calculateBilling(
        info: ChargeRecordInfo,
        priceInfos: List<PriceInfo>
    ): BillingResult {
        val lineLoss = BigDecimal(MmkvUtils.getElecLoss().toDouble())
        val rates = getTotalRates(priceInfos)
        // The !! cannot fail, because getTotalRates always returns all four keys.
        // BigDecimal(Double) keeps the exact binary value of the double, e.g. 0.1 becomes
        // 0.1000000000000000055511..., so the figures derived below are rounded with setScale.
        val jian = Pair(
            BigDecimal(rates["尖"]!!.first),
            BigDecimal(rates["尖"]!!.second)
        )
        val feng = Pair(
            BigDecimal(rates["峰"]!!.first),
            BigDecimal(rates["峰"]!!.second)
        )
        val ping = Pair(
            BigDecimal(rates["平"]!!.first),
            BigDecimal(rates["平"]!!.second)
        )
        val gu = Pair(
            BigDecimal(rates["谷"]!!.first),
            BigDecimal(rates["谷"]!!.second)
        )
        // 提取 48 个时段的电量
        val timePowers = listOf(
            info.time01Power,
            info.time02Power,
            info.time03Power,
            info.time04Power,
            info.time05Power,
            info.time06Power,
            info.time07Power,
            info.time08Power,
            info.time09Power,
            info.time10Power,
            info.time11Power,
            info.time12Power,
            info.time13Power,
            info.time14Power,
            info.time15Power,
            info.time16Power,
            info.time17Power,
            info.time18Power,
            info.time19Power,
            info.time20Power,
            info.time21Power,
            info.time22Power,
            info.time23Power,
            info.time24Power,
            info.time25Power,
            info.time26Power,
            info.time27Power,
            info.time28Power,
            info.time29Power,
            info.time30Power,
            info.time31Power,
            info.time32Power,
            info.time33Power,
            info.time34Power,
            info.time35Power,
            info.time36Power,
            info.time37Power,
            info.time38Power,
            info.time39Power,
            info.time40Power,
            info.time41Power,
            info.time42Power,
            info.time43Power,
            info.time44Power,
            info.time45Power,
            info.time46Power,
            info.time47Power,
            info.time48Power
        ).map { safeBigDecimal(it) }
        // Always 48 entries, so periods[i] exists for every index of timePowers; slot i covers
        // minutes 30*i to 30*i+29 of the day.
        val periods = convertPriceInfoToPeriods(priceInfos)
        var jianTotal = BigDecimal.ZERO
        var fengTotal = BigDecimal.ZERO
        var pingTotal = BigDecimal.ZERO
        var guTotal = BigDecimal.ZERO

        // 分时电量汇总
        timePowers.forEachIndexed { i, power ->
            val perId = periods[i]
            // A perId outside 1..4 can arrive here, since convertPriceInfoToPeriods stores any
            // perId; such slots are summed into 平 and billed at the 平 prices.
            when (perId) {
                1 -> jianTotal = jianTotal.add(power)
                2 -> fengTotal = fengTotal.add(power)
                3 -> pingTotal = pingTotal.add(power)
                4 -> guTotal = guTotal.add(power)
                else -> pingTotal = pingTotal.add(power) // 默认为平
            }
        }
        // Each tier's sum in W becomes kW at scale 5, e.g. 12345 W gives 12.34500.
        val jianPower = wattToKw(jianTotal)
        val fengPower = wattToKw(fengTotal)
        val pingPower = wattToKw(pingTotal)
        val guPower = wattToKw(guTotal)
        // Combined unit price per tier is the energy price plus the service price, rounded half up
        // to 4 decimals, e.g. 1.2 and 0.8 give 2.0000.
        val jCCURate = jian.first.add(jian.second).setScale(4, RoundingMode.HALF_UP)
        val fCCURate = feng.first.add(feng.second).setScale(4, RoundingMode.HALF_UP)
        val pCCURate = ping.first.add(ping.second).setScale(4, RoundingMode.HALF_UP)
        val gCCURate = gu.first.add(gu.second).setScale(4, RoundingMode.HALF_UP)

        // 电费各时段费用
        val jianCCURate = jian.first.multiply(jianPower).setScale(4, RoundingMode.HALF_UP)
        // As for 尖 just before, each tier's energy fee is its energy price times its kW figure,
        // rounded half up to 4 decimals: 1.2 × 12.34500 gives 14.8140.
        val fengCCURate = feng.first.multiply(fengPower).setScale(4, RoundingMode.HALF_UP)
        val pingCCURate = ping.first.multiply(pingPower).setScale(4, RoundingMode.HALF_UP)
        val guCCURate = gu.first.multiply(guPower).setScale(4, RoundingMode.HALF_UP)

        // 服务费
        val jianServiceFee = jian.second.multiply(jianPower).setScale(4, RoundingMode.HALF_UP)
        // Service fees use the service price the same way, e.g. 0.8 × 12.34500 gives 9.8760.
        val fengServiceFee = feng.second.multiply(fengPower).setScale(4, RoundingMode.HALF_UP)
        val pingServiceFee = ping.second.multiply(pingPower).setScale(4, RoundingMode.HALF_UP)
        val guServiceFee = gu.second.multiply(guPower).setScale(4, RoundingMode.HALF_UP)
        // Every slot lands in exactly one tier, so the sum of the four tier figures covers all 48
        // readings.
        val sumPower = jianPower.add(fengPower).add(pingPower).add(guPower)


        // 封装为hex字节流
        val jPriBytes = DataFormatUtils.convertToByteArray(jCCURate.toString(), 4, 4)
        // Energy is rounded half up to 3 decimals before encoding.
        val jElecBytes = DataFormatUtils.convertToByteArray(jianPower.setScale(3, RoundingMode.HALF_UP).toString(), 3, 4)
        // Prices and fees all carry scale 4 from setScale above, matching the 4 passed as second
        // argument, while the energy strings are cut to scale 3 to match the 3.
        val jServBytes = DataFormatUtils.convertToByteArray(jianServiceFee.toString(), 4, 4)
        val jFeeBytes = DataFormatUtils.convertToByteArray(jianCCURate.toString(), 4, 4)

        // The same four encodings follow for 峰, 平 and 谷, each in the order price, energy, service
        // fee, energy fee.
        val fPriBytes = DataFormatUtils.convertToByteArray(fCCURate.toString(), 4, 4)
        val fElecBytes = DataFormatUtils.convertToByteArray(fengPower.setScale(3, RoundingMode.HALF_UP).toString(), 3, 4)
        val fServBytes = DataFormatUtils.convertToByteArray(fengServiceFee.toString(), 4, 4)
        val fFeeBytes = DataFormatUtils.convertToByteArray(fengCCURate.toString(), 4, 4)

        val pPriBytes = DataFormatUtils.convertToByteArray(pCCURate.toString(), 4, 4)
        val pElecBytes = DataFormatUtils.convertToByteArray(pingPower.setScale(3, RoundingMode.HALF_UP).toString(), 3, 4)
        val pServBytes = DataFormatUtils.convertToByteArray(pingServiceFee.toString(), 4, 4)
        val pFeeBytes = DataFormatUtils.convertToByteArray(pingCCURate.toString(), 4, 4)

        val gPriBytes = DataFormatUtils.convertToByteArray(gCCURate.toString(), 4, 4)
        val gElecBytes = DataFormatUtils.convertToByteArray(guPower.setScale(3, RoundingMode.HALF_UP).toString(), 3, 4)
        val gServBytes = DataFormatUtils.convertToByteArray(guServiceFee.toString(), 4, 4)
        val gFeeBytes = DataFormatUtils.convertToByteArray(guCCURate.toString(), 4, 4)

        // Total energy is encoded like the tier energies, rounded half up to 3 decimals.
        val totalPowerBytes = DataFormatUtils.convertToByteArray(sumPower.setScale(3, RoundingMode.HALF_UP).toString(), 3, 4)
        // Slot readings go in as raw watts; build48TimePowerBytes does its own kW conversion.
        val time48Powers = build48TimePowerBytes(timePowers)
        // Arguments are positional, so their order must match BillingResult's parameters: four
        // fields per tier in the order 尖, 峰, 平, 谷, then total energy and the 192-byte slot block.
        return BillingResult(
            jPriBytes,
            jElecBytes,
            jServBytes,
            jFeeBytes,
            fPriBytes,
            fElecBytes,
            fServBytes,
            fFeeBytes,
            pPriBytes,
            pElecBytes,
            pServBytes,
            pFeeBytes,
            gPriBytes,
            gElecBytes,
            gServBytes,
            gFeeBytes,
            totalPowerBytes,
            time48Powers
        )
    }

    /**
     * Null, blank text and anything BigDecimal rejects give zero; commas are removed first, so
     * "1,234.5" gives 1234.5 and "abc" gives 0.
     */
    fun safeBigDecimal(value: Any?): BigDecimal {
        if (value == null) return BigDecimal.ZERO
        val str = value.toString().trim()
        if (str.isEmpty()) return BigDecimal.ZERO
        return try {
            BigDecimal(str.replace(",", ""))
        } catch (e: Exception) {
            BigDecimal.ZERO
        }
    }


    /**
     * 将 List<PriceInfo> 转成 48 个时段标识列表（00:00~23:30）
     * perId: 1=尖 2=峰 3=平 4=谷
     */
    fun convertPriceInfoToPeriods(priceInfos: List<PriceInfo>): List<Int> {
        // 时间字符串转分钟数
        fun timeToMinutes(timeStr: String): Int {
            // "08:30" gives 510. A part that is not an integer makes toInt throw
            // NumberFormatException, and a string without a colon makes parts[1] throw; neither is
            // caught here.
            val parts = timeStr.split(":").map { it.toInt() }
            val hour = parts[0]
            val min = parts[1]
            return hour * 60 + min
        }

        // 初始化默认平（3）
        val result = MutableList(48) { 3 }

        priceInfos.forEach { price ->
            val startMin = timeToMinutes(price.startTime)
            val endMin = timeToMinutes(price.endTime)

            // Both ends are floored to a slot, so "08:45" (525 min) starts at slot 17, the 08:30
            // slot.
            val startIdx = startMin / 30
            val endIdx = endMin / 30

            // The end slot is excluded: 08:00–12:00 fills slots 16..23, and "24:00" (1440 min,
            // slot 48) reaches slot 47. An entry whose end is not after its start, such as
            // 22:00–06:00, fills nothing.
            for (i in startIdx until endIdx) {
                // Skips indices past 47 or below 0, e.g. an end later than 24:00.
                if (i in 0..47) {
                    // Later entries overwrite earlier ones in shared slots, and any perId is
                    // stored, including values outside 1..4.
                    result[i] = price.perId
                }
            }
        }

        return result
    }

    /**
     * 汇总：获取尖、峰、平、谷的电价和服务费（同一时段以最后一条为准）
     * 输出格式：key = 尖/峰/平/谷
     * value = Pair(电价, 服务费)
     */
    fun getTotalRates(priceInfos: List<PriceInfo>): Map<String, Pair<Double, Double>> {
        // All four keys are seeded with zero prices, so a tier with no entry is billed at 0.0.
        val resultMap = mutableMapOf(
            "尖" to Pair(0.0, 0.0),
            "峰" to Pair(0.0, 0.0),
            "平" to Pair(0.0, 0.0),
            "谷" to Pair(0.0, 0.0)
        )

        priceInfos.forEach { price ->
            val name = when (price.perId) {
                1 -> "尖"
                2 -> "峰"
                3 -> "平"
                4 -> "谷"
                else -> ""
            }
            if (name.isNotEmpty()) {
                // Replaces any earlier entry of the same tier, so the last one in the list sets
                // that tier's prices; perIds outside 1..4 are skipped.
                resultMap[name] = Pair(price.curPrice, price.servicePrice)
            }
        }

        return resultMap
    }

    /**
     * 功能：把传入的 48 个时间段电量数据，转换为 48 * 4 字节的 byte 数组整体返回
     * 规则：每个数据转成 kW 后编码为 4 字节
     *
     * @param timePowers 48个时段的电量，单位 W
     * @return 48*4=192字节 byte数组
     */
    fun build48TimePowerBytes(timePowers: List<BigDecimal>): ByteArray {
        // 总长度 = 48 * 4 = 192 字节
        val totalBytes = ByteArray(48 * 4)
        // Write offset into totalBytes, advanced by 4 per slot.
        var pos = 0

        // Fewer than 48 readings leave the remaining bytes zero; a 49th would make
        // System.arraycopy throw at offset 192. calculateBilling always passes exactly 48.
        for (power in timePowers) {
            // 转换为 kW 后编码为4字节
            val powerKw = wattToKw(power)
            // Here powerKw is passed at scale 5, e.g. 1500 W as "1.50000"; the copy below needs at
            // least 4 bytes back.
            val hexBytes = DataFormatUtils.convertToByteArray(powerKw.toString(), 3, 4)
            // 拷贝到总数组中
            System.arraycopy(hexBytes, 0, totalBytes, pos, 4)
            pos += 4
        }

        return totalBytes
    }


    /**
     * 瓦(W) 转 千瓦(kW)
     * @param watt 输入电量，单位 W
     * @return 输出电量，单位 kW
     */
    fun wattToKw(watt: BigDecimal): BigDecimal {
        // Divides by 1000 to 5 decimals, half up: 1234 W gives 1.23400 and 0.004 W gives 0.00000.
        return watt.divide(BigDecimal(1000), 5, RoundingMode.HALF_UP)
    }

    /**
     * 瓦特 转 千瓦
     *
     * @param watt 原始功率（W）
     * @return 千瓦（kW）
     */
    fun convertWattToKilowatt(watt: BigDecimal): BigDecimal {
        // 1 千瓦 = 1000 瓦特
        return watt.divide(BigDecimal(1000), 5, RoundingMode.HALF_UP)
    }

    /**
     * 分 转 元
     * @param watt 原始金额（分）
     * @return 金额（元）
     */
    fun converFenToYuan(watt: BigDecimal): BigDecimal {
        // Divides by 100 to 5 decimals, half up: 150 gives 1.50000.
        return watt.divide(BigDecimal(100), 5, RoundingMode.HALF_UP)
    }
}
