/*
 * Holds the platform's reply to a billing-model update: a 16-byte model ID and a one-byte result.
 * It does not override processorResponseData and only adds a printable dump.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 0x00CD（205）：平台 → 充电桩 更新计费模型应答
 */
class ResponseChargePriceModel(

    /**
     * 充电桩计费模型 ID - 16字节
     */
    @MagicField(order = 1, size = 16)
    var priceModelId: ByteArray = byteArrayOf(),     // BYTE(16)

    /**
     * 更新结果 - 1字节
     */
    @MagicField(order = 3, size = 1)
    var result: Byte                                 // UINT8
) : BaseMagic() {

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("205 平台更新计费模型应答 ===")
        sb.appendLine("计费模型ID: ${DataFormatUtils.byteToAsciiString(priceModelId)}")
        // Byte.toInt() is signed, so a result byte above 127 prints as negative; for example, 0xFF
        // shows as -1.
        sb.appendLine("更新结果: ${result.toInt()}")
        return sb.toString()
    }
}
