/*
 * Holds the timestamps of a time-sync reply and, when processed, sets the device clock to an
 * estimated current server time. processorResponseData first runs the base handling, then parses
 * the three strings together with the local receive time as epoch milliseconds. printValues only
 * formats the received strings for logging.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import com.drarotor.androidtcu.utils.setDateTime

data class EvsTimeSettingResponse(val deviceSendTime: String, val serverSendTime: String, val serverRecvTime: String) : BaseData() {

    override fun processorResponseData() {
        super.processorResponseData()
        // Any non-numeric or empty timestamp string makes toLong throw here, so the clock is left
        // unchanged.
        val sendTime = deviceSendTime.toLong()
        val receiveTime = serverSendTime.toLong()
        val receiveEndTime = serverRecvTime.toLong()
        val localEndTime = System.currentTimeMillis()
        //对时公式：(服务器接收时间 + 服务器发送时间 + 本地接收响应时间 - 本地发送请求时间) / 2
        val deviation = (receiveTime + receiveEndTime + localEndTime - sendTime) / 2
        val setupTime = deviation.toLong()
        // The estimate is passed on as month, day, hour, minute and year, then seconds after the
        // dot.
        setDateTime(CommonDataFormatUtils.longToDateString(setupTime.toString(), "MMddHHmmyyyy.ss"))
    }

    override fun printValues(): String {
        val deviceTime = "本地当前时间: ${ CommonDataFormatUtils.longToDateString(deviceSendTime) }\n"
        val serverSendTime = "服务器当前时间: ${ CommonDataFormatUtils.longToDateString(serverSendTime) }\n"
        val serverRecvTime = "服务器接收时间: ${ CommonDataFormatUtils.longToDateString(serverRecvTime) }\n"
        return "平台对时设置===\n$deviceTime$serverSendTime$serverRecvTime"
    }



}
