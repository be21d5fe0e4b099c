/*
 * Describes the charger's upstream request for its current billing model: a 4-byte time followed
 * by a 16-byte model ID, 20 bytes in total. A text dump is provided for logging.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 0x00CF（207）充电桩主动请求计费模型
 * 上行（充电桩到平台）：请求桩上当前使用的计费模型
 */
class RequestChargePriceModel(

    /**
     * 当前时间 - 4字节
     */
    @MagicField(order = 1, size = 4)
    var timestamp: ByteArray = ByteArray(4),

    /**
     * 当前计费模型的编号 - 16字节
     */
    @MagicField(order = 2, size = 16)
    var currentPriceModelId: ByteArray = ByteArray(16)
) : BaseMagic() {

    /**
     * The base processing is all this message does.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("207 充电桩主动请求计费模型 ===")
        sb.appendLine("当前时间: ${DataFormatUtils.formatTimestamp(timestamp)}")
        // The ID bytes are rendered as ASCII, with a placeholder printed when the resulting text
        // is empty.
        sb.appendLine("当前计费模型ID: ${DataFormatUtils.byteToAsciiString(currentPriceModelId).ifEmpty { "空" }}")
        return sb.toString()
    }
}
