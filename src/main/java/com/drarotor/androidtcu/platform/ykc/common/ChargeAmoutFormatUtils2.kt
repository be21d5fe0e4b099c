/*
 * Turns a charge record's 48 per-slot power readings and a list of time-ranged tariffs into
 * billing totals and an encoded byte payload. getTimePowers reads the readings in slot order, and
 * build48PriceMap expands the tariffs into 48 half-hour pairs of electricity and service prices.
 * Each builder then walks both lists by the same index. For every slot it converts watts to
 * kilowatts, prices the slot, adds the result to the running totals and appends encoded fields to
 * one byte stream. The object holds no state, and build48TimePowerByteArray1 reads the loss
 * setting afresh on each call.
 */
package com.drarotor.androidtcu.platform.ykc.common

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.math.RoundingMode

object ChargeAmoutFormatUtils2 {

    /**
     * Each total is a sum of per-slot amounts already cut to 2 decimals, so totalAmount always
     * equals totalEleAmount plus totalSerAmount. The layout of power48Array depends on which
     * builder produced it.
     */
    data class TimePowerResult(
        val totalAmount: BigDecimal,
        val totalEleAmount: BigDecimal,
        val totalSerAmount: BigDecimal,
        val power48Array: ByteArray
    )
    /**
     * Destructured in the loops as (elecPrice, servicePrice), so the field order matters.
     */
    data class FeePrice(val elecPrice: BigDecimal, val servicePrice: BigDecimal)

    /**
     * Index 0 holds time01Power and index 47 holds time48Power. The builders read indexes 0 to 47
     * directly, so this list must keep all 48 entries in this order.
     */
    fun getTimePowers(info: ChargeRecordInfo) : List<BigDecimal>{
        val list1 = listOf(
            BigDecimal(info.time01Power),
            BigDecimal(info.time02Power),
            BigDecimal(info.time03Power),
            BigDecimal(info.time04Power),
            BigDecimal(info.time05Power),
            BigDecimal(info.time06Power),
            BigDecimal(info.time07Power),
            BigDecimal(info.time08Power),
            BigDecimal(info.time09Power),
            BigDecimal(info.time10Power),
            BigDecimal(info.time11Power),
            BigDecimal(info.time12Power),
            BigDecimal(info.time13Power),
            BigDecimal(info.time14Power),
            BigDecimal(info.time15Power),
            BigDecimal(info.time16Power),
            BigDecimal(info.time17Power),
            BigDecimal(info.time18Power),
            BigDecimal(info.time19Power),
            BigDecimal(info.time20Power),
            BigDecimal(info.time21Power),
            BigDecimal(info.time22Power),
            BigDecimal(info.time23Power),
            BigDecimal(info.time24Power),
            BigDecimal(info.time25Power),
            BigDecimal(info.time26Power),
            BigDecimal(info.time27Power),
            BigDecimal(info.time28Power),
            BigDecimal(info.time29Power),
            BigDecimal(info.time30Power),
            BigDecimal(info.time31Power),
            BigDecimal(info.time32Power),
            BigDecimal(info.time33Power),
            BigDecimal(info.time34Power),
            BigDecimal(info.time35Power),
            BigDecimal(info.time36Power),
            BigDecimal(info.time37Power),
            BigDecimal(info.time38Power),
            BigDecimal(info.time39Power),
            BigDecimal(info.time40Power),
            BigDecimal(info.time41Power),
            BigDecimal(info.time42Power),
            BigDecimal(info.time43Power),
            BigDecimal(info.time44Power),
            BigDecimal(info.time45Power),
            BigDecimal(info.time46Power),
            BigDecimal(info.time47Power),
            BigDecimal(info.time48Power)
        )
        return list1
    }


    fun build48TimePowerByteArray(
        info: ChargeRecordInfo,
        priceInfos: List<PriceInfo>
    ) : TimePowerResult {


        val timePowers = getTimePowers(info)
        val prices = build48PriceMap(priceInfos)

        val outputStream = ByteArrayOutputStream()
        var totalAmount = BigDecimal.ZERO
        var totalEleAmount = BigDecimal.ZERO
        var totalSerAmount = BigDecimal.ZERO

        for (i in 0 until 48) {
            // Rounded once, straight from watts to 4 decimals. Example: 1234.449 W gives 1.2344.
            val powerKw = timePowers[i].divide(BigDecimal(1000), 4, RoundingMode.HALF_UP)
            val (ePrice, sPrice) = prices[i]

            // Each slot's amount is truncated to cents on its own, before summing. Example: 1.2344
            // kW × 0.85000 = 1.049240, which becomes 1.04. The totals can therefore fall below the
            // result of rounding the summed amount once.
            val eAmount = powerKw.multiply(ePrice).setScale(2, RoundingMode.DOWN)
            val sAmount = powerKw.multiply(sPrice).setScale(2, RoundingMode.DOWN)

            totalAmount = totalAmount.add(eAmount.add(sAmount))
            totalEleAmount  = totalEleAmount.add(eAmount)
            totalSerAmount = totalSerAmount.add(sAmount)
            // Only the kilowatt value is written, one per slot in slot order, and no prices are
            // written.
            outputStream.write(DataFormatUtils.convertToByteArray(powerKw.toString(), 4, 4))
        }

        return TimePowerResult(
            totalAmount = totalAmount,
            totalEleAmount = totalEleAmount,
            totalSerAmount = totalSerAmount,
            power48Array = outputStream.toByteArray()
        )
    }


    /**
     * 生成48个时间段的字节数组
     */
    fun build48TimePowerByteArray1(
        info: ChargeRecordInfo,
        priceInfos: List<PriceInfo>
    ) : TimePowerResult {

        // Built from the Float's text, so 0.1f stays exactly 0.1.
        val elecLoss = BigDecimal(MmkvUtils.getElecLoss().toString())
        val timePowers = getTimePowers(info)
        val prices = build48PriceMap(priceInfos)
        val outputStream = ByteArrayOutputStream()

        var totalAmount = BigDecimal.ZERO
        var totalEleAmount = BigDecimal.ZERO
        var totalSerAmount = BigDecimal.ZERO

        for (i in 0 until 48) {
            val powerKw = timePowers[i].divide(BigDecimal(1000), 4, RoundingMode.HALF_UP)
            val (ePrice, sPrice) = prices[i]

            // The loss share is added to the power only for output. Example: with a loss of 0.1,
            // 1.2344 × 1.1 = 1.35784, which becomes 1.3578. The amounts below still use powerKw,
            // not this value.
            val powerKwEx = powerKw.multiply(BigDecimal.ONE.add(elecLoss)).setScale(4, RoundingMode.HALF_UP)
            val eAmount = powerKw.multiply(ePrice).setScale(2, RoundingMode.DOWN)
            val sAmount = powerKw.multiply(sPrice).setScale(2, RoundingMode.DOWN)
            val amount = eAmount.add(sAmount)
            totalAmount = totalAmount.add(amount)
            totalEleAmount  = totalEleAmount.add(eAmount)
            totalSerAmount = totalSerAmount.add(sAmount)

            // Each slot appends four fields in this order: combined unit price, kW, loss-adjusted
            // kW and slot amount. Example: 0.85000 + 0.40000 gives 1.25000.
            val price = ePrice.add(sPrice).setScale(5, RoundingMode.HALF_UP)
            outputStream.write(DataFormatUtils.convertToByteArray(price.toString(), 5, 4))
            outputStream.write(DataFormatUtils.convertToByteArray(powerKw.toString(), 4, 4))
            outputStream.write(DataFormatUtils.convertToByteArray(powerKwEx.toString(), 4, 4))
            // amount already has scale 2, so this setScale leaves the value unchanged.
            outputStream.write(DataFormatUtils.convertToByteArray(amount.setScale(2, RoundingMode.DOWN).toString(), 4, 4))
        }

        return TimePowerResult(
            totalAmount = totalAmount,
            totalEleAmount = totalEleAmount,
            totalSerAmount = totalSerAmount,
            power48Array = outputStream.toByteArray()
        )
    }

    /**
     * Every slot starts at zero prices, so a half hour that no tariff covers is charged nothing.
     * When tariffs overlap, the later entry in priceInfos overwrites the earlier one.
     */
    fun build48PriceMap(priceInfos: List<PriceInfo>): List<FeePrice> {
        val list = mutableListOf<FeePrice>()

        for (i in 0 until 48)
            list.add(FeePrice(BigDecimal.ZERO, BigDecimal.ZERO))

        // "HH:mm" -> index of the half-hour slot
        fun timeToIndex(time: String): Int {
            val parts = time.split(":")
            // Example: "07:45" gives 465 minutes, which is slot 15. Minutes that are not a
            // multiple of 30 round down to the slot they fall in. Text without a colon or with
            // non-numeric parts throws.
            val total = parts[0].toInt() * 60 + parts[1].toInt()
            return total / 30
        }
        for (price in priceInfos) {
            val start = timeToIndex(price.startTime)
            // The end is exclusive. An end of "24:00" gives 48 and fills through slot 47, while
            // "00:00" gives 0, so a range such as 22:00 to 00:00 fills no slot.
            val end = timeToIndex(price.endTime)
            val eleP = BigDecimal(price.curPrice).setScale(5, RoundingMode.HALF_UP)
            val servP = BigDecimal(price.servicePrice).setScale(5, RoundingMode.HALF_UP)
            for (i in start until end) {
                // This guard skips indexes past 47, for example from an end of "25:00", instead of
                // throwing.
                if (i in 0 until 48) list[i] = FeePrice(eleP, servP)
            }
        }
        return list
    }

    // 工具函数：瓦特转千瓦
    fun convertWattToKilowatt(watt: BigDecimal): BigDecimal {
        // Keeps 5 decimals, one more than the builders use for kW. Example: 1234.5678 W gives
        // 1.23457.
        return watt.divide(BigDecimal(1000), 5, RoundingMode.HALF_UP)
    }
}
