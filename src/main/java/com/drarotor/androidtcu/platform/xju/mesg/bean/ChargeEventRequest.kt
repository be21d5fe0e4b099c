/*
 * Holds a charge-event report laid out by MagicField order and size, 45 bytes in all. The event
 * code is read little-endian and mapped to a name, the parameter and order number are read as
 * ASCII text, and the parameter also decides success.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 充电事件上报请求
 */
class ChargeEventRequest constructor(
        @field:MagicField(order = 1, size = 2)
        var reserve1: ByteArray = ByteArray(2),

        @field:MagicField(order = 2, size = 2)
        var reserve2: ByteArray = ByteArray(2),

        @field:MagicField(order = 3, size = 1)
        var gunNo: Byte = 0, // 充电枪号(枪口)

        @field:MagicField(order = 4, size = 4)
        var eventCode: ByteArray = ByteArray(4), // 4字节，事件编码

        @field:MagicField(order = 5, size = 4)
        var eventParam: ByteArray = ByteArray(4), // 命令反馈状态，ASCII码

        @field:MagicField(order = 6, size = 32)
        var orderId: ByteArray = ByteArray(32) // 32字节，ASCII码，订单编号
) : BaseMagic() {

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("枪口: ${gunNo}\n")
        // The code is read little-endian, so bytes 03 00 00 00 give 3 and the description "开始充电".
        sb.append("事件编码: ${DataFormatUtils.byteArrayToIntLE(eventCode)} (${getEventDesc()})\n")
        sb.append("事件参数: ${DataFormatUtils.byteToAsciiString(eventParam)}\n")
        sb.append("订单号: ${DataFormatUtils.byteToAsciiString(orderId)}\n")
        return "充电桩事件上报(108)===\n$sb"
    }

    fun getEventDesc(): String {
        val code = DataFormatUtils.byteArrayToIntLE(eventCode)
        // Codes 5 to 13, and any other value not listed, fall through to "未知事件".
        return when(code) {
            1 -> "充电枪插枪"
            2 -> "充电枪拔枪"
            3 -> "开始充电"
            4 -> "充电已结束"
            14 -> "开始放电"
            else -> "未知事件"
        }
    }

    // 事件参数的ASCII字符串
    fun getEventParamText(): String {
        return  DataFormatUtils.byteToAsciiString(eventParam)
    }

    // 订单号的ASCII字符串
    fun getOrderIdText(): String {
        return  DataFormatUtils.byteToAsciiString(orderId)
    }

    /**
     * Success holds only when the ASCII text of eventParam equals "0000". Any other text, such as
     * "0001", counts as failure.
     */
    fun isSuccess():Boolean {
        val hexString =  DataFormatUtils.byteToAsciiString(eventParam)
        return "0000" == hexString
    }
}
