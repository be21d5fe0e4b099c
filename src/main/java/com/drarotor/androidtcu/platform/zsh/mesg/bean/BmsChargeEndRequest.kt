/*
 * Holds the charge-end-stage message exchanged between the pile and the BMS as a fixed-layout
 * binary record. Each MagicField annotation gives a field's order and byte length, and the
 * declared sizes add up to 36 bytes. The fields keep the raw bytes, and printValues turns them
 * into readable multi-line log text.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 *
 * 类描述: BMS充电结束阶段报文
 * 包名称: com.drarotor.androidtcu.platform.zsh.mesg.bean
 */
class BmsChargeEndRequest(
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = ByteArray(0), // 流水号 BCD码
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(0), // 桩编号 HEX 全0x00表示未分配
    @MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0, // 枪编号 HEX
    @MagicField(order = 4, size = 1)
    var bmsAbortSoc: Byte = 0, // BMS中止荷电状态 (SOC) % HEX 范围 0~100
    @MagicField(order = 5, size = 2)
    var bmsMinCellVoltage: ByteArray = ByteArray(0), // BMS动力蓄电池单体最低电压 V HEX 偏移K=2, M=0.01
    @MagicField(order = 6, size = 2)
    var bmsMaxCellVoltage: ByteArray = ByteArray(0), // BMS动力蓄电池单体最高电压 V HEX 偏移K=2, M=0.01
    @MagicField(order = 7, size = 1)
    var bmsMinTemperature: Byte = 0, // BMS动力蓄电池最低温度 ºC HEX 偏移K=-50
    @MagicField(order = 8, size = 1)
    var bmsMaxTemperature: Byte = 0, // BMS动力蓄电池最高温度 ºC HEX 偏移K=-50
    @MagicField(order = 9, size = 2)
    var pileTotalChargingTime: ByteArray = ByteArray(0), // 电桩累计充电时间 min HEX 偏移K=0, M=1
    @MagicField(order = 10, size = 2)
    var pileOutputEnergy: ByteArray = ByteArray(0), // 电桩输出能量 0.1kWh HEX 偏移K=0, M=0.1
    @MagicField(order = 12, size = 1)
    var isOffline: Byte = 0,

    ) : BaseMagic() {

    /**
     * Builds one labelled line per field, applying the scaling from the field comments. The two
     * cell voltages pass 2 and the output energy passes 1 as the second argument to
     * byteArrayToDoubleData, matching their 0.01 V and 0.1 kWh steps. The transaction and pile ids
     * go through bcdToString, and the charging time goes through byteArrayToLong.
     */
    override fun printValues(): String {
        // Each temperature has its offset of 50 subtracted straight from the byte, so a raw 75
        // prints as 25ºC. The SOC byte prints as its integer percentage.
        return with(DataFormatUtils) {
            "充电桩与BMS充电结束阶段报文===\n" +
                    "交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n" +
                    "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                    "枪号: ${gunNumber.toInt()}\n" +
                    "BMS中止荷电状态 (SOC): ${bmsAbortSoc.toInt()}%\n" +
                    "BMS单体最低电压: ${DataFormatUtils.byteArrayToDoubleData(bmsMinCellVoltage, 2)} V\n" +
                    "BMS单体最高电压: ${DataFormatUtils.byteArrayToDoubleData(bmsMaxCellVoltage, 2)} V\n" +
                    "BMS动力蓄电池最低温度: ${bmsMinTemperature - 50}ºC\n" +
                    "BMS动力蓄电池最高温度: ${bmsMaxTemperature - 50}ºC\n" +
                    "电桩累计充电时间: ${DataFormatUtils.byteArrayToLong(pileTotalChargingTime)} 分钟\n" +
                    "电桩输出能量: ${DataFormatUtils.byteArrayToDoubleData(pileOutputEnergy, 1)} kWh\n"
        }
    }
}
