/*
 * Holds the charger's reply to a stop command, with the same field layout as the start result
 * report. Incoming handling is left to BaseMagic; printValues formats the fields for logging.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 115 充电桩回复停止充电指令（0x73）
 */
class StopChargeResponse(
    @MagicField(order = 1, size = 1)
    var gunPort: Byte = 0, // 1字节 充电枪口
    @MagicField(order = 2, size = 32)
    var orderNo: ByteArray = ByteArray(32), // 32字节 订单号（ASCII码）
    @MagicField(order = 3, size = 1)
    var stopResult: Byte = 0, // 0x01 停止成功 0x02 停止失败
    @MagicField(order = 4, size = 4)
    var failReason: ByteArray = ByteArray(4) // 4字节 失败码（整型小端）
) : BaseMagic() {

    /**
     * Only passes through to BaseMagic.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

    }


    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("115 充电桩回复停止充电指令 ===")
        sb.appendLine("1. 充电枪口: $gunPort")
        sb.appendLine("2. 订单号: ${DataFormatUtils.byteToAsciiString(orderNo).let { it.ifBlank {"空"} }}")
        sb.appendLine("3. 停止结果: ${when(stopResult){
            (0x01).toByte() -> "停止成功"
            (0x02).toByte() -> "停止失败"
            else -> "未知(${stopResult})"
        }}")
        // Unlike the start report, any result other than 0x01, unknown values included, prints
        // failReason as a little-endian int, so bytes 0A 00 00 00 print 10.
        sb.appendLine("4. 停止失败原因: ${if(stopResult == (0x01).toByte()) "无（成功）" else "失败码=${DataFormatUtils.byteArrayToIntLE(failReason)}"}")
        return sb.toString()
    }
}
