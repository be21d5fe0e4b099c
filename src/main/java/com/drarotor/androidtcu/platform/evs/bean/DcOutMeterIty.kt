/*
 * Holds one DC output meter reading for a charging gun and formats it for logs. Null fields print
 * as "空", and most text fields also print "空" when empty.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

data class DcOutMeterIty(
    val gunNo: Int?, // 充电枪编号
    val acqTime: String?, // 采集时间
    val mailAddr: String?, // 通信地址
    val meterNo: String?, // 表号
    val assetId: String?, // 电表资产编码
    val sumMeter: String?, // 电表底值
    val lastTrade: String?, // 最后交易流水号
    val power: Int?, // 充电中订单的已充电量
) : BaseData() {

    override fun printValues(): String {
        var builder = StringBuilder()
        builder.append("直流输出电表底值监测属性 ===")
        builder.append('\n')
        builder.append("充电枪编号(gunNo): ${gunNo ?: "空"}")
        builder.append('\n')
        // takeIf turns an empty string into null, so "" prints as "空". lastTrade below lacks this,
        // so an empty lastTrade prints blank.
        builder.append("采集时间(acqTime): ${acqTime?.takeIf{ it.isNotEmpty() } ?: "空"}")
        builder.append('\n')
        builder.append("通信地址(mailAddr): ${mailAddr?.takeIf{ it.isNotEmpty() } ?: "空"}")
        builder.append('\n')
        builder.append("表号(meterNo): ${meterNo?.takeIf{ it.isNotEmpty() } ?: "空"}")
        builder.append('\n')
        builder.append("电表资产编码(assetId): ${assetId?.takeIf{ it.isNotEmpty() } ?: "空"}")
        builder.append('\n')
        builder.append("电表底值(sumMeter): ${sumMeter?.takeIf{ it.isNotEmpty() } ?: "空"}")
        builder.append('\n')
        builder.append("最后交易流水(lastTrade): ${lastTrade ?: "空"}")
        builder.append('\n')
        // power is divided by 1000.0, so 12345 prints as "12.345 kWh". A null prints as "空 kWh",
        // because the unit is always added.
        builder.append("充电中订单的已充电量(power): ${power?.let{ it / 1000.0 } ?: "空"} kWh")
        builder.append('\n')
        return builder.toString()
    }

}
