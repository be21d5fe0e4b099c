/*
 * Holds the pile's answer to a remote reboot: a 7-byte BCD pile identifier and a one-byte result,
 * printed as success only for 0x01 and as failure for every other value.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class RemoteRebootResponse(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(0),
    @MagicField(order = 2, size = 1)
    var result: Byte = 0
) : BaseMagic() {

    override fun printValues(): String {
        return "远程重启应答===\n" +
            "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
            "结果: ${if (result == 0x01.toByte()) "成功" else "失败"}\n"
    }
}
