/*
 * Defines the charging pile's message for the BMS parameter configuration stage as a bean of 15
 * fields, each laid out by its MagicField order and byte size; the sizes add up to 46 bytes. Most
 * numeric values are held as raw byte arrays rather than numbers, so any scaling or offset is
 * applied only when they are read. The class extends BaseMagic and overrides printValues, which
 * turns the raw fields into a labelled, human-readable multi-line string.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 充电桩的BMS参数配置阶段报文
 */
class ZshBmsParameterConfigurationRequest (
    /**
     * 1	    交易流水号	        16	    BIN	    定义见表8-2
     */
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(),

    /**
     * 2	    桩编码	                7	    BIN
     */
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    /**
     * 3	    枪号	                1	    BIN	    对实体交直流充电枪进行编号
     */
    @MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0,

    /**
     * 4	    BMS单体动力电池最高充电电压	2	    BIN	    *、单位：V，精度：0.1，范围：0-1000
     */
    @MagicField(order = 4, size = 2)
    var bmsMaxChargingVoltage: ByteArray = byteArrayOf(),

    /**
     * 5	    BMS最高允许充电电流	    2	    BIN	    *、单位：A，精度：1，偏移量：-400，范围：-400~+400
     */
    @MagicField(order = 5, size = 2)
    var bmsMaxChargingCurrent: ByteArray = byteArrayOf(),

    /**
     * 6	    BMS动力电池标称总能量	    2	    BIN	    单位：kWh，精度：1，范围：0-1000
     */
    @MagicField(order = 6, size = 2)
    var bmsNominalEnergy: ByteArray = byteArrayOf(),

    /**
     * 7	    BMS最高允许充电总电压	    2	    BIN	    *、单位：V，精度：1，范围：0-1000
     */
    @MagicField(order = 7, size = 2)
    var bmsMaxTotalChargingVoltage: ByteArray = byteArrayOf(),

    /**
     * 8	    BMS最高允许温度	        1	    BIN	    *、偏移量：-50℃范围：-50℃~200℃
     */
    @MagicField(order = 8, size = 1)
    var bmsMaxTemperature: Byte = 0,

    /**
     * 9	    BMS整车动力电池荷电状态SOC	2	    BIN	    *、单位：%，精度：0.1，范围：0~100
     */
    @MagicField(order = 9, size = 2)
    var bmsSoc: ByteArray = byteArrayOf(),

    /**
     * 10	    BMS整车动力电池当前电池电压	2	    BIN	    *、单位：V，精度：0.1，范围：0-1000
     */
    @MagicField(order = 10, size = 2)
    var bmsCurrentVoltage: ByteArray = byteArrayOf(),

    /**
     * 11	    电桩最高输出电压	        2	    BIN	    *、单位：V，精度：0.1，范围：0-1000
     */
    @MagicField(order = 11, size = 2)
    var pileMaxVoltage: ByteArray = byteArrayOf(),

    /**
     * 12	    电桩最低输出电压	        2	    BIN	    *、单位：V，精度：0.1，范围：0-1000
     */
    @MagicField(order = 12, size = 2)
    var pileMinVoltage: ByteArray = byteArrayOf(),

    /**
     * 13	    电桩最大输出电流	        2	    BIN	    *、单位：A，精度：1，偏移量：-800G，范围：-800~+800
     */
    @MagicField(order = 13, size = 2)
    var pileMaxCurrent: ByteArray = byteArrayOf(),

    /**
     * 14	    电桩最小输出电流	        2	    BIN	    *、单位：A，精度：1，范围：-1~+1000
     */
    @MagicField(order = 14, size = 2)
    var pileMinCurrent: ByteArray = byteArrayOf(),

    /**
     * 15	    是否离线修改	            1	    BIN	    离线1 在线0
     */
    @MagicField(order = 15, size = 1)
    var isOffline: Byte = 0
): BaseMagic() {

    /**
     * Builds one line per field, in field order, and returns the joined text as the value of the
     * with block; isOffline is the only field not printed.
     */
    override fun printValues(): String {
        return with(DataFormatUtils) {
            val sb = StringBuilder()
            sb.append("充电桩与BMS参数配置阶段报文===\n")
            // The transaction id and pile id are rendered with bcdToString instead of being
            // converted to numbers.
            sb.append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
            sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
            sb.append("枪号: ${gunNumber.toInt()}\n")
            // Passes 2 as the second argument of byteArrayToDoubleData, while the other two-byte
            // readings below pass 1.
            sb.append("BMS单体动力蓄电池最高充电电压: ${DataFormatUtils.byteArrayToDoubleData(bmsMaxChargingVoltage, 2)} V\n")
            // Applies the field's -400 A offset after conversion, so a converted value of 450
            // prints as 50.0 A and a value of 0 prints as -400.0 A.
            sb.append("BMS最高允许充电电流: ${DataFormatUtils.byteArrayToDoubleData(bmsMaxChargingCurrent, 1) - 400} A\n")
            sb.append("BMS动力蓄电池标称总能量: ${DataFormatUtils.byteArrayToDoubleData(bmsNominalEnergy, 1)} kWh\n")
            sb.append("BMS最高允许充电总电压: ${DataFormatUtils.byteArrayToDoubleData(bmsMaxTotalChargingVoltage, 1)} V\n")
            // Masking with 0xFF reads the byte as unsigned (0 to 255) before the -50 offset, so
            // the result runs from -50 to 205; for example, byte 0x82 is 130 and prints as 80ºC,
            // not as a negative value.
            sb.append("BMS最高允许温度: ${(bmsMaxTemperature.toInt() and 0xFF) - 50}ºC\n")
            sb.append("BMS整车动力蓄电池荷电状态 (SOC): ${DataFormatUtils.byteArrayToDoubleData(bmsSoc, 1)}%\n")
            sb.append("BMS整车动力蓄电池当前电池电压: ${DataFormatUtils.byteArrayToDoubleData(bmsCurrentVoltage, 1)} V\n")
            sb.append("电桩最高输出电压: ${DataFormatUtils.byteArrayToDoubleData(pileMaxVoltage, 1)} V\n")
            sb.append("电桩最低输出电压: ${DataFormatUtils.byteArrayToDoubleData(pileMinVoltage, 1)} V\n")
            sb.append("电桩最大输出电流: ${DataFormatUtils.byteArrayToDoubleData(pileMaxCurrent, 1) - 800} A\n")
            sb.append("电桩最小输出电流: ${DataFormatUtils.byteArrayToDoubleData(pileMinCurrent, 1)} A\n")
            sb.toString()
        }
    }
}
