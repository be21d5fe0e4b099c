/*
 * Holds one DC charging gun's BMS monitoring data as a byte record and renders it as a numbered
 * text report. The MagicField order and size annotations set the field sequence and widths, 95
 * bytes in all. Multi-byte values stay raw byte arrays and are decoded only when printValues
 * builds its report. Response handling is left to BaseMagic.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * Single-byte fields are Kotlin Bytes, so values above 0x7F read as negative. Each wider field
 * defaults to a zeroed array of exactly its annotated size.
 */
class BmsMonitorReport(
    @MagicField(order = 1, size = 1)
    var gunNo: Byte=0,                    // 充电枪编号
    @MagicField(order = 2, size = 32)
    var transactionNo: ByteArray = ByteArray(32),      // 平台交易流水号
    @MagicField(order = 3, size = 1)
    var soc: Byte=0,
    @MagicField(order = 4, size = 1)
    var bmsProtocolVersion: Byte=0,
    @MagicField(order = 5, size = 1)
    var batteryType: Byte=0,
    @MagicField(order = 6, size = 4)
    var ratedCapacity: ByteArray = ByteArray(4),
    @MagicField(order = 7, size = 4)
    var ratedTotalVoltage: ByteArray = ByteArray(4),
    @MagicField(order = 8, size = 4)
    var cellMaxChargeVoltage: ByteArray = ByteArray(4),
    @MagicField(order = 9, size = 4)
    var maxChargeCurrent: ByteArray = ByteArray(4),
    @MagicField(order = 10, size = 4)
    var totalEnergy: ByteArray = ByteArray(4),
    @MagicField(order = 11, size = 4)
    var maxChargeVoltage: ByteArray = ByteArray(4),
    @MagicField(order = 12, size = 4)
    var maxTemperature: ByteArray = ByteArray(4),
    @MagicField(order = 13, size = 4)
    var currentBatteryVoltage: ByteArray = ByteArray(4),
    @MagicField(order = 14, size = 10)
    var batteryManufacturer: ByteArray = ByteArray(10),
    @MagicField(order = 15, size = 8)
    var batteryProduceDate: ByteArray = ByteArray(8),
    @MagicField(order = 16, size = 4)
    var chargeTimes: ByteArray = ByteArray(4),
    @MagicField(order = 17, size = 1)
    var propertyFlag: Byte=0,            // 0A=租赁, 0B=自由车
    @MagicField(order = 18, size = 1)
    var bro: Byte=0,
    @MagicField(order = 19, size = 1)
    var cro: Byte=0,
    @MagicField(order = 20, size = 2)
    var cellMinChargeVoltage: ByteArray = ByteArray(2),
) : BaseMagic() {

    // Passes the same message body and frame straight to BaseMagic, so parsing behaves exactly as
    // in the base class.
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        // Every item is followed by its own newline, so the returned string ends with one.
        return buildString {
            append("123 直流充电枪 BMS 监测属性 ===")
            append("\n")
            append("1. 充电枪编号: ${gunNo}")
            append("\n")
            // The transaction number, manufacturer and production date are turned into text by
            // DataFormatUtils.byteToAsciiString rather than read as numbers.
            append("2. 平台交易流水号: ${DataFormatUtils.byteToAsciiString(transactionNo)}")
            append("\n")
            append("3. SOC: ${soc}%")
            append("\n")
            // Maps the code to a GB/T 27930 edition. Any other value prints raw, so a 3 shows as
            // 未知(3).
            append("4. BMS协议版本: ${
                when (bmsProtocolVersion) {
                    0x01.toByte() -> "GB/T 27930-2011"
                    0x02.toByte() -> "GB/T 27930-2015"
                    else -> "未知(${bmsProtocolVersion})"
                }
            }")
            append("\n")
            append("5. 电池类型: $batteryType")
            append("\n")
            // Each scaled field is decoded by byteArrayToIntLE and divided by 10.0, which gives
            // one decimal place: a decoded 1500 prints as 150.0Ah. The same 0.1 step applies to
            // items 7 to 11 and to item 13.
            append("6. 额定容量: ${DataFormatUtils.byteArrayToIntLE(ratedCapacity) / 10.0}Ah")
            append("\n")
            append("7. 额定总电压: ${DataFormatUtils.byteArrayToIntLE(ratedTotalVoltage) / 10.0}V")
            append("\n")
            append("8. 单体最高充电电压: ${DataFormatUtils.byteArrayToIntLE(cellMaxChargeVoltage) / 10.0}V")
            append("\n")
            append("9. 最高充电电流: ${DataFormatUtils.byteArrayToIntLE(maxChargeCurrent) / 10.0}A")
            append("\n")
            append("10. 标称总能量: ${DataFormatUtils.byteArrayToIntLE(totalEnergy) / 10.0}kWh")
            append("\n")
            append("11. 最高充电总电压: ${DataFormatUtils.byteArrayToIntLE(maxChargeVoltage) / 10.0}V")
            append("\n")
            // Temperature is printed without the divide-by-ten, so a decoded 55 shows as 55℃.
            append("12. 最高允许温度: ${DataFormatUtils.byteArrayToIntLE(maxTemperature)}℃")
            append("\n")
            append("13. 当前电池电压: ${DataFormatUtils.byteArrayToIntLE(currentBatteryVoltage) / 10.0}V")
            append("\n")
            append("14. 电池生产厂商: ${DataFormatUtils.byteToAsciiString(batteryManufacturer)}")
            append("\n")
            append("15. 生产日期: ${DataFormatUtils.byteToAsciiString(batteryProduceDate)}")
            append("\n")
            append("16. 充电次数: ${DataFormatUtils.byteArrayToIntLE(chargeTimes)}")
            append("\n")
            // Only 0x0A and 0x0B have labels. Any other flag prints as its signed decimal byte
            // inside 未知(...).
            append("17. 产权标识: ${
                when (propertyFlag) {
                    0x0A.toByte() -> "租赁"
                    0x0B.toByte() -> "自由车"
                    else -> "未知(${propertyFlag})"
                }
            }")
            append("\n")
            // %02X on a Byte prints it as unsigned two-digit hex, so a byte holding -86 shows as
            // 0xAA.
            append("18. BRO: ${String.format("0x%02X", bro)}")
            append("\n")
            append("19. CRO: ${String.format("0x%02X", cro)}")
            append("\n")
        }
    }

}
