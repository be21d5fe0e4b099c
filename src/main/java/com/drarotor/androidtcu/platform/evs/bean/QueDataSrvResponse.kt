/*
 * Carries a device log query response: id, status code and a nested Params record. printValues
 * flattens these into labeled lines, and passes askType and result through the two lookup methods
 * below to get readable text.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 设备日志查询服务
 */
data class QueDataSrvResponse(
    val id : String,
    val code : Int,
    val data : Params
):BaseData(){
    data class Params(
        val gunNo : Int,
        val startDate : String,
        val stopDate : String,
        val askType : Int,
        val result : Int,
        val logQueryNo : String
    )

    override fun printValues(): String {
        return buildString {
            append("设备日志查询服务响应 ===\n")
            append("响应ID: $id\n")
            append("状态码: $code\n")
            append("枪号: ${data.gunNo}\n")
            append("开始时间: ${data.startDate}\n")
            append("结束时间: ${data.stopDate}\n")
            append("查询类型: ${askTypeText(data.askType)}\n")
            append("响应结果: ${resultText(data.result)}\n")
            append("查询流水号: ${data.logQueryNo}\n")
        }

    }
    /**
     * Only codes 10 to 14 have labels. Any other code falls through to else and keeps its number
     * in the output, so 9 prints as 未知(9).
     */
    fun askTypeText(type: Int): String = when (type) {
        10 -> "交易记录"
        11 -> "电表底值"
        12 -> "日志"
        13 -> "故障告警"
        14 -> "BMS数据"
        else -> "未知($type)"
    }

    /**
     * Only result codes 10 to 12 have labels. Any other code uses the same numbered fallback as
     * askTypeText.
     */
    fun resultText(result: Int): String = when (result) {
        10 -> "无响应数据"
        11 -> "存在响应数据"
        12 -> "当前状态不允许上传日志"
        else -> "未知($result)"
    }
}
