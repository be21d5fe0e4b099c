/*
 * Holds the charger SN of a platform time-sync request and formats it for logging.
 */
package com.drarotor.androidtcu.platform.ailuo.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 设备对时请求结构体
 */
data class SyncTimeRequest(
    val wifisn:String //充电桩sn
): BaseData() {
    override fun printValues(): String {
        var info = ""
        info += "wifisn: $wifisn\n"

        return "平台对时设置===\n$info"
    }
}
