/*
 * Packs one gun's charging figures into a byte block and renders them as text. toByteArray writes
 * the fields in constructor order, and printValues decodes the same fields through DataFormatUtils
 * with the decimal places noted beside each field.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 当前充电模块充电信息上报
 * 单个充电枪数据
 */
class XinLvChargeGunUpdateBlock(
    var gunType: Byte = 0x00,           //充电枪类型:00:交流，  01:直流
    var chargeKwh: ByteArray = ByteArray(4), // 本次充电电量：3位小数
    var chargeAh: ByteArray = ByteArray(4), // 本次充电电流：3位小数
    var chargeTime: ByteArray = ByteArray(2), // 本次充电时间：2位小数，单位：min
    var startSoc: Byte = 0x00, //起始SOC
    var currentSoc: Byte = 0x00,//当前SOC
    var meterKwh: ByteArray = ByteArray(8), //电表实时度数 3位小数
    var centerTradeNo: ByteArray = ByteArray(15) //中心交易流水号
) {
    /**
     * Fields are joined in declaration order with no padding or length prefix, so default sizes
     * give 1+4+4+2+1+1+8+15 = 36 bytes. An array of another length changes the block size and
     * shifts every later field.
     */
    fun toByteArray(): ByteArray {
        val result = mutableListOf<Byte>()
        result.add(gunType)
        result.addAll(chargeKwh.toList())
        result.addAll(chargeAh.toList())
        result.addAll(chargeTime.toList())
        result.add(startSoc)
        result.add(currentSoc)
        result.addAll(meterKwh.toList())
        result.addAll(centerTradeNo.toList())
        return result.toByteArray()
    }

    /**
     * Only a type byte of exactly 0x01 prints as DC; every other value prints as AC. index only
     * labels the header line.
     */
    fun printValues(index: Int): String {
        return StringBuilder()
            .append("====== 枪 $index ======\n")
            .append("充电类型: ${if (gunType == 0x01.toByte()) "直流" else "交流"}\n")
            .append("本次充电电量: ${DataFormatUtils.byteArrayToDoubleData(chargeKwh, 3)} kWh\n")
            .append("本次充电电流: ${DataFormatUtils.byteArrayToDoubleData(chargeAh, 3)} Ah\n")
            .append("本次充电时间: ${DataFormatUtils.byteArrayToDoubleData(chargeTime, 2)} min\n")
            .append("起始SOC: ${startSoc.toInt()} %\n")
            .append("当前SOC: ${currentSoc.toInt()} %\n")
            .append("电表度数: ${DataFormatUtils.byteArrayToDoubleData(meterKwh, 3)} kWh\n")
            .append("中心交易流水号: ${DataFormatUtils.byteToString(centerTradeNo)}\n")
            .toString()
    }
}
