/*
 * Holds the charge-end BMS statistics message as fixed-width fields, where each MagicField order
 * and size sets the field's position and byte count in the binary layout, and turns that message
 * into readable text. printValues decodes each field with DataFormatUtils or simple arithmetic. It
 * passes the work status and the eight timeout and fault bytes to the two lookup methods.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 充电结束BMS统计请求
 */
class ChargeEndBmsStatisticsRequest constructor(
        @field:MagicField(order = 1, size = 2)
        var gunNo: ByteArray = byteArrayOf(0),

        @field:MagicField(order = 2, size = 32)
        var pileNo: ByteArray = byteArrayOf(0),

        @field:MagicField(order = 3, size = 32)
        var orderNo: ByteArray = byteArrayOf(0),

        @field:MagicField(order = 4, size = 1)
        var workStatus: Byte = 0, // 工作状态: 0=空闲,1=已插枪,2=充电进行中,3=未拔枪,4=预约状态,5=自检,6=系统故障,7=停止中,8=放电中

        @field:MagicField(order = 5, size = 1)
        var stopSoc: Byte = 0, // 中止SOC

        @field:MagicField(order = 6, size = 2)
        var minCellVoltage: ByteArray = byteArrayOf(0), // 单体最低电压 0.01V

        @field:MagicField(order = 7, size = 2)
        var maxCellVoltage: ByteArray = byteArrayOf(0), // 单体最高电压 0.01V

        @field:MagicField(order = 8, size = 1)
        var minTemperature: Byte = 0, // 温度=数据值-50°C

        @field:MagicField(order = 9, size = 1)
        var maxTemperature: Byte = 0, // 温度=数据值-50°C

        @field:MagicField(order = 10, size = 1)
        var timeoutSpn2560_00: Byte = 0, // 00=正常,01=超时

        @field:MagicField(order = 11, size = 1)
        var timeoutSpn2560_aa: Byte = 0,

        @field:MagicField(order = 12, size = 1)
        var timeoutSyncAndPower: Byte = 0,

        @field:MagicField(order = 13, size = 1)
        var timeoutReady: Byte = 0,

        @field:MagicField(order = 14, size = 1)
        var timeoutChargeStatus: Byte = 0,

        @field:MagicField(order = 15, size = 1)
        var timeoutStopCharge: Byte = 0,

        @field:MagicField(order = 16, size = 1)
        var timeoutStatistics: Byte = 0,

        @field:MagicField(order = 17, size = 1)
        var otherFault: Byte = 0
) : BaseMagic() {

    // Builds one labelled line per field in declaration order and leaves the fields unchanged.
    // Multi-byte numbers go through byteArrayToIntLE and text fields go through byteToAsciiString.
    override fun printValues(): String {
        val sb = StringBuilder()
        val dataFormat = DataFormatUtils

        sb.append("枪号: ${dataFormat.byteArrayToIntLE(gunNo)}\n")
        sb.append("充电桩编码: ${dataFormat.byteToAsciiString(pileNo)}\n")
        sb.append("订单号: ${dataFormat.byteToAsciiString(orderNo)}\n")
        sb.append("工作状态: ${getWorkStatusDesc()}\n")
        sb.append("中止SOC: ${stopSoc}%\n")
        // The unit is 0.01V, so a decoded value of 346 prints as 3.46V. Dividing by 100.0 keeps
        // the result a Double.
        sb.append("单体最低电压: ${dataFormat.byteArrayToIntLE(minCellVoltage) / 100.0}V\n")
        sb.append("单体最高电压: ${dataFormat.byteArrayToIntLE(maxCellVoltage) / 100.0}V\n")
        // Masking with 0xFF reads the byte as 0..255 before the -50 offset is applied. Raw 0x4B
        // gives 75-50=25℃, and raw 0xC8 gives 200-50=150℃ instead of a negative signed value.
        sb.append("最低温度: ${(minTemperature.toInt() and 0xFF) - 50}℃\n")
        sb.append("最高温度: ${(maxTemperature.toInt() and 0xFF) - 50}℃\n")
        sb.append("SPN2560=0x00超时: ${getStatusDesc(timeoutSpn2560_00)}\n")
        sb.append("SPN2560=0xAA超时: ${getStatusDesc(timeoutSpn2560_aa)}\n")
        sb.append("时间同步超时: ${getStatusDesc(timeoutSyncAndPower)}\n")
        sb.append("充电准备超时: ${getStatusDesc(timeoutReady)}\n")
        sb.append("充电状态超时: ${getStatusDesc(timeoutChargeStatus)}\n")
        sb.append("终止充电超时: ${getStatusDesc(timeoutStopCharge)}\n")
        sb.append("充电统计超时: ${getStatusDesc(timeoutStatistics)}\n")
        sb.append("其他异常: ${getStatusDesc(otherFault)}\n")

        // The header names message code 312, and the collected lines follow after a newline.
        return "充电结束BMS统计数据(CODE312)===\n$sb"
    }

    // Maps workStatus 0..8 to the labels listed in the field comment. The byte is converted
    // without masking, so bytes above 0x7F become negative and fall to 未知状态 like any other value
    // outside 0..8.
    fun getWorkStatusDesc(): String {
        return when (workStatus.toInt()) {
            0 -> "空闲中"
            1 -> "已插枪"
            2 -> "充电进行中"
            3 -> "未拔枪"
            4 -> "预约状态"
            5 -> "自检"
            6 -> "系统故障"
            7 -> "停止中"
            8 -> "放电中"
            else -> "未知状态"
        }
    }

    // Shared decoder for all eight timeout and fault bytes. The unsigned mask lets 0x10 match as
    // 不可信状态, alongside 0x00 and 0x01, and any other value gives 未知.
    fun getStatusDesc(status: Byte): String {
        return when (status.toInt() and 0xFF) {
            0x00 -> "正常"
            0x01 -> "超时"
            0x10 -> "不可信状态"
            else -> "未知"
        }
    }
}
