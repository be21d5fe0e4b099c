/*
 * Describes a fixed-layout binary message carrying one transaction's BMS limits and state next to
 * the pile's output range. The MagicField annotations set each field's position and byte width,
 * and the base class is expected to handle packing and unpacking. printValues only reads the
 * stored fields and turns them into a readable log dump.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * The order values fix the wire sequence and the size values fix the byte widths, for 45 bytes in
 * total, so changing one shifts every later field. The array defaults start empty and do not match
 * their declared sizes until they are filled.
 */
class BmsParameterConfigurationRequest(
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(),

    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    @MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0x00,

    @MagicField(order = 4, size = 2)
    var bmsMaxChargingVoltage: ByteArray = byteArrayOf(),

    @MagicField(order = 5, size = 2)
    var bmsMaxChargingCurrent: ByteArray = byteArrayOf(),

    @MagicField(order = 6, size = 2)
    var bmsNominalEnergy: ByteArray = byteArrayOf(),

    @MagicField(order = 7, size = 2)
    var bmsMaxTotalChargingVoltage: ByteArray = byteArrayOf(),

    @MagicField(order = 8, size = 1)
    var bmsMaxTemperature: Byte = 0x00,

    @MagicField(order = 9, size = 2)
    var bmsSoc: ByteArray = byteArrayOf(),

    @MagicField(order = 10, size = 2)
    var bmsCurrentVoltage: ByteArray = byteArrayOf(),

    @MagicField(order = 11, size = 2)
    var pileMaxVoltage: ByteArray = byteArrayOf(),

    @MagicField(order = 12, size = 2)
    var pileMinVoltage: ByteArray = byteArrayOf(),

    @MagicField(order = 13, size = 2)
    var pileMaxCurrent: ByteArray = byteArrayOf(),

    @MagicField(order = 14, size = 2)
    var pileMinCurrent: ByteArray = byteArrayOf()
) : BaseMagic() {

    /**
     * Builds one labelled line per field in wire order, decoding each raw value for display
     * without changing any field.
     */
    override fun printValues(): String = buildString {
        append("充电桩与BMS参数配置阶段报文===\n")
        append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
        append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        append("枪号: ${gunNumber}\n")
        // Per-cell voltage is decoded with argument 2, while every other numeric field here uses
        // 1.
        append("BMS单体动力蓄电池最高充电电压: ${DataFormatUtils.byteArrayToDoubleData(bmsMaxChargingVoltage, 2)} V\n")
        // Current is transmitted with a -400 A offset
        append("BMS最高允许充电电流: ${DataFormatUtils.byteArrayToDoubleData(bmsMaxChargingCurrent, 1) - 400} A\n")
        append("BMS动力蓄电池标称总能量: ${DataFormatUtils.byteArrayToDoubleData(bmsNominalEnergy, 1)} kWh\n")
        append("BMS最高允许充电总电压: ${DataFormatUtils.byteArrayToDoubleData(bmsMaxTotalChargingVoltage, 1)} V\n")
        // Temperature is transmitted with a -50 °C offset
        append("BMS最高允许温度: ${(bmsMaxTemperature.toInt() and 0xFF) - 50}ºC\n")
        append("BMS整车动力蓄电池荷电状态 (SOC): ${DataFormatUtils.byteArrayToDoubleData(bmsSoc, 1)}%\n")
        append("BMS整车动力蓄电池当前电池电压: ${DataFormatUtils.byteArrayToDoubleData(bmsCurrentVoltage, 1)} V\n")
        append("电桩最高输出电压: ${DataFormatUtils.byteArrayToDoubleData(pileMaxVoltage, 1)} V\n")
        append("电桩最低输出电压: ${DataFormatUtils.byteArrayToDoubleData(pileMinVoltage, 1)} V\n")
        // Unlike the BMS current, both pile currents are printed with no offset.
        append("电桩最大输出电流: ${DataFormatUtils.byteArrayToDoubleData(pileMaxCurrent, 1)} A\n")
        append("电桩最小输出电流: ${DataFormatUtils.byteArrayToDoubleData(pileMinCurrent, 1)} A\n")
    }
}
