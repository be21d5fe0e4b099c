/*
 * Declares the 8-byte reply to a key update: the 7-byte pile code followed by a result byte, which
 * KeyUpdate sets to 1 on success and 0 on failure.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class KeyUpdateResponse(
    @MagicField(order = 1, size = 7)
    var pileCode: ByteArray = byteArrayOf(),
    @MagicField(order = 2, size = 1)
    var setResult: Byte = 0
) : BaseMagic() {
    override fun printValues(): String {
        val sb = StringBuilder()
            .append("桩编号: ").append(DataFormatUtils.bcdToString(pileCode)).append("\n")
            .append("设置结果: ").append(getResultDesc()).append("\n")
        return "公钥更新应答===\n"+ sb.toString()
    }

    /**
     * Any result byte other than 0 or 1 prints as unknown.
     */
    fun getResultDesc(): String = when (setResult) {
        0.toByte() -> "失败"
        1.toByte() -> "成功"
        else -> "未知"
    }

}
