/*
 * Turns a charge record's 48 half-hour power readings and a list of priced time ranges into
 * per-slot RateItem entries stored as fixed-width byte arrays, and sums those entries back into
 * totals. buildRateList first expands the price ranges into a 48-slot table, then pairs each
 * nonzero reading with the prices of the same slot. When every reading is zero, it emits one
 * zero-energy item for the slot holding the charge start time. The getTotal functions decode the
 * stored byte arrays with 4 decimals, so they rely on the encoding buildRateList writes.
 */
package com.drarotor.androidtcu.platform.zsh.common

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteArrayToDoubleData
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.convertToByteArray
import com.drarotor.androidtcu.platform.zsh.mesg.bean.RateItem
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 充电费率格式化工具类
 */
object ChargeRateFormatUtils {

    /**
     * 构建充电费率列表
     * 自动移除电量为 0 的时段
     */
    fun buildRateList(
        info: ChargeRecordInfo,
        priceInfos: List<PriceInfo>
    ): List<RateItem> {

        // ===== 1. 准备基础数据 =====
        val elecLossPercent = BigDecimal(MmkvUtils.getElecLoss().toString())

        // Index i is slot i, covering minutes 30*i up to 30*i+30 of the day; the raw values are
        // turned into kWh by dividing by 1000 further down.
        val timePowerList = listOf(
            info.time01Power, info.time02Power, info.time03Power, info.time04Power,
            info.time05Power, info.time06Power, info.time07Power, info.time08Power,
            info.time09Power, info.time10Power, info.time11Power, info.time12Power,
            info.time13Power, info.time14Power, info.time15Power, info.time16Power,
            info.time17Power, info.time18Power, info.time19Power, info.time20Power,
            info.time21Power, info.time22Power, info.time23Power, info.time24Power,
            info.time25Power, info.time26Power, info.time27Power, info.time28Power,
            info.time29Power, info.time30Power, info.time31Power, info.time32Power,
            info.time33Power, info.time34Power, info.time35Power, info.time36Power,
            info.time37Power, info.time38Power, info.time39Power, info.time40Power,
            info.time41Power, info.time42Power, info.time43Power, info.time44Power,
            info.time45Power, info.time46Power, info.time47Power, info.time48Power
        ).map { BigDecimal(it) }

        // Throws IllegalStateException if any of the 48 slots has no price, so nothing is built
        // for an incomplete price table.
        val periodPriceList = convertPriceInfoToPeriodPrice(priceInfos)

        val historyList = mutableListOf<RateItem>()

        // ===== 2. 遍历48个时段，跳过0电量 =====
        timePowerList.forEachIndexed { index, power ->
            if (power.compareTo(BigDecimal.ZERO) == 0) {
                // compareTo is used because it ignores scale, so a reading such as 0.00 is also
                // skipped; skipped slots leave gaps in timeSlotIndex.
                return@forEachIndexed
            }

            val energyKwh = convertWattToKilowatt(power)
            // The loss setting is a fraction added to one, e.g. loss 0.05 with 2.5 kWh gives
            // 2.625, stored as 2.6250; only lossEnergy uses this factor, and the amounts below use
            // energyKwh.
            val basePower = BigDecimal.ONE.add(elecLossPercent)
            val energyKwhOut = energyKwh.multiply(basePower).setScale(4, RoundingMode.HALF_UP)

            val priceInfo = periodPriceList[index]

            val energyPrice = BigDecimal(priceInfo.curPrice)
            val servicePrice = BigDecimal(priceInfo.servicePrice)

            // Example: 2.5 kWh at an energy price of 0.8 gives 2.0000.
            val energyAmount =
                energyKwh.multiply(energyPrice).setScale(4, RoundingMode.HALF_UP)
            val serviceAmount =
                energyKwh.multiply(servicePrice).setScale(4, RoundingMode.HALF_UP)

            val item = RateItem().apply {
                timeSlotIndex = index.toByte()
                // Prices are encoded with arguments 5 and 4, while quantities and amounts use 4
                // and 4, matching the 4 that the getTotal functions pass when decoding.
                this.energyPrice = convertToByteArray(energyPrice.toString(),5,4)
                this.servicePrice = convertToByteArray(servicePrice.toString(),5,4)
                energy = convertToByteArray(energyKwh.toString(),4,4)
                lossEnergy = convertToByteArray(energyKwhOut.toString(),4,4)
                this.energyAmount = convertToByteArray(energyAmount.toString(),4,4)
                this.serviceAmount = convertToByteArray(serviceAmount.toString(),4,4)
            }

            historyList.add(item)
        }

        // ===== 3. 极端兜底：列表为空 =====
        if (historyList.isEmpty()) {
            // The slot comes from the hour and minute of chaStartTime, so the single fallback item
            // still carries that slot's prices.
            val index = getTimeSlotIndex(info.chaStartTime)

            val priceInfo = periodPriceList[index]
            val energyPrice = BigDecimal(priceInfo.curPrice)
            val servicePrice = BigDecimal(priceInfo.servicePrice)

            val item = RateItem().apply {
                timeSlotIndex = index.toByte()
                this.energyPrice = convertToByteArray(energyPrice.toString(),5,4)
                this.servicePrice = convertToByteArray(servicePrice.toString(),5,4)
                energy = convertToByteArray("0",4,4)
                lossEnergy = convertToByteArray("0",4,4)
                energyAmount = convertToByteArray("0",4,4)
                serviceAmount = convertToByteArray("0",4,4)
            }

            historyList.add(item)
        }

        return historyList
    }

    /**
     * 根据费率列表，计算总电量（kWh）
     */
    fun getTotalEnergy(
        rateList: List<RateItem>
    ): BigDecimal {
        // Each decoded Double becomes an exact BigDecimal, and the final setScale rounds away its
        // binary noise; an empty list gives 0.0000.
        return rateList.fold(BigDecimal.ZERO) { sum, item ->
            sum + BigDecimal(byteArrayToDoubleData(item.energy,4))
        }.setScale(4, RoundingMode.HALF_UP)
    }
    /**
     * 根据费率列表，计算总服务费
     */
    fun getTotalServiceAmount(
        rateList: List<RateItem>
    ): BigDecimal {
        return rateList.fold(BigDecimal.ZERO) { sum, item ->
            sum + BigDecimal(byteArrayToDoubleData(item.serviceAmount,4))
        }.setScale(4, RoundingMode.HALF_UP)
    }

    /**
     * 根据费率列表，计算总电费
     */
    fun getTotalEnergyAmount(
        rateList: List<RateItem>
    ): BigDecimal {
        return rateList.fold(BigDecimal.ZERO) { sum, item ->
            sum + BigDecimal(byteArrayToDoubleData(item.energyAmount,4))
        }.setScale(4, RoundingMode.HALF_UP)
    }

    /**
     * Adds the two already rounded totals, so the result can differ slightly from rounding the
     * summed raw amounts once.
     */
    fun getTotalAmount(
        rateList: List<RateItem>
    ): BigDecimal {
        return getTotalEnergyAmount(rateList)
            .add(getTotalServiceAmount(rateList))
            .setScale(4, RoundingMode.HALF_UP)
    }

    /**
     * 将 PriceInfo 列表转换为按 48 个 30 分钟时段展开的列表
     *
     * @return 长度为 48 的 PriceInfo 列表
     */
    fun convertPriceInfoToPeriodPrice(
        priceInfos: List<PriceInfo>
    ): List<PriceInfo> {
        // null marks a slot that no price range has covered yet.
        val periodPriceList = MutableList<PriceInfo?>(48) { null }

        // Expects "HH:mm", e.g. "08:30" gives 510 minutes; a missing colon or non-digits throw.
        fun timeToMinutes(time: String): Int {
            val parts = time.split(":")
            return parts[0].toInt() * 60 + parts[1].toInt()
        }

        priceInfos.forEach { price ->
            val startMin = timeToMinutes(price.startTime)
            val endMin = timeToMinutes(price.endTime)

            // Integer division floors, so "24:00" gives endSlot 48 and covers the last slot, and
            // an end inside a slot leaves that slot out. Overlapping ranges keep the later entry,
            // and an end past 24:00 throws an index error.
            val startSlot = startMin / 30
            val endSlot = endMin / 30

            for (i in startSlot until endSlot) {
                periodPriceList[i] = price
            }
        }

        // Turns the nullable table into a non-null list and stops at the first uncovered slot.
        return periodPriceList.mapIndexed { index, price ->
            price ?: throw IllegalStateException("存在未匹配价格时段 index=$index")
        }
    }

    /**
     * 将瓦特转换为千瓦时
     */
    fun convertWattToKilowatt(watt: BigDecimal): BigDecimal {
        // Keeps 5 decimals with HALF_UP, e.g. 1234 becomes 1.23400, which is the text later
        // encoded as energy.
        return watt.divide(BigDecimal(1000), 5, RoundingMode.HALF_UP)
    }

    /**
     * 将时间转换为索引
     * @param startTime 开始时间
     * @return 时间索引
     */
    fun getTimeSlotIndex(startTime: String): Int {
        // Hour is read from positions 8-9 and minute from 10-11. For example, hour 10 and minute
        // 45 give 645 minutes, which is slot 21. Non-digit characters there throw
        // NumberFormatException.
        if (startTime.length < 12) {
            throw IllegalArgumentException("startTime格式错误: $startTime")
        }

        val hour = startTime.substring(8, 10).toInt()
        val minute = startTime.substring(10, 12).toInt()

        val totalMinutes = hour * 60 + minute
        return totalMinutes / 30
    }

}
