/*
 * Handles the platform's acknowledgement of an uploaded charge record. The reply is parsed into
 * two reserved fields, a one-byte gun number and a 32-byte order number. processorResponseData
 * first runs the base processing. It then looks up the local record with the decoded order number
 * on a background IO coroutine, marks it as uploaded and logs the result. printValues gives a
 * readable dump of the gun and order number.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.slf4j.LoggerFactory

class ChargeRecordResponse ( @field:MagicField(order = 1, size = 2)
                             var reserved1: ByteArray=ByteArray(2),// 数据域保留
                             @field:MagicField(order = 2, size = 2)
                             var reserved2: ByteArray=ByteArray(2),// 数据域保留
                             @field:MagicField(order = 3, size = 1)
                             var gunNo: Byte=0,// 枪号
                             @field:MagicField(order = 4, size = 32)
                             var userNo: ByteArray=ByteArray(32)// 订单号
) : BaseMagic() {

    /**
     * orderNo is decoded before launch, so the coroutine works on a fixed string. A new
     * CoroutineScope is created on every call and nothing is returned or awaited. This means the
     * method returns before the database update finishes, and the launched job is tied to no
     * lifecycle.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val orderNo = DataFormatUtils.byteToAsciiString(userNo)
        CoroutineScope(Dispatchers.IO).launch {
            val chargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()
            // 按订单号查找交易记录并标记为已确认上传
            val chargeRecordInfo = chargeRecordInfoDao.queryRecordBySerialNumber(orderNo)
            // If no record matches the order number, nothing is written and only a log line is
            // emitted. A repeated acknowledgement for the same order sets the flag to true again.
            if (chargeRecordInfo != null){
                //1.更新uploadSuccess字段为true
                chargeRecordInfo.uploadSuccess = true
                // Setting the flag on the loaded object only changes it in memory. This call
                // writes the change back through the DAO.
                chargeRecordInfoDao.updateChargeRecordInfo(chargeRecordInfo)

                // 记录日志
                val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
                logger.info("小桔平台===交易记录确认=上传交易记录成功=" + orderNo)
            }else{
                // 记录日志
                val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
                logger.info("小桔平台===交易记录确认=未找到交易记录=" + orderNo)
            }

        }

    }

    override fun printValues(): String {
        val sb = StringBuilder()

        // Here the gun number is a single byte, masked so that 0x80 prints as 128 rather than
        // -128.
        sb.append("枪号: ").append((this.gunNo.toInt() and 0xFF)).append("\n")
        sb.append("订单号: ").append(DataFormatUtils.byteToAsciiString(this.userNo)).append("\n")

        return "充电记录应答(CODE201)===\n" + sb.toString()
    }
}
