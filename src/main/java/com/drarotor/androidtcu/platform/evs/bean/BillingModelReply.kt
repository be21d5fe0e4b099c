/*
 * Wraps a billing-model reply (code, id, and a Params payload with electricity and service-fee
 * model IDs plus a result code) and formats it as multi-line text, translating the result code
 * through mapResult.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

data class BillingModelReply(
    val code: Int,
    val id: String,
    val data: Params) : BaseData()
{
    override fun printValues(): String {
        val eleText = "电费模型 ID: ${data.eleModelId}\n"
        val serText = "服务费模型 ID: ${data.serModelId}\n"
        val resultText = "响应结果: ${mapResult(data.result)}\n"

        return "计量计费模型响应参数 ===\n" +
                eleText +
                serText +
                resultText
    }

    //更新结果：10成功；11正在充电，更新失败；12更新失败;
    fun mapResult(code: Int): String {
        // Any code other than 10, 11 or 12 falls to the unknown-status label.
        return when (code) {
            10 -> "成功"
            11 -> "正在充电，更新失败"
            12 -> "更新失败"
            else -> "未知状态"
        }
    }

    data class Params(
        val eleModelId: String,
        val serModelId: String,
        val result: Int)
}
