/*
 * Holds a reply with a code, a message id and a nested body of gun number plus platform and device
 * trade numbers, and formats all of it as readable lines.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 【交易流水号】交易流水号响应
 */
data class TradeNoReply(
    val code: Int,
    val id: String,
    /** 消息体 */
    val data: Params
) : BaseData() {

    data class Params(
        /** 充电枪编号 */
        val gunNo: Int,
        /** 交易流水号平台 */
        val preTradeNo: String,
        /** 设备交易流水号 */
        val tradeNo: String?
    )

    override fun printValues(): String {
        return buildString {
            append("交易流水号响应参数 ===\n")
            append("充电枪编号: ${data.gunNo}\n")
            append("平台交易流水号: ${data.preTradeNo.ifEmpty { "空" }}\n")
            // tradeNo may be null, and then the safe call prints the text "null"; only an empty
            // string gets the placeholder, unlike preTradeNo, which cannot be null.
            append("设备交易流水号: ${data.tradeNo?.ifEmpty { "空" }}\n")
            append("响应码: $code\n")
            append("消息ID: $id\n")
        }
    }
}
