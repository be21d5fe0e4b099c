/*
 * Holds one battery-gun information block as raw byte fields. `toByteArray` encodes the block into
 * a fixed-order byte sequence, and `printValues` renders a readable Chinese report of the decoded
 * values. Callers fill the mutable fields before encoding. Each array field keeps whatever length
 * it is given, so the encoded size follows the assigned arrays (46 bytes with the defaults).
 * `equals`, `hashCode` and `toString` are overridden so array fields are compared, hashed and
 * printed by content.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 电池枪信息块
 */
data class XinLvBatteryGunInfoBlock(
    var gunType: Byte = 0,
    var gunStatus: Byte = 0,
    var bmsCode: ByteArray = ByteArray(8),                 // 8字节
    var totalCurrent: ByteArray = ByteArray(2),           // 2
    var totalVoltage: ByteArray = ByteArray(2),           // 2
    var maxCellVoltage: ByteArray = ByteArray(2),         // 2
    var minCellVoltage: ByteArray = ByteArray(2),         // 2
    var maxTemp: Byte = 0,                     // 1
    var minTemp: Byte = 0,                     // 1
    var maxCellPos: ByteArray = ByteArray(2),             // 2
    var minCellPos: ByteArray = ByteArray(2),             // 2
    var maxTempPos: Byte = 0,                  // 1
    var minTempPos: Byte = 0,                  // 1
    var soh: Byte = 0,                         // 1
    var soc: Byte = 0,                         // 1
    var workStatus: Byte = -1,                  // 1
    var remainChargeTime: ByteArray = ByteArray(2),       // 2
    var centerTradeNo: ByteArray = ByteArray(15)           // 15字节
) {

    /**
     * 将对象转换为字节数组
     */
    fun toByteArray(): ByteArray {
        // Bytes collect in a list and are converted once at the end. Arrays are appended whole,
        // with no padding or truncation, so a 10-byte `bmsCode` would shift every later field by
        // two bytes.
        val result = mutableListOf<Byte>()

        // 按报文顺序添加字节数据（总电压在总电流之前）
        result.add(gunType)                 // 充电类型（1字节）
        result.add(gunStatus)               // 枪在位（1字节）
        result.addAll(bmsCode.toList())     // BMS编码（8字节）
        // `totalVoltage` is written before `totalCurrent`, although the constructor declares
        // current first. Swapping these two lines would swap the values on the wire while the
        // total length stays the same.
        result.addAll(totalVoltage.toList()) // 电池总电压（2字节）
        result.addAll(totalCurrent.toList()) // 电池总电流（2字节）
        result.addAll(maxCellVoltage.toList()) // 最高单体电压（2字节）
        result.addAll(minCellVoltage.toList()) // 最低单体电压（2字节）
        result.add(maxTemp)                 // 最高温度（1字节）
        result.add(minTemp)                 // 最低温度（1字节）
        result.addAll(maxCellPos.toList())  // 最高单体电压位置（2字节）
        result.addAll(minCellPos.toList())  // 最低单体电压位置（2字节）
        result.add(maxTempPos)              // 最高温度位置（1字节）
        result.add(minTempPos)              // 最低温度位置（1字节）
        result.add(soh)                     // 电池包SOH（1字节）
        result.add(soc)                     // 总SOC（1字节）
        // `workStatus` defaults to -1, so an unset block encodes 0xFF at this position.
        result.add(workStatus)              // 枪工作状态（1字节）
        result.addAll(remainChargeTime.toList()) // 剩余充电时间（2字节）
        result.addAll(centerTradeNo.toList()) // 中心交易流水号（15字节）

        return result.toByteArray()
    }

    /**
     * Builds a multi-line report headed by the given index. Only decoded readings appear: the cell
     * and temperature position fields are not printed.
     */
    fun printValues(index: Int): String {
        val builder = StringBuilder()
        builder.append("====== 枪 $index ======\n")
        // Any `gunType` other than 0x01, including the default 0, is shown as AC ("交流").
        builder.append("充电类型: ${if (gunType == 0x01.toByte()) "直流" else "交流"}\n")
        // Only bit 0 of `gunStatus` decides presence: 0x03 prints true and 0x02 prints false.
        builder.append("枪在位: ${(gunStatus.toInt() and 0x01) == 0x01}\n")
        builder.append("BMS编码: ${DataFormatUtils.bytesToHexString(bmsCode)}\n")
        builder.append("电池总电压: ${DataFormatUtils.byteArrayToDoubleData(totalVoltage, 1)}\n")
        // 3200 is subtracted from the decoded current, so a decoded 3250 prints 50.0 and anything
        // below 3200 prints as a negative value.
        builder.append("电池总电流: ${DataFormatUtils.byteArrayToDoubleData(totalCurrent, 1) - 3200}\n")
        builder.append("最高单体电压: ${DataFormatUtils.byteArrayToDoubleData(maxCellVoltage, 1)}\n")
        builder.append("最低单体电压: ${DataFormatUtils.byteArrayToDoubleData(minCellVoltage, 1)}\n")
        // Temperatures, SOH and SOC are printed as signed raw bytes, so a stored 0xC8 shows as
        // -56.
        builder.append("最高温度: ${maxTemp} ℃\n")
        builder.append("最低温度: ${minTemp} ℃\n")
        builder.append("SOH: ${soh} %\n")
        builder.append("SOC: ${soc} %\n")
        // `toInt()` keeps the byte's sign, so the default -1 and any value outside 1..4 map to
        // "未知".
        builder.append("枪工作状态: ${when(workStatus.toInt()) {
            0x01 -> "充电"
            0x02 -> "静置"
            0x03 -> "休眠"
            0x04 -> "故障"
            else -> "未知"
        }}\n")
        // Remaining time goes through `byteArrayToIntLE`, while the voltage and current readings
        // above go through `byteArrayToDoubleData`.
        builder.append("剩余充电时间: ${DataFormatUtils.byteArrayToIntLE(remainChargeTime)} min\n")
        builder.append("中心交易流水号: ${DataFormatUtils.byteToString(centerTradeNo)}\n")

        return builder.toString()
    }


    // 重写equals方法用于比较两个对象是否相等（数组字段按内容比较）
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is XinLvBatteryGunInfoBlock) return false

        if (gunType != other.gunType) return false
        if (gunStatus != other.gunStatus) return false
        // `contentEquals` compares arrays element by element. A data class's generated `equals`
        // compares array references, so without this two blocks built from identical bytes would
        // be unequal.
        if (!bmsCode.contentEquals(other.bmsCode)) return false
        if (!totalVoltage.contentEquals(other.totalVoltage)) return false
        if (!totalCurrent.contentEquals(other.totalCurrent)) return false
        if (!maxCellVoltage.contentEquals(other.maxCellVoltage)) return false
        if (!minCellVoltage.contentEquals(other.minCellVoltage)) return false
        if (maxTemp != other.maxTemp) return false
        if (minTemp != other.minTemp) return false
        if (!maxCellPos.contentEquals(other.maxCellPos)) return false
        if (!minCellPos.contentEquals(other.minCellPos)) return false
        if (maxTempPos != other.maxTempPos) return false
        if (minTempPos != other.minTempPos) return false
        if (soh != other.soh) return false
        if (soc != other.soc) return false
        if (workStatus != other.workStatus) return false
        if (!remainChargeTime.contentEquals(other.remainChargeTime)) return false
        if (!centerTradeNo.contentEquals(other.centerTradeNo)) return false

        return true
    }

    // 重写hashCode方法
    override fun hashCode(): Int {
        // Mirrors `equals` field for field, using `contentHashCode` for arrays, so equal blocks
        // always hash equally. Byte fields are added to the Int accumulator directly, and overflow
        // wraps silently.
        var result = gunType.hashCode()
        result = 31 * result + gunStatus.hashCode()
        result = 31 * result + bmsCode.contentHashCode()
        result = 31 * result + totalCurrent.contentHashCode()
        result = 31 * result + totalVoltage.contentHashCode()
        result = 31 * result + maxCellVoltage.contentHashCode()
        result = 31 * result + minCellVoltage.contentHashCode()
        result = 31 * result + maxTemp
        result = 31 * result + minTemp
        result = 31 * result + maxCellPos.contentHashCode()
        result = 31 * result + minCellPos.contentHashCode()
        result = 31 * result + maxTempPos
        result = 31 * result + minTempPos
        result = 31 * result + soh
        result = 31 * result + soc
        result = 31 * result + workStatus
        result = 31 * result + remainChargeTime.contentHashCode()
        result = 31 * result + centerTradeNo.contentHashCode()
        return result
    }

    // 重写toString方法
    override fun toString(): String {
        // `contentToString` prints array elements, for example [0, 0], instead of an identity
        // string. Bytes appear as signed decimals, so 0xFF shows as -1.
        return "XinLvBatteryGunInfoBlock(" +
                "gunType=$gunType, " +
                "gunStatus=$gunStatus, " +
                "bmsCode=${bmsCode.contentToString()}, " +
                "totalCurrent=${totalCurrent.contentToString()}, " +
                "totalVoltage=${totalVoltage.contentToString()}, " +
                "maxCellVoltage=${maxCellVoltage.contentToString()}, " +
                "minCellVoltage=${minCellVoltage.contentToString()}, " +
                "maxTemp=$maxTemp, " +
                "minTemp=$minTemp, " +
                "maxCellPos=${maxCellPos.contentToString()}, " +
                "minCellPos=${minCellPos.contentToString()}, " +
                "maxTempPos=$maxTempPos, " +
                "minTempPos=$minTempPos, " +
                "soh=$soh, " +
                "soc=$soc, " +
                "workStatus=$workStatus, " +
                "remainChargeTime=${remainChargeTime.contentToString()}, " +
                "centerTradeNo=${centerTradeNo.contentToString()}" +
                ")"
    }
}
