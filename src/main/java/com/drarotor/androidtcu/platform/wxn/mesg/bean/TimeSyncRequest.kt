/*
 * Holds the charger's 4-byte timestamp sent when asking the platform for the time; only printing
 * is defined here.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 209 请求对时（0xD1）
 */
class TimeSyncRequest(
    @MagicField(order = 1, size = 4)
    var timestamp: ByteArray = ByteArray(4) // 4字节 充电桩当前时间戳
) : BaseMagic() {


    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("209 请求对时 ===")
        // The raw timestamp bytes are turned into readable text for the log.
        sb.appendLine("充电桩当前时间戳: ${DataFormatUtils.formatTimestamp(timestamp)}")
        return sb.toString()
    }
}
