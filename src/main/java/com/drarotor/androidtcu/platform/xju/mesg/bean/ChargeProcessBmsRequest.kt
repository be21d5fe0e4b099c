/*
 * Lays out the BMS data message sent while charging as a fixed binary record. Each field's
 * MagicField order sets its position and size sets its byte width, and the widths add up to 108
 * bytes. printValues turns the raw bytes into a readable multi-line dump: multi-byte numbers are
 * read as little-endian integers, and fixed scale factors or offsets are applied to them.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * CODE314 充电过程中BMS数据
 */
class ChargeProcessBmsRequest(
    @field:MagicField(order = 1, size = 2)
    var gunNo: ByteArray = ByteArray(2),//枪号
    @field:MagicField(order = 2, size = 32)
    var pileNo: ByteArray = ByteArray(32), //桩号
    @field:MagicField(order = 3, size = 32)
    var orderNo: ByteArray = ByteArray(32), //订单号
    @field:MagicField(order = 4, size = 1)
    var workStatus: Byte = 0,//工作状态
    @field:MagicField(order = 5, size = 4)
    var bclVoltageDemand: ByteArray = ByteArray(4),//BCL电压需求
    @field:MagicField(order = 6, size = 4)
    var bclCurrentDemand: ByteArray = ByteArray(4),//BCL电流需求
    @field:MagicField(order = 7, size = 1)
    var chargeMode: Byte = 0,//充电模式
    @field:MagicField(order = 8, size = 4)
    var bcsVoltage: ByteArray = ByteArray(4),//BCS电压
    @field:MagicField(order = 9, size = 4)
    var bcsCurrent: ByteArray = ByteArray(4),//BCS电流
    @field:MagicField(order = 10, size = 4)
    var maxCellVoltage: ByteArray = ByteArray(4),//最高单体电压
    @field:MagicField(order = 11, size = 1)
    var maxCellGroup: Byte = 0,//最高单体电压所在组号
    @field:MagicField(order = 12, size = 2)
    var soc: ByteArray = ByteArray(2),//SOC
    @field:MagicField(order = 13, size = 4)
    var remainTime: ByteArray = ByteArray(4),//剩余时间
    @field:MagicField(order = 14, size = 1)
    var maxVoltagePoint: Byte = 0,//最高电压检测点
    @field:MagicField(order = 15, size = 1)
    var maxTemp: Byte = 0,//最高温度
    @field:MagicField(order = 16, size = 1)
    var maxTempPoint: Byte = 0,//最高温度检测点
    @field:MagicField(order = 17, size = 1)
    var minTemp: Byte = 0,//最低温度
    @field:MagicField(order = 18, size = 1)
    var minTempPoint: Byte = 0,//最低温度检测点
    @field:MagicField(order = 19, size = 1)
    var cellVoltageStatus: Byte = 0,//单体电压状态
    @field:MagicField(order = 20, size = 1)
    var socStatus: Byte = 0,//SOC状态
    @field:MagicField(order = 21, size = 1)
    var overCurrentStatus: Byte = 0,//充电过流状态
    @field:MagicField(order = 22, size = 1)
    var tempStatus: Byte = 0,//充电温度状态
    @field:MagicField(order = 23, size = 1)
    var insulationStatus: Byte = 0,//充电绝缘状态
    @field:MagicField(order = 24, size = 1)
    var connectorStatus: Byte = 0,//充电连接器状态
    @field:MagicField(order = 25, size = 1)
    var allowCharge: Byte = 0//允许充电
) : BaseMagic() {

    // Only the numeric and identity fields plus allowCharge are printed. Single-byte values go
    // through Byte.toInt(), which keeps the sign, so a raw 0xFF prints as -1. The temperature
    // lines mask the byte first to avoid this.
    override fun printValues(): String {
        val sb = StringBuilder()

        sb.append("CODE314 ").append("充电过程中BMS数据").append("===\n")
        sb.append("枪号: ").append(DataFormatUtils.byteArrayToIntLE(this.gunNo)).append("\n")
        // The pile and order numbers are fixed 32-byte fields, and byteToAsciiString decodes them
        // to text.
        sb.append("桩号: ").append(DataFormatUtils.byteToAsciiString(this.pileNo)).append("\n")
        sb.append("订单: ").append(DataFormatUtils.byteToAsciiString(this.orderNo)).append("\n")
        sb.append("工作状态: ").append(this.workStatus.toInt()).append("\n")
        // Voltage and current demands are carried in tenths, so a raw value of 3805 prints as
        // 380.5V.
        sb.append("BCL电压需求: ").append(DataFormatUtils.byteArrayToIntLE(this.bclVoltageDemand) / 10.0).append("V\n")
        sb.append("BCL电流需求: ").append(DataFormatUtils.byteArrayToIntLE(this.bclCurrentDemand) / 10.0).append("A\n")
        sb.append("充电模式: ").append(this.chargeMode.toInt()).append("\n")
        sb.append("BCS电压: ").append(DataFormatUtils.byteArrayToIntLE(this.bcsVoltage) / 10.0).append("V\n")
        sb.append("BCS电流: ").append(DataFormatUtils.byteArrayToIntLE(this.bcsCurrent) / 10.0).append("A\n")
        // Cell voltage uses hundredths rather than tenths, so a raw value of 412 prints as 4.12V.
        sb.append("最高单体电压: ").append(DataFormatUtils.byteArrayToIntLE(this.maxCellVoltage) / 100.0).append("V\n")
        sb.append("最高单体组号: ").append(this.maxCellGroup.toInt()).append("\n")
        // SOC and remaining time are printed as raw integers with no scaling.
        sb.append("SOC: ").append(DataFormatUtils.byteArrayToIntLE(this.soc)).append("%\n")
        sb.append("剩余时间: ").append(DataFormatUtils.byteArrayToIntLE(this.remainTime)).append("min\n")
        // Masking with 0xFF reads the byte as 0..255, so the printed range is -50..205℃. For
        // example, a raw 0x4B (75) prints as 25℃, and 0xC8 (200) prints as 150℃ rather than a
        // negative value.
        sb.append("最高温度: ").append((this.maxTemp.toInt() and 0xFF) - 50).append("℃\n") // 无符号值减去50偏移
        sb.append("最低温度: ").append((this.minTemp.toInt() and 0xFF) - 50).append("℃\n") // 无符号值减去50偏移
        sb.append("允许充电: ").append(this.allowCharge.toInt()).append("\n")

        return sb.toString()
    }
}
