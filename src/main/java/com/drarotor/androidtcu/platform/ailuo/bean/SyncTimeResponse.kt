/*
 * Applies a platform time-sync reply. processorResponseData runs the base handling, stores both
 * offsets through MmkvUtils, then applies the time zone with setTimeZoneNew. The server date and
 * time fields are only shown by printValues, never applied.
 */
package com.drarotor.androidtcu.platform.ailuo.bean

import android.annotation.SuppressLint
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.setTimeZoneNew

/**
 * 设备时间反馈消息结构体
 */
data class SyncTimeResponse(
    val year: Int,      // 服务器时间 年
    val month: Int,     // 服务器时间 月
    val day: Int,       // 服务器时间 日
    val hour: Int,      // 服务器时间 时
    val minute: Int,    // 服务器时间 分
    val second: Int,    // 服务器时间 秒
    var offset: Int=300,          // 设备时间偏移量（秒）
    var offset10s: Int=10,         // 设备时间偏移量1（秒）
    var timeZone: String = "Asia/Shanghai",        // 时区（字符串类型，如 "Asia/Shanghai"）
    val taskId: String? = null           // 业务唯一标志（可选字段）
): BaseData() {
    @SuppressLint("DefaultLocale")
    override fun processorResponseData() {
        super.processorResponseData()
        // An empty zone string would otherwise reach setTimeZoneNew, so the default zone replaces
        // it first.
        if(timeZone.isEmpty()){
            timeZone="Asia/Shanghai"
        }
        MmkvUtils.setOffset(offset)
        MmkvUtils.setOffset1(offset10s)
        setTimeZoneNew(timeZone)
    }

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append(" 设备对时响应 ===\n")
        // Values are printed without padding, so hour 9, minute 5, second 0 gives 9:5:0.
        sb.append(" 服务器时间: $year-$month-$day $hour:$minute:$second\n")
        sb.append(" 设备时间偏移量: $offset 秒\n")
        sb.append(" 设备时间偏移量1: $offset10s 秒\n")
        sb.append(" 时区标识: $timeZone\n")
        if (taskId != null) {
            sb.append("业务唯一标志: $taskId\n")
        }
        return sb.toString()
    }
}
