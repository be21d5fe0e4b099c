/*
 * Defines the 50-byte layout of the reply to the history-order-count query, with fields serialized
 * in MagicField order and each of the three counts held as a 2-byte array. The only logic here is
 * in printValues and queryTypeDesc, which turn the raw fields into readable log text.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 平台查询历史订单数命令应答 (0x91)
 */
class QueryHistoryOrderCountResponse(

    /**
     * 用户ID
     */
    @MagicField(order = 1, size = 2)
    var userId: ByteArray = ByteArray(2),

    /**
     * 指令序号
     */
    @MagicField(order = 2, size = 2)
    var cmdSeq: ByteArray = ByteArray(2),

    /**
     * 查询类型  0x00: 全量订单  0x01: 未上报订单  0x02: 已上报订单
     */
    @MagicField(order = 3, size = 1)
    var queryType: Byte = 0,

    /**
     * 订单总数
     */
    @MagicField(order = 4, size = 2)
    var totalOrderCount: ByteArray = ByteArray(2),

    /**
     * 未上报订单数
     */
    @MagicField(order = 5, size = 2)
    var unreportedOrderCount: ByteArray = ByteArray(2),

    /**
     * 已上报订单数
     */
    @MagicField(order = 6, size = 2)
    var reportedOrderCount: ByteArray = ByteArray(2),

    /**
     * 指令标识  固定为15字节
     */
    @MagicField(order = 7, size = 15)
    var commandFlag: ByteArray = ByteArray(15),

    /**
     * 保留字段1
     */
    @MagicField(order = 8, size = 4)
    var reserved1: ByteArray = ByteArray(4),

    /**
     * 保留字段2
     */
    @MagicField(order = 9, size = 4)
    var reserved2: ByteArray = ByteArray(4),

    /**
     * 保留字段3
     */
    @MagicField(order = 10, size = 8)
    var reserved3: ByteArray = ByteArray(8),

    /**
     * 保留字段4
     */
    @MagicField(order = 11, size = 8)
    var reserved4: ByteArray = ByteArray(8)
) : BaseMagic() {

    /**
     * Each 2-byte count is turned into a number with byteArrayToLong before printing, and the
     * reserved fields are not printed.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("平台查询历史订单数命令应答 (0x91) ===\n")
        sb.append("用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n")
        sb.append("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n")
        sb.append("查询类型: ${queryTypeDesc}\n")
        sb.append("订单总数: ${DataFormatUtils.byteArrayToLong(totalOrderCount)}\n")
        sb.append("未上报订单数: ${DataFormatUtils.byteArrayToLong(unreportedOrderCount)}\n")
        sb.append("已上报订单数: ${DataFormatUtils.byteArrayToLong(reportedOrderCount)}\n")
        // The 15-byte command flag is printed as text, while the user ID and sequence are printed
        // as hex.
        sb.append("指令标识: ${DataFormatUtils.byteToString(commandFlag)}\n")
        return sb.toString()
    }


    /**
     * Uses the same query-type labels as the request and reads the byte unsigned, so 0xFF prints
     * as 未知(255) rather than as a negative number.
     */
    val queryTypeDesc: String
        get() = when (queryType.toUByte().toInt()) {
            0x00 -> "全量订单"
            0x01 -> "未上报订单"
            0x02 -> "已上报订单"
            else -> "未知(${queryType.toUByte().toInt()})"
        }
}
