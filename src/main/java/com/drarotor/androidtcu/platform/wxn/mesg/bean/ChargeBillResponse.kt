/*
 * Decodes the platform's reply to an uploaded charge bill: gun port, a 32-byte order number and an
 * upload-result byte. Only a result of 0x01 triggers further work. A coroutine on the IO
 * dispatcher looks up the local charge record by the order number read as ASCII, marks it
 * uploaded, saves it and logs the outcome. Because the launch is not awaited,
 * processorResponseData returns before the database work completes.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteToAsciiString
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.slf4j.LoggerFactory

/**
 * @功能 118 平台回复账单指令
 */
class ChargeBillResponse(
    @MagicField(order = 1, size = 1)
    var gunPort: Byte = 0, // 1=A枪,2=B枪
    @MagicField(order = 2, size = 32)
    var orderNo: ByteArray = ByteArray(32), //订单号
    @MagicField(order = 3, size = 1)
    var uploadResult: Byte = 0 //交易记录是否上传成功 0x01 成功 
                                //  0x02 数据错误
                                //  0x03 校验交易数据错误
                                //  0x04 充电桩型号代码不存在
                                //  0x05 服务异常
                                //  0x06 系统异常
) : BaseMagic() {

    /**
     *  处理器响应数据
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // Results 0x02 to 0x06, or any other byte, leave the local record untouched, so it stays
        // marked as not uploaded.
        if (uploadResult == 0x01.toByte()) {
            //校验交易记录
            //将本地交易记录标记为已上传
            CoroutineScope(Dispatchers.IO).launch {
                val chargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()
                // The ASCII order number is the key matched against the record's serial number.
                val orderNoStr = byteToAsciiString(orderNo)
                var chargeRecord = chargeRecordInfoDao.queryRecordBySerialNumber(orderNoStr)
                if(chargeRecord != null) {
                    chargeRecord.uploadSuccess = true
                    // The flag change only persists once this update is written; setting
                    // uploadSuccess alone changes just the in-memory object.
                    chargeRecordInfoDao.updateChargeRecordInfo(chargeRecord)
                    LoggerFactory.getLogger(PlatformTypeTag.TAG).info("交易记录确认=上传交易记录成功=$orderNoStr")
                } else {
                    // A missing record is only logged, with no retry or error raised.
                    LoggerFactory.getLogger(PlatformTypeTag.TAG).info("交易记录确认=未找到交易记录=$orderNoStr")
                }
            }
        }

    }

    override fun printValues(): String {
        val builder = StringBuilder()
        builder.appendLine("118 平台回复账单指令 ===")
        builder.appendLine("1. 充电枪口: $gunPort")
        builder.appendLine("2. 订单号: ${byteToAsciiString(orderNo)}")
        // Unknown values print the raw Byte, which is signed, so a byte 0xFF shows as -1.
        builder.appendLine("3. 交易记录上传结果: ${
            when(uploadResult) {
                0x01.toByte() -> "成功"
                0x02.toByte() -> "数据错误"
                0x03.toByte() -> "校验交易数据错误"
                0x04.toByte() -> "模型编号不存在"
                0x05.toByte() -> "服务异常"
                0x06.toByte() -> "系统异常"
                else -> "未知($uploadResult)"
            }
        }")
        return builder.toString()
    }
}
