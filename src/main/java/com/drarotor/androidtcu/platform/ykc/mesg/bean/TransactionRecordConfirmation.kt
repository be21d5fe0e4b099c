/*
 * Decodes the platform's confirmation of an uploaded transaction record: a 16-byte serial and a
 * 1-byte result, in MagicField order. When the result is zero, processorResponseData runs the base
 * processing and then, off the calling thread, marks the stored charge record with that serial as
 * uploaded. printValues and getConfirmationResultDescription turn the fields into text for
 * logging.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * 平台上传交易记录确认
 */
class TransactionRecordConfirmation(
    @MagicField(order = 1, size = 16)
    var transactionSerial: ByteArray = ByteArray(0),
    @MagicField(order = 2, size = 1)
    var confirmationResult: Byte = 0
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // Only result 0x00 (upload succeeded) changes the database; 0x01 (illegal bill) and any
        // other value leave the record as it is.
        if (confirmationResult.toInt() == 0) {
            // The lookup and update run in a new IO coroutine, so this method returns before they
            // finish.
            CoroutineScope(Dispatchers.IO).launch {
                val dao = DbManager.getDb().chargeRecordInfoDao()
                // The serial is turned into a hex string, which must match how the record's serial
                // number was stored.
                val translation = DataFormatUtils.bytesToHexString(transactionSerial)
                val record = dao.queryRecordBySerialNumber(translation)
                record?.let {
                    it.uploadSuccess = true
                    dao.updateChargeRecordInfo(record)
                    LoggerFactory.getLogger("YkcService")
                        .info("云快充平台===交易记录确认=上传交易记录成功=$translation")
                } ?: let {
                    LoggerFactory.getLogger("YkcService")
                        .info("云快充平台===交易记录确认=未找到交易记录=$translation")
                }
            }
        }
    }

    /**
     * The serial is printed with bcdToString here, while the database lookup uses
     * bytesToHexString.
     */
    override fun printValues(): String {
        //交易流水号 16 字节
        //确认结果 1 字节 0x00：上传成功
        //0x01：非法账单
        return ("平台上传交易记录确认结果===\n"
                + "交易流水号: "  + DataFormatUtils.bcdToString(
            transactionSerial
        ) + "\n"
                + "确认结果: " + this.getConfirmationResultDescription() + "\n")
    }

    fun getConfirmationResultDescription(): String {
        if (confirmationResult == 0x00.toByte()) return "上传成功"
        if (confirmationResult == 0x01.toByte()) return "非法账单"
        // Any byte other than 0x00 or 0x01 maps to the unknown-result text.
        return "未知结果"
    }

}
