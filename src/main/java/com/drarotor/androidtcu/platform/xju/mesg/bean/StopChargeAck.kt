/*
 * Holds a stop-charge result frame laid out in MagicField order: a 32-byte pile id, a 1-byte gun
 * number, a 32-byte order id and a 4-byte result code, 69 bytes in all. It renders them as
 * readable text.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 *停止充电结果请求指令
 * */
class StopChargeAck(
    @MagicField(order = 1, size = 32)
    var pileId :ByteArray =ByteArray(32),
    @MagicField(order = 2, size = 1)
    var gunNo :Byte =0,
    @MagicField(order = 3, size = 32)
    var orderId :ByteArray =ByteArray(32),
    @MagicField(order = 4, size = 4)
    var resultCode :ByteArray =ByteArray(4),

):BaseMagic(){


    /**
     * 属性转可读
     */
    override fun printValues(): String {
        var str =""

        str += "停止结果(CODE12)===\n"
        str += "桩号: ${DataFormatUtils.byteToAsciiString(pileId)}\n"
        str += "枪口: ${gunNo}\n"
        str += "订单: ${DataFormatUtils.byteToAsciiString(orderId)}\n"
        // The 4-byte result code is printed as ASCII characters rather than decoded as a number.
        str += "结果: ${DataFormatUtils.byteToAsciiString(resultCode)}\n"

        return str
    }
}
