/*
 * Describes the 0x50 fault report: pile id, gun, fault type, a 2-byte fault code and a CP56Time2a
 * fault time. toFaultBytes turns an internal integer fault code into the two wire bytes through
 * faultMap, low byte first, matching the faultCode field. processorResponseData only defers to the
 * base class.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 功能：设备故障上送（0x50）
 */
internal class DeviceFaultReport(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7),  // 桩编号

    @field:MagicField(order = 2, size = 1)
    var gunNo: Byte = 0x00,                  // 枪号

    @field:MagicField(order = 3, size = 1)
    var faultType: Byte = 0x00,              // 故障类型

    @field:MagicField(order = 4, size = 2)
    var faultCode: ByteArray = ByteArray(2), // 故障编码（2字节），从最低字节往高字节传输

    @field:MagicField(order = 5, size = 7)
    var faultTime: ByteArray = ByteArray(7)  // 故障时间，CP56Time2a

) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    /**
     * Keys are internal fault numbers and values are 16-bit platform codes. Several keys share a
     * value: 1008 and 1010 both map to 0x02DC, and 1005, 1013, 1025 and 1026 all map to 0x02EF.
     * Numbers that are not listed, such as 1012 or 1030, fall through to the default in
     * toFaultBytes.
     */
    val faultMap = mapOf(
        1000 to 0x02C3,
        1001 to 0x02D4,
        1002 to 0x02DB,
        1003 to 0x02E8,
        1004 to 0x02C2,
        1005 to 0x02EF,
        1006 to 0x02C9,
        1007 to 0x02DF,
        1008 to 0x02DC,
        1009 to 0x02CC,
        1010 to 0x02DC,
        1011 to 0x031A,
        1013 to 0x02EF,
        1014 to 0x02CA,
        1015 to 0x02E6,
        1016 to 0x02EA,
        1017 to 0x02FB,
        1018 to 0x031E,
        1019 to 0x0325,
        1020 to 0x02CB,
        1021 to 0x031E,
        1022 to 0x02DE,
        1023 to 0x02DE,
        1024 to 0x02CA,
        1025 to 0x02EF,
        1026 to 0x02EF,
        1027 to 0x0330,
        1028 to 0x032C,
        1029 to 0x0325,
        1032 to 0x02EA,
        1033 to 0x031A,
        2000 to 0x02C6,
        2001 to 0x02C1,
        4005 to 0x01B4,
        4002 to 0x02C5
    )

    /**
     * An unmapped code yields 0x031A, the same value as 1011 and 1033. For example, 1000 maps to
     * 0x02C3, which becomes the bytes 0xC3 then 0x02.
     */
    fun toFaultBytes(code: Int): ByteArray {
        val faultValue = faultMap[code] ?: 0x031A // 未映射时的默认值
        return byteArrayOf(
            (faultValue and 0xFF).toByte(),
            ((faultValue shr 8) and 0xFF).toByte()
        )
    }

    override fun printValues(): String {
        return StringBuilder().apply {
            append("设备故障上送 0x50 ===\n")
            append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
            append("枪号: ${gunNo}\n")
            append("故障类型: ${faultType}\n")
            // The bytes are shown in wire order, so the low byte of the code comes first.
            append("故障编码: ${DataFormatUtils.bytesToHexString(faultCode)}\n")
            append("故障时间: ${DataFormatUtils.getDateformCP56time2a(faultTime)}\n")
        }.toString()
    }
}
