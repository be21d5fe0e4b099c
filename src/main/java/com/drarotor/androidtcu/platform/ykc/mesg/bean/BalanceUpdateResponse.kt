/*
 * Holds a balance update reply as a fixed binary layout of pile number, physical card number and a
 * one-byte result, and renders these as readable text.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * Fields are laid out in order 1 to 3, giving 7 + 8 + 1 = 16 bytes.
 */
class BalanceUpdateResponse(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7),
    
    @MagicField(order = 2, size = 8)
    var physicalCardNumber: ByteArray = ByteArray(8),
    
    @MagicField(order = 3, size = 1)
    var updateResult: Byte = 0x00
) : BaseMagic() {
    
    override fun printValues(): String {
        return "余额更新请求===\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "物理卡号: ${DataFormatUtils.byteArrayToLong(physicalCardNumber)}\n" +
                "修改结果: ${getUpdateResultDescription(updateResult)}\n"
    }
    
    /**
     * Codes 1 and 2 report a wrong device or card number, and any other nonzero byte reads as
     * unknown.
     */
    fun getUpdateResultDescription(result: Byte): String {
        return when (result) {
            0x00.toByte() -> "成功"
            0x01.toByte() -> "设备编号错误"
            0x02.toByte() -> "卡号错误"
            else -> "未知错误"
        }
    }
}
