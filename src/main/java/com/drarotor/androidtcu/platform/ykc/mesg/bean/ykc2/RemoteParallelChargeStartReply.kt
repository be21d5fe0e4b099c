/*
 * Holds the reply to a remote parallel-charge start command as a fixed 33-byte record and turns it
 * into log text. Its seven fields are placed by their MagicField order and size. The result, fail
 * reason and gun flag bytes are decoded only in printValues, which maps each one to a label.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 远程并充启机命令回复
 */
class RemoteParallelChargeStartReply(
    /** 交易流水号 占用字节数16 */
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = ByteArray(0),
    
    /** 桩编号(BCD 7字节) */
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(0),
    
    /** 枪号 占用字节数1 */
    @MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0,
    
    /**
     * 启动结果 占用字节数1 说明: 1 成功 0失败
     */
    @MagicField(order = 4, size = 1)
    var startResult: Byte = 0,

    /**
     * 失败原因 占用字节数1 说明: 0无 1设备编号不匹配 2枪已在充电  3设备故障  4设备离线 5.未插枪
     */
    @MagicField(order = 5, size = 1)
    var failReason: Byte = 0,
    /** 主枪标记 占用字节数1 说明: 0 主枪 1 辅枪 */
    @MagicField(order = 6, size = 1)
    var gunFlag: Byte = 0,
    
    /**
     * 并充序号 占用字节数6
     */
    @MagicField(order = 7, size = 6)
    var parallelChargeSeq: ByteArray = ByteArray(0)
) : BaseMagic() {
    
    /**
     * Adds no handling of its own and only passes the body and frame on to the BaseMagic
     * implementation.
     */
    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        super.processorResponseData(messageBody, frame)
    }
    
    override fun printValues(): String {
        // Masking with 0xFF reads the byte as unsigned 0..255. A stored -1 becomes 255, falls to
        // the else branch and shows as 未知(0xFF).
        val resultStr = when(startResult.toInt() and 0xFF) {
            0 -> "失败"
            1 -> "成功"
            else -> String.format("未知(0x%02X)", startResult.toInt() and 0xFF)
        }
        // Codes 0 to 5 follow the fail-reason list in the field comment, and any other value is
        // shown in hex as unknown.
        val reasonStr = when(failReason.toInt() and 0xFF) {
            0 -> "无"
            1 -> "设备编号不匹配"
            2 -> "枪已在充电"
            3 -> "设备故障"
            4 -> "设备离线"
            5 -> "未插枪"
            else -> String.format("未知(0x%02X)", failReason.toInt() and 0xFF)
        }
        // As the field comment states, 0 marks the main gun and 1 the auxiliary gun. Any other
        // value is shown in hex as unknown.
        val gunFlagStr = when(gunFlag.toInt() and 0xFF) {
            0 -> "主枪"
            1 -> "辅枪"
            else -> String.format("未知(0x%02X)", gunFlag.toInt() and 0xFF)
        }
        
        return buildString {
            append("远程并充启机命令回复 ===\n")
            append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
            append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
            append("枪号: $gunNumber\n")
            // Each coded byte is printed twice, as two-digit hex and as its decoded label, for
            // example 0x01 (成功).
            append("启动结果: ${String.format("0x%02X", startResult.toInt() and 0xFF)} ($resultStr)\n")
            append("失败原因: ${String.format("0x%02X", failReason.toInt() and 0xFF)} ($reasonStr)\n")
            append("主辅枪标记: ${String.format("0x%02X", gunFlag.toInt() and 0xFF)} ($gunFlagStr)\n")
            // The 6-byte parallel charge sequence is printed through bcdToString, the same way as
            // the transaction id and the pile id.
            append("并充序号: ${DataFormatUtils.bcdToString(parallelChargeSeq)}\n")
        }
    }
}
