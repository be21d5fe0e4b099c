/*
 * Holds one fault-reset report as five fixed-size fields, ordered 1 to 5 and totalling 18 bytes,
 * for the MagicField annotation library to pack. toFaultBytes turns an integer code into two bytes
 * that a caller can place in faultCode; it does not set the field itself. printValues renders the
 * fields as labelled text lines.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class DeviceFaultResetReport (
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7), //设备桩号 BCD 7
    @MagicField(order = 2, size = 1)
    var gunNo: Byte = 0, //枪号
    @MagicField(order = 3, size = 1)
    var faultType: Byte = 0, //故障类型
    @MagicField(order = 4, size = 2)
    var faultCode: ByteArray = ByteArray(2), //故障编码
    @MagicField(order = 5, size = 7)
    var resetTime: ByteArray = ByteArray(7), //复位时间
) : BaseMagic() {
    /**
     * Several codes share one value, for example 1005, 1013, 1025 and 1026 all give 0x2EF, so the
     * lookup cannot be reversed.
     */
    val faultMap = mapOf<Int, Int>(
        1000 to 0x2C3,
        1001 to 0x2D4,
        1002 to 0x2DB,
        1003 to 0x2E8,
        1004 to 0x2C2,
        1005 to 0x2EF,
        1006 to 0x2C9,
        1007 to 0x2DF,
        1008 to 0x2DC,
        1009 to 0x2CC,
        1010 to 0x2DC,
        1011 to 0x31A,
        1013 to 0x2EF,
        1014 to 0x2CA,
        1015 to 0x2E6,
        1016 to 0x2EA,
        1017 to 0x2FB,
        1018 to 0x31E,
        1019 to 0x325,
        1020 to 0x2CB,
        1021 to 0x31E,
        1022 to 0x2DE,
        1023 to 0x2DE,
        1024 to 0x2CA,
        1025 to 0x2EF,
        1026 to 0x2EF,
        1027 to 0x330,
        1028 to 0x32C,
        1029 to 0x325,
        1032 to 0x2EA,
        1033 to 0x31A,
        2000 to 0x2C6,
        2001 to 0x2C1,
        4005 to 0x1B4,
        4002 to 0x2C5,
    )

    fun toFaultBytes(code: Int): ByteArray {
        // Codes missing from faultMap, such as 1012, fall back to 0x31A.
        val key = faultMap[code] ?: 0x31A
        val b0 = (key and 0xFF).toByte()// 取低 8 位
        val b1 = ((key shr 8) and 0xFF).toByte()// 取高 8 位
        // Low byte first: 0x2C3 becomes [0xC3, 0x02].
        return byteArrayOf(b0, b1)
    }

    override fun printValues(): String {
        val title = "设备故障复位上送 0x4B ===\n"
        val sb = StringBuilder(title)
        // pileId is read as BCD and resetTime as CP56Time2a, matching their field comments.
        sb.append("桩编号: ").append(DataFormatUtils.bcdToString(pileId)).append("\n")
        sb.append("枪号: ").append(gunNo).append("\n")
        sb.append("故障类型: ").append(faultType).append("\n")
        sb.append("故障编码: ").append(DataFormatUtils.bytesToHexString(faultCode)).append("\n")
        sb.append("复位时间: ").append(DataFormatUtils.getDateformCP56time2a(resetTime)).append("\n")
        return sb.toString()
    }

}
