/*
 * Represents a device maintenance query. Processing it answers immediately with the locally stored
 * device status, pushed through MessagePushManager.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.utils.MmkvUtils

//设备维护指令查询请求
data class DevMaintainSrvQuery(
    val method: String,
    val id: String,
    val version: String,
) : BaseData() {
    override fun processorResponseData() {
        super.processorResponseData()
        // The reply sits under the "params" key. It carries code 200 and echoes the request id.
        // Its ctrlType comes from MmkvUtils.getDevStatus(), and its result is 10, which
        // DevMaintainSrvQueryReply.reasonText prints as success.
        MessagePushManager.devMaintainQueryEvt(
            mapOf(
                "params" to DevMaintainSrvQueryReply(
                    200,
                    id,
                    DevMaintainSrvQueryReply.Params(MmkvUtils.getDevStatus(), 10)
                )
            )
        )
    }

    override fun printValues(): String = buildString {
        append("设备维护查询请求 ===\n")
    }

}
