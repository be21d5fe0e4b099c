/*
 * Holds the charger's 20-byte reply to a remote start command, laid out in MagicField order, and
 * renders it for logs with the startResult and failureReason codes turned into labels.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/** 远程启动充电回复 */
class RemoteStartChargingResponse(
    // 交易流水号，16个字节
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(),

    // 桩编码，7个字节
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    // 枪号，1个字节
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0x00,

    // 启动结果，1个字节（0=失败，1=成功）
    @MagicField(order = 4, size = 1)
    var startResult: Byte = 0x00,

    // 失败原因，1个字节（0=无，1=设备编号不匹配，2=枪已在充电，3=设备故障，4=设备离线，5=未插枪）
    @MagicField(order = 5, size = 1)
    var failureReason: Byte = 0x00
) : BaseMagic() {

    /**
     * Both codes go through toInt, so an unlisted value, including a negative byte, yields the
     * unknown label instead of failing.
     */
    override fun printValues(): String {
        return """
            远程启动充电回复===
            交易流水号: ${DataFormatUtils.bcdToString(transactionId)}
            桩编码: ${DataFormatUtils.bcdToString(pileId)}
            枪号: ${gunIndex.toInt()}
            启动结果: ${getStartResultDescription()}
            失败原因: ${getFailureReasonDescription()}
        """.trimIndent() + "\n"
    }

    /**
     * Only 0 and 1 are known; every other byte gives the unknown text.
     */
    fun getStartResultDescription(): String {
        return when (startResult.toInt()) {
            0 -> "失败"
            1 -> "成功"
            else -> "未知"
        }
    }

    /**
     * Codes 2 to 5 are the ones remoteStartFault in RemoteStartChargingRequest derives from the
     * gun status.
     */
    fun getFailureReasonDescription(): String {
        return when (failureReason.toInt()) {
            0 -> "无"
            1 -> "设备编号不匹配"
            2 -> "枪已在充电"
            3 -> "设备故障"
            4 -> "设备离线"
            5 -> "未插枪"
            else -> "未知原因"
        }
    }
}
