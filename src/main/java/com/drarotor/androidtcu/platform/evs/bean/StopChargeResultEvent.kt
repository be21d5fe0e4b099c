/*
 * Holds the stop result the device reports after a platform stop-charge request. printValues
 * renders it as readable text, using the three map helpers to turn the numeric codes into labels.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 描述：停止充电结果事件（响应平台停止充电请求后的停止结果推送）
 */
data class StopChargeResultEvent(
    // 充电枪编号
    val gunNo : Int,
    // 平台交易流水号
    val preTradeNo: String,
    // 设备交易流水号
    val tradeNo: String,
    // 停止结果：10-成功，11-失败
    val stopResult: Int,
    // 停止原因：0 为无故障，否则为故障码
    val resultCode : Int,
    // 停止失败原因
    val stopFailReason: Int
) : BaseData() {

    /**
     * Only 10 and 11 have labels. Any other stop result, including 0, prints as unknown.
     */
    fun mapStopResult(result: Int): String {
        return when (result) {
            10 -> "成功"
            11 -> "失败"
            else -> "未知"
        }
    }

    fun mapStopFailReason(code: Int): String {
        return when (code) {
            10 -> "交易流水号不一致"
            11 -> "已停机"
            else -> "未知"
        }
    }

    /**
     * Zero means no fault. Any other value is shown raw, so 7 prints as the fault-code label
     * followed by 7.
     */
    fun mapResultCode(code: Int): String {
        return if (code == 0) "无故障" else "故障码：$code"
    }

    override fun printValues(): String {
        var string = "停止充电结果事件 ===\n"
        string += "充电枪编号: ${gunNo}\n"
        string += "平台交易流水号: ${preTradeNo}\n"
        string += "设备交易流水号: ${tradeNo}\n"
        string += "停止结果: ${mapStopResult(stopResult)}\n"
        string += "停止原因: ${mapResultCode(resultCode)}\n"
        string += "停止失败原因: ${mapStopFailReason(stopFailReason)}\n"

        return string
    }

}
