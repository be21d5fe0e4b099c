/*
 * Carries the charger's start-complete reply as four fixed fields of 16, 7, 1 and 1 bytes (25 in
 * all) and renders them as log text through printValues.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class ChargerStartCompleteResponse(
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(),

    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    @MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0x00,

    @MagicField(order = 4, size = 1)
    var startResult: Byte = 0x00
) : BaseMagic() {

    override fun printValues(): String = buildString {
        append("充电机启动完成应答报文===\n")
        append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
        append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        append("枪号: ${gunNumber}\n")
        // Only a startResult of 0 counts as success, and any other value, such as 1, prints as
        // failure.
        append("启动结果: ${if (startResult.toInt() == 0) "成功" else "失败"}\n")
    }
}
