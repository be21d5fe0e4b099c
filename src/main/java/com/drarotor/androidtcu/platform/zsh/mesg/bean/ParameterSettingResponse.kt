/*
 * Holds the reply to a parameter setting, a 7-byte pile code then a 1-byte result in MagicField
 * order, and renders both for logging.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class ParameterSettingResponse(
    @field:MagicField(order = 1, size = 7) var pileCode: ByteArray = byteArrayOf(),
    @field:MagicField(order = 2, size = 1) var setResult: Byte = 0
) : BaseMagic() {
    override fun printValues(): String {
        return buildString {
            append("参数设置应答===\n")
            append("桩编号: ${DataFormatUtils.bcdToString(pileCode)}\n")
            append("设置结果: ${getResultDesc()}\n")
        }
    }

    /**
     * Only 0 and 1 are named; 1, the value ParameterSetting passes to parameterSettingResponse,
     * reads as success.
     */
    fun getResultDesc(): String = when (setResult) {
        0.toByte() -> "失败"
        1.toByte() -> "成功"
        else -> "未知"
    }
}
