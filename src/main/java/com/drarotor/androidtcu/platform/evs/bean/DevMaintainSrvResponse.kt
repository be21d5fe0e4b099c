/*
 * Carries the reply to a maintenance request: a status code, the request id, and Params holding
 * the reported control type and the reason. printValues turns both values into Chinese labels
 * using ctrlTypeText and reasonText.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

data class DevMaintainSrvResponse(val code: Int,
                                  val id: String,
                                  val data: Params) : BaseData() {

    data class Params(val ctrlType: Int,
                      val reason: Int)

    override fun printValues(): String {
        var text = ""
        text += "当前控制类型: ${ctrlTypeText(data.ctrlType)}\n"
        text += "结果: ${reasonText(data.reason)}\n"
        return "设备维护指令响应 ===\n"+text
    }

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
     * Codes 10 to 12 are the same reasons that DevMaintainSrvRequest sets; any other value prints
     * as unknown.
     */
    fun reasonText(code: Int): String = when (code) {
        10 -> "成功"
        11 -> "充电中，无法操作"
        12 -> "系统权限不足"
        else -> "未知($code)"
    }
}
