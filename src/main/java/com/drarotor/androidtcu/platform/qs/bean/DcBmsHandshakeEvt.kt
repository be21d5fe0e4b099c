/*
 * Holds one DC charging-gun BMS handshake event and renders it as a labeled, multi-line text dump
 * through printValues. Each field passes through a helper on the way: blank strings show as 空,
 * decimals get one fractional digit, and batType becomes a labeled description. getBatteryType
 * turns a raw code from 0x01 to 0x08 into the 11 to 18 codes that batTypeDesc understands. batType
 * is the only mutable field, so a translated code can be stored back before printing.
 */
package com.drarotor.androidtcu.platform.qs.bean

import com.drarotor.androidtcu.platform.common.BaseData

data class DcBmsHandshakeEvt(
    val gunNo: Int,
    val preTradeNo: String,
    val BMSVer: Int,
    val BMSMaxVol: Double,      // 单位：V，1位小数
    var batType: Int,           // 01H-11
    val batRatedCap: Double,    // 单位：Ah，1位小数
    val batRatedTotalVol: Double, // 单位：V，1位小数
    val push_time_stamp: String, //  时间戳字段，标识本次数据推送的具体日期和时间
    val bat_factory_name: String, // 字符串字段，用于记录当前充电设备所搭载电池的生产商名称。
    val bat_product_date: String, // 字符串字段，用于标识电池组生产日历日期。
    val bat_charge_count: Int     // 字段用于标识当前充电设备所搭载电池组的累计充电次数。
) : BaseData() {

    override fun printValues(): String {
        val prefix = "直流充电枪 BMS 充电握手事件 ===\n"
        val gunNoStr = "充电枪编号(gunNo): $gunNo\n"
        val preTradeNoStr = "平台交易流水号(preTradeNo): ${showOrEmpty(preTradeNo)}\n"
        val bMSVerStr = "BMS通信协议版本号(BMSVer): $BMSVer\n"
        // format1 rounds to one decimal using the default locale, so 750.04 prints as 750.0.
        val bMSMaxVolStr = "BMS最高允许充电总电压(BMSMaxVol): ${format1(BMSMaxVol)} V\n"
        // batTypeDesc expects 11 to 18 or 99. An untranslated raw 0x03 prints as "3-未知类型", while
        // getBatteryType(0x03) gives 13, which prints as "13-磷酸铁锂电池".
        val batTypeStr = "电池类型(batType): ${batTypeDesc(batType)}\n"
        val batRatedCapStr = "整车动力蓄电池额定容量(batRatedCap): ${format1(batRatedCap)} Ah\n"
        val batRatedTotalVolStr = "整车动力蓄电池额定总电压(batRatedTotalVol): ${format1(batRatedTotalVol)} V\n"
        val pushTimeStampStr = "推送时间戳(push_time_stamp): ${showOrEmpty(push_time_stamp)}\n"
        val batFactoryNameStr = "电池生产厂商名称(bat_factory_name): ${showOrEmpty(bat_factory_name)}\n"
        val batProductDateStr = "电池生产日期(bat_product_date): ${showOrEmpty(bat_product_date)}\n"
        val batChargeCountStr = "电池组充电次数(bat_charge_count): $bat_charge_count\n"
        // Every piece already ends with a newline, so the result has one line per field, in
        // declaration order.
        return prefix + gunNoStr + preTradeNoStr + bMSVerStr + bMSMaxVolStr + batTypeStr +
                batRatedCapStr + batRatedTotalVolStr + pushTimeStampStr + batFactoryNameStr +
                batProductDateStr + batChargeCountStr
    }

    // 辅助方法：显示值或(空)
    fun showOrEmpty(value: String): String {
        // isBlank also matches whitespace-only text, so "  " prints as 空.
        return if (value.isBlank()) "空" else value
    }

    // 格式化数字保留1位小数
    fun format1(value: Double): String {
        return "%.1f".format(value)
    }

    // 电池类型描述
    fun batTypeDesc(type: Int): String = when (type) {
        11 -> "11-铅酸电池"
        12 -> "12-镍氢电池"
        13 -> "13-磷酸铁锂电池"
        14 -> "14-锰酸锂电池"
        15 -> "15-钴酸锂电池"
        16 -> "16-三元材料电池"
        17 -> "17-聚合物锂离子电池"
        18 -> "18-钛酸锂电池"
        99 -> "99-其他电池"
        else -> "$type-未知类型"
    }


    /**
     * Any code outside 0x01 to 0x08, such as 0 or 0x09, falls through to 99, the "other battery"
     * code.
     */
    fun getBatteryType(type: Int): Int = when (type) {
        0x01 -> 11
        0x02 -> 12
        0x03 -> 13
        0x04 -> 14
        0x05 -> 15
        0x06 -> 16
        0x07 -> 17
        0x08 -> 18
        else -> 99
    }
}
