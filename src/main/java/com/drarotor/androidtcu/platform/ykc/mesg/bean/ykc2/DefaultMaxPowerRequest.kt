/*
 * Decodes the platform's 0x60 command, which carries a default maximum power and a start and end
 * time for one gun, and answers it. On receipt, processorResponseData checks the BCD pile id
 * against the locally stored device number. If they match, it passes the scaled power to
 * PowerControl. Each path ends in a call to reply, which queues a MAX_POWER_ADJUST_RESPONSE task
 * built by the YKC2 message builder. The start and end times are decoded only by printValues, and
 * processing does not use them.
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
 * 功能：默认最大功率下发（0x60）
 * 平台下发桩默认允许的最大充电功率。
 */
internal class DefaultMaxPowerRequest(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),          // 桩编号 7字节 BCD

    @field:MagicField(order = 2, size = 1)
    var gunNo: Byte = 0,                          // 枪号

    @field:MagicField(order = 3, size = 2)
    var maxPower: ByteArray = byteArrayOf(),        // 默认最大功率 2字节 INT（单位：kW）

    @field:MagicField(order = 4, size = 7)
    var startTime: ByteArray = byteArrayOf(),      // 开始时间 7字节

    @field:MagicField(order = 5, size = 7)
    var endTime: ByteArray = byteArrayOf()         // 结束时间 7字节
) : BaseMagic() {

    @SuppressLint("DefaultLocale")
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val buildCode = DataFormatUtils.bcdToString(pileId) // 设备桩号
        val deviceNumber = MmkvUtils.getDeviceNumber() // 本机桩编号
        // This local copy shadows the property with the same value, so later calls can use gunNo
        // and this.gunNo interchangeably.
        val gunNo = gunNo // 枪号
        // The 2-byte power is read little-endian and multiplied by 10 before it is applied. For
        // example, bytes 0x78 0x00 give 120, which is passed on as 1200.
        val maxPowerData = DataFormatUtils.byteArrayToIntLE(maxPower) * 10
        // A frame meant for another pile is answered with result 0 and returns before any power
        // setting is attempted.
        if (buildCode != deviceNumber) {
            reply(gunNo.toInt(), 0)
            return
        }
        // 返回结果
        // result 0:失败  1:成功
        try {
            // If setPower throws, the catch turns the failure into a result-0 reply, so the
            // platform still gets an answer.
            PowerControl.setPower(0, this.gunNo.toInt(), 0, maxPowerData)
            reply(gun = gunNo.toInt(), result = 1)
        } catch (_: Exception) {
            reply(gun = gunNo.toInt(), result = 0)
        }


    }

    /**
     * Wraps the result in a defaultMaxPowerReply body for the given gun and hands it to
     * Ykc2FrameProcessor.sendTask as a business command.
     */
    fun reply(gun: Int, result: Int) {
        Ykc2FrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                BusinessType.MAX_POWER_ADJUST_RESPONSE,
                Ykc2FrameProcessor.messageBodyBuilder.defaultMaxPowerReply(
                    gun,
                    result = result // 0-失败 1-成功
                )
            )
        )
    }

    override fun printValues(): String {
        // Shows the raw little-endian value without the ×10 scaling that processorResponseData
        // applies. A frame carrying 120 prints here as 120 kW.
        val maxPowerValue = DataFormatUtils.byteArrayToIntLE(maxPower)
        val startTimeStr = DataFormatUtils.getDateformCP56time2a(startTime)
        val endTimeStr = DataFormatUtils.getDateformCP56time2a(endTime)

        return "默认最大功率下发(0x60) ===\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: ${gunNo}\n" +
                "默认最大功率: ${maxPowerValue} kW\n" +
                "开始时间: ${startTimeStr}\n" +
                "结束时间: ${endTimeStr}\n"
    }
}
