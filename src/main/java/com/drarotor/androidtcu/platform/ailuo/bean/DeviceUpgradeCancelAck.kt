/*
 * Holds the result of an upgrade-cancel instruction for one batch and task, and formats it as
 * multi-line log text that pairs the numeric code with a label from statusDesc.
 */
package com.drarotor.androidtcu.platform.ailuo.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 设备升级取消结果上报
 */
data class DeviceUpgradeCancelAck(
    val method: String? = null,
    val batchId: Long,
    val taskId: Long,
    val code: Int,
    val msg: String? = null,
) : BaseData() {
    override fun printValues(): String {
        return StringBuilder()
            .append("升级取消结果上报 ===\n")
            .append("升级方式 method: ${method ?: "null"}\n")
            .append("批次 ID batchId: $batchId\n")
            .append("任务 ID taskId: $taskId\n")
            .append("状态码 code: $code (${statusDesc(code)})\n")
            .append("说明 msg: ${msg ?: "null"}\n")
            .toString()
    }

    /** 状态描述: 1-收到指令, 5-取消完成, 6-取消失败 */
    fun statusDesc(code: Int): String = when (code) {
        // Any code other than 1, 5 or 6, such as 2, gets the label 未知状态.
        1 -> "收到指令"
        5 -> "取消完成"
        6 -> "取消失败"
        else -> "未知状态"
    }
}
