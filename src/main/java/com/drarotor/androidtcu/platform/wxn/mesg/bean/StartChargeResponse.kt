/*
 * Holds the charging pile's start-charge reply as a 37-byte layout: one gun byte, a 32-byte order
 * number and a 4-byte system time, with a readable log form.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 充电桩回复启动充电指令
 */
class StartChargeResponse(

    @field:MagicField(order = 1, size = 1)
    var gunPort: Byte = 0,

    @field:MagicField(order = 2, size = 32)
    var orderNo: ByteArray = ByteArray(32),

    @field:MagicField(order = 3, size = 4)
    var systemTime: ByteArray = ByteArray(4)
) : BaseMagic() {

    /**
     * Only the base handling runs; none of this reply's fields are acted on.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        //充电桩回复启动充电指令
    }

    override fun printValues(): String {
        val sb = StringBuilder()

        sb.appendLine("111 充电桩回复启动充电指令 ===")
        sb.appendLine("1. 充电枪口: $gunPort")
        // A blank decoded order number prints as 空, so this log line is never left empty.
        sb.appendLine("2. 订单号: ${ DataFormatUtils.byteToAsciiString(orderNo).ifBlank{"空"}}")
        sb.appendLine("3. 系统时间: ${DataFormatUtils.formatTimestamp(systemTime)}")

        return sb.toString()
    }
}
