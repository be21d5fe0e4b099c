/*
 * Holds the pile's reply to a QR-code delivery: pile id, gun index and a result byte, where 1
 * means set and 0 means failed; printValues logs the gun index and result only.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

class QRCode5AResponse(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),//桩编号
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0,//充电枪号
    @MagicField(order = 5, size = 1)
    var result: Byte = 0, //0x01 设置成功； 0x00设置失败
) : BaseMagic() {

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("二维码数据下发应答===\n")
        sb.append("充电抢号: ${gunIndex}\n")
        sb.append("result: ${result}\n")
        return sb.toString()
    }
}
