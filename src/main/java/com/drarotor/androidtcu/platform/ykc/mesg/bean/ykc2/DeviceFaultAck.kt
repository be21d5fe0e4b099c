/*
 * Holds the platform's 0x49 confirmation of a device fault upload: the pile id, gun number and one
 * result byte, in annotated order, formatted as text for logging.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 功能：设备故障上送确认（0x49）
 */
internal class DeviceFaultAck(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7),  // 桩编号
    @field:MagicField(order = 2, size = 1)
    var gunNo: Byte = 0,    // 枪号
    @field:MagicField(order = 3, size = 1)
    var result: Byte = 0,   // 确认结果，1 字节
) : BaseMagic() {

    override fun printValues(): String {
        return StringBuilder().apply {
            append("设备故障上送确认 0x49 ===\n")
            append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
            append("枪号: ${gunNo}\n")
            // Only 0x00 prints as 上传成功. Every other value, including 1, prints as 非法故障.
            append("确认结果: ${if (result.toInt() == 0x00) "上传成功" else "非法故障"}\n")
        }.toString()
    }

}
