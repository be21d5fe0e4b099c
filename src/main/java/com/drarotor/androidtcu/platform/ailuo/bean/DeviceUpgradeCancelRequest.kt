/*
 * Carries an upgrade-cancel instruction for one batch and task. When processorResponseData runs,
 * it first acknowledges receipt with code 1 and an empty message, then asks RemoteUpdater to
 * cancel the matching task. printValues only formats the fields for logging.
 */
package com.drarotor.androidtcu.platform.ailuo.bean

import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.common.utils.RemoteUpdater
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager

/**
 * 设备升级取消请求
 */
data class DeviceUpgradeCancelRequest(
    val method: String? = null,
    val batchId: Long,
    val taskId: Long,
) : BaseData() {
    override fun processorResponseData() {
        super.processorResponseData()
        // The acknowledgement is sent before the cancel call, so it goes out even if cancelling
        // later fails or throws.
        remoteUpdateCancelAck(1, "")
        RemoteUpdater.cancelTask(batchId, taskId)
    }

    override fun printValues(): String {
        return StringBuilder()
            .append("升级取消请求 ===\n")
            .append("升级方式 method: ${method ?: "null"}\n")
            .append("批次 ID batchId: $batchId\n")
            .append("任务 ID taskId: $taskId\n")
            .toString()
    }

    fun remoteUpdateCancelAck(code: Int, message: String) {
        // On any other platform nothing is pushed, and the call does nothing.
        if (PlatformTypeTag.isAiluoPlatform) {
            MessagePushManager.remoteUpdateCancelAck(mapOf("code" to code, "message" to message, "batchId" to batchId, "taskId" to taskId))
        }
    }
}
