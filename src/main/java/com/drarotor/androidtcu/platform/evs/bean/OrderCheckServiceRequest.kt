/*
 * Represents the platform's confirmation of an uploaded charge transaction record, carrying the
 * gun number, platform and device serial numbers, and an error code. When the response is
 * processed and errCode is 10, the local record matching preTradeNo is flagged as uploaded.
 * printValues renders the fields and turns errCode into text through mapErrCode.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 *@Description: 交易记录确认服务
 * 平台将交易记录上传结果通知给充电桩
 */
data class OrderCheckServiceRequest(
    val method: String,
    val id: String,
    val version: String,

    /**
     * 交易记录确认结果
     */
    val params: Params

) : BaseData() {

    /**
     * 平台反馈交易记录上传成功（errCode == 10）时，将本地对应交易记录标记为已上传
     */
    override fun processorResponseData() {
        // The base processing runs first, before any local record is touched.
        super.processorResponseData()
        if (this.params.errCode == 10){
            // The database work runs on a new IO coroutine, so this method returns before the
            // record is updated. The scope is not kept, so nothing here waits for that work or
            // cancels it.
            CoroutineScope(Dispatchers.IO).launch {
                //将该交易记录信息置为交易上传成功的标识
                val dao = DbManager.db.chargeRecordInfoDao()
                // The lookup uses preTradeNo, not tradeNo; when no record matches, only a log line
                // is written.
                val recordByPreTradeNo = dao.queryRecordBySerialNumber(this@OrderCheckServiceRequest.params.preTradeNo)
                if (recordByPreTradeNo != null) {
                    recordByPreTradeNo.uploadSuccess = true
                    dao.updateChargeRecordInfo(recordByPreTradeNo)
                    LoggerFactory.getLogger(PlatformTypeTag.TAG).info("云快充平台===交易记录确认=上传交易记录成功=${this@OrderCheckServiceRequest.params.preTradeNo}")
                }else{
                    LoggerFactory.getLogger(PlatformTypeTag.TAG).info("云快充平台===交易记录确认=未找到交易记录=${this@OrderCheckServiceRequest.params.preTradeNo}")
                }
            }
        }
    }

    override fun printValues() = buildString {
        append("交易记录确认服务 ===\n")
        append("充电枪编号: ${params.gunNo}\n")
        append("平台交易流水号: ${params.preTradeNo}\n")
        append("设备交易流水号: ${params.tradeNo}\n")
        append("交易记录上传结果: ${mapErrCode(params.errCode)}\n")
    }
    /**
     * Codes 10 to 15 map to fixed messages, and any other value, such as 99, falls through to
     * "未知错误".
     */
    fun mapErrCode(code: Int): String = when (code) {
        10 -> "成功"
        11 -> "数据错误"
        12 -> "校验交易数据错误"
        13 -> "模型编号不存在"
        14 -> "服务异常"
        15 -> "系统异常"
        else -> "未知错误"
    }


    data class Params(
        /**
         * 充电枪编号
         */
        val gunNo: Int,

        /**
         * 平台交易流水号
         */
        val preTradeNo : String,
        /**
         * 设备交易流水号
         */
        val tradeNo: String,
        /**
         * 取值范围：
         * 10：成功
         * 11：数据错误
         * 12：校验交易数据错误
         * 13：模型编号不存在
         * 14：服务异常
         * 15：系统异常
         */
        val errCode: Int,
    )
}
