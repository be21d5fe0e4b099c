/*
 * Holds the pile's reply to an upgrade command: one result byte followed by the 32-byte MD5 echoed
 * from the request, with a readable dump for logging.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 充电桩应答服务器升级指令
 */
class UpgradeResponse(
    @MagicField(order = 1, size = 1)
    var result: Byte = 0, //00:成功，01:失败

    @MagicField(order = 2, size = 32)
    var md5: ByteArray = ByteArray(32), //MD5

) : BaseMagic() {

    override fun printValues(): String {
        return StringBuilder().apply {
            append("充电桩应答服务器升级指令===\n")
            // The masked result must be exactly 0 to print success; any other byte, such as 1,
            // prints failure.
            append("升级结果: ${if (result.toInt() and 0xFF == 0) "成功" else "失败"}\n")
            append("MD5: ${DataFormatUtils.byteToAsciiString(md5)}\n")
        }.toString()
    }
}
