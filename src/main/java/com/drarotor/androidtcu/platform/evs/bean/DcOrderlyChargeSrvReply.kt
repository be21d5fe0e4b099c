/*
 * Reply data for an orderly-charging power adjustment strategy, holding a response code, message
 * id and nested result parameters, which printValues turns into a labelled multi-line text.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 有序充电功率调节策略-回复
 */

data class DcOrderlyChargeSrvReply(
    val code: Int,
    val id: String,
    val data: Params
) : BaseData() {
    data class Params(
        /**
         * 预交易流水号
         */
        val preTradeNo: String?,

        /**
         * 返回结果
         */
        val result: Int?,

        /**
         * 失败原因
         */
        val reason: Int?
    )

    /**
     * Null data fields print as "空"; code and id are non-nullable, so they are printed as-is,
     * after the data fields.
     */
    override fun printValues(): String {
        return buildString {
            appendLine("有序充电功率调节策略响应 ===")
            appendLine("订单流水号(preTradeNo): ${data.preTradeNo ?: "空"}")
            appendLine("返回结果(result): ${data.result ?: "空"}")
            appendLine("失败原因(reason): ${data.reason ?: "空"}")
            appendLine("响应码: $code")
            appendLine("消息ID: $id")
        }
    }
}
