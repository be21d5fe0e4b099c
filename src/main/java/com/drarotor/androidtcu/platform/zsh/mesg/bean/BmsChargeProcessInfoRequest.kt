/*
 * Models the 36-byte BMS status message 0x25, whose fields are laid out by the MagicField order
 * and size values, and renders it as readable text. printValues formats the identifiers and raw
 * readings, then appends the breakdown from parseBmsStatusDesc, which splits a two-byte word into
 * two-bit codes and maps each one through the small lookup functions below.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

// 0x25: BMS 状态信息报文
class BmsChargeProcessInfoRequest (
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = ByteArray(16),           // BCD，16字节
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(7),                   // 桩编号 BCD，7字节
    @MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0,
    @MagicField(order = 4, size = 1)
    var maxCellVoltageIndex: Byte = 0,
    @MagicField(order = 5, size = 1)
    var maxBatteryTemp: Byte = 0,
    @MagicField(order = 6, size = 1)
    var maxTempPointIndex: Byte = 0,
    @MagicField(order = 7, size = 1)
    var minBatteryTemp: Byte = 0,
    @MagicField(order = 8, size = 1)
    var minTempPointIndex: Byte = 0,
    @MagicField(order = 9, size = 2)
    var bmsStatusBits: ByteArray = ByteArray(2),
    @MagicField(order = 10, size = 1)
    var offlineModeFlag: Byte = 0,
    @MagicField(order = 11, size = 4)
    var reservedField: ByteArray = ByteArray(4)
) : BaseMagic() {

    /**
     * Temperatures are stored with an offset of 50, so a raw byte of 75 prints as 25 ℃. Index
     * bytes are masked with 0xFF, so a byte of -56 prints as 200.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("0x25 BMS状态信息报文 ===\n")
        sb.append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
        sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        sb.append("枪号: ${gunNumber.toInt()}\n")
        sb.append("最高单体电压编号: ${maxCellVoltageIndex.toInt() and 0xFF}\n")
        sb.append("最高电池温度: ${maxBatteryTemp - 50} ℃\n")
        sb.append("最高温度检测点编号: ${maxTempPointIndex.toInt() and 0xFF}\n")
        sb.append("最低电池温度: ${minBatteryTemp - 50} ℃\n")
        sb.append("最低温度检测点编号: ${minTempPointIndex.toInt() and 0xFF}\n")
        sb.append(parseBmsStatusDesc())
        // Only a flag of exactly 1 reads as 是.
        sb.append("是否离线模式产生: ${if (offlineModeFlag.toInt() == 1) "是" else "否"}\n")
        sb.append("预留字段: ${DataFormatUtils.bcdToString(reservedField)}\n")
        return sb.toString()
    }

    /**
     * bmsStatusBits must hold at least two bytes, or indexing throws. Example: bytes [0x24, 0x10]
     * give v = 0x1024, so bits 0–1 are 0 (正常), bits 2–3 are 1, bits 4–5 are 2 (不可信) and bits 12–13
     * are 1 (允许).
     */
    fun parseBmsStatusDesc(): String {
        // 状态位为小端序两字节，每项占两位
        val v = ((bmsStatusBits[1].toInt() and 0xFF) shl 8) or (bmsStatusBits[0].toInt() and 0xFF)
        fun twoBit(value: Int, shift: Int): Int = (value shr shift) and 0x03

        val sb = StringBuilder()
        sb.append("单体电压状态: ${voltageDesc(twoBit(v, 0))}\n")
        // SOC codes reuse the voltage table, so 1 reads as 过高 and 2 reads as 过低.
        sb.append("SOC状态: ${voltageDesc(twoBit(v, 2))}\n")
        sb.append("充电过电流: ${overCurrentDesc(twoBit(v, 4))}\n")
        sb.append("电池温度状态: ${tempDesc(twoBit(v, 6))}\n")
        sb.append("绝缘状态: ${insulationDesc(twoBit(v, 8))}\n")
        sb.append("输出连接器状态: ${connectorDesc(twoBit(v, 10))}\n")
        // Only code 1 reads as allowed; 0, 2 and 3 all print 禁止.
        sb.append("充电禁止: ${if (twoBit(v, 12) == 1) "允许" else "禁止"}\n")
        return sb.toString()
    }

    /**
     * twoBit yields 0 to 3, so code 3 falls to 未知 here and in each table below.
     */
    fun connectorDesc(v: Int) = when (v) {
        0 -> "正常"
        1 -> "不正常"
        2 -> "不可信"
        else -> "未知"
    }

    fun insulationDesc(v: Int) = when (v) {
        0 -> "正常"
        1 -> "不正常"
        2 -> "不可信"
        else -> "未知"
    }

    fun overCurrentDesc(v: Int) = when (v) {
        0 -> "正常"
        1 -> "过流"
        2 -> "不可信"
        else -> "未知"
    }

    fun tempDesc(v: Int) = when (v) {
        0 -> "正常"
        1 -> "过高"
        2 -> "不可信"
        else -> "未知"
    }

    fun voltageDesc(v: Int) = when (v) {
        0 -> "正常"
        1 -> "过高"
        2 -> "过低"
        else -> "未知"
    }
}
