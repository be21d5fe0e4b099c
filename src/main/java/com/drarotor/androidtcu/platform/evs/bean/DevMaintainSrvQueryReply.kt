/*
 * Carries the reply to a maintenance query and turns its control-type and result codes into
 * readable labels for logging.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

//设备维护指令查询响应
data class DevMaintainSrvQueryReply(
    val code: Int,
    val id: String,
    val data: Params,
) : BaseData() {
    override fun printValues(): String = buildString {
        append("当前控制类型: ${ctrlTypeText(data.ctrlType)}\n")
        append("结果: ${reasonText(data.result)}\n")
        // The header is inserted at index 0 so it comes before the appended lines. The id and code
        // fields are not printed.
        insert(0, "设备维护指令查询响应 ===\n")
    }

    /**
     * Codes 11 through 17 map to maintenance actions. Any other code prints as unknown with its
     * number; for example, 9 gives 未知(9).
     */
    fun ctrlTypeText(code: Int): String = when (code) {
        11 -> "重启"
        12 -> "检修（可提供服务）"
        13 -> "冻结（停止服务）"
        14 -> "投运（正常服务）"
        15 -> "停运（停止服务）"
        16 -> "退运（停止服务）"
        17 -> "恢复出厂设置"
        else -> "未知($code)"
    }

    /**
     * 10 means success and 11 means failure; every other value falls to the unknown label.
     */
    fun reasonText(code: Int): String = when (code) {
        10 -> "成功"
        11 -> "失败"
        else -> "未知($code)"
    }

    data class Params(
        val ctrlType: Int,
        val result: Int,
    )
}
