/*
 * Holds the device send time of a platform time-sync request; printValues formats that timestamp
 * string as a readable date for logging.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils

data class EvsTimeSettingRequest(val deviceSendTime: String) : BaseData() {

    override fun printValues(): String {
        val currentTime = "当前时间: ${ CommonDataFormatUtils.longToDateString(deviceSendTime) }\n"
        return "平台对时设置===\n$currentTime"
    }



}
