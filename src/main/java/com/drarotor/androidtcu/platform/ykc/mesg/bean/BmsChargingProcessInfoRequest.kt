/*
 * Holds one BMS status record as fixed-width fields, in the order and byte sizes set by each
 * MagicField annotation, and renders it as readable Chinese text. printValues turns the bytes into
 * labeled lines and then appends the block from parseBmsStatusDesc. That method reads the two
 * status bytes as one 16-bit value and hands each 2-bit slice to statusDesc.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class BmsChargingProcessInfoRequest(
    @MagicField(order = 1, size = 16) var transactionId: ByteArray = ByteArray(16), // 交易流水号

    @MagicField(order = 2, size = 7) var pileId: ByteArray = ByteArray(7), // 桩编号 BCD

    @MagicField(order = 3, size = 1) var gunNumber: Byte = 0, // 枪号

    @MagicField(order = 4, size = 1) var maxCellVoltageIndex: Byte = 0, // 最高单体电压编号

    @MagicField(order = 5, size = 1) var maxBatteryTemp: Byte = 0, // 动力蓄电池最高电池温度 (实际值+50)

    @MagicField(order = 6, size = 1) var maxTempPointIndex: Byte = 0, // 最高温度点编号

    @MagicField(order = 7, size = 1) var minBatteryTemp: Byte = 0, // 动力蓄电池最低电池温度 (实际值+50)

    @MagicField(order = 8, size = 1) var minTempPointIndex: Byte = 0, // 最低温度点编号

    @MagicField(order = 9, size = 2) var bmsStatusBits: ByteArray = ByteArray(2), // BMS 状态位，小端，每项 2 bit

    ) : BaseMagic() {
    override fun printValues(): String {
        return buildString {
            append("充电过程 BMS 信息 (0x25) ===\n")
            append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
            append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
            append("枪号: $gunNumber\n")
            append("最高单体电压编号: ${maxCellVoltageIndex.toInt() and 0xFF}\n")
            // Temperatures are read as unsigned bytes with an offset of 50 removed, so byte 0x4B
            // (75) prints 25 ℃ and 0x00 prints -50 ℃.
            append("最高电池温度: ${(maxBatteryTemp.toInt() and 0xFF) - 50} ℃\n")
            append("最高温度点编号: ${maxTempPointIndex.toInt() and 0xFF}\n")
            append("最低电池温度: ${(minBatteryTemp.toInt() and 0xFF) - 50} ℃\n")
            append("最低温度点编号: ${minTempPointIndex.toInt() and 0xFF}\n")
            append(parseBmsStatusDesc())
        }
    }

    fun parseBmsStatusDesc(): String {
        // Byte 1 is the high byte, so bytes [0x04, 0x10] give 0x1004. The array must hold at least
        // two bytes, or the indexing throws.
        val status = (bmsStatusBits[1].toInt() and 0xFF shl 8) or
                (bmsStatusBits[0].toInt() and 0xFF)

        // Each item is the two bits starting at the given shift. For 0x1004, shift 2 yields 1 (SOC
        // 异常) and shift 12 also yields 1.
        fun twoBit(shift: Int) = (status shr shift) and 0x03

        return buildString {
            append("单体电压状态: ${statusDesc(twoBit(0))}\n")
            append("SOC 状态: ${statusDesc(twoBit(2))}\n")
            append("充电过电流: ${statusDesc(twoBit(4))}\n")
            append("电池温度状态: ${statusDesc(twoBit(6))}\n")
            append("绝缘状态: ${statusDesc(twoBit(8))}\n")
            append("输出连接器状态: ${statusDesc(twoBit(10))}\n")
            // Only the value 1 prints 允许; 0, 2 and 3 all print 禁止.
            append("充电禁止: ${if (twoBit(12) == 1) "允许" else "禁止"}\n")
        }
    }

    /**
     * twoBit can only return 0 to 3, so the else branch is reached only by 3.
     */
    fun statusDesc(v: Int) = when (v) {
        0 -> "正常"
        1 -> "异常"
        2 -> "不可信"
        else -> "未知"
    }

}
