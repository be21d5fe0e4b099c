/*
 * Holds the BMS data reported during charging as a fixed binary layout. Each field's MagicField
 * order and size place it in the frame, and the declared sizes add up to 107 bytes. Multi-byte
 * numbers stay as raw byte arrays and one-byte codes stay as Byte, so the object keeps the wire
 * bytes unchanged. printValues scales and labels them only when building a readable text, using
 * the four description methods below.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * CODE306数据总帧，反馈充电过程中bms所需数据
 *
 * @param gunNo 2字节枪号
 * @param pileNo 32字节充电桩编码
 * @param orderNo 32字节订单号
 * @param workStatus 1字节工作状态
 * @param demandVoltage 4字节电压需求
 * @param demandCurrent 4字节电流需求
 * @param chargeMode 1字节充电模式
 * @param chargeVoltage 4字节充电电压
 * @param chargeCurrent 4字节充电电流
 * @param maxCellVoltage 4字节最高单体电压
 * @param maxCellGroupNo 1字节最高单体组号
 * @param soc 2字节SOC
 * @param remainChargeTime 4字节剩余充电时间
 * @param maxVoltageCellNo 1字节最高单体电压编号
 * @param maxTemperature 1字节最高温度
 * @param maxTemperaturePointNo 1字节最高温度点编号
 * @param minTemperature 1字节最低温度
 * @param minTemperaturePointNo 1字节最低温度点编号
 * @param voltageStatus 1字节电压状态
 * @param socStatus 1字节SOC状态
 * @param currentStatus 1字节电流状态
 * @param temperatureStatus 1字节温度状态
 * @param insulationStatus 1字节绝缘状态
 * @param connectorStatus 1字节连接器状态
 * @param allowCharge 1字节是否允许充电
 */
class BmsChargingDataRequest(
    @MagicField(order = 1, size = 2)
    var gunNo: ByteArray = ByteArray(2),

    @MagicField(order = 2, size = 32)
    var pileNo: ByteArray = ByteArray(32),

    @MagicField(order = 3, size = 32)
    var orderNo: ByteArray = ByteArray(32),

    @MagicField(order = 4, size = 1)
    var workStatus: Byte = 0x00,

    @MagicField(order = 5, size = 4)
    var demandVoltage: ByteArray = ByteArray(4),

    @MagicField(order = 6, size = 4)
    var demandCurrent: ByteArray = ByteArray(4),

    @MagicField(order = 7, size = 1)
    var chargeMode: Byte = 0x00,

    @MagicField(order = 8, size = 4)
    var chargeVoltage: ByteArray = ByteArray(4),

    @MagicField(order = 9, size = 4)
    var chargeCurrent: ByteArray = ByteArray(4),

    @MagicField(order = 10, size = 4)
    var maxCellVoltage: ByteArray = ByteArray(4),

    @MagicField(order = 11, size = 1)
    var maxCellGroupNo: Byte = 0x00,

    @MagicField(order = 12, size = 2)
    var soc: ByteArray = ByteArray(2),

    @MagicField(order = 13, size = 4)
    var remainChargeTime: ByteArray = ByteArray(4),

    @MagicField(order = 14, size = 1)
    var maxVoltageCellNo: Byte = 0x00,

    @MagicField(order = 15, size = 1)
    var maxTemperature: Byte = 0x00,

    @MagicField(order = 16, size = 1)
    var maxTemperaturePointNo: Byte = 0x00,

    @MagicField(order = 17, size = 1)
    var minTemperature: Byte = 0x00,

    @MagicField(order = 18, size = 1)
    var minTemperaturePointNo: Byte = 0x00,

    @MagicField(order = 19, size = 1)
    var voltageStatus: Byte = 0x00,

    @MagicField(order = 20, size = 1)
    var socStatus: Byte = 0x00,

    @MagicField(order = 21, size = 1)
    var currentStatus: Byte = 0x00,

    @MagicField(order = 22, size = 1)
    var temperatureStatus: Byte = 0x00,

    @MagicField(order = 23, size = 1)
    var insulationStatus: Byte = 0x00,

    @MagicField(order = 24, size = 1)
    var connectorStatus: Byte = 0x00,

    @MagicField(order = 25, size = 1)
    var allowCharge: Byte = 0x01
) : BaseMagic() {

    // Adds no handling of its own and passes straight through to BaseMagic, so parsing behaves
    // exactly as in the base class.
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    // Builds one line per field in declaration order. Byte arrays go through byteArrayToIntLE, and
    // single bytes are masked with 0xFF so they read as 0..255 instead of negative values.
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("充电过程中BMS数据(CODE306)===\n")
        sb.append("枪号: ${DataFormatUtils.byteArrayToIntLE(gunNo)}\n")
        sb.append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}\n")
        sb.append("订单号: ${DataFormatUtils.byteToAsciiString(orderNo)}\n")
        sb.append("工作状态: ${getWorkStatusDesc()}\n")
        // The value is scaled by one tenth. A raw 3800 prints as 380.0V, and current is treated
        // the same way.
        sb.append("电压需求: ${DataFormatUtils.byteArrayToIntLE(demandVoltage) / 10.0}V\n")
        sb.append("电流需求: ${DataFormatUtils.byteArrayToIntLE(demandCurrent) / 10.0}A\n")
        sb.append("充电模式: ${getChargeModeDesc()}\n")
        sb.append("充电电压: ${DataFormatUtils.byteArrayToIntLE(chargeVoltage) / 10.0}V\n")
        sb.append("充电电流: ${DataFormatUtils.byteArrayToIntLE(chargeCurrent) / 10.0}A\n")
        // Cell voltage uses a finer scale of one hundredth. A raw 365 prints as 3.65V.
        sb.append("最高单体电压: ${DataFormatUtils.byteArrayToIntLE(maxCellVoltage) / 100.0}V\n")
        sb.append("最高单体组号: ${maxCellGroupNo.toInt() and 0xFF}\n")
        sb.append("SOC: ${DataFormatUtils.byteArrayToIntLE(soc)}%\n")
        sb.append("剩余充电时间: ${DataFormatUtils.byteArrayToIntLE(remainChargeTime)}min\n")
        sb.append("最高单体电压编号: ${maxVoltageCellNo.toInt() and 0xFF}\n")
        // Temperature carries an offset of 50 applied after the unsigned mask. A raw 75 prints as
        // 25℃, and a raw 0 prints as -50℃.
        sb.append("最高温度: ${(maxTemperature.toInt() and 0xFF) - 50}℃\n")
        sb.append("最高温度点编号: ${maxTemperaturePointNo.toInt() and 0xFF}\n")
        sb.append("最低温度: ${(minTemperature.toInt() and 0xFF) - 50}℃\n")
        sb.append("最低温度点编号: ${minTemperaturePointNo.toInt() and 0xFF}\n")
        sb.append("电压状态: ${getProtectStatusDesc(voltageStatus)}\n")
        sb.append("SOC状态: ${getProtectStatusDesc(socStatus)}\n")
        sb.append("电流状态: ${getProtectStatusDesc(currentStatus)}\n")
        sb.append("温度状态: ${getProtectStatusDesc(temperatureStatus)}\n")
        sb.append("绝缘状态: ${getNormalStatusDesc(insulationStatus)}\n")
        sb.append("连接器状态: ${getNormalStatusDesc(connectorStatus)}\n")
        // Only the exact value 1 prints as allowed, and every other byte prints as forbidden. The
        // field defaults to 0x01, unlike the other flags, which default to 0.
        sb.append("允许充电: ${if (allowCharge.toInt() and 0xFF == 1) "允许" else "禁止"}\n")
        return sb.toString()
    }

    // Maps the unsigned work-status byte 0..8 to a label. Any value outside that range, such as 9,
    // gives 未知.
    fun getWorkStatusDesc(): String {
        return when (workStatus.toInt() and 0xFF) {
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
    }

    // Only 1 and 2 are recognised. The default chargeMode of 0 therefore prints as 未知.
    fun getChargeModeDesc(): String {
        return when (chargeMode.toInt() and 0xFF) {
            1 -> "恒压充电"
            2 -> "恒流充电"
            else -> "未知"
        }
    }

    // Used for the insulation and connector fields. 0x10 is sixteen, so a raw 10 falls through to
    // 未知.
    fun getNormalStatusDesc(value: Byte): String {
        return when (value.toInt() and 0xFF) {
            0 -> "正常"
            1 -> "异常"
            0x10 -> "不可信"
            else -> "未知"
        }
    }

    // Reads the same codes as getNormalStatusDesc, but gives 1 and 0x10 high/low meanings. It is
    // used for the voltage, SOC, current and temperature fields.
    fun getProtectStatusDesc(value: Byte): String {
        return when (value.toInt() and 0xFF) {
            0 -> "正常"
            1 -> "过高/异常"
            0x10 -> "过低/不可信"
            else -> "未知"
        }
    }
}
