/*
 * Handles a platform device-configuration request: processorResponseData applies the new
 * monitoring frequencies, stores the QR codes, then saves the config and replies. The QR code
 * inserts run on the IO dispatcher inside a Main-scope coroutine, so the refresh event,
 * saveConData and confUpdateSrvReply run only after those inserts finish. saveConData makes params
 * the config held by EvsConnectionManager and persists it as JSON. printValues renders every field
 * for display.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.google.gson.Gson
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.QRCode
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.core.connection.impl.EvsConnectionManager
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 平台设备配置请求体
 */
data class ConfUpdateSrvRequest(
    // 消息方法类型
    val method: String,
    // 操作ID
    val id: String,
    // 协议版本
    val version: String,
    // 配置参数
    val params: ConfData
) : BaseData() {

    override fun processorResponseData() {
        super.processorResponseData()
        // Both frequencies are stored synchronously, before the coroutine below starts.
        MmkvUtils.setOffset(params.nonElecFreq)
        MmkvUtils.setOffset1(params.gunElecFreq)
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                val qrCodeDao = DbManager.db.qrCodeDao()
                // A null qrCode list skips storage; each non-empty string is stored with its list
                // index as the first argument, so ["a", "", "c"] stores entries 0 and 2.
                params.qrCode?.size?.let { size ->
                    for (i in 0 until size) {
                        if (params.qrCode[i].isNotEmpty()) {
                            qrCodeDao.installBatchQRCode(QRCode(i, params.qrCode[i]))
                        }
                    }
                }
            }
            MmkvUtils.setIDRule(6)
            EventBus.getDefault().post(UpdateQREvent(0, 1, null))
            saveConData()
            confUpdateSrvReply()
        }
    }

    /**
     * 应答服务器
     * */
    fun confUpdateSrvReply() {
        // The reply reports code 200 and result 10 whatever happened above, and echoes this
        // request's id.
        val params = ConfUpdateSrvReply.Params(10)
        val data =
            ConfUpdateSrvReply(200, id, params)
        // The reply is sent wrapped under the "params" key.
        MessagePushManager.confUpdateSrvReply(mapOf("params" to data))
    }

    /**
     * 保存配置信息
     * */
    fun saveConData() {
        val gson = Gson()
        val conListInfoStr = gson.toJson(params)
        // Replaces the connection manager's stored config under a lock on the current config
        // object.
        synchronized(EvsConnectionManager.confData) {
            EvsConnectionManager.confData = params
        }
        for (gunInfo in ChargeDataManager.gunInfoList) {
            // offlinChaLen is in minutes, so 30 becomes 1800 on every gun in the list.
            gunInfo.offlineDuration = params.offlinChaLen * 60
        }
        MmkvUtils.saveEvsConfig(conListInfoStr)

    }

    override fun printValues(): String {
        return StringBuilder().apply {
            append("平台设备配置请求 ===\n")
            append("请求方法: $method\n")
            append("请求ID: $id\n")
            append("协议版本: $version\n")
            append("充电设备实时监测频率(equipParamFreq): ${params.equipParamFreq} 秒\n")
            append("充电中监测频率(gunElecFreq): ${params.gunElecFreq} 秒\n")
            append("非充电监测频率(nonElecFreq): ${params.nonElecFreq} 秒\n")
            append("故障告警上传频率(faultWarnings): ${params.faultWarnings} 秒\n")
            append("交流电表监测频率(acMeterFreq): ${params.acMeterFreq} 分\n")
            append("直流电表监测频率(dcMeterFreq): ${params.dcMeterFreq} 分\n")
            append("离线可充电时长(offlinChaLen): ${params.offlinChaLen} 分\n")
            append("地锁监测频率(grndLock): ${params.grndLock} 分\n")
            append("门锁监测频率(doorLock): ${params.doorLock} 分\n")
            // A null list prints 空; otherwise the codes print as, for example, [a, b].
            append(
                "二维码数据(qrCode): ${
                    params.qrCode?.joinToString(
                        prefix = "[",
                        postfix = "]",
                        separator = ", "
                    ) ?: "空"
                }\n"
            )

        }.toString()
    }
}
