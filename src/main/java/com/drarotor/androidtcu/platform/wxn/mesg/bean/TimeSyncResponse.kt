/*
 * Applies the platform's time reply to the device clock: the 4-byte timestamp is decoded,
 * formatted and passed to setDateTime after BaseMagic processing.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.utils.setDateTime

/**
 * 210 平台对时应答（0xD2）
 */
class TimeSyncResponse(
    @MagicField(order = 1, size = 4)
    var timestamp: ByteArray = ByteArray(4) // 4字节 平台当前时间戳
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // 按系统设置时间所需格式转换平台时间
        val dateTime = DataFormatUtils.formatTimestamp(timestamp, 0,false,"MMddHHmmyyyy.ss")
        setDateTime(dateTime)
    }


    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("210 平台对时应答 ===")
        sb.appendLine("平台当前时间: ${DataFormatUtils.formatTimestamp(timestamp)}")
        return sb.toString()
    }
}
