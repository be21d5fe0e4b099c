/*
 * Carries the outcome of an electronic-lock command back to the server as a code, the request id
 * and a gun, lock-status and result payload; printValues turns that payload into readable log text
 * through the two code-to-text helpers.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 电子锁控制响应
 */
data class CtrlLockSrvResponse(
    val code: Int,
    val id: String,
    val data: Params
) : BaseData() {


    data class Params(
        val gunNo: Int,
        val lockStatus: Int,
        val resCode: Int
    )

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("充电枪编号: ").append(data.gunNo).append("\n")
        sb.append("电子锁状态: ").append(lockStatusText(data.lockStatus)).append("\n")
        sb.append("结果: ").append(resCodeText(data.resCode)).append("\n")
        return "电子锁控制响应 ===\n$sb"
    }

    fun lockStatusText(code: Int): String = when (code) {
        10 -> "电子锁锁定"
        11 -> "电子锁解锁"
        else -> "未知状态($code)"
    }

    /**
     * Codes 11 and 12 report a refused unlock or lock; any unlisted code prints as unknown with
     * its raw value.
     */
    fun resCodeText(code: Int): String = when (code) {
        10 -> "设置成功"
        11 -> "设置失败，当前状态不允许解锁"
        12 -> "设置失败，当前状态不允许锁定"
        13 -> "无电子锁"
        else -> "未知结果($code)"
    }

}
