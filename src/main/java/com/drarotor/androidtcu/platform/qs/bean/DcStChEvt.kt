/*
 * Records a connection-check status change on a DC gun and formats it as a labelled text report.
 * Both time strings pass through showOrEmpty.
 */
package com.drarotor.androidtcu.platform.qs.bean

import com.drarotor.androidtcu.platform.common.BaseData

data class DcStChEvt(
    val gunNo: Int,
    val yxOccurTime: String,
    // 10 / 11
    val connCheckStatus: Int,
    val push_time_stamp: String
): BaseData() {
    override fun printValues(): String {
        val header = "直流充电枪状态变更事件 ===\n"
        val gunNoStr = "充电枪编号(gunNo): $gunNo\n"
        val yxOccurTimeStr = "发生时刻(yxOccurTime): ${showOrEmpty(yxOccurTime)}\n"
        // An unknown code keeps its number, so 13 prints "未知状态(13)".
        val connCheckStatusStr = "连接确认开关状态(connCheckStatus): ${
            when (connCheckStatus) {
                10 -> "已连接"
                11 -> "未连接"
                else -> "未知状态($connCheckStatus)"
            }
        }\n"
        val timeStampStr = "推送时间戳(push_time_stamp): ${showOrEmpty(push_time_stamp)}\n"
        return header + gunNoStr + yxOccurTimeStr + connCheckStatusStr + timeStampStr
    }

    /**
     * null, empty or blank input gives "空".
     */
    fun showOrEmpty(value: String?): String {
        return if (value.isNullOrBlank()) "空" else value
    }
}
