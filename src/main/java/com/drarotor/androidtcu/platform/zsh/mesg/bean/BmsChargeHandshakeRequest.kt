/*
 * Defines the 74-byte BMS charge-handshake message, the sum of the field sizes, as an ordered set
 * of fields, each tagged with a MagicField order and byte size. It extends BaseMagic. Fields
 * default to empty arrays or zero bytes, except the ownership flag, which defaults to 1 (leased
 * vehicle). BCD, HEX and ASCII fields are held as raw bytes and decoded only when printValues
 * renders them.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 *
 * 类描述: BMS充电握手阶段报文
 * 包名称: com.drarotor.androidtcu.platform.zsh.mesg.bean
 */
class BmsChargeHandshakeRequest(
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = ByteArray(0), // 流水号 BCD码
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(0), // 桩编号 HEX 全0x00表示未分配
    @MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0, // 枪编号 HEX
    @MagicField(order = 4, size = 3)
    var bmsProtocolVersion: ByteArray = ByteArray(0), // BMS协议版本号 HEX 偏移K=0, M=1
    @MagicField(order = 5, size = 1)
    var bmsBatteryType: Byte = 0, // BMS电池类型 HEX
    @MagicField(order = 6, size = 2)
    var bmsRatedCapacity: ByteArray = ByteArray(0), // BMS额定容量 0.1Ah HEX 偏移K=0, M=0.1
    @MagicField(order = 7, size = 2)
    var bmsRatedVoltage: ByteArray = ByteArray(0), // BMS额定电压 0.1V HEX 偏移K=0, M=0.1
    @MagicField(order = 8, size = 4)
    var bmsManufacturer: ByteArray = ByteArray(0), // BMS厂商名称 ASCII (默认空格)
    @MagicField(order = 9, size = 4)
    var bmsBatteryPackSerial: ByteArray = ByteArray(0), // BMS电池组序号 HEX 偏移K=0, M=1
    @MagicField(order = 10, size = 1)
    var bmsProductionYear: Byte = 0, // BMS生产日期-年 BCD 范围 2000~2099
    @MagicField(order = 11, size = 1)
    var bmsProductionMonth: Byte = 0, // BMS生产日期-月 BCD 范围 01~12
    @MagicField(order = 12, size = 1)
    var bmsProductionDay: Byte = 0, // BMS生产日期-日 BCD 范围 01~31
    @MagicField(order = 13, size = 3)
    var bmsChargeCount: ByteArray = ByteArray(0), // BMS充电次数 HEX 偏移K=0, M=1
    @MagicField(order = 14, size = 1)
    var bmsOwnershipFlag: Byte = 1, // BMS产权标识 HEX 1:租赁车辆, 2:私家车辆
    @MagicField(order = 15, size = 1)
    var reserved: Byte = 0, // 预留位 HEX 默认0
    @MagicField(order = 16, size = 17)
    var bmsVin: ByteArray = ByteArray(0), // BMS车辆识别码 ASCII
    @MagicField(order = 17, size = 8)
    var bmsSoftwareVersion: ByteArray = ByteArray(0), // BMS软件版本号 HEX 偏移K=0, M=1
    @MagicField(order = 18, size = 1)
    var isOffline: Byte = 0,

    ) : BaseMagic() {

    // Builds a labelled, newline-separated dump with one line per field, converting each field
    // according to its encoding. The transaction id, pile id and each date byte go through
    // bcdToString. The multi-byte counters and version fields go through byteArrayToLong. Capacity
    // and voltage go through byteArrayToDoubleData with an argument of 1. The manufacturer and VIN
    // go through byteToString. Single bytes are printed with toInt.
    override fun printValues(): String {
        // The result is one concatenated string that ends with a newline. The production date is
        // built from three separate one-byte BCD arrays joined with dashes, in year-month-day
        // order.
        return with(DataFormatUtils) {
            "充电桩与BMS充电握手阶段报文===\n" +
                    "交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n" +
                    "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                    "枪号: ${gunNumber.toInt()}\n" +
                    "BMS协议版本号: ${DataFormatUtils.byteArrayToLong(bmsProtocolVersion)}\n" +
                    "BMS电池类型: ${bmsBatteryType.toInt()}\n" +
                    "BMS额定容量: ${DataFormatUtils.byteArrayToDoubleData(bmsRatedCapacity, 1)}\n" +
                    "BMS额定电压: ${DataFormatUtils.byteArrayToDoubleData(bmsRatedVoltage, 1)}\n" +
                    "BMS厂商名称: ${DataFormatUtils.byteToString(bmsManufacturer)}\n" +
                    "BMS电池组序号: ${DataFormatUtils.byteArrayToLong(bmsBatteryPackSerial)}\n" +
                    "BMS生产日期: ${DataFormatUtils.bcdToString(byteArrayOf(bmsProductionYear))}-${DataFormatUtils.bcdToString(byteArrayOf(bmsProductionMonth))}-${DataFormatUtils.bcdToString(byteArrayOf(bmsProductionDay))}\n" +
                    "BMS充电次数: ${DataFormatUtils.byteArrayToLong(bmsChargeCount)}\n" +
                    "BMS产权标识: ${bmsOwnershipFlag.toInt()}\n" +
                    "预留位: ${reserved.toInt()}\n" +
                    "BMS车辆识别码: ${DataFormatUtils.byteToString(bmsVin)}\n" +
                    "BMS软件版本号: ${DataFormatUtils.byteArrayToLong(bmsSoftwareVersion)}\n"
        }
    }
}
