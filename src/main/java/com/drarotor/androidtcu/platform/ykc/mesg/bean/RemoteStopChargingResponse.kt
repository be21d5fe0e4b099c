/*
 * Holds the pile's 10-byte reply to a remote stop: the BCD pile id, the gun byte, the result byte
 * and the failure-reason byte, in MagicField order. It adds only log output, and its two
 * description helpers turn the raw codes into the text that printValues embeds.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 远程停机命令回复
 */
class RemoteStopChargingResponse(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(0),
    @MagicField(order = 2, size = 1)
    var gunIndex: Byte = 0,

    @MagicField(order = 3, size = 1)
    var stopResult: Byte = 0,

    @MagicField(order = 4, size = 1)
    var failureReason: Byte = 0
    ) : BaseMagic(){

    override fun printValues(): String {
        return "远程停机回复===\n" +
                "桩编码: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: $gunIndex\n" +
                "停止结果: ${getStopResultDescription()}\n" +
                "失败原因: ${getFailureReasonDescription()}\n"
    }

    /**
     * Only 0 and 1 have names; any other byte, negatives included, reads as unknown.
     */
    fun getStopResultDescription(): String {
        return when (stopResult) {
            0.toByte() -> "失败"
            1.toByte() -> "成功"
            else -> "未知"
        }
    }

    /**
     * Codes 0x00 to 0x03 have fixed texts, so 0x02 gives the gun-not-charging text; any other
     * code, such as 0x04, falls through to the unknown-reason text.
     */
    fun getFailureReasonDescription(): String {
        return when (failureReason) {
            0x00.toByte() -> "无"
            0x01.toByte() -> "设备编号不匹配"
            0x02.toByte() -> "枪未处于充电状态"
            0x03.toByte() -> "其他"
            else -> "未知原因"
        }
    }
}
