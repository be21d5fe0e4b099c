/*
 * Decodes a platform recall of one transaction record into its serial, pile code and gun number,
 * with MagicField order and size setting each field's position and width, and then answers it.
 * processorResponseData turns the BCD fields into strings and looks up the stored record on an IO
 * coroutine. When the record is found it is uploaded again and a reply is sent, and when it is
 * missing a reply with the opposite flag pair is sent. printValues formats the fields for logging.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TransactionRecordRecall(
    @MagicField(order = 1, size = 16)
    var transactionSerial: ByteArray = ByteArray(0),

    @MagicField(order = 2, size = 7)
    var pileCode: ByteArray = ByteArray(0),

    @MagicField(order = 3, size = 1)
    var gunNo: Byte = 0
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val serialNumber = DataFormatUtils.bcdToString(transactionSerial)
        val pileNumber = DataFormatUtils.bcdToString(pileCode)
        // The lookup and the replies run on a new IO coroutine, so this method returns before
        // anything is sent, and nothing waits for the launched job.
        CoroutineScope(Dispatchers.IO).launch {
            val chargeRecordInfo = ChargeDataManager.getChargeRecordInfoDao().queryRecordBySerialNumber(serialNumber)
            if (chargeRecordInfo != null) {
                // When a record exists but its deviceNumber differs from the requested pile code,
                // neither the upload nor a reply is sent.
                if (chargeRecordInfo.deviceNumber == pileNumber) {
                    ZshFrameSengUtils.uploadTransactionRecord(chargeRecordInfo)
                    // The record upload is queued before the reply, which passes 1, 0 as its last
                    // two values where the not-found branch passes 0, 1.
                    ZshFrameSengUtils.transactionRecordRecallResponse(serialNumber, pileNumber, gunNo.toInt(), 1, 0)
                }
            }else{
                ZshFrameSengUtils.transactionRecordRecallResponse(serialNumber, pileNumber, gunNo.toInt(), 0, 1)
            }
        }
    }

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("平台交易记录召唤===\n")
        sb.append("交易流水号: ${DataFormatUtils.bcdToString(transactionSerial)}\n")
        sb.append("桩编码: ${DataFormatUtils.bcdToString(pileCode)}\n")
        sb.append("枪号: ${gunNo}\n")
        return sb.toString()
    }
}
