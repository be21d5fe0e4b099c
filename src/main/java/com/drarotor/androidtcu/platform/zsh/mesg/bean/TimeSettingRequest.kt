/*
 * Handles the platform's clock-setting command: pileId and currentTime (7 bytes in CP56Time2a
 * form) are filled from the frame body. processorResponseData then sets the device clock from that
 * time and queues a reply built from the same messageBody. printValues only formats the two fields
 * for logging.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameProcessor
import com.drarotor.androidtcu.platform.zsh.task.ZshNetworkTask
import com.drarotor.androidtcu.utils.setDateTime

/**
 * 平台对时设置
 */
class TimeSettingRequest(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(), // 桩编码

    @field:MagicField(order = 3, size = 7)
    var currentTime: ByteArray = byteArrayOf() // 当前时间

) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // The local clock is changed before the reply task is queued, so it already holds the
        // platform time when the reply is handed off.
        setDateTime(DataFormatUtils.getDateformCP56time2aRoot(currentTime))
        // The reply is not sent here: it is wrapped as a TIME_SETTING_REQUEST business task with a
        // body from messageBody.timeSetting() and passed to ZshFrameProcessor.
        ZshFrameProcessor.sendTask(
            ZshNetworkTask.BusinessCommand(
                BusinessType.TIME_SETTING_REQUEST,
                messageBody.timeSetting()
            )
        )
    }

    override fun printValues(): String {
        var result = "平台对时设置===\n"
        result += "桩编码: ${DataFormatUtils.bcdToString(pileId)}\n"
        // Display uses getDateformCP56time2a, a different decoder from the one whose result sets
        // the clock.
        result += "服务器当前时间: ${DataFormatUtils.getDateformCP56time2a(currentTime)}\n"
        return result
    }
}
