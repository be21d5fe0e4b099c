/*
 * Holds the platform's 0x82 request, a 28-byte payload of user ID, command sequence and four
 * reserved byte fields, and answers it by re-sending pending charge records. In
 * processorResponseData the base handling runs first. An IO-dispatched coroutine then takes the
 * records returned by checkChargeRecordUpload and keeps those whose device number matches this
 * terminal's stored number in either of its two forms. It uploads them one at a time, with a pause
 * after each send. The method returns before any upload starts.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *平台请求充电桩上报未上报订单 (0x82)
 *@property userId 用户ID (2字节)
 *@property cmdSeq 指令序号 (2字节)
 *@property reserved1 预留字段1 (4字节)
 *@property reserved2 预留字段2 (4字节)
 *@property reserved3 预留字段3 (8字节)
 *@property reserved4 预留字段4 (8字节)
 */
class UploadUnreportedOrderRequest(

    @MagicField(order = 1, size = 2)
    var userId: ByteArray = ByteArray(2), // 0x0000

    @MagicField(order = 2, size = 2)
    var cmdSeq: ByteArray = ByteArray(2),

    @MagicField(order = 3, size = 4)
    var reserved1: ByteArray = ByteArray(4),

    @MagicField(order = 4, size = 4)
    var reserved2: ByteArray = ByteArray(4),

    @MagicField(order = 5, size = 8)
    var reserved3: ByteArray = ByteArray(8),

    @MagicField(order = 6, size = 8)
    var reserved4: ByteArray = ByteArray(8)
) : BaseMagic() {
    
    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        super.processorResponseData(messageBody, frame)
        //批量上传 未上报订单
        CoroutineScope(Dispatchers.IO).launch{
            // Each call launches its own coroutine on a fresh scope, so two 0x82 requests arriving
            // close together run two passes over the same records.
            ChargeDataManager.getChargeRecordInfoDao().checkChargeRecordUpload().forEach {
                // A record matches if its device number equals either the hex form or the plain
                // form kept in MmkvUtils; other records are skipped with no delay.
                if(it.deviceNumber==MmkvUtils.getDeviceNumberHex()  || it.deviceNumber==MmkvUtils.getDeviceNumber()){
                    XinLvFrameSengUtils.uploadTransactionRecord(it )
                    // The delay follows only a sent record, so ten matching records take at least
                    // 2000 ms (10 × 200 ms) to go out.
                    delay(200L) //每条上报间隔200ms
                }
            }
        }


    }

    /**
     * Every field, reserved ones included, is printed as hex, so the log shows the stored bytes
     * unchanged.
     */
    override fun printValues(): String {
        return "平台请求充电桩上报未上报订单 (0x82)\n" +
               "用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n" +
               "指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n" +
               "预留字段1: ${DataFormatUtils.bytesToHexString(reserved1)}\n" +
               "预留字段2: ${DataFormatUtils.bytesToHexString(reserved2)}\n" +
               "预留字段3: ${DataFormatUtils.bytesToHexString(reserved3)}\n" +
               "预留字段4: ${DataFormatUtils.bytesToHexString(reserved4)}\n"
    }
}
