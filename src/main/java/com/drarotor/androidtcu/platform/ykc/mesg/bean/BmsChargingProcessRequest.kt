/*
 * Holds one BMS charging-process frame as fixed-size fields whose annotations give each field's
 * position and byte length, 44 bytes in all. printValues turns the raw bytes into labelled text
 * lines, and buildMaxCellVoltageBytes packs a cell voltage and group number into the two-byte form
 * used by bmsMaxCellVoltageAndGroup.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * Byte-array fields default to empty arrays, so each must be filled to its declared size before
 * the frame is written.
 */
class BmsChargingProcessRequest(
    @MagicField(order = 1, size = 16) var transactionId: ByteArray = ByteArray(0), // 交易流水号
    @MagicField(order = 2, size = 7) var pileId: ByteArray = ByteArray(0),  // 桩编号
    @MagicField(order = 3, size = 1) var gunNumber: Byte = 0,  // 枪号
    @MagicField(order = 4, size = 2) var bmsVoltageRequest: ByteArray = ByteArray(0),  // BMS电压需求
    @MagicField(order = 5, size = 2) var bmsCurrentRequest: ByteArray = ByteArray(0),  //BMS电流需求
    @MagicField(order = 6, size = 1) var bmsChargingMode: Byte = 0, //BMS充电模式 0x01 恒压充电, 0x02 恒流充电
    @MagicField(order = 7, size = 2) var bmsChargingVoltage: ByteArray = ByteArray(0),  //BMS充电电压
    @MagicField(order = 8, size = 2) var bmsChargingCurrent: ByteArray = ByteArray(0),  //BMS充电电流
    @MagicField(order = 9, size = 2) var bmsMaxCellVoltageAndGroup: ByteArray = ByteArray(0),  //BMS最高单体电池电压及组号
    @MagicField(order = 10, size = 1) var bmsSoc: Byte = 0, //BMS 荷电状态（SOC）
    @MagicField(order = 11, size = 2) var bmsRemainingChargeTime: ByteArray = ByteArray(0),  //BMS 剩余充电时间
    @MagicField(order = 12, size = 2) var pileVoltageOutput: ByteArray = ByteArray(0),  // 电桩电压输出值
    @MagicField(order = 13, size = 2) var pileCurrentOutput: ByteArray = ByteArray(0),  // 电桩电流输出值
    @MagicField(order = 14, size = 2) var accumulatedChargingTime: ByteArray = ByteArray(0)   // 累计充电时间
) : BaseMagic() {
    override fun printValues(): String {
        // Each append adds one newline-terminated line under a header line, in field order.
        return buildString {
            append("充电过程BMS需求与充电机输出===\n")
            // The transaction and pile IDs are decoded as BCD digit strings rather than as
            // numbers.
            append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
            append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
            append("枪号: $gunNumber\n")
            append("BMS电压需求: ${DataFormatUtils.byteArrayToDoubleData(bmsVoltageRequest, 1)}\n")
            // Currents are shown as 400 minus the decoded value, so a decoded 100 prints as 300.
            // Voltages on the lines around it are printed as decoded.
            append("BMS电流需求: ${400 - DataFormatUtils.byteArrayToDoubleData(bmsCurrentRequest, 1)}\n")
            // Only 0x01 and 0x02 have names; any other mode byte prints as unknown.
            append(
                "BMS充电模式: ${
                    when (bmsChargingMode) {
                        0x01.toByte() -> "恒压充电"
                        0x02.toByte() -> "恒流充电"
                        else -> "未知模式"
                    }
                }\n"
            )
            append("BMS充电电压: ${DataFormatUtils.byteArrayToDoubleData(bmsChargingVoltage, 1)}\n")
            append("BMS充电电流: ${400 - DataFormatUtils.byteArrayToDoubleData(bmsChargingCurrent, 1)}\n")
            // The packed voltage and group are printed as raw hex, not unpacked.
            append("BMS最高单体电池电压及组号: ${DataFormatUtils.bytesToHexString(bmsMaxCellVoltageAndGroup)}\n")
            // The SOC byte is printed directly, with no scaling.
            append("BMS荷电状态 (SOC): $bmsSoc%\n")
            // Both time fields are read as whole integers and labelled as minutes.
            append("BMS剩余充电时间: ${DataFormatUtils.byteArrayToLong(bmsRemainingChargeTime)} 分钟\n")
            append("电桩电压输出值: ${DataFormatUtils.byteArrayToDoubleData(pileVoltageOutput, 1)}\n")
            append("电桩电流输出值: ${400 - DataFormatUtils.byteArrayToDoubleData(pileCurrentOutput, 1)}\n")
            append("累计充电时间: ${DataFormatUtils.byteArrayToLong(accumulatedChargingTime)} 分钟\n")
        }
    }

    // 工具方法（构建 maxCellVoltageAndGroup 的字节数组）
    fun buildMaxCellVoltageBytes(voltage: Double, groupNo: Int): ByteArray {
        // 电压值 * 100，限制在 12 位内
        val voltageIntValue = Math.round(voltage * 100).coerceIn(0L, 4095L).toInt()

        // 组号限制在 4 位内并左移12位
        val groupNumberShifted = groupNo.coerceIn(0, 15) shl 12

        // 将组号和电压值组合
        val combinedValue = groupNumberShifted or voltageIntValue

        // 字段的长度是 2 个字节，转换为字节数组
        val maxCellVoltageAndGroup = ByteArray(2)

        // 将组号+电压值转换为字节数组，小端模式
        maxCellVoltageAndGroup[0] = (combinedValue and 0xFF).toByte()  // 低字节
        // A count of 400 with group 3 gives 0x3190, stored as [0x90, 0x31]. The count is rounded, and
        // counts above 4095 (over 40.95) clamp to 4095.
        maxCellVoltageAndGroup[1] = ((combinedValue shr 8) and 0xFF).toByte()  // 高字节
        // The new array is only returned, not stored in bmsMaxCellVoltageAndGroup, so the caller
        // must assign it.
        return maxCellVoltageAndGroup
    }

}
