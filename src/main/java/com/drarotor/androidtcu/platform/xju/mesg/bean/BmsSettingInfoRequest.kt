/*
 * Describes a fixed binary record reporting a charging gun's BMS settings, and turns it into a
 * readable report. The @MagicField annotations fix each field's order and byte width. Multi-byte
 * numbers stay as raw byte arrays, and printValues decodes them with DataFormatUtils and applies
 * each field's scale or offset. Single-byte codes are masked to unsigned values before the three
 * lookup methods map them to Chinese labels.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * The declared sizes add up to 147 bytes. Each default array is zero-filled at exactly its
 * annotated width, so a freshly built instance already matches that layout.
 */
class BmsSettingInfoRequest(
    @MagicField(order = 1, size = 2) var gunNo: ByteArray = ByteArray(2),
    @MagicField(order = 2, size = 32) var pileNo: ByteArray = ByteArray(32),
    @MagicField(order = 3, size = 32) var orderNo: ByteArray = ByteArray(32),
    @MagicField(order = 4, size = 1) var workStatus: Byte = 0,

    // BMS基本参数
    @MagicField(order = 5, size = 3) var bmsProtocolVersion: ByteArray = ByteArray(3),
    @MagicField(order = 6, size = 1) var batteryType: Byte = 0,
    @MagicField(order = 7, size = 4) var batteryCapacity: ByteArray = ByteArray(4),
    @MagicField(order = 8, size = 4) var batteryTotalVoltage: ByteArray = ByteArray(4),
    @MagicField(order = 9, size = 4) var batteryManufacturer: ByteArray = ByteArray(4),
    @MagicField(order = 10, size = 4) var batteryGroupNo: ByteArray = ByteArray(4),
    @MagicField(order = 11, size = 2) var batteryYear: ByteArray = ByteArray(2),
    @MagicField(order = 12, size = 1) var batteryMonth: Byte = 0,
    @MagicField(order = 13, size = 1) var batteryDay: Byte = 0,
    @MagicField(order = 14, size = 4) var chargeCount: ByteArray = ByteArray(4),
    @MagicField(order = 15, size = 1) var propertyFlag: Byte = 0,
    @MagicField(order = 16, size = 1) var reserved: Byte = 0,
    @MagicField(order = 17, size = 17) var vin: ByteArray = ByteArray(17),
    @MagicField(order = 18, size = 8) var bmsSoftwareVersion: ByteArray = ByteArray(8),

    // BMS状态信息
    @MagicField(order = 19, size = 4) var maxChargeCellVoltage: ByteArray = ByteArray(4),
    @MagicField(order = 20, size = 4) var maxChargeCurrent: ByteArray = ByteArray(4),
    @MagicField(order = 21, size = 4) var batteryEnergy: ByteArray = ByteArray(4),
    @MagicField(order = 22, size = 4) var maxChargeVoltage: ByteArray = ByteArray(4),
    @MagicField(order = 23, size = 1) var maxTemperature: Byte = 0,
    @MagicField(order = 24, size = 2) var soc: ByteArray = ByteArray(2),
    @MagicField(order = 25, size = 4) var currentBatteryVoltage: ByteArray = ByteArray(4),

    // 准备状态
    @MagicField(order = 26, size = 1) var bmsReady: Byte = 0,
    @MagicField(order = 27, size = 1) var chargerReady: Byte = 0

) : BaseMagic() {
    // This only calls the BaseMagic handling, so the record adds no processing of its own for a
    // response frame.
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        // 创建StringBuilder以便高效地构建字符串
        val sb = StringBuilder("BMS设置信息上报(CODE304)===\n")
        // Integer fields go through byteArrayToIntLE, and text fields such as the pile and order
        // numbers go through byteToAsciiString.
        sb.append("枪号: ${DataFormatUtils.byteArrayToIntLE(gunNo)}\n")
        sb.append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}\n")
        sb.append("订单号: ${DataFormatUtils.byteToAsciiString(orderNo)}\n")
        sb.append("工作状态: ${getWorkStatusDesc()}\n")
        sb.append("BMS协议版本: ${DataFormatUtils.bytesToHexString(bmsProtocolVersion)}\n")
        sb.append("电池类型: ${getBatteryTypeDesc()}\n")
        // Values here are in tenths: a raw 1000 prints as 100.0Ah.
        sb.append("额定容量: ${DataFormatUtils.byteArrayToIntLE(batteryCapacity) / 10.0}Ah\n")
        sb.append("额定总电压: ${DataFormatUtils.byteArrayToIntLE(batteryTotalVoltage) / 10.0}V\n")
        sb.append("电池生产厂商: ${DataFormatUtils.bytesToHexString(batteryManufacturer)}\n")
        sb.append("电池组序号: ${DataFormatUtils.bytesToHexString(batteryGroupNo)}\n")
        // Masking with 0xFF keeps month and day unsigned, so a byte 0xFC prints as 252 rather than
        // -4.
        sb.append("生产日期: ${DataFormatUtils.byteArrayToIntLE(batteryYear)}-${batteryMonth.toInt() and 0xFF}-${batteryDay.toInt() and 0xFF}\n")
        sb.append("充电次数: ${DataFormatUtils.byteArrayToIntLE(chargeCount)}\n")
        // Only the value 1 prints as leased (租赁). Zero and any other code print as vehicle-owned
        // (车自有).
        sb.append("产权标识: ${if (propertyFlag.toInt() and 0xFF == 1) "租赁" else "车自有"}\n")
        sb.append("VIN: ${DataFormatUtils.byteToAsciiString(vin)}\n")
        sb.append("BMS软件版本: ${DataFormatUtils.bytesToHexString(bmsSoftwareVersion)}\n")
        // Unlike the other voltages, this one is in hundredths: a raw 420 prints as 4.2V.
        sb.append("最高允许单体充电电压: ${DataFormatUtils.byteArrayToIntLE(maxChargeCellVoltage) / 100.0}V\n")
        sb.append("最高允许充电电流: ${DataFormatUtils.byteArrayToIntLE(maxChargeCurrent) / 10.0}A\n")
        sb.append("电池总能量: ${DataFormatUtils.byteArrayToIntLE(batteryEnergy) / 10.0}kWh\n")
        sb.append("最高允许充电总电压: ${DataFormatUtils.byteArrayToIntLE(maxChargeVoltage) / 10.0}V\n")
        // The stored byte carries a +50 offset: a raw 75 prints as 25℃, and a raw 0 prints as
        // -50℃.
        sb.append("最高允许温度: ${(maxTemperature.toInt() and 0xFF) - 50}℃\n")
        // SOC is in tenths of a percent: a raw 856 prints as 85.6%.
        sb.append("SOC: ${DataFormatUtils.byteArrayToIntLE(soc) / 10.0}%\n")
        sb.append("当前电池电压: ${DataFormatUtils.byteArrayToIntLE(currentBatteryVoltage) / 10.0}V\n")
        sb.append("BMS充电准备状态: ${getReadyDesc(bmsReady)}\n")
        sb.append("充电机准备状态: ${getReadyDesc(chargerReady)}\n")

        // 返回完整的字符串
        return sb.toString()
    }

    // Status codes 0 through 8 have labels. Any other byte, including a negative signed value once
    // masked, such as 0xFF = 255, falls to 未知.
    fun getWorkStatusDesc(): String = when (workStatus.toInt() and 0xFF) {
        0 -> "空闲中"
        1 -> "已插枪"
        2 -> "充电进行中"
        3 -> "未拔枪"
        4 -> "预约状态"
        5 -> "自检"
        6 -> "系统故障"
        7 -> "停止中"
        8 -> "放电中"
        else -> "未知"
    }

    // Zero has no label here, so an unset battery type prints as 未知. The value 0xFF means "other
    // battery" rather than unknown.
    fun getBatteryTypeDesc(): String = when (batteryType.toInt() and 0xFF) {
        0x01 -> "铅酸电池"
        0x02 -> "镍氢电池"
        0x03 -> "磷酸铁锂电池"
        0x04 -> "锰酸锂电池"
        0x05 -> "钴酸锂电池"
        0x06 -> "三元材料电池"
        0x07 -> "聚合物锂离子电池"
        0x08 -> "钛酸锂电池"
        0xFF -> "其他电池"
        else -> "未知"
    }

    // The BMS and charger readiness bytes share this mapping. Only 0xAA means ready, and values
    // such as 0x01 print as 未知, not as ready.
    fun getReadyDesc(value: Byte): String = when (value.toInt() and 0xFF) {
        0x00 -> "未准备"
        0xAA -> "已准备"
        0xFF -> "无效"
        else -> "未知"
    }

}
