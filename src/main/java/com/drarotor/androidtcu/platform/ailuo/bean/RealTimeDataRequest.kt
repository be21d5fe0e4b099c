/*
 * Handles a platform request for charger data and pushes gun info back when the request names this
 * registered charger. processorResponseData runs the base handling, checks deviceSn against
 * CertificateInfoUtils.REGISTERSN, and on a match sends the push in the background. printValues
 * formats the fields as log text.
 */
package com.drarotor.androidtcu.platform.ailuo.bean

import com.drarotor.androidtcu.platform.ailuo.event.AiluoRealTimeDataEvent
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 实时数据请求
 */
data class RealTimeDataRequest(
    val taskId:Long,
    val deviceName: String,
    val deviceSn: String, //充电桩sn
    val type: Int, //请求数据类型（0 为所有信息，1 为实时数据，2 为基础信息）
    val getList: List<String>? = null //指定获取的点位，可选
): BaseData() {
    override fun processorResponseData() {
        super.processorResponseData()
        // Requests for any other charger SN get only the base processing and no push.
        if (deviceSn== CertificateInfoUtils.REGISTERSN){
           ailuoRealTimeDataEvent(AiluoRealTimeDataEvent(taskId,type))
        }
    }
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("实时数据请求 ===\n")
        sb.append("任务 ID: $taskId\n")
        sb.append("设备名称（模组 SN）: $deviceName\n")
        sb.append("充电桩 SN: $deviceSn\n")
        sb.append("请求数据类型: ${getTypeDescription(type)}\n")
        if (!getList.isNullOrEmpty()) {
            sb.append("指定获取的点位: ${getList.joinToString(", ")}\n")
        } else {
            sb.append("获取所有指定类型的数据点位\n")
        }
        return sb.toString()
   }
    fun ailuoRealTimeDataEvent(event: AiluoRealTimeDataEvent){
        // Each call creates a new IO scope, so this returns at once, and the push runs later
        // without being tied to any lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            // infoType echoes the requested type. Gun info is read when the coroutine runs, not
            // when the request arrived.
            val map= mutableMapOf<String,Any>("infoType" to event.type,"gunInfoList" to ChargeDataManager.getGunInfoList())
            event.taskId?.let { map.put("taskId", it) }
            MessagePushManager.realTimeData(infoData = map)
        }
    }
    // 辅助函数：获取 type 的描述
    fun getTypeDescription(type: Int): String {
        return when (type) {
            0 -> "所有信息"
            1 -> "实时数据"
            2 -> "基础信息"
            else -> "未知类型"
        }
    }
}
