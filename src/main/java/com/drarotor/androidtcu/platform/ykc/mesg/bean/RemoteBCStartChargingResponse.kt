/*
 * Describes a remote start-charging reply as a fixed-layout record whose fields are serialized in
 * MagicField order with the given byte sizes, and renders it as readable text. printValues decodes
 * the BCD transaction and pile identifiers, and passes the start result and failure reason codes
 * to two lookup methods that map unlisted codes to an unknown label.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class RemoteBCStartChargingResponse(
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = ByteArray(0),    // 交易流水号BCD[16]
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(0),           // 桩编码BCD[7]
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0,                         // 枪号 BYTE[1]
    @MagicField(order = 4, size = 1)
    var startResult: Byte = 0,
    @MagicField(order = 5, size = 1)
    var failureReason: Byte = 0,

    @MagicField(order = 8, size = 1)
    var mainGunFlag: Byte = 0,
    @MagicField(order = 9, size = 6)
    var parallelChargeSeq: ByteArray = ByteArray(6) // 并充序号 BYTE[6]
) : BaseMagic() {
    /**
     * Any mainGunFlag other than 0x00 is printed as the auxiliary gun, so 0x01 and 0xFF read the
     * same.
     */
    override fun printValues(): String {
        return "远程启动充电回复===\n" +
            "交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n" +
            "桩编码: ${DataFormatUtils.bcdToString(pileId)}\n" +
            "枪号: ${gunIndex.toInt()}\n" +
            "启动结果: ${getStartResultDescription()}\n" +
            "失败原因: ${getFailureReasonDescription()}\n" +
            "主辅枪标记: ${if (mainGunFlag == 0x00.toByte()) "主枪" else "辅枪"}\n" +
            "并充序号: ${DataFormatUtils.bcdToString(parallelChargeSeq)}\n"
    }

    /**
     * Only 0x00 and 0x01 are mapped; any other byte, such as 0x02, yields the unknown label
     * instead of failing.
     */
    fun getStartResultDescription(): String {
        return when (startResult) {
            0x00.toByte() -> "失败"
            0x01.toByte() -> "成功"
            else -> "未知"
        }
    }

    /**
     * Codes 0x00 through 0x05 have labels; anything else, including negative byte values, falls to
     * the unknown-reason label.
     */
    fun getFailureReasonDescription(): String {
        return when (failureReason) {
            0x00.toByte() -> "无"
            0x01.toByte() -> "设备编号不匹配"
            0x02.toByte() -> "枪已在充电"
            0x03.toByte() -> "设备故障"
            0x04.toByte() -> "设备离线"
            0x05.toByte() -> "未插枪"
            else -> "未知原因"
        }
    }
}
