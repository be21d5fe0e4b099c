/*
 * Handles a platform time sync request by normalizing the server time to seconds and setting the
 * device clock from it. printValues shows the same normalized time.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import com.drarotor.androidtcu.utils.setDateTime

/**
 * 描述：平台时间同步请求
 */
data class TimeSyncRequest(
    val method: String,
    val id: String, // 请求ID
    val version: String, // 协议版本
    val params: Params
) : BaseData() {

    data class Params(
        // 服务端时间
        var srvTime: Long
    )

    override fun processorResponseData() {
        /**
         * The seconds value is multiplied back by 1000 for formatting, so any millisecond part is
         * dropped before the clock is set.
         */
        super.processorResponseData()
        //设置系统时间
        val srvTime: Long = toSecondTimestamp(params.srvTime)
        //发送设置时间的请求
        setDateTime(CommonDataFormatUtils.longToDateString((srvTime*1000).toString(),"MMddHHmmyyyy.ss"))
    }

    /**
     * A 13-digit value counts as milliseconds, e.g. 1700000000123 becomes 1700000000. Other
     * lengths pass through unchanged, and zero or negative gives 0.
     */
    fun toSecondTimestamp(timestamp: Long): Long {
        if (timestamp <= 0) return 0
        return if (timestamp.toString().length == 13) {
            timestamp / 1000
        } else {
            timestamp
        }
    }


    override fun printValues(): String {
        var string = "平台时间同步请求 ===\n"
        string += "请求方法: ${method}\n"
        string += "请求ID: ${id}\n"
        string += "协议版本: ${version}\n"
        string += "服务端时间: ${
            CommonDataFormatUtils.longToDateString((toSecondTimestamp(params.srvTime)*1000).toString())
        }\n"
        return string
    }

}
