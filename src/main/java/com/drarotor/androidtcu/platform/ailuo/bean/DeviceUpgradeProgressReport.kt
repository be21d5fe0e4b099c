/*
 * Holds one progress report of a device upgrade for a batch and task, and formats it as log text.
 * The result code is labelled by statusCodeDesc and deviceModule by deviceModuleDesc.
 */
package com.drarotor.androidtcu.platform.ailuo.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 设备升级进度上报
 */
data class DeviceUpgradeProgressReport(
    val method: String? = null,
    val batchId: Long,
    val taskId: Long,
    val percentage: Int,
    val result: Int,
    val message: String? = null,
    val deviceModule: Int?,
) : BaseData() {
    /**
     * A null deviceModule makes the let yield null, so that line reads "null (null)". A percentage
     * of 40 prints as 40%.
     */
    override fun printValues(): String {
        return StringBuilder()
            .append("升级进度上报 ===\n")
            .append("升级方式 method: ${method ?: "null"}\n")
            .append("批次 ID batchId: $batchId\n")
            .append("任务 ID taskId: $taskId\n")
            .append("进度百分比 progress: $percentage%\n")
            .append("状态码 code: $result (${statusCodeDesc(result)})\n")
            .append("升级方式: $deviceModule (${deviceModule?.let { deviceModuleDesc(it) }})\n")
            .append("说明 msg: ${message ?: "null"}\n")
            .toString()
    }

    /** 升级模块: 0-APP, 1-CCU */
    fun deviceModuleDesc(code: Int): String = when (code) {
        0 -> "APP"
        1 -> "CCU"
        else -> "未知"
    }

    /** 升级结果: 1-收到指令, 3-下载中, 4-下载失败, 5-升级完成, 6-升级失败 */
    fun statusCodeDesc(code: Int): String = when (code) {
        // Code 2 has no label and, like any other unlisted value, prints as 未知状态.
        1 -> "收到指令"
        3 -> "下载中"
        4 -> "下载失败"
        5 -> "升级完成"
        6 -> "升级失败"
        else -> "未知状态"
    }
}
