/*
 * Holds one binary message carrying the BMS's charging demand alongside the charger's actual
 * output. The MagicField annotations give each property's position and byte width, and these
 * widths add up to 51 bytes. Most values stay as raw byte arrays: printValues decodes them through
 * DataFormatUtils only for display, and buildMaxCellVoltageBytes encodes a voltage and group
 * number into the two-byte layout that bmsMaxCellVoltageAndGroup uses.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 充电过程BMS需求与充电机输出报文
 */
class BmsChargeProcessRequest(

    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(),     // 交易流水号

    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(),             // 桩编号 BCD

    @MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0,                           // 枪号

    @MagicField(order = 4, size = 2)
    var bmsVoltageRequest: ByteArray = byteArrayOf(),  // BMS电压需求 (V)

    @MagicField(order = 5, size = 2)
    var bmsCurrentRequest: ByteArray = byteArrayOf(),  // BMS电流需求 (A) 偏移-800

    @MagicField(order = 6, size = 1)
    var bmsChargingMode: Byte = 0,                     // 充电模式：0x01恒压, 0x02恒流

    @MagicField(order = 7, size = 2)
    var bmsChargingVoltage: ByteArray = byteArrayOf(), // BMS充电电压 (V)

    @MagicField(order = 8, size = 2)
    var bmsChargingCurrent: ByteArray = byteArrayOf(), // BMS充电电流 (A) 偏移-800

    @MagicField(order = 9, size = 2)
    var bmsMaxCellVoltageAndGroup: ByteArray = byteArrayOf(),
    // BMS最高单体电池电压及组号
    // 位15-12：组号, 位11-0：电压 0.01V/Bit

    @MagicField(order = 10, size = 1)
    var bmsSoc: Byte = 0,                              // BMS荷电状态(SOC) %

    @MagicField(order = 11, size = 2)
    var bmsRemainingChargeTime: ByteArray = byteArrayOf(),
    // BMS剩余充电时间 (min)

    @MagicField(order = 12, size = 2)
    var pileVoltageOutput: ByteArray = byteArrayOf(),  // 电桩电压输出值 (V)

    @MagicField(order = 13, size = 2)
    var pileCurrentOutput: ByteArray = byteArrayOf(),  // 电桩电流输出值 (A)

    @MagicField(order = 14, size = 2)
    var accumulatedChargingTime: ByteArray = byteArrayOf(),
    // 累计充电时间 (min)

    @MagicField(order = 15, size = 1)
    var isOffline: Byte = 0,                           // 是否离线充电

    @MagicField(order = 16, size = 2)
    var bmsMinCellVoltageAndGroup: ByteArray = byteArrayOf(),
    // BMS最低单体电池电压及组号

    @MagicField(order = 17, size = 4)
    var reserved: ByteArray = byteArrayOf()            // 预留位

) : BaseMagic() {

    // Builds a readable multi-line dump with one labelled line per field. Both BMS current fields
    // have 800 subtracted after decoding, matching the -800 offset noted on them. The max cell
    // voltage field is shown as raw hex, not split into group and voltage.
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("充电过程BMS需求与充电机输出===\n")
            .append("交易流水号: ").append(DataFormatUtils.bcdToString(transactionId)).append("\n")
            .append("桩编号: ").append(DataFormatUtils.bcdToString(pileId)).append("\n")
            .append("枪号: ").append(gunNumber.toInt()).append("\n")
            .append("BMS电压需求: ").append(DataFormatUtils.byteArrayToDoubleData(bmsVoltageRequest, 1)).append("\n")
            .append("BMS电流需求: ").append(DataFormatUtils.byteArrayToDoubleData(bmsCurrentRequest, 1) - 800).append("\n")
            .append("BMS充电模式: ")
            .append(
                when (bmsChargingMode.toInt()) {
                    // Only 1 and 2 are named modes; 0, the default, and any other byte fall
                    // through to the unknown label.
                    1 -> "恒压充电"
                    2 -> "恒流充电"
                    else -> "未知模式"
                }
            ).append("\n")
            .append("BMS充电电压: ").append(DataFormatUtils.byteArrayToDoubleData(bmsChargingVoltage, 1)).append("\n")
            .append("BMS充电电流: ").append(DataFormatUtils.byteArrayToDoubleData(bmsChargingCurrent, 1) - 800).append("\n")
            .append("BMS最高单体电池电压及组号: ").append(DataFormatUtils.bytesToHexString(bmsMaxCellVoltageAndGroup)).append("\n")
            .append("BMS荷电状态 (SOC): ").append(bmsSoc.toInt()).append("%\n")
            .append("BMS剩余充电时间: ").append(DataFormatUtils.byteArrayToLong(bmsRemainingChargeTime)).append(" 分钟\n")
            .append("电桩电压输出值: ").append(DataFormatUtils.byteArrayToDoubleData(pileVoltageOutput, 1)).append("\n")
            .append("电桩电流输出值: ").append(DataFormatUtils.byteArrayToDoubleData(pileCurrentOutput, 1)).append("\n")
            .append("累计充电时间: ").append(DataFormatUtils.byteArrayToLong(accumulatedChargingTime)).append(" 分钟\n")

        // The builder is local, so each call decodes the current field values afresh.
        return sb.toString()
    }

    /**
     * 构建最高单体电池电压及组号字节（小端）
     * @param voltage 电压 (V)
     * @param groupNo 组号 (0-15)
     */
    fun buildMaxCellVoltageBytes(voltage: Double, groupNo: Int): ByteArray {
        // Volts are scaled to 0.01 V steps, rounded to the nearest step, and clamped to the 12 bits 11-0,
        // so anything above 40.95 V is sent as 4095 and negatives as 0.
        val rawVoltage = Math.round(voltage / 0.01).coerceIn(0L, 4095L).toInt()
        // Limiting the group to 0-15 keeps it within bits 15-12, so shifting by 12 cannot spill
        // past 16 bits; for example, groupNo 20 is sent as 15.
        val group = groupNo.coerceIn(0, 15)
        // Worked example: 3.65 V in group 2 gives raw 365 (0x16D), and 0x2000 or 0x16D is 0x216D.
        val value = (group shl 12) or rawVoltage
        // The low byte comes first, so 0x216D becomes [0x6D, 0x21]. The result is always 2 bytes,
        // the size declared for the field.
        return byteArrayOf((value and 0xFF).toByte(), ((value shr 8) and 0xFF).toByte())
    }
}
