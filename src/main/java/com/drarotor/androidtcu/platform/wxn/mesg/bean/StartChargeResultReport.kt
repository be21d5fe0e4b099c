/*
 * Holds the charger's start-charging result report, a 38-byte body laid out by the MagicField
 * order and size values: gun port, ASCII order number, result byte and failure reason. Incoming
 * handling is left to BaseMagic, and printValues turns the fields into a log block.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 113 充电桩发送启动充电结果指令（0x71）
 */
class StartChargeResultReport(
    @MagicField(order = 1, size = 1)
    var gunPort: Byte = 0, // 1字节 充电枪口
    @MagicField(order = 2, size = 32)
    var orderNo: ByteArray = ByteArray(32), // 32字节 订单号（ASCII码）
    @MagicField(order = 3, size = 1)
    var startResult: Byte = 0, // 1字节 启动结果
    @MagicField(order = 4, size = 4)
    var failReason: ByteArray = ByteArray(4)  // 4字节 启动失败原因
) : BaseMagic() {

    /**
     * Adds nothing of its own; the call only reaches the BaseMagic behaviour.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }


    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("113 充电桩发送启动充电结果指令 ===")
        sb.appendLine("1. 充电枪口: $gunPort")
        // A blank order number prints a placeholder instead of an empty value.
        sb.appendLine("2. 订单号: ${DataFormatUtils.byteToAsciiString(orderNo).let { it.ifBlank {"空"} }}")
        sb.appendLine("3. 启动充电结果: ${when(startResult){
            (0x01).toByte() -> "启动成功"
            (0x02).toByte() -> "启动失败"
            else -> "未知(${startResult})"
        }}")
        // The failure code is decoded only when the result is 0x02, as a little-endian int, so
        // bytes 05 00 00 00 print 5; any other result prints unknown without reading failReason.
        sb.appendLine("4. 启动失败原因: ${when(startResult){
            (0x01).toByte() -> "无（成功）"
            (0x02).toByte() -> "失败码=${DataFormatUtils.byteArrayToIntLE(failReason)}"
            else -> "未知"
        }}")
        return sb.toString()
    }
}
