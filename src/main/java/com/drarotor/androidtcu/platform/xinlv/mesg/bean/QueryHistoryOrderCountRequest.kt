/*
 * Holds the platform's history-order-count query as a fixed message whose fields are laid out by
 * MagicField order and size, 44 bytes in all. processorResponseData first runs the base handling.
 * It then counts locally stored charge records for the requested query type on a background
 * coroutine and queues a count reply through XInLvFrameProcessor. printValues and queryTypeDesc
 * turn the decoded fields into log text.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.xinlv.mesg.XInLvFrameProcessor
import com.drarotor.androidtcu.platform.xinlv.task.XinlvNetworkTask
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 平台查询历史订单统计数命令 (0x81)
 */
class QueryHistoryOrderCountRequest(
    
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
     * 指令标识  固定为15字节
     */
    @MagicField(order = 4, size = 15)
    var commandFlag: ByteArray = ByteArray(15),

    /**
     * 保留字段1
     */
    @MagicField(order = 5, size = 4)
    var reserved1: ByteArray = ByteArray(4),

    /**
     * 保留字段2
     */
    @MagicField(order = 6, size = 4)
    var reserved2: ByteArray = ByteArray(4),

    /**
     * 保留字段3
     */
    @MagicField(order = 7, size = 8)
    var reserved3: ByteArray = ByteArray(8),

    /**
     * 保留字段4
     */
    @MagicField(order = 8, size = 8)
    var reserved4: ByteArray = ByteArray(8)
) : BaseMagic() {

    /**
     * Returns right after launching, so the counting and the reply run on an IO coroutine after
     * this method has already returned.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        CoroutineScope(Dispatchers.IO).launch {
            var orderCount = 0
            // The byte is read unsigned, so 0x81 compares as 129 rather than -127. Any type other
            // than 0x00 to 0x02 matches no branch and leaves orderCount at 0, and a reply is still
            // sent.
            when (queryType.toUByte().toInt()) {
                0x00 -> {
                    orderCount = ChargeDataManager.getChargeRecordInfoDao().getAllChargeRecordInfo().size
                }
                0x01 -> {
                    // The unreported count is the sum of the records returned by the upload check
                    // and by the settlement-account check.
                    val unreportedOrders = ChargeDataManager.getChargeRecordInfoDao().checkChargeRecordUpload().size
                    val unreportedOrders2 = ChargeDataManager.getChargeRecordInfoDao().checkChargeRecordSettlementAccount().size
                    orderCount = unreportedOrders + unreportedOrders2
                }
                0x02 -> {
                    val allOrders = ChargeDataManager.getChargeRecordInfoDao().getAllChargeRecordInfo().size
                    val unreportedOrder = ChargeDataManager.getChargeRecordInfoDao().checkChargeRecordUpload().size
                    val unreportedOrder2 = ChargeDataManager.getChargeRecordInfoDao().checkChargeRecordSettlementAccount().size
                    // The reported count comes from subtraction: with 10 records in all, 3 from
                    // the upload check and 2 from the settlement check, it is 10 - 3 - 2 = 5.
                    orderCount = allOrders - unreportedOrder - unreportedOrder2
                }
            }
            // The reply carries the unsigned query type and the one computed count;
            // queryHistoryOrderCount decides where that count goes in the response body.
            XInLvFrameProcessor.sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.QUERY_HISTORY_ORDER_COUNT_RESPONSE,
                    XInLvFrameProcessor.messageBodyBuilder.queryHistoryOrderCount(queryType.toUByte().toInt(), orderCount)
                )
            )
        }
    }

    /**
     * Reserved fields are left out of the log text.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("平台查询历史订单统计数命令 (0x81) ===\n")
        sb.append("用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n")
        sb.append("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n")
        sb.append("查询类型: ${queryTypeDesc}\n")
        sb.append("指令标识: ${DataFormatUtils.byteToString(commandFlag)}\n")
        return sb.toString()
    }

    /**
     * Maps the unsigned query type to a label and shows the number for unknown values, so 0x05
     * gives 未知(5).
     */
    val queryTypeDesc: String
        get() = when (queryType.toUByte().toInt()) {
            0x00 -> "全量订单"
            0x01 -> "未上报订单"
            0x02 -> "已上报订单"
            else -> "未知(${queryType.toUByte().toInt()})"
        }
}
