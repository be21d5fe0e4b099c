/*
 * Keeps the current charging price and service price, plus a separate discharge price pair, by
 * matching the clock time against configured time periods. getNowPrice_2 and getNowDisPrice_2 each
 * launch a coroutine on the Main dispatcher that scans a price list from ChargeDataManager, so the
 * cached fields change only after these calls return. The getters just read those cached fields.
 * Only a change to the charging price pair is pushed to the UI listener.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.utils.timeInSomeTime

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 电价计算的工具类
 */
object PriceCalculator {
    @JvmField
    val logger: Logger =
        LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Formatting the current time and parsing it back through this pattern keeps only hours and
     * minutes, so "now" and each period's start and end are compared on the same base date.
     */
    val hourSdf = SimpleDateFormat("HH:mm", Locale.ROOT)

    /**
     * Zero at scale 0 until the first update, then always scale 2 or 4.
     */
    var nowPrice: BigDecimal = BigDecimal.ZERO
    var nowServicePrice: BigDecimal = BigDecimal.ZERO
    var nowDisPrice: BigDecimal = BigDecimal.ZERO
    var nowDisServicePrice: BigDecimal = BigDecimal.ZERO
    var elecLoss: Float = 1f //电损影响系数

    fun getNowPrice_2() {
        // Values below 1 are taken as a fraction of loss, so 0.05 becomes 1.05.
        elecLoss = MmkvUtils.getElecLoss().toFloat()
        if (elecLoss < 1) {
            elecLoss += 1
        }
        // Anything above 1.2 falls back to 1; for example 0.3 becomes 1.3, then 1.
        if (elecLoss > 1.2) { //不能超出几个百分比
            elecLoss = 1f
        }
        CoroutineScope(Dispatchers.Main).launch {
            val curTimeStr = hourSdf.format(Date())
            val now = hourSdf.parse(curTimeStr)
            var tempNowPrice = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP)
            var tempNowServicePrice = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP)
            // The first period containing now wins. With no match, both prices stay 0.00.
            for (price in ChargeDataManager.priceInfoList) {
                val startTime = hourSdf.parse(price.startTime)
                val endTime = hourSdf.parse(price.endTime)
                if (timeInSomeTime(now, startTime, endTime)) {
                    // Customer code 4 and the EVS and WXL protocols keep four decimals, so 1.23456
                    // becomes 1.2346 instead of 1.23.
                    if (MmkvUtils.getCustomerCode() != 4
                        && !ProtocolType.protocolIsEVS() && !ProtocolType.protocolIsWXL()
                    ) {
                        tempNowPrice = BigDecimal(price.curPrice).setScale(2, RoundingMode.HALF_UP)
                        tempNowServicePrice =
                            BigDecimal(price.servicePrice).setScale(2, RoundingMode.HALF_UP)
                    } else {
                        tempNowPrice = BigDecimal(price.curPrice).setScale(4, RoundingMode.HALF_UP)
                        tempNowServicePrice =
                            BigDecimal(price.servicePrice).setScale(4, RoundingMode.HALF_UP)
                    }
                    break
                }
            }
            // BigDecimal equality also compares scale, so 0 and 0.00 count as different. The first
            // run therefore always updates and notifies.
            if (nowPrice != tempNowPrice || nowServicePrice != tempNowServicePrice) {
                nowPrice = tempNowPrice
                nowServicePrice = tempNowServicePrice
                logger.info("更新电价 tempNowPrice=${tempNowPrice}")
                ChargeManager.uiListener?.showNowPrice(nowPrice, nowServicePrice)
            }
        }
    }

    /**
     * Same lookup over the discharge list, always at two decimals and with no UI callback.
     */
    fun getNowDisPrice_2() {
        CoroutineScope(Dispatchers.Main).launch {
            val curTimeStr = hourSdf.format(Date())
            val now = hourSdf.parse(curTimeStr)
            var tempNowPrice = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP)
            var tempNowServicePrice = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP)
            for (price in ChargeDataManager.disPriceInfoList) {
                val startTime = hourSdf.parse(price.startTime)
                val endTime = hourSdf.parse(price.endTime)
                if (timeInSomeTime(now, startTime, endTime)) {
                    tempNowPrice = BigDecimal(price.curPrice).setScale(2, RoundingMode.HALF_UP)
                    tempNowServicePrice =
                        BigDecimal(price.servicePrice).setScale(2, RoundingMode.HALF_UP)
                    break
                }
            }
            if (nowDisPrice != tempNowPrice || nowDisServicePrice != tempNowServicePrice) {
                nowDisPrice = tempNowPrice
                nowDisServicePrice = tempNowServicePrice
                logger.info("更新放电电价 tempNowPrice=${tempNowPrice}")
            }
        }
    }

    /**
     * Returns the last cached value, which can lag until the launched lookup finishes.
     */
    fun getPrice(): BigDecimal {
        return nowPrice
    }

    fun getServicePrice(): BigDecimal {
        return nowServicePrice
    }
    fun getDisPrice(): BigDecimal {
        return nowDisPrice
    }

    fun getDisServicePrice(): BigDecimal {
        return nowDisServicePrice
    }

}
