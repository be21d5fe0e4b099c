/*
 * Carries the device configuration returned for a platform configuration query, pairing a status
 * code and request id with a ConfData, and renders every field as labelled text.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

data class ConfQuerySrvReply(
    val code: Int,
    val id: String,
    val data: ConfData) : BaseData()
{
    override fun printValues(): String {
        // An empty qrCode list prints as [], not the fallback text, and grndLock and doorLock
        // print -1 when they keep their ConfData defaults.
        return "平台查询设备配置请求 ===\n" +
                "请求ID: ${id}\n" +
                "充电设备实时监测频率(equipParamFreq): ${data.equipParamFreq} 秒\n" +
                "充电中监测频率(gunElecFreq): ${data.gunElecFreq} 秒\n" +
                "非充电监测频率(nonElecFreq): ${data.nonElecFreq} 秒\n" +
                "故障告警上传频率(faultWarnings): ${data.faultWarnings} 秒\n" +
                "交流电表监测频率(acMeterFreq): ${data.acMeterFreq} 分\n" +
                "直流电表监测频率(dcMeterFreq): ${data.dcMeterFreq} 分\n" +
                "离线可充电时长(offlinChaLen): ${data.offlinChaLen} 分\n"+
                "地锁监测频率(grndLock): ${data.grndLock} 分\n" +
        "门锁监测频率(doorLock): ${data.doorLock} 分\n"+
        "二维码数据(qrCode): ${data.qrCode?.joinToString(", ", "[", "]") ?: "空"}\n"
    }
}
