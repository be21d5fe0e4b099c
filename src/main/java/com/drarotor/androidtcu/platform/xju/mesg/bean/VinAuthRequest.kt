/*
 * Describes the VIN authorization request as fixed-size fields placed by MagicField order, with
 * declared sizes of 2+32+1+17 = 52 bytes. It also renders the fields as log text, leaving out the
 * reserved bytes.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * @Description VIN鉴权请求
 */
class VinAuthRequest(
    @MagicField(order = 1, size = 2)
    var reserved: ByteArray = ByteArray(2),

    /** 充电桩编码 */
    @MagicField(order = 2, size = 32)
    var pileNo: ByteArray = ByteArray(32),

    /** 充电口号 1~N */
    @MagicField(order = 3, size = 1)
    var gunNo: Byte = 1,

    /** VIN码 ASCII */
    @MagicField(order = 4, size = 17)
    var vin: ByteArray = ByteArray(17)
) : BaseMagic() {

    override fun printValues(): String {
        return buildString {
            append("VIN鉴权请求(CODE40)===\n")
            append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}\n")
            // Masking with 0xff prints the gun number as unsigned, so byte -1 shows as 255.
            append("充电口号: ${gunNo.toInt() and 0xff}\n")
            append("VIN码: ${DataFormatUtils.byteToAsciiString(vin)}\n")
        }
    }
}
