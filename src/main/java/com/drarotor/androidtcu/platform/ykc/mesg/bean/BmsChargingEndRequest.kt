/*
 * Holds the pile-to-BMS charging-end message as eleven fields, each placed by its MagicField order
 * with a fixed byte size, 39 bytes in all as declared. Fields start as empty arrays or zero bytes
 * until a message fills them. printValues turns them into labelled lines of text.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 充电桩与BMS充电结束阶段报文
 */
class BmsChargingEndRequest(
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = ByteArray(0),

    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(0),

    @MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0,

    @MagicField(order = 4, size = 1)
    var bmsAbortSoc: Byte = 0,

    @MagicField(order = 5, size = 2)
    var bmsMinCellVoltage: ByteArray = ByteArray(0),

    @MagicField(order = 6, size = 2)
    var bmsMaxCellVoltage: ByteArray = ByteArray(0),

    @MagicField(order = 7, size = 1)
    var bmsMinTemperature: Byte = 0,

    @MagicField(order = 8, size = 1)
    var bmsMaxTemperature: Byte = 0,

    @MagicField(order = 9, size = 2)
    var pileTotalChargingTime: ByteArray = ByteArray(0),

    @MagicField(order = 10, size = 2)
    var pileOutputEnergy: ByteArray = ByteArray(0),

    @MagicField(order = 11, size = 4)
    var pileChargerNumber: ByteArray = ByteArray(0)
) : BaseMagic() {

    /**
     * Appends one labelled line per field in MagicField order, choosing a DataFormatUtils helper
     * for each field.
     */
    override fun printValues(): String = buildString {
        append("充电桩与BMS充电结束阶段报文===\n")
        append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
        append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        append("枪号: $gunNumber\n")
        // SOC is the raw signed byte printed as is with a percent sign, with no scaling.
        append("BMS中止荷电状态 (SOC): ${bmsAbortSoc}%\n")
        // Cell voltages pass 2 to byteArrayToDoubleData, while output energy below passes 1.
        append("BMS单体最低电压: ${DataFormatUtils.byteArrayToDoubleData(bmsMinCellVoltage, 2)} V\n")
        append("BMS单体最高电压: ${DataFormatUtils.byteArrayToDoubleData(bmsMaxCellVoltage, 2)} V\n")
        // 温度带 50 偏移量
        append("BMS动力蓄电池最低温度: ${bmsMinTemperature - 50}\u00baC\n")
        // Applies the same offset as the minimum: a raw byte of 75 prints as 25.
        append("BMS动力蓄电池最高温度: ${bmsMaxTemperature - 50}\u00baC\n")
        append("电桩累计充电时间: ${DataFormatUtils.byteArrayToLong(pileTotalChargingTime)} 分钟\n")
        append("电桩输出能量: ${DataFormatUtils.byteArrayToDoubleData(pileOutputEnergy, 1)} kWh\n")
        // The 4-byte charger number is printed as one whole number from byteArrayToLong.
        append("电桩充电机编号: ${DataFormatUtils.byteArrayToLong(pileChargerNumber)}\n")
    }
}
