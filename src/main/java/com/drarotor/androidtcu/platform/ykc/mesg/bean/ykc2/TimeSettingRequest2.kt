/*
 * Decodes a platform time-setting message that holds a BCD pile number and a 7-byte CP56Time2a
 * timestamp. When the message is handled, it sets the device clock from that timestamp and then
 * queues a TIME_SETTING_REQUEST reply through Ykc2FrameProcessor. printValues only formats the
 * same fields for logging.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask.BusinessCommand
import com.drarotor.androidtcu.utils.setDateTime

/**
 * 设备对时请求
 *
 */
class TimeSettingRequest2(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(0),  //[u8; 7]

    @field:MagicField(order = 3, size = 7)
    var currentTime:  ByteArray = ByteArray(0),
) : BaseMagic() {

    /**
     * The base handling runs first. The clock is then changed before the reply is queued, so the
     * reply is built only after the sync.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        setDateTime(DataFormatUtils.getDateformCP56time2aRoot(currentTime)) //同步系统时间
        with(Ykc2FrameProcessor) {
            sendTask(BusinessCommand(BusinessType.TIME_SETTING_REQUEST,messageBodyBuilder.timeSetting()))
        }
    }

    override fun printValues(): String {

        return buildString {
            appendLine("平台对时设置===")
            appendLine("桩编码: ${DataFormatUtils.bcdToString(pileId)}")
            appendLine("服务器当前时间: ${DataFormatUtils.getDateformCP56time2a(currentTime)}")
        }
    }
}
