/*
 * Holds a charge-pile event message made of a gun port, a two-byte event type and a two-byte event
 * sequence ID. Processing adds nothing to the base class. printValues prints both two-byte fields
 * as integers under a header labelled 105.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteArrayToIntLE
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * The MagicField orders fix the field sequence, and the sizes add up to five bytes (1 + 2 + 2).
 */
class ChargePileEvent(
    @MagicField(order = 1, size = 1)
    var gunPort: Byte = 0, // 1=A枪,2=B枪
    @MagicField(order = 2, size = 2)
    var eventType: ByteArray = ByteArray(2), // 事件类型
    @MagicField(order = 3, size = 2)
    var eventId: ByteArray = ByteArray(2) //事件序列 ID
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        val builder = StringBuilder()
        builder.appendLine("105 充电桩事件发送指令 ===")
        builder.appendLine("充电枪口: $gunPort")
        // The event type is printed only as its decoded integer; no mapping to a description is
        // done here.
        builder.appendLine("事件类型: ${byteArrayToIntLE(eventType)}")
        builder.appendLine("事件序列 ID: ${byteArrayToIntLE(eventId)}")
        return builder.toString()
    }
}
