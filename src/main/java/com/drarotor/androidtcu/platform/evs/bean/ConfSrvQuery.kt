/*
 * Answers a platform device-configuration query: processing the response runs the base handling,
 * loads the locally stored ConfData, wraps it in a ConfQuerySrvReply under a "params" key and
 * pushes it through MessagePushManager.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.utils.MmkvUtils

data class ConfSrvQuery(
    val code: Int,
    val id: String) : BaseData()
{
    override fun processorResponseData() {
        super.processorResponseData()
        val confData = MmkvUtils.getEvsConfig() // 获取本地配置
        confQuerySrvReply(confData)
    }

    fun confQuerySrvReply(data: ConfData){
        // The reply echoes this query's id and always reports status code 200.
        val mapData = mapOf(
            "params" to ConfQuerySrvReply(
                200,
                this.id,
                data
            )
        )
        MessagePushManager.confQuerySrvReply(mapData)
    }

    override fun printValues(): String {
        val codeText = "响应码: ${code}\n"
        val idText = "消息ID: ${id}\n"

        return "查询设备配置服务 ===\n" +
                codeText +
                idText
    }
}
