/*
 * Holds a DC charging gun's connection-state change and renders it as a readable log block.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

//直流充电枪运行变更事件
data class DcStatusChangeRequest(
    val gunNo: Int,             //充电枪编号
    val connCheckStatus: Int,   //充电枪连接状态
    val yxOccurTime: String,    //遥信发生时间
) : BaseData() {
    override fun printValues(): String = buildString {
        append("充电枪编号: $gunNo\n")
        append("充电枪连接状态: ${mapGunStatus(connCheckStatus)}\n")
        append("时间: $yxOccurTime\n")
        // The header is inserted at index 0 after the fields are appended, so it prints first.
        insert(0,"直流充电枪运行变更事件 ===\n")
    }

    /**
     * Only 10 counts as connected; any other value, including unexpected codes, prints as not
     * connected.
     */
    fun mapGunStatus(status: Int): String = when (status) {
        10 -> "连接"
        else -> "未连接"
    }
}
