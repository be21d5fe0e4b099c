/*
 * Holds the result of starting a charge on one gun and turns it into a labeled multi-line text
 * block. printValues uses the two mapping functions to show the numeric start result and fault
 * code as readable text.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 启动充电结果事件-请求
 * @param gunNo 充电枪编号
 * @param preTradeNo 平台交易流水号
 * @param tradeNo 设备交易流水号
 * @param startResult 启动结果
 * @param faultCode 故障代码: 0: 无故障，其他：故障码
 * @param vinCode 车辆唯一标识码
 */
data class StartChargeResultEvent (
    val gunNo: Int, val preTradeNo: String,
    val tradeNo: String, val startResult: Int,
    val faultCode: Int, val vinCode: String
) : BaseData() {
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("充电枪编号: ").append(gunNo).append("\n")
        sb.append("平台交易流水号: ").append(preTradeNo).append("\n")
        sb.append("设备交易流水号: ").append(tradeNo).append("\n")
        sb.append("启动结果: ").append(mapStartResult(startResult)).append("\n")
        sb.append("故障代码: ").append(mapFaultCode(faultCode)).append("\n")
        sb.append("车辆唯一识别码: ").append(vinCode).append("\n")
        return "启动充电结果事件 ===\n$sb"
    }

    /**
     * 映射故障状态
     */
    fun mapFaultCode(code: Int): String {
        // Only zero means no fault. Any other value, including a negative one, is shown as its raw
        // number after the prefix.
        return if (code == 0) {
            "无故障"
        } else {
            "故障码：$code"
        }
    }

    /**
     * 将整型数字映射成对应的文字含义
     *
     * @param result 启动结果
     * @return 对应的文字含义
     */
    fun mapStartResult(result: Int): String {
        // Codes 10 to 14 have fixed texts. Any other value, for example 0 or 15, gives the
        // unknown-status text.
        val result = when (result) {
            10 -> "成功"
            11 -> "充电设备故障启动充电失败"
            12 -> "等待启动充电超时"
            13 -> "车桩连接失败"
            14 -> "正在充电中（重复启动）"
            else -> "未知状态"
        }
        return result
    }
}
