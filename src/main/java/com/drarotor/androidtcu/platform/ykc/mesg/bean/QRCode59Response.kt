/*
 * Decodes the reply to a QR code download. Its MagicField orders skip 2 and 4. printValues omits
 * pileId. result prints as a signed byte, so 0xFF shows as -1.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

/**
 * 二维码数据下发应答
 */
class QRCode59Response(
    @MagicField(order = 1, size = 7)
    var pileId:ByteArray = byteArrayOf() ,
    @MagicField(order = 3, size = 1)
    var gunIndex:Byte = 0x00,
    @MagicField(order = 5, size = 1)
    var result :Byte = 0x00
):BaseMagic(){
    override fun printValues(): String {
        var returnBuffer = "二维码数据下发应答===\n"
        returnBuffer+="充电抢号: ${gunIndex}\n"
        returnBuffer+="result: ${result.toInt()}\n"
        return returnBuffer
    }


}
