/*
 * Answers a server request for one charge transaction. It reads a 16-byte transaction id, a 7-byte
 * pile id and a 1-byte gun number, logs them, then starts a coroutine that looks up the stored
 * charge record by the BCD text of the id on the IO dispatcher. If the record is found it is
 * uploaded again, and every branch ends by sending a summon reply with a start result and a fail
 * reason.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 远程交易记录召唤请求
class RemoteransactionRecordRequest(
    @field:MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(), // 交易流水号
    @field:MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(), // 桩编号
    @field:MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0  // 枪号
) : BaseMagic() {

    /**
     * Log dump only: both byte arrays are shown as BCD digit strings and the gun number as its
     * signed byte value.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("交易记录召唤 ===\n")
        sb.append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
        sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        sb.append("枪号: $gunNumber\n")
        return sb.toString()
    }

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // The reply work below runs asynchronously, so this method returns before the database
        // lookup or any frame is sent.
        super.processorResponseData(messageBody, frame)
        println(printValues())
        CoroutineScope(Dispatchers.Main).launch {
            // The raw arrays and byte go in unchanged; the reply builder gets them with the two
            // result codes added below.
            val chargeResultData: MutableMap<String, Serializable> = mutableMapOf()
            chargeResultData["transactionId"] = transactionId  // 交易流水号
            chargeResultData["pileId"] = pileId  // 桩编号
            chargeResultData["gunNumber"] = gunNumber  // 枪号

            withContext(Dispatchers.IO) {
                // The key is the BCD text of the id, so it must match the serial number as the
                // record was stored.
                val recordInfo = DbManager.db.chargeRecordInfoDao().queryRecordBySerialNumber(DataFormatUtils.bcdToString(transactionId))
                if (recordInfo!=null){
                    // Gun numbers are 1-based here: gun 1 reads gunInfoList[0], gun 2 reads index
                    // 1.
                    if (ChargeDataManager.gunInfoList[gunNumber-1].status== StatusData.ChargeStatusType.CHARGING){
                        chargeResultData["startResult"] = 1
                        chargeResultData["failReason"] = 2 // 失败原因: BIN, 0=无, 1=交易记录不存在, 2=召唤交易正在充电中
                    }else{
                        chargeResultData["startResult"] = 0
                        chargeResultData["failReason"] = 0
                    }
                    // The record is uploaded whether or not the gun is still charging; only the
                    // codes in the reply differ.
                    YkcFrameSengUtils.uploadTransactionRecord(recordInfo)
                }else{
                    chargeResultData["startResult"] = 1
                    chargeResultData["failReason"] = 1 // 失败原因: BIN, 0=无, 1=交易记录不存在, 2=召唤交易正在充电中
                }
                // Sent inside the IO block after both codes are set, so the reply always carries
                // startResult and failReason.
                Ykc2FrameProcessor.sendTask(
                    NetworkTask.BusinessCommand(
                        BusinessType.REMOTE_TRANSACTION_RECORD_REPLY,
                        Ykc2FrameProcessor.messageBodyBuilder.RemoteTransactionRecordSummonResponse(chargeResultData)
                    )
                )
            }
        }
    }
}
