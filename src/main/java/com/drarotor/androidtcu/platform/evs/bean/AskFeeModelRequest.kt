/*
 * Holds a parsed request carrying a gun number and electricity and service fee model IDs, and
 * renders them as multi-line log text.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 *解析询问平台计费模型请求
 */
data class AskFeeModelRequest(
    val gunNo: Int,         // 充电枪编号
    val eleModelId: String,    // 电费模型编号
    val serModelId: String      // 服务费模型编号
) : BaseData() {

    override fun printValues(): String = buildString {
        append("计量计费模型请求 ===\n")
        append("充电枪编号: $gunNo\n")
        append("电费模型编号: ${showOrEmpty(eleModelId)}\n")
        append("服务费模型编号: ${showOrEmpty(serModelId)}\n")
    }

    /**
     * Empty IDs print as a placeholder so that blanks stay visible in the log.
     */
    fun showOrEmpty(modelId: String) = if (modelId.isEmpty()) "（空）" else modelId
}
