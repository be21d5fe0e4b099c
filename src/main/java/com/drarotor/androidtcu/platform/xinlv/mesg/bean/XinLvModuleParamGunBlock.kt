/*
 * Holds one charging gun's parameter block as raw byte fields and turns it into a flat byte frame
 * or a readable text dump. Nothing is decoded on storage: toByteArray copies the bytes in declared
 * order, while printValues decodes each field through DataFormatUtils only for display. The two
 * methods share no state beyond the fields, so they can be called in any order.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 枪块
 * @property gunType Byte 1 充电方式 0x01 直流，其他为交流
 * @property maxOutputVoltage ByteArray 2 最大输出电压
 * @property minOutputVoltage ByteArray 2 最小输出电压
 * @property maxOutputCurrent ByteArray 2 最大输出电流
 * @property maxCellChargeVoltage ByteArray 2 单体最大充电电压
 * @property maxChargeTemperature ByteArray 2 最大充电温度
 * @property allowChargeFlag Byte 1 是否允许充电
 * @property demandTotalVoltage ByteArray 2 需求总电压
 * @property demandCurrent ByteArray 2 需求电流,偏移量-3200A
 * @property demandMaxCellVoltage ByteArray 2 需求最高单体电压
 * @property demandMaxBatteryTemp ByteArray 2 需求最高蓄电池温度
 * @property protocolVersion ByteArray 3 协议版本
 * @property batteryBoxCount Byte 1 电池箱数
 * @property seriesCount Byte 1 串联数
 * @property parallelCount Byte 1 并联数
 * @property ratedCapacity ByteArray 2 额定容量
 * @constructor
 */
data class XinLvModuleParamGunBlock(
    var gunType: Byte = 0,

    var maxOutputVoltage: ByteArray = ByteArray(2),

    var minOutputVoltage: ByteArray = ByteArray(2),

    var maxOutputCurrent: ByteArray = ByteArray(2),

    var maxCellChargeVoltage: ByteArray = ByteArray(2),

    var maxChargeTemperature: ByteArray = ByteArray(2),

    var allowChargeFlag: Byte = 0,

    var demandTotalVoltage: ByteArray = ByteArray(2),

    var demandCurrent: ByteArray = ByteArray(2),

    var demandMaxCellVoltage: ByteArray = ByteArray(2),

    var demandMaxBatteryTemp: ByteArray = ByteArray(2),

    var protocolVersion: ByteArray = ByteArray(3),

    var batteryBoxCount: Byte = 0,

    var seriesCount: Byte = 0,

    var parallelCount: Byte = 0,

    var ratedCapacity: ByteArray = ByteArray(2),

    ) {
    /**
     * Concatenates the fields in constructor order, so the order of these lines fixes each field's
     * byte offset. With every array at its default size the result is 28 bytes (1 + 5×2 + 1 + 4×2
     * + 3 + 3 + 2). Array lengths are not checked, so a field holding a different length shifts
     * every later offset.
     */
    fun toByteArray(): ByteArray {
        val list: MutableList<Byte> = mutableListOf()
        // Single-byte fields go in with add and arrays with addAll, so each array contributes all
        // of its bytes in their stored order.
        list.add(gunType)
        list.addAll(maxOutputVoltage.toList())
        list.addAll(minOutputVoltage.toList())
        list.addAll(maxOutputCurrent.toList())
        list.addAll(maxCellChargeVoltage.toList())
        list.addAll(maxChargeTemperature.toList())
        list.add(allowChargeFlag)
        list.addAll(demandTotalVoltage.toList())
        list.addAll(demandCurrent.toList())
        list.addAll(demandMaxCellVoltage.toList())
        list.addAll(demandMaxBatteryTemp.toList())
        // protocolVersion is the only three-byte field, which puts batteryBoxCount at offset 23
        // when the earlier fields keep their default sizes.
        list.addAll(protocolVersion.toList())
        list.add(batteryBoxCount)
        list.add(seriesCount)
        list.add(parallelCount)
        list.addAll(ratedCapacity.toList())

        return list.toByteArray()
    }

    /**
     * 调试打印回传数据帧内容
     * @return String
     */
    fun printValues(index: Int): String {
        // Only a gunType of exactly 1 prints as 直流 and any other value prints as 交流. demandCurrent
        // has 3200 subtracted after decoding, so a decoded 3250.0 prints as 50.0 A. Temperature
        // and capacity use the little-endian integer decoder rather than the double decoder.
        val sb =
            StringBuilder("====== 枪 ${index} 参数 ======\n") // 头部
                .append("充电类型: ${if (gunType.toInt() == 1) "直流" else "交流"}\n")
                .append("最高输出电压: ${DataFormatUtils.byteArrayToDoubleData(maxOutputVoltage, 1)} V\n")
                .append("最低输出电压: ${DataFormatUtils.byteArrayToDoubleData(minOutputVoltage, 1)} V\n")
                .append("最大输出电流: ${DataFormatUtils.byteArrayToDoubleData(maxOutputCurrent, 1)} A\n")
                .append("最高单体充电电压: ${DataFormatUtils.byteArrayToDoubleData(maxCellChargeVoltage, 1)}\n")
                .append("最高充电温度: ${DataFormatUtils.byteArrayToDoubleData(maxChargeTemperature, 1)} ℃\n")
                .append("是否允许充电: ${allowChargeFlag.toInt()}\n")
                .append("需求总电压: ${DataFormatUtils.byteArrayToDoubleData(demandTotalVoltage, 1)} V\n")
                .append("需求电流: ${DataFormatUtils.byteArrayToDoubleData(demandCurrent, 1) - 3200} A\n")
                .append("需求最高单体电压: ${DataFormatUtils.byteArrayToDoubleData(demandMaxCellVoltage, 1)}\n")
                .append("需求最高蓄电池温度: ${DataFormatUtils.byteArrayToIntLE(demandMaxBatteryTemp)} ℃\n")
                .append("协议版本: ${DataFormatUtils.bytesToHexString(protocolVersion)}\n")
                .append("电池箱数: ${batteryBoxCount.toInt()}\n")
                .append("串联数: ${seriesCount.toInt()}\n")
                .append("并联数: ${parallelCount.toInt()}\n")
                .append("额定容量: ${DataFormatUtils.byteArrayToIntLE(ratedCapacity)} Ah\n")
        // index appears only in the header line and is not checked against any field.
        return sb.toString()
    }

}
