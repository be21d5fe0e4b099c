/*
 * Handles the platform's clock-setting command. The 7-byte CP56Time2a time field is decoded and
 * applied to the device clock, and a time-setting business command is then queued through
 * YkcFrameProcessor.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.utils.setDateTime

class TimeSettingRequest(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    @MagicField(order = 3, size = 7)
    var currentTime: ByteArray = byteArrayOf(),
) : BaseMagic() {
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // The clock is set before the reply is queued, so anything timeSetting() reads from the
        // clock comes after the update.
        setDateTime(DataFormatUtils.getDateformCP56time2aRoot(currentTime))

        YkcFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                com.drarotor.androidtcu.platform.constants.BusinessType.TIME_SETTING_REQUEST,
                messageBody.timeSetting()
            )
        )
    }

    override fun printValues(): String {
        return buildString {
            appendLine("平台对时设置===")
            appendLine("桩编码: ${DataFormatUtils.bcdToString(pileId)}")
            // Logging decodes with getDateformCP56time2a, while the clock update uses the Root
            // variant of the decoder.
            appendLine("服务器当前时间: ${DataFormatUtils.getDateformCP56time2a(currentTime)}")
        }
    }
}
