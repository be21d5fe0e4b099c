/*
 * Holds one real-time charging data report as a fixed binary layout. Each constructor property
 * carries a MagicField order and byte size, so the annotation library maps the properties in that
 * order onto the message bytes. Multi-byte readings stay as raw byte arrays, and they are
 * converted to numbers only when printValues builds its labelled log text through DataFormatUtils.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.mesg.YkcGunStatus

/**
 * The field sizes add up to 67 bytes: a 16-byte serial, a 7-byte pile id, then flags and readings,
 * ending with the 5-byte meter value. Changing any order or size shifts every later field.
 * isGunReturned defaults to 2, while every other single-byte field defaults to 0.
 */
class RealTimeChargeDataRequest2(
    @MagicField(order = 1, size = 16)
    var transactionSerialNumber: ByteArray = ByteArray(0),
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(0),
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0,
    @MagicField(order = 4, size = 1)
    var status: Byte = 0,
    @MagicField(order = 5, size = 1)
    var isGunReturned: Byte = 2,
    @MagicField(order = 6, size = 1)
    var isGunPlugged: Byte = 0,
    @MagicField(order = 7, size = 2)
    var outputVoltage: ByteArray = ByteArray(0),
    @MagicField(order = 8, size = 2)
    var outputCurrent: ByteArray = ByteArray(0),
    @MagicField(order = 9, size = 1)
    var gunTemperature: Byte = 0,
    @MagicField(order = 10, size = 8)
    var gunLineCode: ByteArray = ByteArray(0),
    @MagicField(order = 11, size = 1)
    var soc: Byte = 0,
    @MagicField(order = 12, size = 1)
    var batteryTemperature: Byte = 0,
    @MagicField(order = 13, size = 2)
    var totalChargeTime: ByteArray = ByteArray(0),
    @MagicField(order = 14, size = 2)
    var remainingTime: ByteArray = ByteArray(0),
    @MagicField(order = 15, size = 4)
    var chargingAmount: ByteArray = ByteArray(0),
    @MagicField(order = 16, size = 4)
    var lossChargingAmount: ByteArray = ByteArray(0),
    @MagicField(order = 17, size = 4)
    var chargedAmount: ByteArray = ByteArray(0),
    @MagicField(order = 18, size = 2)
    var hardwareFault: ByteArray = ByteArray(0),
    @MagicField(order = 19, size = 1)
    var pileTemp: Byte = 0,
    @MagicField(order = 20, size = 1)
    var smDecStatus: Byte = 0,
    @MagicField(order = 21, size = 5)
    var meterValue: ByteArray = ByteArray(0)
) : BaseMagic() {
    // BCD fields become digit strings, and the status byte is looked up in YkcGunStatus for its
    // name. Readings pass through byteArrayToDoubleData, with 1 as the second argument for voltage
    // and current and 4 for energy, amount and meter. The two time fields become whole minutes
    // through byteArrayToLong.
    override fun printValues(): String {
        return buildString {
            append("上报的实时数据===\n")
            append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
            append("交易流水号: ${DataFormatUtils.bcdToString(transactionSerialNumber)}\n")
            append("枪号: $gunIndex\n")
            append("状态: ${YkcGunStatus.fromValueName( status.toInt()).statusName}\n")
            append("是否插枪: $isGunPlugged\n")
            append("输出电压: ${DataFormatUtils.byteArrayToDoubleData(outputVoltage,1)}\n")
            append("输出电流: ${DataFormatUtils.byteArrayToDoubleData(outputCurrent, 1)}\n")
            append("枪线温度: $gunTemperature\n")
            append("最高温度: $batteryTemperature\n")
            append("SOC: $soc\n")
            append("累计充电时间: ${DataFormatUtils.byteArrayToLong(totalChargeTime)}分钟\n")
            append("剩余时间: ${DataFormatUtils.byteArrayToLong(remainingTime)}分钟\n")
            append("充电度数: ${DataFormatUtils.byteArrayToDoubleData(chargingAmount, 4)}\n")
            append("已充金额: ${DataFormatUtils.byteArrayToDoubleData(chargedAmount, 4)}\n")
            // Fault bytes are shown as hex, not converted to a number.
            append("硬件故障: ${DataFormatUtils.bytesToHexString(hardwareFault)}\n")
            // Only the pile temperature goes through applyTemperatureOffset. The gun and battery
            // temperatures above print the raw signed byte, so 0x90 shows as -112.
            append("桩体温度: ${DataFormatUtils.applyTemperatureOffset(pileTemp.toInt())}\n")
            append("烟感状态: $smDecStatus\n")
            append("电表数值: ${DataFormatUtils.byteArrayToDoubleData(meterValue, 4)}\n")
        }
    }
}
