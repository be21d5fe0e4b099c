/*
 * Decodes a power limit frame for one gun and replies to it. The pile ID is compared with the
 * stored device number; a mismatch gets a reply of 0. Otherwise the limit is applied through
 * PowerControl.setPower and the reply is 1, or 0 if that call throws. The priority and limitTime
 * fields are decoded but are only used by printValues.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import android.annotation.SuppressLint
import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.utils.MmkvUtils

/**
 * 修改功率包（Ykc2Frame 功能码: 0x52）
 * 用于修改指定充电枪的上限充电功率
 */
class PowerLimitUpdateRequest(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(0),      // 桩编号 7字节 BCD码

    @field:MagicField(order = 2, size = 1)
    var gunNo: Byte = 0,         // 枪号 1字节

    @field:MagicField(order = 3, size = 2)
    var maxPower: ByteArray = ByteArray(0),      // 充电上限功率 2字节，低字节在前，kW为单位

    @field:MagicField(order = 4, size = 1)
    var priority: Byte = 0,      // 指令优先级 1字节

    @field:MagicField(order = 5, size = 2)
    var limitTime: ByteArray = ByteArray(0)      // 功率限制时间 2字节，单位：分钟
) : BaseMagic() {

    /**
     * Every path sends exactly one POWER_ADJUST_RESPONSE, carrying 1 on success and 0 on mismatch
     * or error.
     */
    @SuppressLint("DefaultLocale")
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody,frame)
        val pileIdStr = DataFormatUtils.bcdToString(pileId)
        val deviceId = MmkvUtils.getDeviceNumber()
        // Byte.toInt is signed, so a gun byte of 0x80 becomes -128 in both the reply and the
        // setPower call.
        val gunNoIndex = this.gunNo.toInt()
        // The 2-byte little-endian kW value is scaled by 10; for example, bytes 0x2C 0x01 give 300
        // kW and pass 3000 to setPower.
        val powerCurrent = DataFormatUtils.byteArrayToIntLE(maxPower) * 10

        // 验证桩编号是否匹配
        if (pileIdStr != deviceId) {// 桩编号不匹配，返回失败
            // This branch returns early, so setPower is never reached for another pile.
            Ykc2FrameProcessor.sendTask(NetworkTask.BusinessCommand(
                BusinessType.POWER_ADJUST_RESPONSE,
                Ykc2FrameProcessor.messageBodyBuilder.powerLimitReply(gunNoIndex, 0)
            ))
            return
        }
        // 更新功率设置
        try {
            PowerControl.setPower(0, this.gunNo.toInt(), 0, powerCurrent)
            Ykc2FrameProcessor.sendTask(NetworkTask.BusinessCommand(
                BusinessType.POWER_ADJUST_RESPONSE,
                Ykc2FrameProcessor.messageBodyBuilder.powerLimitReply(gunNoIndex, 1)
            ))
        } catch (e: Exception) {
            // Any exception from setPower or from building the success reply sends a failure reply
            // instead of propagating.
            Ykc2FrameProcessor.sendTask(NetworkTask.BusinessCommand(
                BusinessType.POWER_ADJUST_RESPONSE,
                Ykc2FrameProcessor.messageBodyBuilder.powerLimitReply(gunNoIndex, 0)
            ))
        }
    }

    override fun printValues(): String {

        val gunNoValue = this.gunNo.toInt()
        val maxPowerValue = DataFormatUtils.byteArrayToIntLE(maxPower)
        val limitTimeValue = DataFormatUtils.byteArrayToIntLE(limitTime)

        // The priority is masked with 0xFF, so 0xFF prints as 255, while the gun number above
        // stays signed.
        return "功率修改(0x52) ===\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: $gunNoValue\n" +
                "允许最大功率: $maxPowerValue kW\n" +
                "指令优先级: ${priority.toInt() and 0xFF}\n" +
                "限制时间: $limitTimeValue 分钟\n"
    }
}
