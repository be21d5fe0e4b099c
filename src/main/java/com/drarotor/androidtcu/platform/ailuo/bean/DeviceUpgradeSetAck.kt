/*
 * Holds the taskId for the report that an upgrade command was received, and formats it for the
 * log.
 */
package com.drarotor.androidtcu.platform.ailuo.bean

import com.drarotor.androidtcu.platform.common.BaseData

// 升级接收结果上报
data class DeviceUpgradeSetAck(
    val taskId: Long,                           // 任务ID
): BaseData() {

    override fun printValues(): String {
        var logValues = ""
        logValues += "升级接收结果上报 ===\n"
        logValues += "任务 ID taskId: ${this.taskId}\n"
        return logValues
    }
}
