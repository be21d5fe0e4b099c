/*
 * Holds the 8-byte reply to the parameter-setting message, placed by MagicField order and size: a
 * 2-byte user ID, a 2-byte command sequence and a 4-byte result. printValues renders these as
 * labelled text.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class TerminalParamSettingResponse(

    @MagicField(order = 1, size = 2)
    @JvmField
    var userId: ByteArray = ByteArray(2), // 用户ID

    @MagicField(order = 2, size = 2)
    @JvmField
    var cmdSeq: ByteArray = ByteArray(2), // 指令序号

    @MagicField(order = 3, size = 4)
    @JvmField
    var result: ByteArray = ByteArray(4) // 设置结果 (0 为成功)

) : BaseMagic() {

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("充电桩智能终端参数设置应答 (0x51)\n")
        sb.append("用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n")
        sb.append("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n")
        val resultValue = DataFormatUtils.byteArrayToLong(result)
        // A result of 0 prints as success, and any other value prints as failure with its number,
        // so 3 gives 失败(3).
        sb.append("设置结果: ${if (resultValue == 0L) "成功" else "失败($resultValue)"}\n")
        return sb.toString()
    }
}
