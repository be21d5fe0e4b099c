/*
 * Holds the pile's reply to an offline card sync: a 7-byte pile number, a save result byte and a
 * failure reason byte, bound in that MagicField order. printValues writes them as log lines,
 * naming the two status bytes through the description methods, and puts the title in front.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 离线卡数据同步应答报文
 */
class OfflineCardSyncResponse(
    @MagicField(order = 1, size = 7) 
    var pileId: ByteArray = ByteArray(7),
    
    @MagicField(order = 2, size = 1) 
    var saveResult: Byte = 0,
    
    @MagicField(order = 3, size = 1) 
    var failureReason: Byte = 0
    
) : BaseMagic() {
    
    override fun printValues(): String {
        val builder = StringBuilder()
        builder.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        builder.append("保存结果: ${getSaveResultDescription()}\n")
        builder.append("失败原因: ${getFailureReasonDescription()}\n")
        
        val title = "离线卡数据同步应答报文===\n"
        return title + builder.toString()
    }
    
    // 状态描述方法
    fun getSaveResultDescription(): String = when (saveResult) {
        // Only 0x00 (failure) and 0x01 (success) are named; other values read as unknown.
        0x00.toByte() -> "失败"
        0x01.toByte() -> "成功"
        else -> "未知"
    }
    
    fun getFailureReasonDescription(): String = when (failureReason) {
        // Reason 0x00 and any value other than 0x01 or 0x02 read as no error, even when saveResult
        // reports failure.
        0x01.toByte() -> "卡号格式错误"
        0x02.toByte() -> "储存空间不足"
        else -> "无错误"
    }
}
