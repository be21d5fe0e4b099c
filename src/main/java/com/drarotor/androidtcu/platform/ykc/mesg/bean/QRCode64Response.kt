/*
 * Holds the pile's reply to a per-gun QR code download: an 8-byte pile ID, the gun number, and a
 * result byte where 0 means accepted, with printValues logging the gun and the result.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

/**
 * 运控平台下发二维码数据响应
 */
class QRCode64Response(
    @MagicField(order = 1, size = 8)
    var pileId: ByteArray = ByteArray(0),  //8 char[8] 桩编号

    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0, //1 unsigned char 充电枪号

    @MagicField(order = 5, size = 1)
    var result: Byte = 0 //1 byte 二维码接收结果 0 正常接收; 非0 异常接收
): BaseMagic() {


    override fun printValues() : String {
        var str = "二维码数据下发应答===\n"
        str += "充电抢号: ${this.gunIndex}\n"
        str += "result: ${this.result}\n"
        return str
    }
}
