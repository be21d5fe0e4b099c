/*
 * Holds the start-charge result acknowledgement, laid out in MagicField order. The fields are 2 +
 * 2 reserved bytes, a 32-byte pile id, a 1-byte gun number, a 4-byte result code and a 32-byte
 * order id, 73 bytes in all. printValues turns the fields into readable log text.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 启动充电结果应答  CODE8
 */
class StartChargeAck(
    @MagicField(order = 1, size = 2)
    var reserve1: ByteArray = ByteArray(2), // 保留字段
    @MagicField(order = 2, size = 2)
    var reserve2: ByteArray = ByteArray(2), // 保留字段
    @MagicField(order = 3, size = 32)
    var pileId: ByteArray = ByteArray(32), // 桩号
    @MagicField(order = 4, size = 1)
    var gunNo: Byte = 0, // 枪号
    @MagicField(order = 5, size = 4)
    var resultCode: ByteArray = ByteArray(4), // 结果码
    @MagicField(order = 6, size = 32)
    var orderId: ByteArray = ByteArray(32) // 订单号
) : BaseMagic() {


    /**
     * Reserved fields are left out. Pile id, result code and order id are rendered as ASCII text.
     */
    override fun printValues(): String {
        val pileIdStr = "桩号: ${DataFormatUtils.byteToAsciiString(pileId)}" + "\n"

        // gunNo is a signed Byte, so a raw 0x81 prints as -127 rather than 129.
        val gunNoStr = "枪口: $gunNo" + "\n"

        val resultCodeStr = "结果: ${DataFormatUtils.byteToAsciiString(resultCode)}" + "\n"

        val orderIdStr = "订单: ${DataFormatUtils.byteToAsciiString(orderId)}" + "\n"

        return "启动结果(CODE8)===" + "\n" + pileIdStr + gunNoStr + resultCodeStr + orderIdStr
    }

}
