/*
 * Holds one BMS charging-process report as a binary record and renders it as readable log text.
 * Each constructor property carries a MagicField order and byte size, which places it in the
 * record: a 1-byte gun number, a 32-byte order number, 4-byte measurement arrays, single-byte
 * indices and status flags, and two trailing 2-byte cell voltages. Response handling is passed to
 * BaseMagic unchanged. printValues only reads the fields, so it can be called at any time after
 * they are filled.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/***
 * BMS 充电中过程上报
 */
class BmsChargeProcessReport(

    @MagicField(order = 1, size = 1)
    var gunNo: Byte = 0x00,

    @MagicField(order = 2, size = 32)
    var orderNo: ByteArray = ByteArray(32),

    @MagicField(order = 3, size = 4)
    var bclRequireVoltage: ByteArray = ByteArray(4), // 单位：0.1V

    @MagicField(order = 4, size = 4)
    var bclRequireCurrent: ByteArray = ByteArray(4), // 单位：0.1A

    @MagicField(order = 5, size = 1)
    var bclChargeMode: Byte = 0x00, // 1=恒压, 2=恒流

    @MagicField(order = 6, size = 4)
    var bcsVoltage: ByteArray = ByteArray(4), // 0.1V

    @MagicField(order = 7, size = 4)
    var bcsCurrent: ByteArray = ByteArray(4), // 0.1A

    @MagicField(order = 8, size = 4)
    var bcsMaxCellVoltage: ByteArray = ByteArray(4), // 0.01V

    @MagicField(order = 9, size = 1)
    var bcsMaxCellGroupNo: Byte = 0x00,

    @MagicField(order = 10, size = 1)
    var bcsSoc: Byte = 0x00,

    @MagicField(order = 11, size = 4)
    var remainChargeTime: ByteArray = ByteArray(4), // 单位：分钟

    @MagicField(order = 12, size = 1)
    var bsmMaxVoltageCellIndex: Byte = 0x00,

    @MagicField(order = 13, size = 1)
    var bsmMaxTemperature: Byte = 0x00,   // 偏移量-50°C

    @MagicField(order = 14, size = 1)
    var bsmMaxTempPointIndex: Byte = 0x00,

    @MagicField(order = 15, size = 1)
    var bsmMinTemperature: Byte = 0x00,   // 偏移量-50°C

    @MagicField(order = 16, size = 1)
    var bsmMinTempPointIndex: Byte = 0x00,

    @MagicField(order = 17, size = 1)
    var cellVoltageStatus: Byte = 0x00,

    @MagicField(order = 18, size = 1)
    var socStatus: Byte = 0x00,

    @MagicField(order = 19, size = 1)
    var chargeOverCurrentStatus: Byte = 0x00,

    @MagicField(order = 20, size = 1)
    var batteryOverTempStatus: Byte = 0x00,

    @MagicField(order = 21, size = 1)
    var insulationStatus: Byte = 0x00,

    @MagicField(order = 22, size = 1)
    var connectorStatus: Byte = 0x00,

    @MagicField(order = 23, size = 1)
    var allowCharge: Byte = 0x00,


    @MagicField(order = 24, size = 2)
    var bmsMinCellVoltage: ByteArray = byteArrayOf(),

    @MagicField( order = 25, size = 2)
    var bmsMaxCellVoltage: ByteArray = byteArrayOf(),

    @MagicField( order = 26,size = 1)
    var bmsMinTemperature: Byte = 0,

    @MagicField( order = 27,size = 1)
    var bmsMaxTemperature: Byte = 0


) : BaseMagic() {

    // Adds no handling for this message type.
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // All response processing is inherited from BaseMagic.
        super.processorResponseData(messageBody, frame)

    }

    // Emits a header and then one line per field, in MagicField order.
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("125 充电过程中 BMS 数据上报 ===").append("\n")
        // The signed byte is widened to Int, so the gun number prints as a decimal.
        sb.append("1. 充电枪号: ${gunNo.toInt()}").append("\n")
        // All 32 order-number bytes are handed to byteToAsciiString for display.
        sb.append("2. 订单编号: ${DataFormatUtils.byteToAsciiString(orderNo)}").append("\n")
        // The raw value is in units of 0.1 V, and dividing by 10.0 yields a Double; for example,
        // raw 7500 prints as 750.0 V.
        sb.append("3. BCL-电压需求: ${DataFormatUtils.byteArrayToIntLE(bclRequireVoltage) / 10.0} V").append("\n")
        sb.append("4. BCL-电流需求: ${DataFormatUtils.byteArrayToIntLE(bclRequireCurrent) / 10.0} A").append("\n")
        // Only the values 1 and 2 have labels. Any other value prints inside 未知(...) as its signed
        // byte value.
        sb.append("5. BCL-充电模式: ${when (bclChargeMode.toInt()) { 1 -> "恒压充电"; 2 -> "恒流充电"; else -> "未知($bclChargeMode)"}}").append("\n")

        sb.append("6. BCS-充电电压: ${DataFormatUtils.byteArrayToIntLE(bcsVoltage) / 10.0} V").append("\n")
        sb.append("7. BCS-充电电流: ${DataFormatUtils.byteArrayToIntLE(bcsCurrent) / 10.0} A").append("\n")
        // Cell voltage uses 0.01 V units, so raw 365 prints as 3.65 V.
        sb.append("8. BCS-最高单体电压: ${DataFormatUtils.byteArrayToIntLE(bcsMaxCellVoltage) / 100.0} V").append("\n")
        sb.append("9. BCS-最高单体组号: ${bcsMaxCellGroupNo}").append("\n")
        sb.append("10. BCS-SOC: ${bcsSoc}%").append("\n")
        // The value is already in minutes, so it is printed without scaling.
        sb.append("11. 剩余充电时间: ${DataFormatUtils.byteArrayToIntLE(remainChargeTime)} min").append("\n")

        sb.append("12. 最高电压单体编号: ${bsmMaxVoltageCellIndex}").append("\n")
        // Temperatures are stored with a +50 offset. Subtracting 50 from the Byte gives an Int, so
        // raw 75 prints as 25 ℃.
        sb.append("13. 最高电池温度: ${bsmMaxTemperature - 50} ℃").append("\n")
        sb.append("14. 最高温度点编号: ${bsmMaxTempPointIndex}").append("\n")
        sb.append("15. 最低电池温度: ${bsmMinTemperature - 50} ℃").append("\n")
        sb.append("16. 最低温度点编号: ${bsmMinTempPointIndex}").append("\n")

        // Java's %02X formats a Byte as two unsigned hex digits, so 0xFF prints as 0xFF rather
        // than a sign-extended value.
        sb.append("17. 单体电压状态: ${String.format("0x%02X", cellVoltageStatus)}").append("\n")
        sb.append("18. SOC 状态: ${String.format("0x%02X", socStatus)}").append("\n")
        sb.append("19. 充电过流状态: ${String.format("0x%02X", chargeOverCurrentStatus)}").append("\n")
        sb.append("20. 电池温度状态: ${String.format("0x%02X", batteryOverTempStatus)}").append("\n")
        sb.append("21. 绝缘状态: ${String.format("0x%02X", insulationStatus)}").append("\n")
        sb.append("22. 连接器状态: ${String.format("0x%02X", connectorStatus)}").append("\n")
        sb.append("23. 允许充电: ${String.format("0x%02X", allowCharge)}").append("\n")

        // These two-byte fields are converted by byteArrayToDoubleData with argument 2, unlike the
        // earlier readings, which are divided after an integer conversion.
        sb.append("BMS单体最低电压: ${DataFormatUtils.byteArrayToDoubleData(bmsMinCellVoltage, 2)} V").append("\n")
        sb.append("BMS单体最高电压: ${DataFormatUtils.byteArrayToDoubleData(bmsMaxCellVoltage,2)} V").append("\n")
        // This line applies the same -50 offset used for the BSM temperatures above.
        sb.append("BMS动力蓄电池最低温度: ${bmsMinTemperature - 50}ºC").append("\n")
        sb.append("BMS动力蓄电池最高温度: ${bmsMaxTemperature - 50}ºC").append("\n")

        // Every appended line ends with a newline, including the last one.
        return sb.toString()
    }
}
