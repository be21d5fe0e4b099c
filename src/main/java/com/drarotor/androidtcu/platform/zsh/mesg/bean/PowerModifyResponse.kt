/*
 * Describes the reply to a power change: pile code, gun number and a one-byte result, which
 * printValues renders through getResultDesc for logging.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 功率修改应答
 */
class PowerModifyResponse(
    @MagicField(order = 1, size = 7)
    var pileCode: ByteArray = byteArrayOf(),  //桩编号

    @MagicField(order = 2, size = 1)
    var gunNo: Byte = 0, //枪号

    @MagicField(order = 3, size = 1)
    var setResult: Byte = 0, //设置结果   0:失败 1:成功

) : BaseMagic() {
    override fun printValues(): String {
        return "功率修改应答===\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileCode)}\n" +
                "枪号: $gunNo\n" +
                "设置结果: ${getResultDesc()}\n"
    }

    /**
     * Only 0 and 1 have labels; any other byte, negative ones included, maps to "未知".
     */
    fun getResultDesc() = when (setResult.toInt()) {
        0 -> "失败"
        1 -> "成功"
        else -> "未知"
    }
}
