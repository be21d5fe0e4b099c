/*
 * Holds one real-time monitoring report of a charging session (serial number, pile, gun state,
 * electrical readings, energy, fees, temperatures) as a flat record of raw wire bytes, and renders
 * it as readable text. The MagicField annotations set each field's position and byte width. Their
 * sizes add up to a fixed 86-byte body. printValues decodes the raw bytes only when producing the
 * text, so the stored fields always keep their encoded form.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * Defaults are zero-filled arrays and zero bytes, except isGunReturned, which starts at 2. The
 * array sizes match their annotation sizes, and any replacement array should keep that length so
 * the field order stays aligned.
 */
data class RealTimeDataRequest(
    // 交易流水号
    @MagicField(order = 1, size = 16)
    var transactionSerialNumber: ByteArray = ByteArray(16),

    // 桩编号
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(7),

    // 枪号
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0,

    // 状态
    @MagicField(order = 4, size = 1)
    var status: Byte = 0,

    // 是否归位
    @MagicField(order = 5, size = 1)
    var isGunReturned: Byte = 2,

    // 是否插枪
    @MagicField(order = 6, size = 1)
    var isGunPlugged: Byte = 0,

    // 输出电压（V，数据格式提升1位，故0.1V/位）
    @MagicField(order = 7, size = 2)
    var outputVoltage: ByteArray = ByteArray(2),

    // 输出电流（A，数据格式提升1位，故-800A偏移量，0.1A/位）
    @MagicField(order = 8, size = 2)
    var outputCurrent: ByteArray = ByteArray(2),

    // 枪线温度（℃，50℃偏移量）
    @MagicField(order = 9, size = 1)
    var gunTemperature: Byte = 0,

    // 枪线编码
    @MagicField(order = 10, size = 8)
    var gunLineCode: ByteArray = ByteArray(8),

    // SOC
    @MagicField(order = 11, size = 1)
    var soc: Byte = 0,

    // 电池最高温度（℃，50℃偏移量）
    @MagicField(order = 12, size = 1)
    var batteryTemperature: Byte = 0,

    // 累计充电时间（min）
    @MagicField(order = 13, size = 2)
    var totalChargeTime: ByteArray = ByteArray(2),

    // 剩余时间（min）
    @MagicField(order = 14, size = 2)
    var remainingTime: ByteArray = ByteArray(2),

    // 充电度数（kWh，4位小数）
    @MagicField(order = 15, size = 4)
    var chargingAmount: ByteArray = ByteArray(4),

    // 计损充电度数（kWh，4位小数）
    @MagicField(order = 16, size = 4)
    var lossChargingAmount: ByteArray = ByteArray(4),

    // 已充电费（元，4位小数）
    @MagicField(order = 17, size = 4)
    var chargedElectricFee: ByteArray = ByteArray(4),

    // 已充服务费（元，4位小数）
    @MagicField(order = 18, size = 4)
    var chargedServiceFee: ByteArray = ByteArray(4),

    // 枪体温度（℃，50℃偏移量）
    @MagicField(order = 19, size = 1)
    var gunBodyTemperature: Byte = 0,

    // 电表示值（kWh，4位小数）
    @MagicField(order = 20, size = 8)
    var meterValue: ByteArray = ByteArray(8),

    // 功率因数（数据格式提升2位，故0.01/位）
    @MagicField(order = 21, size = 2)
    var powerFactor: ByteArray = ByteArray(2),

    // 功率需量（kW，数据格式提升2位，故0.01kW/位）
    @MagicField(order = 22, size = 4)
    var demandPower: ByteArray = ByteArray(4),

    // 最大功率需量（kW，数据格式提升2位，故0.01kW/位）
    @MagicField(order = 23, size = 4)
    var maxDemandPower: ByteArray = ByteArray(4),

    // 是否离线产生
    @MagicField(order = 24, size = 1)
    var isOfflineGenerated: Byte = 0,

    // 预留
    @MagicField(order = 25, size = 4)
    var reserved: ByteArray = ByteArray(4)
) : BaseMagic() {
    // Builds a labelled, newline-separated dump by decoding each field. The serial number and pile
    // id go through BCD-to-string. Scaled values pass their decimal places to
    // byteArrayToDoubleData. Minutes use byteArrayToLong. Temperatures subtract the 50 ℃ offset,
    // so a raw byte of 75 prints as 25 ℃. Current subtracts the 800 A offset: per its field
    // comment, a raw count of 8500 at 0.1 A per step is 850.0, minus 800 gives 50.0 A. Flags, SOC,
    // gun index and status print as raw byte values.
    override fun printValues(): String {
        // gunLineCode and reserved are not included in the text. Every other field appears once,
        // in annotation order.
        return "0x13 实时监测数据上报 ===\n" +
                "交易流水号: ${DataFormatUtils.bcdToString(transactionSerialNumber)}\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: $gunIndex\n" +
                "状态: $status\n" +
                "是否归位: $isGunReturned\n" +
                "是否插枪: $isGunPlugged\n" +
                "输出电压: ${DataFormatUtils.byteArrayToDoubleData(outputVoltage, 1)} V\n" +
                "输出电流: ${(DataFormatUtils.byteArrayToDoubleData(outputCurrent, 1) - 800)} A\n" +
                "枪线温度: ${gunTemperature - 50} ℃\n" +
                "SOC: $soc %\n" +
                "电池最高温度: ${batteryTemperature - 50} ℃\n" +
                "累计充电时间: ${DataFormatUtils.byteArrayToLong(totalChargeTime)} 分钟\n" +
                "剩余时间: ${DataFormatUtils.byteArrayToLong(remainingTime)} 分钟\n" +
                "充电度数: ${DataFormatUtils.byteArrayToDoubleData(chargingAmount, 4)} kWh\n" +
                "计损充电度数: ${DataFormatUtils.byteArrayToDoubleData(lossChargingAmount, 4)} kWh\n" +
                "已充电费: ${DataFormatUtils.byteArrayToDoubleData(chargedElectricFee, 4)} 元\n" +
                "已充服务费: ${DataFormatUtils.byteArrayToDoubleData(chargedServiceFee, 4)} 元\n" +
                "枪体温度: ${gunBodyTemperature - 50} ℃\n" +
                "电表示值: ${DataFormatUtils.byteArrayToDoubleData(meterValue, 4)} kWh\n" +
                "功率因数: ${DataFormatUtils.byteArrayToDoubleData(powerFactor, 2)}\n" +
                "功率需量: ${DataFormatUtils.byteArrayToDoubleData(demandPower, 2)} kW\n" +
                "最大功率需量: ${DataFormatUtils.byteArrayToDoubleData(maxDemandPower, 2)} kW\n" +
                "是否离线产生: $isOfflineGenerated\n"
    }
}
