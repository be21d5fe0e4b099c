/*
 * Holds the fields of a remote start-charge reply, laid out by MagicField order and byte size, and
 * renders them as readable log text that shows the result byte through getStartResultDescription.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 远程启动充电命令回复
 */
class RemoteStartChargeResponse(
    @MagicField(order = 1, size = 16) var transactionId: ByteArray = ByteArray(0),
    @MagicField(order = 2, size = 7) var pileId: ByteArray = ByteArray(0),
    @MagicField(order = 3, size = 1) var gunIndex: Byte = 0,
    @MagicField(order = 4, size = 1) var startResult: Byte = 0
) : BaseMagic() {
    
    override fun printValues(): String {
        return "远程启动充电回复===\n" +
                "交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n" +
                "桩编码: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: ${gunIndex.toInt()}\n" +
                "启动结果: ${getStartResultDescription()}\n"
    }
    
    /**
     * 获取启动结果描述
     */
    fun getStartResultDescription(): String {
        // A result byte of 0 reads as failure, 1 as success, and any other value as unknown.
        return when(startResult) {
            0.toByte() -> "失败"
            1.toByte() -> "成功"
            else -> "未知"
        }
    }
}
