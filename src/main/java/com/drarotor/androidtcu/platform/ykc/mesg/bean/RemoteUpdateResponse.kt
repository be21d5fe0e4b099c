/*
 * Holds the 8-byte reply to a remote-upgrade command, a 7-byte pile number followed by one status
 * byte, and renders it as readable text for logs.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class RemoteUpdateResponse(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),
    // 状态: 0=成功, 1=编号错误, 2=型号不符, 3=下载超时
    @MagicField(order = 2, size = 1)
    var status: Byte = 0
) : BaseMagic() {
    override fun printValues(): String {
        return buildString {
            appendLine("远程更新应答===")
            appendLine("桩编号: ${DataFormatUtils.bcdToString(pileId)}")
            // Status codes 0 to 3 get a label; any other byte prints as unknown.
            appendLine("状态: " + when(status) {
                0.toByte() -> "成功"
                1.toByte() -> "编号错误"
                2.toByte() -> "型号不符"
                3.toByte() -> "下载超时"
                else -> "未知"
            })
        }
    }
}
