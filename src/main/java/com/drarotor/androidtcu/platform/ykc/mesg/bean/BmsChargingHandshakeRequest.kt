/*
 * Holds the pile-to-BMS charging-handshake message as seventeen fields laid out by MagicField
 * order and size, 73 bytes in all as declared. Every field starts empty or zero except the
 * ownership flag, which defaults to 0x01, so an unfilled object still carries that value.
 * printValues renders the fields as labelled text.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 充电桩与BMS充电握手阶段报文
 */
class BmsChargingHandshakeRequest(
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = ByteArray(0),

    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(0),

    @MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0,

    @MagicField(order = 4, size = 3)
    var bmsProtocolVersion: ByteArray = ByteArray(0),

    @MagicField(order = 5, size = 1)
    var bmsBatteryType: Byte = 0,

    @MagicField(order = 6, size = 2)
    var bmsRatedCapacity: ByteArray = ByteArray(0),

    @MagicField(order = 7, size = 2)
    var bmsRatedVoltage: ByteArray = ByteArray(0),

    @MagicField(order = 8, size = 4)
    var bmsManufacturer: ByteArray = ByteArray(0),

    @MagicField(order = 9, size = 4)
    var bmsBatteryPackSerial: ByteArray = ByteArray(0),

    @MagicField(order = 10, size = 1)
    var bmsProductionYear: Byte = 0,

    @MagicField(order = 11, size = 1)
    var bmsProductionMonth: Byte = 0,

    @MagicField(order = 12, size = 1)
    var bmsProductionDay: Byte = 0,

    @MagicField(order = 13, size = 3)
    var bmsChargeCount: ByteArray = ByteArray(0),

    @MagicField(order = 14, size = 1)
    var bmsOwnershipFlag: Byte = 0x01,

    @MagicField(order = 15, size = 1)
    var reserved: Byte = 0,

    @MagicField(order = 16, size = 17)
    var bmsVin: ByteArray = ByteArray(0),

    @MagicField(order = 17, size = 8)
    var bmsSoftwareVersion: ByteArray = ByteArray(0)
) : BaseMagic() {

    /**
     * Manufacturer and VIN go through byteToString, counters and versions through byteArrayToLong,
     * and capacity and voltage through byteArrayToDoubleData with 1.
     */
    override fun printValues(): String = buildString {
        append("充电桩与BMS充电握手阶段报文===\n")
        append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
        append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        append("枪号: $gunNumber\n")
        // The 3-byte protocol version is shown as one whole number, not split into parts.
        append("BMS协议版本号: ${DataFormatUtils.byteArrayToLong(bmsProtocolVersion)}\n")
        append("BMS电池类型: $bmsBatteryType\n")
        append("BMS额定容量: ${DataFormatUtils.byteArrayToDoubleData(bmsRatedCapacity, 1)}\n")
        append("BMS额定电压: ${DataFormatUtils.byteArrayToDoubleData(bmsRatedVoltage, 1)}\n")
        append("BMS厂商名称: ${DataFormatUtils.byteToString(bmsManufacturer)}\n")
        append("BMS电池组序号: ${DataFormatUtils.byteArrayToLong(bmsBatteryPackSerial)}\n")
        // The three date bytes are joined with hyphens and no padding, so year 23, month 5, day 9
        // prints as 23-5-9.
        append("BMS生产日期: $bmsProductionYear-$bmsProductionMonth-$bmsProductionDay\n")
        append("BMS充电次数: ${DataFormatUtils.byteArrayToLong(bmsChargeCount)}\n")
        append("BMS产权标识: $bmsOwnershipFlag\n")
        // The reserved byte is printed too, so any nonzero value shows up here.
        append("预留位: $reserved\n")
        append("BMS车辆识别码: ${DataFormatUtils.byteToString(bmsVin)}\n")
        // The 8-byte software version is read as one number, like the pack serial and charge count
        // above.
        append("BMS软件版本号: ${DataFormatUtils.byteArrayToLong(bmsSoftwareVersion)}\n")
    }
}
